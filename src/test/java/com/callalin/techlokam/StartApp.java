package com.callalin.techlokam;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way the phone would, with Robolectric as the phone, and prints the titles that
 * the launcher's list shows once the fetch from app.base.url is done. Not part of the plain test
 * run; the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer);
        NewsServer.idleUntil(() -> !swipe.isRefreshing());
        for (String title : ArticleListFragmentTest.titles(activity)) {
            System.out.println(title);
        }
    }
}
