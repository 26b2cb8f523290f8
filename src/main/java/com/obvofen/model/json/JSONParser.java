package com.obvofen.model.json;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.obvofen.config.Constants;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.view.Theme1ProgressBarCustom;

/**
 * A server call of the core: execute(url, data) posts data=<json> through CoreAPIService (Token
 * header, shared client and session) and hands the answer, parsed, to onPostExecute (null when the
 * server can't be reached or answers no JSON).
 */
public abstract class JSONParser extends AsyncTask<Object, Void, JSONObject> {
	public static final String STATUS_SUCCESS = "SUCCESS";
	public static final String STATUS_FAIL = "FAIL";

	protected View mView;
	protected Context mContext;
	protected FragmentAbstract mFragment;
	private Theme1ProgressBarCustom mProgress;

	public JSONParser(View view, Context context) {
		mView = view;
		mContext = context;
	}

	/** true for an answer whose status is SUCCESS. */
	public static boolean isSuccess(JSONObject json) {
		return json != null && STATUS_SUCCESS.equalsIgnoreCase(json.optString(Constants.STATUS));
	}

	public void setFragment(FragmentAbstract fragment) {
		mFragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		mProgress = new Theme1ProgressBarCustom(mContext);
		mProgress.show();
	}

	/** params: the URL, then the JSONObject to send. */
	@Override
	protected JSONObject doInBackground(Object... params) {
		String answer = CoreAPIService.getInstacnce().getHomeData(
				(String) params[0], (JSONObject) params[1]);
		if (answer == null) {
			return null;
		}
		try {
			return new JSONObject(answer);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
}
