package com.obvofen.facebookconnect;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvofen.config.Config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The like count under the connect bar: asks the like-count URL setting how often a product URL
 * was liked and shows the number shortened, in place of the spinner.
 */
public class FacebookLikesButton {

	private Context mContext;
	private ProgressBar mProgress;
	private TextView mTvCount;

	public FacebookLikesButton(Context context, ProgressBar progress,
			TextView tvCount) {
		mContext = context;
		mProgress = progress;
		mTvCount = tvCount;
	}

	/**
	 * Posts data={"url": url} off the main thread; the answer is
	 * {"status", "message", "data": {"url", "like_count"}}. The spinner shows while it runs and
	 * the count stays hidden when no count comes back.
	 */
	public void downloadLikes(final String url) {
		mProgress.setVisibility(View.VISIBLE);
		mTvCount.setVisibility(View.GONE);
		final String likeCountUrl = Config.getLikeCountUrl();
		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							likeCountUrl).openConnection();
					connection.setDoOutput(true);
					String body = "data="
							+ URLEncoder.encode(new JSONObject().put("url", url)
									.toString(), "UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int n; (n = in.read(buffer)) > 0;) {
						text.write(buffer, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(text.toString("UTF-8"));
					return json.getJSONObject("data").getLong("like_count");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Long count) {
				mProgress.setVisibility(View.GONE);
				if (count != null) {
					mTvCount.setText(FBUIUtils.numberToShortenedString(mContext,
							count));
					mTvCount.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}
}
