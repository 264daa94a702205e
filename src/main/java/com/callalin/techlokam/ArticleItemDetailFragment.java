/*
 * Shows one stored article. onCreate takes the article's id from the fragment arguments, and
 * onCreateView loads that row from the local database and fills in the title, publication date,
 * HTML body and full-size image. No network call is made here, so the article must already be in
 * the database, where the list screen's fetch puts it. The title uses the Keraleeyam font, and the
 * date and body use Meera.
 */
package com.callalin.techlokam;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A fragment representing a single article detail screen.
 */
public class ArticleItemDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ARTICLE_ITEM_ID = "article_item_id";
    private String title, pubDate;
    private long articleId;
    Typeface malayalamFaceDetail, malayalamFaceTitle;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleItemDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the argument is absent, articleId stays 0 and the lookup in onCreateView asks for id
        // 0.
        if (getArguments().containsKey(ARG_ARTICLE_ITEM_ID)) {

            articleId = getArguments().getLong(ARG_ARTICLE_ITEM_ID);

        }

        // Opts in to options-menu callbacks, which onOptionsItemSelected passes straight to the
        // default handling.
        setHasOptionsMenu(true);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_item_detail, container, false);
        malayalamFaceTitle = Typefaces.get(getActivity().getApplicationContext(),
                "fonts/Keraleeyam.ttf");

        DatabaseHandler db = new DatabaseHandler(getActivity());
        // getArticle expects the id to exist; with no matching row its cursor reads fail.
        Article articleDetails = db.getArticle(articleId);
        db.close();
        title = articleDetails.getArticleTitle();
        pubDate = articleDetails.getArticlePubDate();
        String desc = articleDetails.getArticleInDetail();
        TextView newsTitle = rootView.findViewById(R.id.articleTitle);
        newsTitle.setText(title);
        newsTitle.setTypeface(malayalamFaceTitle);
        malayalamFaceDetail = Typefaces.get(getActivity().getApplicationContext(),
                "fonts/Meera.ttf");
        String formatedDate;
        try {
            // Converts the stored server form yyyy-MM-dd HH:mm:ss to dd-MMM-yyyy and drops the
            // time; a string in any other form is shown unchanged through the catch below.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pubDate);
            formatedDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            formatedDate = pubDate;
        }
        TextView newsPubDate = rootView.findViewById(R.id.newsPubDate);
        newsPubDate.setText(formatedDate);
        newsPubDate.setTypeface(malayalamFaceDetail);
        TextView content = rootView.findViewById(R.id.newsInDetail);
        content.setText(Html.fromHtml(desc));
        // LinkMovementMethod makes the links inside the HTML body respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setTypeface(malayalamFaceDetail);
        ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
        ImageView full_image = rootView.findViewById(R.id.news_full_image);
        imageLoader.DisplayImage(articleDetails.getArticleFullImage(), full_image);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
