/*
 * Shows a list of article rows held as string maps, each with an id, a title and a thumbnail URL,
 * and inflates article_list_item for each row. Rows are bound by position from the list passed to
 * the constructor, and the adapter keeps that list without reloading it. The list screen therefore
 * builds a new adapter whenever its data changes. Tapping a row reads the id from that row's map
 * and starts ArticleDetailActivity with it.
 */
package com.callalin.techlokam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

        private ArrayList<HashMap<String, String>> mArticleList;
        private Activity mActivity;
        private ImageLoader imageLoader;
        /**
         * The last tapped position and view, written by the click listener; nothing else in this
         * adapter reads them.
         */
        private int mSelectedPosition;
        private View mSelectedView;
        public ArticleAdapter(Activity activity, ArrayList<HashMap<String, String>> articleList){
            this.mArticleList = articleList;
            this.mActivity = activity;
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }


            public static class ArticleViewHolder extends RecyclerView.ViewHolder {
                Typeface malayalamFace;
                TextView articleTitleView;
                ImageView articleThumbView;
                ArticleViewHolder(View itemView){
                    super(itemView);
                    articleTitleView = itemView.findViewById(R.id.article_title);
                    articleThumbView = itemView.findViewById(R.id.list_image);
                    malayalamFace = Typefaces.get(itemView.getContext(), "fonts/Keraleeyam.ttf");
                    articleTitleView.setTypeface(malayalamFace);
                }
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
            }



        @Override
        public ArticleAdapter.ArticleViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_list_item, viewGroup, false);
            final ArticleAdapter.ArticleViewHolder avh = new ArticleAdapter.ArticleViewHolder(v);

            // The listener is attached once per holder rather than on every bind, so it reads the
            // holder's current adapter position at tap time instead of keeping a position that
            // recycling would make stale.
            avh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mSelectedPosition = avh.getAdapterPosition();
                    // A row that the list no longer holds has no position and opens nothing.
                    if (mSelectedPosition == RecyclerView.NO_POSITION) return;
                    mSelectedView = v;

                    //get article id selected
                    Long newsItemId = Long.parseLong(mArticleList.get(mSelectedPosition).get(ApplicationController.KEY_ARTICLE_ID));
                    //start detail activity with the selected article id
                    Intent detailIntent = new Intent(viewGroup.getContext(), ArticleDetailActivity.class);
                    // Passed as a Long under the key id; the string parsed above came from
                    // Integer.toString in the list screen, so it always fits.
                    detailIntent.putExtra("id", newsItemId);
                    viewGroup.getContext().startActivity(detailIntent);

                }
            });

            return avh;
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {

            HashMap<String, String> article = mArticleList.get(position);
            // The title goes through Html.fromHtml so that markup and entities in the stored title
            // show as formatted text instead of raw tags.
            holder.articleTitleView.setText(Html.fromHtml(article.get(ApplicationController.KEY_ARTICLE_TITLE)));
            imageLoader.DisplayImage(article.get(ApplicationController.KEY_ARTICLE_THUMB_URL),holder.articleThumbView);

        }



        @Override
        public int getItemCount() {
            // A null list counts as empty, so an adapter built before any rows exist shows nothing
            // instead of failing.
            return mArticleList != null ? mArticleList.size() : 0;
        }


    }
