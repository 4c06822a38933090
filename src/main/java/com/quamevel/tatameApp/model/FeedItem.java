/*
 * A plain holder for one post's text fields, all Strings set one at a time through setters.
 * Nothing is checked, so any field can stay null until it is set.
 */
package com.quamevel.tatameApp.model;

import java.io.Serializable;

/**
 * One post of the video feed. Serializable, so FeedListActivity can hand it to
 * FeedDetailsActivity as an intent extra.
 */
public class FeedItem implements Serializable {

	/**
	 * Fixed explicitly so the serialized form does not depend on the compiler-computed default,
	 * which changes with almost any edit to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String thumbnail;
	private String categories;
	private String content;
	private String attachmentUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
}
