/*
 * Shows one category's articles from the local database and refreshes them from the server, either
 * on pull-to-refresh or when the stored copy is stale. onCreateView fills the list from the
 * database, then reads the category's last-updated stamp from shared preferences and fetches if
 * that stamp is more than 30 minutes old. fetchNewArticle downloads a JSON array, inserts the
 * articles whose ids are not yet stored, rebuilds the list from the database and stamps the time.
 * Any failure writes an old sentinel stamp instead, so the next view fetches again.
 */
package com.callalin.techlokam;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListFragment extends Fragment {
    private static final String ARG_ARTICLE_CATEGORY = "article_category";
    private String mArticleCat;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView mRecyclerView;

    public View rootView;

    /**
     * The category travels in the arguments bundle, so a fragment recreated by the platform
     * through the empty constructor still finds it in onCreate.
     */
    public static ArticleListFragment newInstance(String articleCat){
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ARTICLE_CATEGORY, articleCat);
        fragment.setArguments(args);
        return fragment;
    }


    public ArticleListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mArticleCat = getArguments().getString(ARG_ARTICLE_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_article_list, container, false);

        mRecyclerView = rootView.findViewById(R.id.newsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNewArticle(getActivity());
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Cached rows are shown at once, so the screen has content even offline or while a fetch
        // is still running.
        updateRecyclerView(getActivity(), mRecyclerView, mArticleCat);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference key is pub_date followed by the category, so each category has its own
        // stamp. The default lies far in the past, so a category that has never been fetched
        // counts as stale.
        String lastUpdated = sp.getString(ApplicationController.KEY_LAST_UPDATED + mArticleCat, "1900-06-15 16:06:54");
        // This is the same pattern that updateLastUpdatedTime writes with, so a stored stamp
        // parses back into the time it was made from.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        long secondsInDate = 0;
        try{
            Date curntDate = dateFormat.parse(dateFormat.format(new Date()));
            Date lastUpdatedDate = dateFormat.parse(lastUpdated);
            long dateDiff = curntDate.getTime() - lastUpdatedDate.getTime();

            // A negative difference, as after the device clock moves back, leaves secondsInDate at
            // 0, and so does a parse failure caught below; neither case fetches.
            if(dateDiff > 0){
                secondsInDate = dateDiff / 1000;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //fetch the category's news again when the last update is older than 30 minutes
        if(secondsInDate > 30 * 60){
            // For example, a stamp 40 minutes old gives 2,400,000 ms, which is 2400 s; that
            // exceeds 1800, so it fetches. A stamp 10 minutes old gives 600 s and does not fetch.
            fetchNewArticle(getActivity());
        }

        return rootView;
    }


    /**
     * Rebuilds the whole list from the database and installs a fresh adapter each time, replacing
     * the previous one. Each map holds only the id, title and thumbnail URL, the fields the row
     * view reads. The query returns at most 100 rows, highest ids first, and if reading throws,
     * the rows collected before the failure are still shown.
     */
    public void updateRecyclerView(Activity activity, RecyclerView rv, String articleCat){
        DatabaseHandler db = new DatabaseHandler(activity);
        ArrayList<HashMap<String, String>> articleList = new ArrayList<HashMap<String, String>>();
        try {
            List<Article> tlArticle = db.getArticleRows(articleCat, 1);

            for (Article article : tlArticle) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(ApplicationController.KEY_ARTICLE_ID,
                        Integer.toString(article.getArticleId()));
                map.put(ApplicationController.KEY_ARTICLE_TITLE,
                        article.getArticleTitle());
                map.put(ApplicationController.KEY_ARTICLE_THUMB_URL,
                        article.getArticleThumb());

                articleList.add(map);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArticleAdapter rAdapter = new ArticleAdapter(activity, articleList);
        rv.setAdapter(rAdapter);
    }


    /**
     * Only valid after onCreateView, since it uses the swipeContainer and mRecyclerView set up
     * there.
     */
    public void fetchNewArticle(Activity activity){
        // Showing refresh animation before making http call
        swipeContainer.setRefreshing(true);
        // tag used to cancel the request
        String tag_json_arry = "json_array_req";
        String ticker_url = ApplicationController.APP_BASE_URL
                + "wp-json/tl/v2/posts?cat=" + mArticleCat;
        JsonArrayRequest jsonReq = new JsonArrayRequest(ticker_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The screen may be gone by now. Nothing is stamped, so the next view fetches.
                        if (getActivity() == null) return;
                        // Parsing json
                        swipeContainer.setRefreshing(false);
                        DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // Each element is read back as a string and parsed again, which
                                // works whether the array holds objects or their JSON text.
                                JSONObject articleObject = new JSONObject(
                                        response.getString(i));
                                int articleId = Integer.parseInt(articleObject
                                        .getString("ID"));

                                // Only new ids are inserted; an article that is already stored
                                // stays unchanged even if the server's copy differs.
                                if (db.articleIdExist(articleId) == 0) {
                                    String articleTitle = articleObject
                                            .getString("post_title");
                                    String articleContent = articleObject
                                            .getString("post_content");
                                    String articlePubDate = articleObject
                                            .getString("post_date");
                                    String articleThumbUrl = articleObject
                                            .getString("post_thumburl");
                                    String articleFullImageUrl = articleObject
                                            .getString("post_full_image_url");
                                    String articleCategory = articleObject
                                            .getString("post_category");
                                    db.addArticle(new Article(articleId,
                                            articleTitle, articleContent,
                                            articleThumbUrl,articleFullImageUrl,articleCategory,articlePubDate));
                                }
                            }
                            db.close();
                            // The list is rebuilt from the database rather than from the response,
                            // so it also shows older stored rows, up to the 100-row limit.
                            updateRecyclerView(getActivity(), mRecyclerView, mArticleCat);
                            updateLastUpdatedTime(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            updateLastUpdatedTime(false);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same detached-screen guard as on the success path: once the screen is gone,
                // nothing is touched.
                if (getActivity() == null) return;
                swipeContainer.setRefreshing(false);
                String vErrorMessage = ApplicationController.getVolleyErrorMessage(error);
                Toast.makeText(getActivity(), vErrorMessage + " Showing Offline Content." , Toast.LENGTH_SHORT).show();
                updateLastUpdatedTime(false);
            }
        });

        int socketTimeout = 45000;//45 seconds
        // In Volley's DefaultRetryPolicy, 45000 ms with one retry and multiplier 1.0 means the
        // first attempt waits up to 45 s. Each retry adds the current timeout times the
        // multiplier, so the retry waits up to 90 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonReq.setRetryPolicy(policy);

        // Adding request to request queue
        ApplicationController.getInstance().addToRequestQueue(jsonReq,
                tag_json_arry);
    }

    /**
     * When updated is true it writes the current time in the yyyy-dd-MM HH:mm:ss pattern;
     * otherwise it writes the same old sentinel that the read uses as its default. A failed fetch
     * is therefore retried the next time the list is shown. Both callers check getActivity first,
     * which matters because it supplies the preferences context.
     */
    public void updateLastUpdatedTime(Boolean updated){
        String curntDateString = "1900-06-15 16:06:54";
        if(updated) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
            try {
                Date curntDate = new Date();
                curntDateString = dateFormat.format(curntDate);
            } catch (Exception e) {
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sp.edit().putString(ApplicationController.KEY_LAST_UPDATED + mArticleCat,
                curntDateString).apply();
    }

}
