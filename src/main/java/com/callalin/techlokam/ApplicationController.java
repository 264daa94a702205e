/*
 * Holds the process-wide Application instance, a Volley request queue built on first use, and the
 * shared string keys. Those keys serve as SQLite column names, as keys of the list rows' maps and
 * as preference key prefixes. getInstance only returns a value after the platform has run
 * onCreate, so other code reaches the queue through getInstance().addToRequestQueue once the app
 * has started. getVolleyErrorMessage turns a failed request into a short message for the user.
 */
package com.callalin.techlokam;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class ApplicationController extends Application {

    public static final String TAG = ApplicationController.class
            .getSimpleName();

    private static ApplicationController mInstance;
    private RequestQueue mRequestQueue;
    private static final int requestTimeOut = 20000;
    /**
     * Shared across calls and overwritten by each one, so an error matching none of the branches
     * returns whatever the previous call left, or null if no call has set it yet.
     */
    private static String vErrorMessage;

    /**
     * Read once, when the class loads, from the system property app.base.url, with the built-in
     * default as fallback; the list screen appends its API path to it.
     */
    final static String APP_BASE_URL = System.getProperty("app.base.url", "https://www.newsportal.example/");

    final static String KEY_TAB_MENU_LIST = "app_initialized_id";
    final static String KEY_APP_INITIALIZE_SERVER_ID = "app_initialized_id";

    final static String KEY_IS_APP_INITIALIZED = "is_app_initialized";

    /**
     * Used as a prefix: the list screen appends the category, so each category gets its own
     * last-updated preference.
     */
    final static String KEY_LAST_UPDATED = "pub_date";
    final static String KEY_XML_ROOT_TAG = "articles";

    final static String KEY_ARTICLE_ID = "id";
    final static String KEY_ARTICLE_TITLE = "title";
    final static String KEY_ARTICLE_IN_DETAIL = "in_detail";
    final static String KEY_ARTICLE_THUMB_URL = "thumb_url";
    final static String KEY_ARTICLE_FULL_IMG_URL = "full_image_url";
    final static String KEY_ARTICLE_CATEGORY = "category";
    final static String KEY_ARTICLE_PUB_DATE = "pub_date";
    public static int getRequestTimeOut(){
        return requestTimeOut;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized ApplicationController getInstance() {
        return mInstance;
    }

    /**
     * Created on the first call from the application context, so the queue is not tied to one
     * activity and every later call returns the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats null as empty, so a null or empty tag falls back to TAG and
        // every request carries a tag that cancelPendingRequests can match.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static String getVolleyErrorMessage(VolleyError error){
        // NoConnectionError is tested before NetworkError because Volley makes it a subclass of
        // NetworkError; in the other order it would get the generic network message.
        if (error instanceof NoConnectionError) {
            vErrorMessage = "No internet access!";
        } else if (error instanceof TimeoutError) {
            vErrorMessage = "Connection timed out!";
        } else if (error instanceof AuthFailureError) {
            vErrorMessage = "Auth error! Please contact support@newsportal.example !";
        } else if (error instanceof ServerError) {
            vErrorMessage = "Server error! Please contact support@newsportal.example !";
        } else if (error instanceof NetworkError) {
            vErrorMessage = "Network error!";
        } else if (error instanceof ParseError) {
            vErrorMessage = "Parse error! Please contact support@newsportal.example !";
        }
        return  vErrorMessage;
    }

}
