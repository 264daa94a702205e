/*
 * Robolectric tests of the article list against a local HTTP server. They cover what the launcher
 * shows from the database, when a category is fetched, how fetched rows merge with stored ones,
 * and how failures and early exits are handled. The @Before hook starts the server and listens on
 * the app's Volley queue, recording category fetches as they are queued and finished, so tests can
 * check whether a fetch happened. Static helpers seed articles, write or read the per-category
 * last-update preference, and lay out the RecyclerView so its rows exist; ArticleDetailTest and
 * StartApp reuse them.
 */
package com.callalin.techlokam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentTest {

    /**
     * The stamp the app leaves for a category whose fetch failed; tests compare against it to tell
     * a failed fetch from a successful one.
     */
    static final String FAR_PAST = "1900-06-15 16:06:54";
    /**
     * Titles the local server returns for category "all", in the order the list shows them after a
     * fetch.
     */
    static final List<String> SERVER_TITLES = Arrays.asList("Monsoon data & climate models",
            "Laptops & tablets for students", "Comet seen from Kerala", "Phones get bigger batteries");

    /** The category URLs that the app has asked the server for. */
    private final List<String> fetches = new ArrayList<String>();
    /** How many of them have had their answer delivered. */
    private int answered;

    @Before
    public void startServerAndRecordFetches() throws Exception {
        NewsServer.start();
        // Registered on the same queue the app uses, so it sees every request; only category fetch
        // URLs are counted.
        ApplicationController.getInstance().getRequestQueue().addRequestEventListener(
                (request, event) -> {
                    if (request.getUrl().contains("posts?cat=")) {
                        // REQUEST_QUEUED marks a fetch as started. REQUEST_FINISHED marks it as
                        // done, whether it succeeded, failed or was cancelled.
                        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) fetches.add(request.getUrl());
                        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered++;
                    }
                });
    }

    static void store(int id, String title, String category) {
        // The body is HTML with one link, so the detail screen has markup to render and a URL to
        // turn into a span.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addArticle(new Article(id, title,
                "<p>Body of " + id + " <a href=\"https://example.org/" + id + "\">more</a></p>",
                "", "", category, "2026-12-02 05:40:00"));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stamps the category as fetched just now, so opening it starts no fetch. */
    static void fetchedNow(String category) {
        // The key is the shared prefix plus the category name, so each category keeps its own
        // stamp.
        prefs().edit().putString(ApplicationController.KEY_LAST_UPDATED + category,
                new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").format(new Date())).commit();
    }

    static String lastUpdated(String category) {
        return prefs().getString(ApplicationController.KEY_LAST_UPDATED + category, null);
    }

    static MainActivity launch() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.newsList);
        // Robolectric does not lay out views by itself; measuring and laying out at a fixed size
        // tall enough for every row makes the RecyclerView create a child per row, so
        // getChildCount sees them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    static List<String> titles(Activity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.article_title)).getText().toString());
        }
        return titles;
    }

    static boolean refreshing(Activity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing();
    }

    static int imageWidth(ImageView view) {
        // Returns the width of the loaded bitmap, or 0 while no image has arrived; the thumbnail
        // and the full image are told apart by width.
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void startShowsStoredArticlesOfAllCategoriesNewestFirst() {
        // The stored "&amp;" in the title is shown decoded as "&".
        store(7, "Older &amp; stored", "tech");
        store(9, "Newest", "science");
        store(8, "Middle", "tech");
        fetchedNow("all");

        Activity activity = launch();

        assertFalse(refreshing(activity));
        // Rows follow id, highest first, and not insertion order: 9, 8, 7.
        assertEquals(Arrays.asList("Newest", "Middle", "Older & stored"), titles(activity));
        TextView title = list(activity).getChildAt(0).findViewById(R.id.article_title);
        assertSame(Typefaces.get(activity, "fonts/Keraleeyam.ttf"), title.getTypeface());
    }

    @Test
    public void firstViewFetchesStoresAndStampsThenNextViewWithin30MinutesDoesNot() throws Exception {
        Activity activity = launch();
        // No stamp exists yet, so launching starts a fetch; the stamp appears once the answer has
        // been stored.
        NewsServer.idleUntil(() -> lastUpdated("all") != null);

        assertEquals(SERVER_TITLES, titles(activity));
        assertFalse(FAR_PAST.equals(lastUpdated("all")));
        // A second launch right after the stamp starts no fetch, so only one category URL was ever
        // queued.
        launch();
        assertEquals(Arrays.asList(ApplicationController.APP_BASE_URL + "wp-json/tl/v2/posts?cat=all"), fetches);
    }

    @Test
    public void swipeAddsNewIdsAndKeepsStoredOnes() throws Exception {
        store(102, "Stored before", "science");
        fetchedNow("all");
        final Activity activity = launch();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // The refresh listener is a private field of SwipeRefreshLayout; reading mListener by
        // reflection runs the same refresh a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        NewsServer.idleUntil(() -> !refreshing(activity));

        // Rows are listed by id, highest first, so the stored row lands between the fetched ones,
        // which shows the new ids were added and the stored one kept.
        assertEquals(Arrays.asList("Monsoon data & climate models", "Laptops & tablets for students",
                "Stored before", "Phones get bigger batteries"), titles(activity));
    }

    @Test
    public void unreachableServerKeepsStoredRowsTellsWhyAndFetchesNextTime() throws Exception {
        // With the server down Volley reports a connection failure, and the toast appends an
        // offline note to that error's message.
        NewsServer.stop();
        store(5, "Kept offline", "tech");
        Activity activity = launch();
        NewsServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No internet access! Showing Offline Content.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Kept offline"), titles(activity));
        // After the failure the stamp is left at FAR_PAST, so the next launch fetches again and
        // brings the queued count to 2.
        assertEquals(FAR_PAST, lastUpdated("all"));
        launch();
        assertEquals(2, fetches.size());
    }

    /** Takes the next fetch on the app's port and answers it with this status and body. */
    static void answer(ServerSocket server, String status, String body) throws Exception {
        // Serves exactly one connection: reads the request's header lines up to the blank line,
        // then writes a response that closes the connection, with a matching Content-Length.
        try (Socket fetch = server.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(fetch.getInputStream()));
            // Reading up to the empty line consumes the headers; the GET fetch carries no body to
            // read.
            while (!request.readLine().isEmpty()) { }
            fetch.getOutputStream().write(("HTTP/1.1 " + status + "\r\nConnection: close\r\nContent-Length: "
                    + body.length() + "\r\n\r\n" + body).getBytes());
        }
    }

    @Test
    public void leavingBeforeTheAnswerArrivesDoesNotCrash() throws Exception {
        NewsServer.stop();
        // Binding the app's port directly lets the test decide when each answer is sent.
        try (ServerSocket server = new ServerSocket(NewsServer.PORT)) {
            // The screen is torn down before any answer, so the late 200 and then 500 answers
            // reach a destroyed fragment and must not throw.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            answer(server, "200 OK", "[]");
            // Waiting on answered ensures Volley has finished the request before the next launch.
            NewsServer.idleUntil(() -> answered == 1);
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            answer(server, "500 Internal Server Error", "");
            NewsServer.idleUntil(() -> answered == 2);
        }
    }

    @Test
    public void oneCategoryFetchesAndListsOnlyThatCategory() throws Exception {
        fetchedNow("all");
        MainActivity activity = launch();
        // "all" was stamped beforehand, so replacing the list with "science" sends out only the
        // science fetch.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ArticleListFragment.newInstance("science")).commitNow();
        NewsServer.idleUntil(() -> lastUpdated("science") != null);

        // Only the two server articles in the science category are listed.
        assertEquals(Arrays.asList("Monsoon data & climate models", "Comet seen from Kerala"), titles(activity));
    }

    @Test
    public void rowsShowThumbnailsAndArticleShowsFullImage() throws Exception {
        final Activity activity = launch();
        NewsServer.idleUntil(() -> !refreshing(activity));
        final ImageView thumb = list(activity).getChildAt(0).findViewById(R.id.list_image);
        NewsServer.idleUntil(() -> thumb.getDrawable() != null);
        // The thumbnail and the full image differ in width, so the widths show that each view
        // loaded its own URL.
        assertEquals(8, imageWidth(thumb));

        list(activity).getChildAt(0).performClick();
        final Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final ImageView full = detail.findViewById(R.id.news_full_image);
        NewsServer.idleUntil(() -> full.getDrawable() != null);
        assertEquals(16, imageWidth(full));
    }
}
