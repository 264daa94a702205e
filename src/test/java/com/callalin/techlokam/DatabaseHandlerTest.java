/*
 * Robolectric tests of DatabaseHandler's article table. They check that an id is stored only once,
 * and that rows are listed by category, highest id first and capped, with "all" or "" meaning
 * every category. They also check how the latest stored id is found per category.
 */
package com.callalin.techlokam;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private void add(int id, String title, String category) {
        // Only id, title and category vary; the other fields are fixed.
        db.addArticle(new Article(id, title, "body", "thumb", "full", category, "2026-12-01 09:15:00"));
    }

    private List<Integer> ids(String category) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Article article : db.getArticleRows(category, 1)) {
            ids.add(article.getArticleId());
        }
        return ids;
    }

    @Test
    public void anIdStoredTwiceStaysOneRowAsFirstStored() {
        add(1, "first", "tech");
        // Re-adding id 1 with a new title and category is ignored, and the first row stays
        // unchanged.
        add(1, "second", "science");

        assertEquals(1, db.articleIdExist(1));
        assertEquals(0, db.articleIdExist(2));
        assertEquals(1, db.getArticleRows("all", 1).size());
        assertEquals("first", db.getArticle(1).getArticleTitle());
        assertEquals("tech", db.getArticle(1).getArticleCat());
    }

    @Test
    public void rowsFilterByCategoryAllOrEmptyMeanEveryCategoryHighestIdFirstAtMost100() {
        for (int id = 1; id <= 103; id++) {
            // Even ids go to tech and odd ids to science: 103 rows, 51 in tech (2 to 102) and 52
            // in science.
            add(id, "title " + id, id % 2 == 0 ? "tech" : "science");
        }

        // The cap is 100 rows, so "all" holds ids 103 down to 4.
        assertEquals(100, ids("all").size());
        assertEquals(Integer.valueOf(103), ids("all").get(0));
        assertEquals(ids("all"), ids(""));
        List<Integer> tech = ids("tech");
        assertEquals(51, tech.size());
        assertEquals(Integer.valueOf(102), tech.get(0));
        // The tech list ends at id 2, so all 51 tech rows fit under the cap.
        assertEquals(Integer.valueOf(2), tech.get(50));
    }

    @Test
    public void latestIdPerCategoryAndOverAllZeroWhenEmpty() {
        // An empty table gives 0 rather than failing.
        assertEquals(0, db.getLatestDbArticleId("all"));
        add(5, "a", "tech");
        add(9, "b", "science");
        add(7, "c", "tech");

        assertEquals(7, db.getLatestDbArticleId("tech"));
        assertEquals(9, db.getLatestDbArticleId("all"));
        assertEquals(9, db.getLatestDbArticleId(""));
        // A category with no rows also gives 0.
        assertEquals(0, db.getLatestDbArticleId("sports"));
    }
}
