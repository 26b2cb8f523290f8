/*
 * Builds a product review from a JSON object: the constructor keeps the object and copies the
 * value of each key that is present, leaving the fields of absent keys null. A JSONException is
 * printed and swallowed, keeping the fields read before it.
 */
package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Theme1Review {

	private String mID;
	private String mName;
	private String mTitle;
	private String mBody;
	private String mDateTime;
	private String mRatePoint;
	private JSONObject mJsonData;

	public JSONObject getJSonData() {
		return this.mJsonData;
	}

	/**
	 * There is no null check here, so a null object makes parseJSON call has on null and throw
	 * NullPointerException to the caller.
	 */
	public Theme1Review(JSONObject jsonObject) {

		// Kept before parsing, so getJSonData returns the input even when parsing stops early.
		this.mJsonData = jsonObject;
		try {
			this.parseJSON(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseJSON(JSONObject jsonObject) throws JSONException {

		/**
		 * Parse ID
		 */
		if (jsonObject.has(Constants.REVIEW_ID)) {

			this.mID = jsonObject.getString(Constants.REVIEW_ID);

		}

		/**
		 * Parse Name
		 */
		if (jsonObject.has(Constants.CUSTOMER_NAME)) {

			this.mName = jsonObject.getString(Constants.CUSTOMER_NAME);

		}

		/**
		 * Parse Title
		 */
		if (jsonObject.has(Constants.REVIEW_TITLE)) {

			this.mTitle = jsonObject.getString(Constants.REVIEW_TITLE);

		}

		/**
		 * Parse Body
		 */
		if (jsonObject.has(Constants.REVIEW_BODY)) {

			this.mBody = jsonObject.getString(Constants.REVIEW_BODY);

		}

		/**
		 * Parse TimeStamp
		 */
		if (jsonObject.has(Constants.REVIEW_TIME)) {

			this.mDateTime = jsonObject.getString(Constants.REVIEW_TIME);

		}

		/**
		 * Parse Rate Point
		 */
		if (jsonObject.has(Constants.RATE_POINT)) {
			// The rating is kept as text, not converted to a number.
			this.mRatePoint = jsonObject.getString(Constants.RATE_POINT);
		}

	}

	public String getID() {
		return mID;
	}

	public void setmID(String id) {
		this.mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String dateTime) {
		this.mDateTime = dateTime;
	}

	public String getRatePoint() {
		return mRatePoint;
	}

	public void setRatePoint(String mRatePoint) {
		this.mRatePoint = mRatePoint;
	}

}
