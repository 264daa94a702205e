/*
 * Plain mutable holder for one article row: an integer id plus the title, HTML body, thumbnail and
 * full image URLs, category and publication date, all kept as strings.
 */
package com.callalin.techlokam;

public class Article {

	/**
	 * Filled from the server's ID field and used as the table's primary key.
	 */
	int mArticleId;
	String mArticleTitle;
	String mArticleInDetail;
	String mArticleThumb;
	String mArticleFullImage;
	String mArticleCat;
	String mArticlePubDate;

	/**
	 * Leaves the id at 0 and every string null until the setters fill them.
	 */
	public Article() {

	}

	/**
	 * The argument order matches the table's column order, so DatabaseHandler passes cursor
	 * columns 0 to 6 straight through.
	 */
	public Article(int articleId, String articleTitle,
			String articleInDetail, String articleThumb, String articleFullImage, String articleCat,String articlePubDate) {
		this.mArticleId = articleId;
		this.mArticleTitle = articleTitle;
		this.mArticleInDetail = articleInDetail;
		this.mArticleThumb = articleThumb;
		this.mArticleFullImage = articleFullImage;
		this.mArticleCat = articleCat;
		this.mArticlePubDate = articlePubDate;
	}

	public int getArticleId() {
		return mArticleId;
	}

	public String getArticleTitle() {
		return mArticleTitle;
	}

	public String getArticleInDetail() {
		return mArticleInDetail;
	}

	public String getArticleThumb() {
		return mArticleThumb;
	}

	public String getArticleFullImage() {
		return mArticleFullImage;
	}

	public String getArticleCat() {
		return mArticleCat;
	}

	public String getArticlePubDate() {
		return mArticlePubDate;
	}

	public void setArticleId(int articleId) {
		mArticleId = articleId;
	}

	public void setArticleTitle(String articleTitle) {
		mArticleTitle = articleTitle;
	}

	public void setArticleInDetail(String articleInDetail) {
		mArticleInDetail = articleInDetail;
	}

	public void setArticleThumb(String articleThumb) {
		mArticleThumb = articleThumb;
	}

	public void setArticleFullImage(String articleFullImage) {
		mArticleFullImage = articleFullImage;
	}

	public void setArticleCat(String articleCat) {
		mArticleCat = articleCat;
	}

	public void setArticlePubDate(String articlePubDate) {
		mArticlePubDate = articlePubDate;
	}

}
