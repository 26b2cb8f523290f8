/*
 * Drives the app from a search to a product page and checks its Facebook bar: the like-count text,
 * the URL the comment dialog's web view loads, and the Share button's two paths, which depend on
 * whether a Facebook session is open. A second test checks the like-count shortening table
 * directly. The helpers press touch-driven buttons and find the WebView inside a dialog, so its
 * last loaded URL can be read through a Robolectric shadow. The server must be started before the
 * app. The Share steps must run signed out first and signed in second, because opening the session
 * changes what the same touch does.
 */
package com.obvofen.facebookconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;
import com.obvofen.theme1.controller.ControllerMenu;
import com.obvofen.theme1.view.Theme1FragmentProductDetail;

/** The Facebook bar on a product page, and how like counts are shortened. */
@RunWith(AppTestRunner.class)
public class FacebookConnectTest {

	/**
	 * Sends a DOWN and then an UP at the same point, 10 ms apart, so a view that listens to touch
	 * events rather than clicks sees a full press. idle then runs whatever the press posted to the
	 * main looper.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.idle();
	}

	/** The URL the dialog's web view loaded. */
	private static String loadedUrl(Dialog dialog) {
		// The decor view is the root of the dialog window's whole view tree, so the search finds
		// the web view wherever the dialog's layout places it.
		return shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/**
	 * Depth-first search that returns the first WebView found. A leaf that is not a WebView ends
	 * the loop at once, because the instanceof check in the loop condition fails, and returns
	 * null.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void barShowsLikeCountAndOpensCommentsAndShare() throws Exception {
		AppHarness.startServer();
		MainActivity main = AppHarness.startApp();
		new ControllerMenu(main).showSearchScreen("Smart Phone X");
		AppHarness.idle();
		GridView grid = (GridView) AppHarness.currentFragment().getView().findViewById(Rconfig.id("grv_product"));
		// The grid's adapter is filled asynchronously from the search answer, so the test waits
		// until it exists and holds at least one item before clicking position 0.
		AppHarness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		AppHarness.idle();
		Theme1FragmentProductDetail detail = (Theme1FragmentProductDetail) AppHarness.currentFragment();
		// The detail screen loads its product in the background; the bar's views are looked up
		// only once the product is set.
		AppHarness.waitFor(() -> detail.getTheme1Product() != null);
		View bar = detail.getRootView().findViewById(Rconfig.id("rlt_fbConnect"));
		TextView count = (TextView) bar.findViewById(Rconfig.id("fb_like_cloud_text"));
		// The count view turns visible when the like count arrives, and at that point the progress
		// spinner is expected to be gone.
		AppHarness.waitFor(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("1.2k", count.getText().toString()); // the server's 1234
		assertEquals(View.GONE, bar.findViewById(Rconfig.id("fb_like_cloud_progress")).getVisibility());

		String link = "http://127.0.0.1:18765/product/1";
		touch(bar.findViewById(Rconfig.id("btn_fbComment")));
		// The comment button shows a dialog fragment through a transaction; running pending
		// transactions makes it findable by its tag right away.
		main.getFragmentManager().executePendingTransactions();
		CommentFragment comment = (CommentFragment) main.getFragmentManager().findFragmentByTag("simi");
		assertTrue(comment.getDialog().isShowing());
		// The expected URL is the plugin prefix followed by the form-encoded product link, so the
		// link's colon and slashes appear percent-encoded.
		assertEquals(CommentFragment.COMMENTS_PLUGIN_URL + URLEncoder.encode(link, "UTF-8"),
				loadedUrl(comment.getDialog()));
		comment.dismiss();

		// signed out of Facebook, Share first opens the SDK's login
		View share = bar.findViewById(Rconfig.id("btn_fbShare"));
		touch(share);
		// With no open session, the share touch only starts the SDK's login activity for a result.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// signed in, it opens the feed dialog with the product's name, link and first image
		Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("token", null,
				null, AccessTokenSource.TEST_USER, null), null);
		touch(share);
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog && feed.isShowing());
		String url = loadedUrl(feed);
		// Each part is checked with contains, so the order of the query parameters and any extra
		// ones do not matter. The name is expected with %20 for spaces, not the + that URLEncoder
		// would produce.
		for (String part : new String[] { "/dialog/feed?", "name=Smart%20Phone%20X",
				"link=" + URLEncoder.encode(link, "UTF-8"), "picture=http%3A%2F%2F127.0.0.1%3A18765%2Fimages%2Fproduct.png" }) {
			assertTrue(part + " in " + url, url.contains(part));
		}
	}

	@Test
	public void likeCountsShortenToThousands() {
		// The expected values work as follows. Counts under 1000 show as they are. 1000 shows "1k"
		// with no ".0". 1250 gives "1.2k" while 1260 gives "1.3k", so an exact half is not rounded
		// up. 9999 becomes "10k". From 10000 on there is no decimal, so 15678 gives "16k". 1234567
		// gives "1,235k", rounded and grouped with a comma.
		long[] counts = { 0, 999, 1000, 1234, 1250, 1260, 9999, 10000, 15678, 1234567 };
		String[] shown = { "0", "999", "1k", "1.2k", "1.2k", "1.3k", "10k", "10k", "16k", "1,235k" };
		for (int i = 0; i < counts.length; i++) {
			assertEquals(shown[i], FBUIUtils.numberToShortenedString(null, counts[i]));
		}
	}
}
