/*
 * Robolectric tests of two ApplicationController helpers. One maps each Volley error type to the
 * message shown to the user. The other cancels queued requests by tag.
 */
package com.callalin.techlokam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControllerTest {

    @Test
    public void eachVolleyErrorTypeGetsItsMessageAndAnUnlistedTypeKeepsTheLast() {
        // In Volley, NoConnectionError is a subclass of NetworkError, yet it must get its own
        // message and not the NetworkError one.
        assertEquals("No internet access!", ApplicationController.getVolleyErrorMessage(new NoConnectionError()));
        assertEquals("Connection timed out!", ApplicationController.getVolleyErrorMessage(new TimeoutError()));
        assertEquals("Auth error! Please contact support@newsportal.example !",
                ApplicationController.getVolleyErrorMessage(new AuthFailureError()));
        assertEquals("Server error! Please contact support@newsportal.example !",
                ApplicationController.getVolleyErrorMessage(new ServerError()));
        assertEquals("Parse error! Please contact support@newsportal.example !",
                ApplicationController.getVolleyErrorMessage(new ParseError()));
        assertEquals("Network error!", ApplicationController.getVolleyErrorMessage(new NetworkError()));
        // A plain VolleyError matches none of the specific types and falls through to the same
        // message that NetworkError gets.
        assertEquals("Network error!", ApplicationController.getVolleyErrorMessage(new VolleyError()));
    }

    @Test
    public void cancellingByTagReachesRequestsAddedWithAnEmptyTagOnly() {
        ApplicationController app = ApplicationController.getInstance();
        // Null listeners are passed because the test only checks cancel flags and never waits for
        // a response.
        StringRequest untagged = new StringRequest(ApplicationController.APP_BASE_URL, null, null);
        StringRequest tagged = new StringRequest(ApplicationController.APP_BASE_URL, null, null);
        // One request is added with an empty tag and one with a named tag, so cancelling by TAG
        // shows which of the two it reaches.
        app.addToRequestQueue(untagged, "");
        app.addToRequestQueue(tagged, "json_array_req");

        // The assertions require that a request added with an empty tag is queued under TAG, and
        // that a request given its own tag is not.
        app.cancelPendingRequests(ApplicationController.TAG);

        assertTrue(untagged.isCanceled());
        assertFalse(tagged.isCanceled());
    }
}
