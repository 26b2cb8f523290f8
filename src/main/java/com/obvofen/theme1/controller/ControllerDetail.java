/*
 * Keeps the current product and activity in static fields and sends an add-to-cart request in the
 * background. setFragmentActivity and setProduct must be called before requestAddToCart, because
 * the request is built from the stored context and the stored product, and the failure dialog uses
 * the same context. The request reports back through a Delegate: on success it shows a centered
 * toast, and on failure it shows a warning dialog with the server's message.
 */
package com.obvofen.theme1.controller;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.request.RequestAddToCart;

public class ControllerDetail {
	/**
	 * These fields are static, so one activity and one product are shared by every caller, and
	 * each setter call replaces the previous value.
	 */
	private static FragmentActivity fragmentActivity;
	private static Theme1Product mProduct;
	static Context mContext;

	public static Theme1Product getProduct() {
		return mProduct;
	}

	public static void setProduct(Theme1Product product) {
		mProduct = product;
	}

	public static FragmentActivity getFragmentActivity() {
		return fragmentActivity;
	}

	public static void setFragmentActivity(FragmentActivity activity) {
		fragmentActivity = activity;
		// The activity is also kept as mContext, which both the request and the warning dialog
		// use.
		mContext = activity;
	}

	public static void requestAddToCart(Theme1Product product,
			final View productDetailView) {
		Delegate deleage_addcart = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean state) {
				// A state of false with a null response shows neither the toast nor the dialog.
				if (state) {
					Toast toast = Toast.makeText(MainActivity.mcontext,
							Config.getText("Added to Cart"), Toast.LENGTH_LONG);
					// Center Text
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER, 0, 0);

					toast.show();
				}
				if (!state && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton(Config.getText("OK"),
									new DialogInterface.OnClickListener() {
										// The empty handler only lets the non-cancelable dialog be
										// dismissed.
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		};
		RequestAddToCart request = new RequestAddToCart(deleage_addcart,
				mContext, mProduct);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}
}
