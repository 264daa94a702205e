/*
 * Wraps one SQLite table of articles, whose columns are named by the ApplicationController keys
 * and whose primary key is id. Each method opens the database itself and closes it before
 * returning. Reads turn rows back into Article objects by column index. That works only while the
 * CREATE order matches the argument order of the Article constructor.
 */
package com.callalin.techlokam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String KEY_DATABASE_NAME = "techokam_article_manager";

	// Articles table name
	private static final String KEY_TABLE_ARTICLES = "articles";

	public DatabaseHandler(Context context) {
		super(context, KEY_DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is id, title, in_detail, thumb_url, full_image_url, category,
		// pub_date. The readers below use indexes 0 to 6 in that order, so adding or moving a
		// column means changing them as well.
		String CREATE_NEWS_TABLE = "CREATE TABLE " + KEY_TABLE_ARTICLES + " ("
				+ ApplicationController.KEY_ARTICLE_ID
				+ " INTEGER , "
				+ ApplicationController.KEY_ARTICLE_TITLE + " TEXT,"
				+ ApplicationController.KEY_ARTICLE_IN_DETAIL + " TEXT,"
				+ ApplicationController.KEY_ARTICLE_THUMB_URL + " TEXT,"
				+ ApplicationController.KEY_ARTICLE_FULL_IMG_URL + " TEXT,"
				+ ApplicationController.KEY_ARTICLE_CATEGORY + " TEXT,"
				+ ApplicationController.KEY_ARTICLE_PUB_DATE + " TEXT, PRIMARY KEY ( id ))";

		db.execSQL(CREATE_NEWS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + KEY_TABLE_ARTICLES);

		// Create tables again
		onCreate(db);
	}

	/**
	 * A row whose id already exists is not written, because SQLiteDatabase.insert reports the
	 * primary key conflict by returning -1. The list screen calls articleIdExist first for that
	 * reason.
	 */
	public void addArticle(Article articleModel) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ApplicationController.KEY_ARTICLE_ID,
				articleModel.getArticleId());
		values.put(ApplicationController.KEY_ARTICLE_TITLE,
				articleModel.getArticleTitle());
		values.put(ApplicationController.KEY_ARTICLE_IN_DETAIL,
				articleModel.getArticleInDetail());
		values.put(ApplicationController.KEY_ARTICLE_THUMB_URL,
				articleModel.getArticleThumb());
		values.put(ApplicationController.KEY_ARTICLE_FULL_IMG_URL,
				articleModel.getArticleFullImage());
		values.put(ApplicationController.KEY_ARTICLE_CATEGORY,
				articleModel.getArticleCat());
		values.put(ApplicationController.KEY_ARTICLE_PUB_DATE,
				articleModel.getArticlePubDate());

		// Inserting Row
		db.insert(KEY_TABLE_ARTICLES, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Returns 1 when a row with this id exists and 0 otherwise.
	 */
	public int articleIdExist(int articleId) {
		String countQuery = "SELECT  * FROM " + KEY_TABLE_ARTICLES + " WHERE "
				+ ApplicationController.KEY_ARTICLE_ID + " = " + articleId;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int newsCount = cursor.getCount();
		cursor.close();
		db.close();
		return newsCount > 0 ? 1 : 0;
	}

	/**
	 * Expects the id to exist: with no matching row, moveToFirst returns false and the column
	 * reads that follow throw.
	 */
	public Article getArticle(long articleId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + KEY_TABLE_ARTICLES + " WHERE "
				+ ApplicationController.KEY_ARTICLE_ID + " = " + articleId;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null)
			cursor.moveToFirst();

		Article article = new Article(Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), cursor.getString(2), cursor.getString(3),
				cursor.getString(4), cursor.getString(5), cursor.getString(6));
		cursor.close();
		db.close();
		return article;
	}

	/**
	 * Returns up to 100 articles, highest id first, either from one category or from all of them.
	 * For example, 150 matching rows give back the 100 with the largest ids.
	 */
	public List<Article> getArticleRows(String articleCat, int numRows) {
		List<Article> articleList = new ArrayList<Article>();
		String qry_where = " ";
		String[] whereArgs = null;
		// The category all, or an empty string, means no filter; any other value is bound as a
		// query argument instead of being pasted into the SQL.
		if (!articleCat.equals("all") && !articleCat.equals("")) {
			qry_where = " WHERE "
					+ ApplicationController.KEY_ARTICLE_CATEGORY + " =  ?";
			whereArgs = new String[] { articleCat };
		}
		// Select All Query
		String selectQuery = "SELECT  * FROM " + KEY_TABLE_ARTICLES
				+ qry_where + " ORDER BY " + ApplicationController.KEY_ARTICLE_ID
				+ " DESC LIMIT 0,100";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, whereArgs);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Article article = new Article(Integer.parseInt(cursor
						.getString(0)), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5),
						cursor.getString(6));
				// Adding article to list
				articleList.add(article);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return article list
		return articleList;
	}


	/**
	 * Returns the largest stored id for the category, with all or an empty string meaning every
	 * category. It returns 0 when no row matches, since MAX over no rows is NULL and the check
	 * below keeps the initial 0.
	 */
	public int getLatestDbArticleId(String cat) {
		String whereCondition = "";
		String[] whereArgs = null;
		if (!"".equals(cat) && !"all".equals(cat)) {
			whereCondition = " WHERE "
					+ ApplicationController.KEY_ARTICLE_CATEGORY + " = ?";
			whereArgs = new String[] { cat };
		}
		String query = "SELECT MAX(" + ApplicationController.KEY_ARTICLE_ID
				+ ") FROM " + KEY_TABLE_ARTICLES + whereCondition;
		int newsId = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, whereArgs);

		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getInt(0) != 0) {
				newsId = cursor.getInt(0);
			}
		}
		cursor.close();
		db.close();
		return newsId;
	}

}
