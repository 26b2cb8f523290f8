/*
 * Starts a background auto sign-in request for the given activity. The callback does nothing on
 * success. When the request fails with a response, it shows a non-cancelable warning with the
 * server's message, and its only button finishes the activity, so a failed auto sign-in closes
 * that screen.
 */
package com.obvofen.theme1.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.request.RequestAutoSignIn;

public class ControllerSignIn {

	public static void autoSignIn(final FragmentActivity fragmentActivity) {
		Delegate deleage = new Delegate() {
			@Override
			public void success(CoreResponse response, boolean state) {
				if (!state && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							fragmentActivity);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											fragmentActivity.finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		};
		RequestAutoSignIn request = new RequestAutoSignIn(deleage,
				fragmentActivity);
		// From Honeycomb onward the serial executor is named explicitly, so this request runs one
		// at a time with other tasks on that executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}
}
