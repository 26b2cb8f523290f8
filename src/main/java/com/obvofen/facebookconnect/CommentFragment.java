package com.obvofen.facebookconnect;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.facebook.widget.WebDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Facebook comments of a product URL, in the SDK's web dialog showing Facebook's comments
 * plugin for that URL. The page loads once the dialog shows.
 */
public class CommentFragment extends DialogFragment {

	private static final String PRODUCT_URL = "product_url";
	static final String COMMENTS_PLUGIN_URL = "https://m.facebook.com/plugins/comments.php?numposts=10&href=";

	/** For the framework when it re-creates the dialog; the URL comes back from the arguments. */
	public CommentFragment() {
	}

	public CommentFragment(String productUrl) {
		Bundle args = new Bundle();
		args.putString(PRODUCT_URL, productUrl);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String url = COMMENTS_PLUGIN_URL;
		try {
			url += URLEncoder.encode(getArguments().getString(PRODUCT_URL), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new WebDialog(getActivity(), url);
	}
}
