/*
 * Shows the article list for category "all" in the shared container layout when the activity is
 * first created.
 */
package com.callalin.techlokam;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: the stored articles of every category.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Skipped on recreation, because the restored fragment is already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ArticleListFragment.newInstance("all")).commit();
        }
    }
}
