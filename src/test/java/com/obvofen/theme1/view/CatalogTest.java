/*
 * Drives the catalog screens through the UI against a running server: home banners and tiles,
 * drawer categories, product lists with sorting and paging, search, and the tablet pop-ups. setUp
 * starts the server and then the app, so every test begins on the home screen. names reads the
 * product grid's adapter and screen collects the current fragment's texts. scrollToEnd calls the
 * grid's own scroll listener as if the last item had come into view. scrollToEndOffline does the
 * same with no network, to check that a failed page load leaves the list unchanged and asks the
 * server nothing. sortBy opens the sort dialog and taps a row by id.
 */
package com.obvofen.theme1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentCategory;
import com.obvofen.helper.HelperData;
import com.obvofen.http.request.ConnectServer;
import com.obvofen.theme1.adapter.Theme1ProductListApdapter;
import com.obvofen.theme1.controller.ControllerMenu;
import com.obvofen.theme1.entity.Theme1Product;

import storeserver.StoreServer;

/** Home content, categories, product lists, search, and the paging and sort rules. */
@RunWith(AppTestRunner.class)
public class CatalogTest {
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		mMain = AppHarness.startApp();
	}

	/**
	 * Searches only the current fragment's view; views in dialogs or the drawer need their own
	 * lookup.
	 */
	private static View find(String id) {
		return AppHarness.currentFragment().getView().findViewById(Rconfig.id(id));
	}

	private static String screen() {
		return AppHarness.texts(AppHarness.currentFragment().getView()).toString();
	}

	/**
	 * popBackStackImmediate applies the pop at once; idling lets the screen that comes back
	 * redraw.
	 */
	private static void back() {
		MainActivity.fragmentManager.popBackStackImmediate();
		AppHarness.idle();
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		GridView grid = (GridView) find("grv_product");
		// Reads the adapter's data rather than the visible cells, so items not yet laid out are
		// counted too.
		for (Theme1Product p : ((Theme1ProductListApdapter) grid.getAdapter()).getListProduct()) {
			names.add(p.getName());
		}
		return names;
	}

	/** The grid scrolled to its last item and come to rest. */
	private static void scrollToEnd() {
		GridView grid = (GridView) find("grv_product");
		// The listener is read from the private field by reflection. The call reports the last
		// item as the first visible one, with one visible item out of count, and then reports the
		// idle state, as a finished fling would.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		listener.onScroll(grid, grid.getCount() - 1, 1, grid.getCount());
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void sortBy(String row) {
		find("bt_sort").performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(Rconfig.id(row)).performClick();
		AppHarness.idle();
	}

	private static void search(EditText box, String word) {
		box.setText(word);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHarness.idle();
	}

	/** Scrolls to the end with no network: the page load ends at once and asks the server nothing. */
	private void scrollToEndOffline() {
		// The current network is saved so it can be restored at the end; setting it to null makes
		// the app see no connection.
		ConnectivityManager connectivity = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AtomicInteger asked = new AtomicInteger();
		// Counts every request sent while offline; the assertion below expects zero.
		HttpRequestInterceptor counter = (request, context) -> asked.incrementAndGet();
		((DefaultHttpClient) ConnectServer.getHttpClient()).addRequestInterceptor(counter);
		List<String> before = names();
		scrollToEnd();
		AppHarness.idle();
		((DefaultHttpClient) ConnectServer.getHttpClient()).removeRequestInterceptorByClass(counter.getClass());
		assertEquals("Cannot connect to server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, asked.get());
		assertEquals(before, names());
		assertEquals(View.GONE, find("progressBar_load").getVisibility());
		assertTrue(find("grv_product").isEnabled());
		// The network is restored so later page loads can reach the server.
		shadowOf(connectivity).setActiveNetworkInfo(online);
	}

	private View drawer() {
		((DrawerLayout) mMain.findViewById(Rconfig.id("drawer_layout"))).openDrawer(GravityCompat.START);
		AppHarness.idle();
		return mMain.findViewById(Rconfig.id("navigation_drawer"));
	}

	@Test
	public void homeShowsBannersFeaturedCategoriesAndSpotsThatOpenTheirLists() {
		ViewFlipper banners = (ViewFlipper) find("banner_slider2");
		// Two banners are expected; tapping the second starts a view intent with its link instead
		// of opening an app screen.
		assertEquals(2, banners.getChildCount());
		banners.getChildAt(1).performClick();
		Intent web = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/new-laptops", web.getDataString());
		String home = screen();
		// Each featured category is followed by its "View more>>", then come the all-categories
		// tile and the spot titles.
		assertTrue(home, home.contains("[ELECTRONICS, View more>>, CLOTHING, View more>>, HOME, View more>>, "
				+ "VIEW ALL CATEGORIES, View now, Best Sellers, New Arrivals]"));

		AppHarness.click(find("bt_category2"));
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentProductList);
		assertEquals(Arrays.asList("Cotton T-Shirt", "Denim Jeans", "Wool Sweater"), names());
		back();
		ViewGroup rows = (ViewGroup) ((ViewGroup) find("lv_category_bottom")).getChildAt(0);
		// The second row of the bottom category list is tapped through its animated container,
		// which handles the click.
		AppHarness.click(rows.getChildAt(1).findViewById(Rconfig.id("rlt_animate")));
		assertTrue(screen(), screen().contains("5 PRODUCTS"));
		assertEquals("Laptop Air", names().get(0));
		back();
		// a tap on an image of the all-categories tile is a tap on the tile
		AppHarness.click(((ViewGroup) find("vfp_allcategory")).getChildAt(0));
		assertTrue(AppHarness.currentFragment() instanceof FragmentCategory);
		assertTrue(screen(), screen().contains("[ALL CATEGORIES, Electronics, Clothing, Home]"));
	}

	@Test
	public void drawerCategoryListsCategoriesThenChildrenThenALeafsProducts() {
		AppHarness.click(drawer().findViewById(Rconfig.id("ll_category")));
		assertTrue(screen(), screen().contains("[ALL CATEGORIES, Electronics, Clothing, Home]"));
		ListView list = (ListView) find("lv_category");
		list.performItemClick(null, 0, 0);
		AppHarness.idle();
		assertTrue(screen(), screen().contains("[ELECTRONICS, Phones, Laptops]"));
		((ListView) find("lv_category")).performItemClick(null, 1, 1);
		AppHarness.idle();
		// The second child of the first category leads straight to a list of two products.
		assertTrue(screen(), screen().contains("2 PRODUCTS"));
		assertEquals(Arrays.asList("Laptop Pro", "Laptop Air"), names());
	}

	@Test
	public void productListCountsSortsFromPageOneAndOpensTheTappedProduct() {
		AppHarness.click(find("bt_category1"));
		// The first list order is the one that sorting by popularity later restores.
		assertTrue(screen(), screen().contains("4 PRODUCTS"));
		assertEquals(Arrays.asList("Smart Phone X", "Budget Phone", "Laptop Pro", "Laptop Air"), names());
		sortBy("rlt_brand_az");
		assertEquals(Arrays.asList("Budget Phone", "Smart Phone X", "Laptop Air", "Laptop Pro"), names());
		sortBy("rlt_brand_za");
		assertEquals(Arrays.asList("Laptop Pro", "Laptop Air", "Smart Phone X", "Budget Phone"), names());
		sortBy("rlt_name_az");
		assertEquals(Arrays.asList("Budget Phone", "Laptop Air", "Laptop Pro", "Smart Phone X"), names());
		sortBy("rlt_name_za");
		assertEquals(Arrays.asList("Smart Phone X", "Laptop Pro", "Laptop Air", "Budget Phone"), names());
		sortBy("rlt_popularity");
		assertEquals(Arrays.asList("Smart Phone X", "Budget Phone", "Laptop Pro", "Laptop Air"), names());
		// After the name Z-A sort, position 1 holds Laptop Pro, so the detail screen has to open
		// the sorted list's item.
		sortBy("rlt_name_za");
		((GridView) find("grv_product")).performItemClick(null, 1, 1);
		AppHarness.idle();
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentProductDetail);
		assertTrue(screen(), screen().contains("Laptop Pro"));
	}

	@Test
	public void pagingAsksForTheNextPageOnlyUntilTheTotal() {
		// The all-category list covers the whole catalog: a total of 10, with 8 on the first page.
		Theme1FragmentProductList all = Theme1FragmentProductList.newInstance(MainActivity.fragmentManager);
		all.setType(Theme1FragmentProductList.ALL_CATEGORY_TYPE);
		HelperData.replaceFragment(all);
		AppHarness.idle();
		assertTrue(screen(), screen().contains("10 PRODUCTS"));
		assertEquals(8, names().size());
		// a failed page load: a sort then replaces the list
		scrollToEndOffline();
		// After the failed load, a sort reloads from page one, so the list still holds 8 products.
		sortBy("rlt_popularity");
		assertEquals(8, names().size());
		scrollToEnd();
		// The spinner shows while the next page loads; after idling, 8 + 2 products reach the
		// total of 10.
		assertEquals(View.VISIBLE, find("progressBar_load").getVisibility());
		AppHarness.idle();
		assertEquals(10, names().size());
		assertEquals("Kitchen Set", names().get(9));
		scrollToEnd();
		// no page past the total: nothing is asked for
		assertEquals(View.GONE, find("progressBar_load").getVisibility());
		assertTrue(find("grv_product").isEnabled());
	}

	@Test
	public void searchFromHomeAndDrawerCountsPagesSortsAndOpensTheRightProduct() {
		search((EditText) find("et_search"), "LAPTOP");
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentSearch);
		assertTrue(screen(), screen().contains("2 PRODUCTS"));
		assertEquals(Arrays.asList("Laptop Pro", "Laptop Air"), names());

		search((EditText) drawer().findViewById(Rconfig.id("et_search")), "zzz");
		assertTrue(screen(), screen().contains("0 PRODUCTS"));

		search((EditText) drawer().findViewById(Rconfig.id("et_search")), "e");
		// "e" matches 9 products, 8 of them on the first page; after the offline attempt, the next
		// scroll loads the ninth.
		assertTrue(screen(), screen().contains("9 PRODUCTS"));
		assertEquals(8, names().size());
		scrollToEndOffline();
		scrollToEnd();
		AppHarness.idle();
		assertEquals(9, names().size());
		sortBy("rlt_brand_za");
		assertEquals(Arrays.asList("Laptop Pro", "Laptop Air", "Smart Phone X"), names().subList(0, 3));
		((GridView) find("grv_product")).performItemClick(null, 1, 1);
		AppHarness.idle();
		assertTrue(screen(), screen().contains("Laptop Air"));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land-hdpi")
	public void tabletAllCategoriesTileOpensTheListWithFewFeaturedCategories() throws Exception {
		// Featured categories are cut to one for this test; the finally block puts the original
		// list back even if the click fails.
		JSONObject data = StoreServer.startShared().data;
		JSONArray featured = data.getJSONArray("order_categories");
		data.put("order_categories", new JSONArray().put("1"));
		try {
			new ControllerMenu(mMain).showHomeScreen();
			AppHarness.idle();
			AppHarness.click(find("bt_all_category"));
		} finally {
			data.put("order_categories", featured);
		}
		List<Fragment> fragments = MainActivity.fragmentManager.getFragments();
		// On a tablet the all-categories screen opens as the last fragment added, a pop-up whose
		// first child is FragmentCategory.
		Fragment popup = fragments.get(fragments.size() - 1);
		assertTrue(popup.getChildFragmentManager().getFragments().get(0) instanceof FragmentCategory);
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land-hdpi")
	public void tabletCategoryPopupClosesBeforeTheNextScreen() {
		AppHarness.click(drawer().findViewById(Rconfig.id("ll_category")));
		FragmentCategory root = (FragmentCategory) MainActivity.fragmentManager.getFragments().get(
				MainActivity.fragmentManager.getFragments().size() - 1).getChildFragmentManager().getFragments().get(0);
		((ListView) root.getView().findViewById(Rconfig.id("lv_category"))).performItemClick(null, 1, 1);
		AppHarness.idle();
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentProductList);
		for (Fragment f : MainActivity.fragmentManager.getFragments()) {
			// After a category is chosen, no pop-up fragment may remain above the product list.
			assertTrue(f + " still open", !(f instanceof HelperData.Popup));
		}
		assertTrue(screen(), screen().contains("3 PRODUCTS"));
	}
}
