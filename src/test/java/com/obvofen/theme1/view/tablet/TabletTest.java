/*
 * Drives the app end to end on a large landscape tablet configuration against a local store
 * server, in one test whose steps depend on each other. The static helpers wrap the UI moves the
 * test repeats: searching from the action bar, tapping by real touch events, walking the drawer,
 * and finding fragments or text views at any depth. The test goes from the home banners and
 * sections to search results, then opens a product that must survive an activity re-creation. It
 * then adds the product to the cart after choosing its required colour, and signs in through a
 * drawer popup.
 */
package com.obvofen.theme1.view.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentCategory;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.Utils;
import com.obvofen.theme1.view.Theme1FragmentSearch;
import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentDetailInfo;
import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentProductDetail;
import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentSubDetail;
import com.viewpagerindicator.CirclePageIndicator;

/** On a tablet: action bar, home, search, product detail, add to cart and the popups. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land-hdpi")
public class TabletTest {

	/**
	 * Looks the id up in the action bar view held statically by MainActivity, so it works on
	 * whichever activity instance is current.
	 */
	private static View bar(String id) {
		return MainActivity.mActionBarView.findViewById(Rconfig.id(id));
	}

	/** Searches from the action bar: the icon opens the field, Enter searches. */
	private static GridView search(String keyword) {
		AppHarness.click(bar("img_ic_search2"));
		assertEquals(View.VISIBLE, bar("ll_search").getVisibility());
		EditText field = (EditText) bar("et_search");
		field.setText(keyword);
		// Only the key-down half of Enter is sent, so the search must run on the down event for
		// the next assertion to hold.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHarness.idle();
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentSearch);
		// The grid is returned as soon as the search fragment shows; its adapter fills later, so
		// callers wait on it.
		return (GridView) AppHarness.currentFragment().getView().findViewById(Rconfig.id("grv_product"));
	}

	/**
	 * Sends a down and then an up 10 ms later at the same point (1, 1), so views that act on raw
	 * touches, not only on performClick, see a full tap.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.idle();
	}

	/**
	 * Depth first through each fragment's child manager, returning the first match in list order,
	 * or null when no fragment at any level is of the type.
	 */
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Depth first over the view tree, matching the whole text exactly; the first match in child
	 * order wins, and null means no view has that text.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the drawer (after the last close has played) and taps the row. */
	private static void drawer(MainActivity main, String title) {
		// Advancing the main looper clock by a second lets a previous close animation end, so
		// openDrawer is not undone by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((DrawerLayout) main.findViewById(Rconfig.id("drawer_layout"))).openDrawer(GravityCompat.START);
		AppHarness.idle();
		// Category is its own row outside the menu list, so it is clicked directly.
		if (title.equals("Category")) {
			AppHarness.click(main.findViewById(Rconfig.id("ll_category")));
			return;
		}
		ListView menu = (ListView) main.findViewById(Rconfig.id("lv_menu"));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Matches with equals against the adapter's items, so the menu's items must be strings
			// equal to the title.
			if (title.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
				AppHarness.idle();
				return;
			}
		}
		// A title with no row fails the test here instead of silently doing nothing.
		throw new AssertionError("no row " + title);
	}

	@Test
	public void tabletHomeSearchDetailCartAndPopups() throws Exception {
		// The server must be up before the app starts, because the home screen loads its banners
		// and sections at once.
		AppHarness.startServer();
		MainActivity main = AppHarness.startApp();
		assertTrue(MainActivity.isTablet);
		assertEquals(View.VISIBLE, bar("img_ic_search2").getVisibility());

		// home: the banner pager loops over the store's two banners from the middle round
		Fragment home = AppHarness.currentFragment();
		assertTrue(home instanceof Theme1TabletFragmentHome);
		ViewPager banners = (ViewPager) home.getView().findViewById(Rconfig.id("viewpager_banner_top"));
		AppHarness.waitFor(() -> banners.getAdapter() != null);
		// 40 pages over 2 banners is 20 rounds; item 20 starts round 10 (0-based), and 20 mod 2 =
		// 0 puts the first banner in view with 20 pages on each side.
		assertEquals(40, banners.getAdapter().getCount());
		assertEquals(20, banners.getCurrentItem());
		// A banner tap starts an activity whose data is the banner's link, read back through the
		// Robolectric shadow.
		AppHarness.click(banners.getChildAt(0));
		String opened = shadowOf(main).getNextStartedActivity().getDataString();
		assertTrue(opened, opened.startsWith("https://www.example.com/"));
		String shown = AppHarness.texts(home.getView()).toString();
		for (String text : new String[] { "ELECTRONICS", "CLOTHING", "VIEW ALL CATEGORIES", "Best Sellers", "New Arrivals" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		// an empty search lists the store's ten products in one page of 16 (8 on phones)
		GridView grid = search("");
		AppHarness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals(10, grid.getAdapter().getCount());

		// a product opens the tablet detail: image pager with indicator, tabs, Facebook bar
		GridView found = search("Smart Phone X");
		AppHarness.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		// left before its answer, then re-created by the system (e.g. on rotation): still the product
		AppHarness.leaveAndReturnAtOnce();
		// After re-creation the old activity is gone, so main must be read again from the harness
		// before the drawer steps use it.
		AppHarness.sMain.recreate();
		main = AppHarness.sMain.get();
		AppHarness.idle();
		Theme1TabletFragmentProductDetail detail = (Theme1TabletFragmentProductDetail) AppHarness.currentFragment();
		AppHarness.waitFor(() -> detail.getTheme1Product() != null);
		View root = detail.getRootView();
		// The product has two images in the pager.
		assertEquals(2, ((ViewPager) root.findViewById(Rconfig.id("pager"))).getAdapter().getCount());
		assertTrue(root.findViewById(Rconfig.id("indicator")) instanceof CirclePageIndicator);
		assertTrue(((ViewGroup) root.findViewById(Rconfig.id("rlt_fbConnect"))).getChildCount() == 1);
		assertTrue(detail.getChildFragmentManager().findFragmentById(Rconfig.id("container_sub"))
				instanceof Theme1TabletFragmentSubDetail);
		Theme1TabletFragmentDetailInfo info = find(detail.getChildFragmentManager(), Theme1TabletFragmentDetailInfo.class);
		View details = info.getRootView();
		shown = AppHarness.texts(details).toString();
		for (String text : new String[] { "$349.00", "$299.00", "Color *", "ADD TO CART", "Related Products" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		// Add to Cart: the required colour first, then the badge
		touch(details.findViewById(Rconfig.id("bt_addCart")));
		assertEquals("Required options are not selected.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The colour option is found by its label text, including the price change.
		AppHarness.click(withText(details, "Silver (+$10.00)"));
		touch(details.findViewById(Rconfig.id("bt_addCart")));
		TextView badge = (TextView) bar("cartqty");
		// The badge updates only after the cart call answers, hence the wait.
		AppHarness.waitFor(() -> "1".equals(badge.getText().toString()));

		// the drawer's Category and Sign In open popups over the page; signing in closes it
		drawer(main, "Category");
		// The popup sits over the page, so the detail stays the current fragment.
		assertTrue(AppHarness.currentFragment() == detail);
		assertTrue(find(MainActivity.fragmentManager, FragmentCategory.class) != null);
		// Closing the category popup first keeps the two popups from stacking.
		HelperData.removeDialog();
		AppHarness.idle();
		drawer(main, "Sign In");
		assertTrue(AppHarness.currentFragment() == detail);
		FragmentSignIn form = find(MainActivity.fragmentManager, FragmentSignIn.class);
		((EditText) form.getView().findViewById(Rconfig.id("et_email"))).setText("jane@example.com");
		((EditText) form.getView().findViewById(Rconfig.id("et_pass"))).setText("secret123");
		touch(form.getView().findViewById(Rconfig.id("bt_signIn")));
		assertTrue(Utils.isSignInComplete());
		// No dialog fragment is left anywhere in the tree once sign-in completes.
		assertNull(find(MainActivity.fragmentManager, DialogFragment.class));
	}
}
