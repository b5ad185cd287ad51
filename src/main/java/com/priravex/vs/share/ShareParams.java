/*
 * Collects what one share sends. getShareUrl builds the shared link from the topic uuid, falling
 * back to WBAuth.REDIRECT_URL when there is no topic.
 */
package com.priravex.vs.share;

import android.graphics.Bitmap;

import com.priravex.vs.login.auth.WBAuth;
import com.priravex.vs.util.AppHelper;

/**
 * What a share carries: the topic's uuid (which gives the link), title, summary, image url and thumb.
 */
public class ShareParams {
	private String uuid;
	private String title;
	private String summary;
	private String imageUrl;
	private Bitmap thumb;

	/**
	 * The topic's page on the app's site; the site's home when no topic is set.
	 */
	public String getShareUrl() {
		// For example, a uuid of "abc" gives REDIRECT_URL + "/topic/abc". A uuid that is null,
		// blank or "null" gives REDIRECT_URL alone.
		return AppHelper.isEmpty(uuid) ? WBAuth.REDIRECT_URL : WBAuth.REDIRECT_URL + "/topic/" + uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
}
