package com.callalin.techlokam;

import android.app.Activity;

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
        final Activity activity = Robolectric.setupActivity(MainActivity.class);
        NewsServer.idleUntil(() -> !ArticleListFragmentTest.refreshing(activity));
        for (String title : ArticleListFragmentTest.titles(activity)) {
            System.out.println(title);
        }
    }
}
