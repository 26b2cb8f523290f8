/*
 * Robolectric tests run through AppTestRunner that start the whole app with AppHarness and check
 * what the user sees. They cover the home screen, the action bar badge, the drawer rows, CMS
 * pages, store switching, event dispatch to the theme screens, price formatting and the server's
 * refusal of unsigned requests. Each test starts a new session in setUp, then drives the app with
 * clicks and waits for its requests before asserting fragments and texts.
 */
package com.obvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.event.EventFragment;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentCMS;
import com.obvofen.fragment.FragmentHome;
import com.obvofen.helper.Utils;
import com.obvofen.http.request.ConnectServer;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.view.Theme1FragmentHome;
import com.obvofen.theme1.view.Theme1FragmentSearch;
import com.obvofen.theme1.view.Theme1StoreView;

/** Start, CMS pages, store view, and the rules of the core they rest on. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Each test begins a new server session with no cookies, no saved preferences and no carts
		// left over from other tests.
		AppHarness.startServer();
	}

	private static View drawer(MainActivity main) {
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(Rconfig.id("drawer_layout"));
		// The drawer opens without animation, and idle lets its content finish laying out before
		// it is read.
		drawerLayout.openDrawer(GravityCompat.START, false);
		AppHarness.idle();
		return main.findViewById(Rconfig.id("navigation_drawer"));
	}

	/** The drawer's fixed rows and the titles of its menu list, in order. */
	private static List<String> drawerTexts(MainActivity main) {
		View drawer = drawer(main);
		List<String> texts = AppHarness.texts(drawer);
		// Menu titles are read from the adapter's items rather than the drawn rows, so rows the
		// ListView has not yet laid out still count.
		ListView menu = (ListView) drawer.findViewById(Rconfig.id("lv_menu"));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			texts.add(String.valueOf(menu.getAdapter().getItem(i)));
		}
		return texts;
	}

	private static void clickMenuRow(MainActivity main, String title) {
		ListView menu = (ListView) drawer(main).findViewById(Rconfig.id("lv_menu"));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(menu.getAdapter().getItem(i))) {
				// The click passes the position as both position and id, with no row view.
				menu.performItemClick(null, i, i);
				AppHarness.idle();
				return;
			}
		}
		// A missing title fails the test instead of silently clicking nothing.
		throw new AssertionError("no row " + title);
	}

	@Test
	public void startShowsThemeHomeActionBarAndDrawer() {
		MainActivity main = AppHarness.startApp();
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentHome);
		// With no cart in the session, the cart badge stays hidden.
		assertEquals(View.GONE, MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty")).getVisibility());
		List<String> texts = drawerTexts(main);
		for (String row : new String[] { "Home", "Category", "Store View", "My Account", "Profile",
				"Address Book", "Order History", "More", "About Us", "Privacy Policy", "Sign In" }) {
			assertTrue(row + " in " + texts, texts.contains(row));
		}
		// "Outlet Deals" belongs only to the second store, as the store-switch test shows, so the
		// default store must not list it.
		assertFalse(texts.contains("Outlet Deals"));
	}

	@Test
	public void savedCredentialsSignInAtStartAndSetTheBadge() throws Exception {
		MainActivity.mcontext = org.robolectric.RuntimeEnvironment.getApplication();
		Utils.load(MainActivity.mcontext);
		// The customer is registered and a product added to the cart in the current server session
		// before the app starts.
		CoreAPIService.getInstacnce().getHomeData(Config.getConnectorUrl() + "customer/register/",
				new JSONObject("{name:'Olga Tester',email:'olga@example.com',customer_password:'olga123'}"));
		CoreAPIService.getInstacnce().getAddToCart(new JSONObject("{\"product_id\":\"6\",\"product_qty\":1}"));
		// a new process: no cookies, so a new server session, where the customer's cart waits
		((DefaultHttpClient) ConnectServer.getHttpClient()).getCookieStore().clear();
		// With saved credentials and a signed-in state, the app signs in on start. The sign-in
		// runs in the background, so the badge is awaited rather than read at once.
		Utils.saveData("olga@example.com", "olga123");
		Utils.saveStateSignIn(true);
		MainActivity main = AppHarness.startApp();
		TextView badge = (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
		AppHarness.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The count of 1 comes from the product added before the cookies were cleared.
		assertEquals("1", badge.getText().toString());
		assertTrue(Utils.isSignInComplete());
		assertTrue(drawerTexts(main).contains("Sign Out"));
	}

	@Test
	public void cmsRowOpensItsPageAndHomeReturns() {
		MainActivity main = AppHarness.startApp();
		clickMenuRow(main, "About Us");
		Fragment page = AppHarness.currentFragment();
		assertTrue(page instanceof FragmentCMS);
		String text = AppHarness.texts(page.getView()).toString();
		assertTrue(text, text.contains("We sell good things"));
		// The drawer's fixed home row leads back to the theme's home screen.
		drawer(main).findViewById(Rconfig.id("ll_home")).performClick();
		AppHarness.idle();
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentHome);
	}

	@Test
	public void pickingAnotherStoreRestartsWithThatStoresPages() {
		MainActivity main = AppHarness.startApp();
		drawer(main).findViewById(Rconfig.id("ll_store_view")).performClick();
		AppHarness.idle();
		Fragment storeView = AppHarness.currentFragment();
		assertTrue(storeView instanceof Theme1StoreView);
		ListView stores = (ListView) storeView.getView().findViewById(Rconfig.id("lv_store_view"));
		assertEquals(2, stores.getAdapter().getCount());
		// getView builds the second store's row directly, so its click can be fired without
		// scrolling the list.
		View outlet = stores.getAdapter().getView(1, null, stores);
		assertEquals("Outlet Store", ((TextView) outlet.findViewById(Rconfig.id("tv_storeview"))).getText().toString());
		outlet.findViewById(Rconfig.id("rlt_storeview")).performClick();
		// Choosing a store finishes MainActivity and starts SplashScreen again, with store id "2"
		// saved. The new start then shows that store's menu, which has "Outlet Deals" but no
		// "About Us".
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
		assertEquals("2", Utils.getStoreId());
		MainActivity again = AppHarness.startApp();
		List<String> texts = drawerTexts(again);
		assertTrue(texts.toString(), texts.contains("Outlet Deals"));
		assertFalse(texts.contains("About Us"));
	}

	@Test
	public void eventsHandTheThemeScreensOver() {
		AppHarness.startApp();
		DispatchView dispatch = new DispatchView();
		dispatch.setContext(MainActivity.mcontext);
		EventFragment home = new EventFragment();
		home.setFragment(FragmentHome.newInstance(MainActivity.fragmentManager, ""));
		// Registered event names swap in the theme's own fragments. An unregistered name leaves
		// the event's fragment null.
		dispatch.dispatchEvent("com.obvofen.fragmenthome", home);
		assertTrue(home.getFragment() instanceof Theme1FragmentHome);
		EventFragment search = new EventFragment();
		search.setKeyWord("phone");
		dispatch.dispatchEvent("com.obvofen.fragmentsearch", search);
		assertTrue(search.getFragment() instanceof Theme1FragmentSearch);
		EventFragment none = new EventFragment();
		dispatch.dispatchEvent("com.obvofen.no.listener", none);
		assertNull(none.getFragment());
	}

	@Test
	public void settingsAndResourceLookups() {
		// Numbers are formatted with "$" and two decimals, while text such as "Free" passes
		// through unchanged. An unknown resource name gives the id 0.
		assertEquals("$12.50", Config.getPrice("12.5"));
		assertEquals("$1299.00", Config.getPrice("1299.0"));
		assertEquals("Free", Config.getPrice("Free"));
		assertEquals(0, Rconfig.id("no_such_view"));
	}

	@Test
	public void requestsCarryTheSecretKeyTheServerChecks() throws Exception {
		// A request made through CoreAPIService succeeds. A bare HttpPost on the same client,
		// carrying nothing CoreAPIService adds, is refused with 403.
		assertTrue(CoreAPIService.getInstacnce().getOrderCategories().contains("SUCCESS"));
		HttpPost withoutToken = new HttpPost(Config.getBaseUrl() + "themeone/api/get_order_categories");
		HttpResponse response = ConnectServer.getHttpClient().execute(withoutToken);
		response.getEntity().getContent().close();
		assertEquals(403, response.getStatusLine().getStatusCode());
	}
}
