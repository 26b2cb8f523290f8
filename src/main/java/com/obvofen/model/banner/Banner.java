package com.obvofen.model.banner;

/**
 * One home banner: the image shown and the web address a tap on it opens.
 */
public class Banner {
	private String mImage;
	private String mUrl;

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		mImage = image;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
