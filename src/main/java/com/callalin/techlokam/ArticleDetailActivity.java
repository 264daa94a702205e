/*
 * Reads the long extra "id" from the starting intent (0 when absent) and hands it to a new
 * ArticleItemDetailFragment as its ARG_ARTICLE_ITEM_ID argument, placed in the container layout.
 */
package com.callalin.techlokam;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the article screen for the long extra "id" that ArticleAdapter sends.
 */
public class ArticleDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong(ArticleItemDetailFragment.ARG_ARTICLE_ITEM_ID,
                    getIntent().getLongExtra("id", 0));
            ArticleItemDetailFragment fragment = new ArticleItemDetailFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
