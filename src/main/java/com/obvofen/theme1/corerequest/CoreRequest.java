/*
 * Base for a background request that shows a progress bar and checks connectivity in onPreExecute,
 * runs request() on the worker thread, and dismisses the bar in onPostExecute. The Delegate is
 * called here only on the no-connection path, with a message-only CoreResponse.
 */
package com.obvofen.theme1.corerequest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.view.Theme1ProgressBarCustom;

public class CoreRequest extends AsyncTask<Void, Void, String> {
	protected String mPhoneType;
	protected Context mContext;
	protected Delegate mDelegate;
	protected Theme1ProgressBarCustom mCustomProgressBar;
	/**
	 * Read in onPreExecute and onPostExecute, so it must be set before execute() to take effect.
	 */
	protected boolean isShowProgress = true;

	public CoreRequest(Delegate delegate, Context mContext) {
		super();
		this.mContext = mContext;
		this.mCustomProgressBar = new Theme1ProgressBarCustom(mContext);
		this.mDelegate = delegate;
	}

	public void setPhoneType(String mPhoneType) {
		this.mPhoneType = mPhoneType;
	}

	public void setIsShowProgress(boolean isShowProgress) {
		this.isShowProgress = isShowProgress;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return request();
	}

	/**
	 * Worker-thread hook whose string goes to onPostExecute; here it returns null.
	 */
	protected String request() {
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (isShowProgress) {
			this.mCustomProgressBar.show();
		}

		// check internet connect
		boolean check = checkInternetConnect();
		// With no connection, the progress bar is dismissed if it was shown, the delegate gets
		// a CoreResponse holding only a message, with is_success false, and the task is cancelled.
		if (!check) {
			if (isShowProgress) {
				this.mCustomProgressBar.dismiss();
			}
			CoreResponse response = new CoreResponse();
			response.setMessage("Cannot connect to server");
			mDelegate.success(response, false);
			// A cancelled AsyncTask skips onPostExecute, which is why the bar is dismissed above
			// rather than left to it.
			cancel(true);
		}

		super.onPreExecute();

	}

	protected boolean checkInternetConnect() {
		ConnectivityManager conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, hence the null check
		// before the state calls.
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()
				&& netInfo.isAvailable()) {
			return true; // connected
		} else {
			return false; // disconnected
		}
	}

	@Override
	protected void onPostExecute(final String result) {
		if (isShowProgress) {
			mCustomProgressBar.dismiss();
		}
		super.onPostExecute(result);
	}

}
