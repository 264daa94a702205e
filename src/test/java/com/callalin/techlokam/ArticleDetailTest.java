/*
 * Robolectric tests of the article screen. Tapping a list row starts ArticleDetailActivity with
 * the article id. That screen then shows the stored title, the reformatted date and the HTML body
 * with tappable links, in the app's fonts. The tests reuse ArticleListFragmentTest's helpers to
 * seed the database and skip the fetch, then build the detail activity from the captured intent.
 */
package com.callalin.techlokam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void tappingARowOpensTheArticleWithTitleDateBodyAndLinks() {
        ArticleListFragmentTest.store(42, "Comet seen", "science");
        // Stamping "all" as just fetched keeps the list from starting a network fetch, so only the
        // stored row is shown.
        ArticleListFragmentTest.fetchedNow("all");
        Activity list = ArticleListFragmentTest.launch();

        ArticleListFragmentTest.list(list).getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and replayed below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42L, intent.getLongExtra("id", 0));

        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertEquals("Comet seen", text(detail, R.id.articleTitle).getText().toString());
        // The stored "yyyy-MM-dd HH:mm:ss" timestamp is shown as day, short month name and year.
        assertEquals("02-Dec-2026", text(detail, R.id.newsPubDate).getText().toString());
        TextView body = text(detail, R.id.newsInDetail);
        // The HTML paragraph is rendered as plain text with its tags removed; trim drops the
        // trailing newlines the rendering adds.
        assertEquals("Body of 42 more", body.getText().toString().trim());
        // The anchor's href survives as a URLSpan on the rendered text.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals("https://example.org/42", links[0].getURL());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        // assertSame holds because Typefaces caches one instance per asset path.
        assertSame(Typefaces.get(detail, "fonts/Keraleeyam.ttf"), text(detail, R.id.articleTitle).getTypeface());
        assertSame(Typefaces.get(detail, "fonts/Meera.ttf"), text(detail, R.id.newsPubDate).getTypeface());
        assertSame(Typefaces.get(detail, "fonts/Meera.ttf"), body.getTypeface());
    }

    @Test
    public void tapOnARowThatTheRedrawRemovedOpensNothing() {
        ArticleListFragmentTest.store(42, "Comet seen", "science");
        ArticleListFragmentTest.fetchedNow("all");
        MainActivity list = ArticleListFragmentTest.launch();
        RecyclerView rows = ArticleListFragmentTest.list(list);
        View oldRow = rows.getChildAt(0);

        ((ArticleListFragment) list.getSupportFragmentManager().findFragmentById(R.id.container))
                .updateRecyclerView(list, rows, "all");
        // updateRecyclerView has rebuilt the rows, so this click lands on a view that is no longer
        // in the list, and it must start no activity.
        oldRow.performClick();

        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void dateThatDoesNotParseIsShownAsStored() {
        // The date "yesterday" cannot be parsed, so the screen shows the raw stored string
        // instead.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addArticle(
                new Article(3, "Title", "Body", "", "", "tech", "yesterday"));
        // The intent is built directly here, without tapping a row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("id", 3L);

        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();

        assertEquals("yesterday", text(detail, R.id.newsPubDate).getText().toString());
    }
}
