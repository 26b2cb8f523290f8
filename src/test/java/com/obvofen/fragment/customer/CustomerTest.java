/*
 * Exercises sign-in, sign-out, registration, password reset, the account screens and Facebook
 * sign-in through the UI, and checks both what the app shows and the request bodies it sends.
 * setUp adds a request interceptor to the shared HTTP client. It records each request as its path
 * plus the URL-decoded data body in the static sent list, and sentTo filters that list by path.
 * tearDown removes the interceptor. UI helpers open the navigation drawer and pick rows by title,
 * type into fields, and press buttons by touch or click, each followed by idling the main looper.
 * The restart tests clear cookies and the in-memory sign-in flag, then start the app again, to
 * show that the saved credentials alone drive the next automatic sign-in.
 */
package com.obvofen.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentCMS;
import com.obvofen.helper.Utils;
import com.obvofen.http.request.ConnectServer;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.view.Theme1FragmentHome;

import storeserver.StoreServer;

/** Sign in / out, account screens, the Facebook sign-in, and the rules they rest on. */
@RunWith(AppTestRunner.class)
public class CustomerTest {
	/** "path data-json" of every request the app sends. */
	private static final List<String> sent = new ArrayList<String>();
	/**
	 * Reads a body only from requests that carry an entity, and uses "" otherwise. It strips an
	 * optional scheme-and-host prefix and the leading slash, so both an absolute and a relative
	 * URI for connector/customer/sign_in/ become "connector/customer/sign_in/". It then drops a
	 * leading "data=" and decodes the rest, so the body "data=%7B%7D" is recorded as
	 * "connector/customer/sign_in/ {}".
	 */
	private static final HttpRequestInterceptor RECORDER = (request, context) -> {
		String body = request instanceof HttpEntityEnclosingRequest
				&& ((HttpEntityEnclosingRequest) request).getEntity() != null
				? EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity()) : "";
		// Requests may be sent from worker threads while the test thread reads the list, so both
		// adding and reading lock on sent.
		synchronized (sent) {
			sent.add(request.getRequestLine().getUri().replaceFirst("^(http://[^/]*)?/", "") + " "
					+ URLDecoder.decode(body.replaceFirst("^data=", ""), "UTF-8"));
		}
	};

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		((DefaultHttpClient) ConnectServer.getHttpClient()).addRequestInterceptor(RECORDER);
		// sent is static and shared by every test, so it is emptied in each setUp, after the
		// interceptor is attached.
		sent.clear();
		ShadowAlertDialog.reset();
	}

	@After
	public void tearDown() {
		((DefaultHttpClient) ConnectServer.getHttpClient()).removeRequestInterceptorByClass(RECORDER.getClass());
	}

	/**
	 * Matches on the path followed by a space, so "a/" does not also collect "a/b/" entries. The
	 * bodies are returned in send order; for example, the entry "connector/customer/sign_in/ {}"
	 * yields "{}".
	 */
	private static List<String> sentTo(String path) {
		List<String> out = new ArrayList<String>();
		synchronized (sent) {
			for (String s : sent) {
				if (s.startsWith(path + " ")) {
					out.add(s.substring(path.length() + 1));
				}
			}
		}
		return out;
	}

	/** Opens the drawer as a user does (it rebuilds its menu as it starts to open): its menu's rows. */
	private static List<String> drawerRows(MainActivity main) {
		// Settling before opening lets any earlier drawer motion finish. The rows are read only
		// after the second settle, because the menu is rebuilt as the drawer starts to open.
		DrawerLayout drawer = (DrawerLayout) main.findViewById(Rconfig.id("drawer_layout"));
		settle(drawer);
		drawer.openDrawer(GravityCompat.START);
		settle(drawer);
		ListView menu = (ListView) main.findViewById(Rconfig.id("lv_menu"));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			rows.add((String) menu.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void settle(DrawerLayout drawer) {
		// Forty steps of 20 ms move the main looper's clock forward by 800 ms in all.
		// computeScroll runs at each step so the drawer's scroll animation advances with the
		// clock.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		AppHarness.idle();
	}

	private static void menu(MainActivity main, String title) {
		// indexOf gives -1 for a missing title; the assertion then fails with the row's name
		// instead of clicking position -1.
		int i = drawerRows(main).indexOf(title);
		assertTrue("no row " + title, i >= 0);
		((ListView) main.findViewById(Rconfig.id("lv_menu"))).performItemClick(null, i, i);
		AppHarness.idle();
	}

	/**
	 * Searches depth-first through each fragment's child fragment manager and returns the first
	 * instance of type, or null. The null result lets tests wait for a nested screen to close.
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

	private static void type(Fragment f, String id, String text) {
		((EditText) f.getView().findViewById(Rconfig.id(id))).setText(text);
	}

	/** The sign-in button reacts to touches (SignInController), not clicks. */
	private static void touch(Fragment f, String id) {
		View v = f.getView().findViewById(Rconfig.id(id));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.idle();
	}

	private static void click(Fragment f, String id) {
		AppHarness.click(f.getView().findViewById(Rconfig.id(id)));
	}

	/**
	 * Idling after the wait runs any UI work posted by the finished background step before the
	 * test asserts on it.
	 */
	private static void await(BooleanSupplier condition) {
		AppHarness.waitFor(condition);
		AppHarness.idle();
	}

	/**
	 * Returns the latest alert as "title: message" and dismisses it. reset clears Robolectric's
	 * record, so the next call waits for a new dialog instead of returning this one again.
	 */
	private static String warning() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
		dialog.dismiss();
		ShadowAlertDialog.reset();
		return text;
	}

	/**
	 * Returns the form so a test can retype fields and touch the button again after a failed
	 * attempt.
	 */
	private static FragmentSignIn signIn(MainActivity main, String email, String pass) {
		menu(main, "Sign In");
		FragmentSignIn form = (FragmentSignIn) AppHarness.currentFragment();
		type(form, "et_email", email);
		type(form, "et_pass", pass);
		touch(form, "bt_signIn");
		return form;
	}

	@Test
	public void signInAndOut() throws Exception {
		// A product is put in the cart before the app starts; after sign-in the cart badge is
		// expected to read 1.
		CoreAPIService.getInstacnce().getAddToCart(new JSONObject("{\"product_id\":\"2\",\"product_qty\":1}"));
		MainActivity main = AppHarness.startApp();
		// Starting the app sends one automatic sign-in; waiting for it makes the later counts
		// start from 1.
		await(() -> sentTo("connector/customer/sign_in/").size() == 1); // the start's auto sign-in
		FragmentSignIn form = signIn(main, "jane@example.com", "");
		// An empty password is stopped by the form, with no request sent and no dialog shown.
		assertEquals(1, sentTo("connector/customer/sign_in/").size()); // an empty field sends nothing
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		type(form, "et_pass", "wrong");
		touch(form, "bt_signIn");
		assertEquals("Warning: Invalid login or password.", warning());
		assertFalse(Utils.isSignInComplete());
		type(form, "et_pass", "secret123");
		touch(form, "bt_signIn");
		await(() -> AppHarness.currentFragment() instanceof Theme1FragmentHome);
		assertTrue(Utils.isSignInComplete());
		TextView badge = (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
		// A hidden badge maps to "hidden", so a failure shows whether the badge was missing or had
		// the wrong count.
		assertEquals("1", badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden");
		assertTrue(drawerRows(main).contains("Sign Out"));

		menu(main, "Sign Out");
		await(() -> AppHarness.currentFragment() instanceof Theme1FragmentHome && !Utils.isSignInComplete());
		assertEquals(View.GONE, badge.getVisibility());
		// Both the saved email and the saved password are expected to be empty, so their
		// concatenation is "".
		assertEquals("", Utils.getEmailData() + Utils.getPassData());
		assertTrue(drawerRows(main).contains("Sign In"));
		// A direct profile request after sign-out is expected to answer FAIL, showing that the
		// server-side session ended along with the local state.
		assertEquals("FAIL", new JSONObject(CoreAPIService.getInstacnce().getHomeData(
				Config.getConnectorUrl() + "customer/get_profile/", new JSONObject())).optString("status"));
	}

	@Test
	public void createAccountForgotPasswordAndPrivacyPolicy() throws Exception {
		MainActivity main = AppHarness.startApp();
		menu(main, "Sign In");
		FragmentSignIn form = (FragmentSignIn) AppHarness.currentFragment();
		click(form, "tv_privacy");
		assertTrue(AppHarness.currentFragment() instanceof FragmentCMS);
		main.onBackPressed();
		AppHarness.idle();

		click(form, "tv_forgotPass");
		// The forgot-password and register screens can sit inside other fragments, so they are
		// found through child managers.
		FragmentForgotPassword forgot = find(MainActivity.fragmentManager, FragmentForgotPassword.class);
		type(forgot, "et_email", "nobody@example.com");
		click(forgot, "bt_send");
		assertEquals("Warning: There is no account with the email address nobody@example.com.", warning());
		type(forgot, "et_email", "jane@example.com");
		click(forgot, "bt_send");
		assertTrue(warning().endsWith("We have sent a link to reset your password to jane@example.com."));
		// After a successful reset request the forgot-password screen is removed; the wait ends
		// when find returns null.
		await(() -> find(MainActivity.fragmentManager, FragmentForgotPassword.class) == null);

		click(form, "tv_createAccount");
		FragmentRegister register = find(MainActivity.fragmentManager, FragmentRegister.class);
		type(register, "et_name", "Sam New");
		type(register, "et_email", "jane@example.com");
		type(register, "et_pass", "pw12345");
		click(register, "bt_register");
		assertEquals("Warning: There is already an account with this email address.", warning());
		// nanoTime makes the address unique, so registration succeeds even though the shared
		// server keeps accounts from earlier runs.
		String email = "sam" + System.nanoTime() + "@example.com";
		type(register, "et_email", email);
		click(register, "bt_register");
		await(() -> find(MainActivity.fragmentManager, FragmentRegister.class) == null);
		await(() -> AppHarness.currentFragment() instanceof Theme1FragmentHome);
		assertEquals("{\"name\":\"Sam New\",\"email\":\"" + email + "\",\"customer_password\":\"pw12345\"}",
				sentTo("connector/customer/register/").get(1));
		assertTrue(Utils.isSignInComplete());
		assertEquals("Sam New " + email + " pw12345", Utils.getNameData() + " " + Utils.getEmailData() + " " + Utils.getPassData());
	}

	@Test
	public void accountScreens() throws Exception {
		String email = "account" + System.nanoTime() + "@example.com";
		JSONObject order = new JSONObject().put("order_id", "100007").put("date", "2024-05-01 10:00:00")
				.put("total", "59.5").put("status", "Pending");
		// A customer with one order and no addresses is added straight into the shared server data
		// before the app starts.
		StoreServer.startShared().data.getJSONArray("customers").put(new JSONObject().put("customer_id", "99")
				.put("name", "Ann Büyer").put("email", email).put("password", "pw")
				.put("addresses", new JSONArray()).put("orders", new JSONArray().put(order)));
		MainActivity main = AppHarness.startApp();
		// While signed out, each account row is expected to lead to the sign-in form.
		for (String row : new String[] {"Profile", "Address Book", "Order History"}) {
			menu(main, row);
			assertTrue(row, AppHarness.currentFragment() instanceof FragmentSignIn);
		}
		signIn(main, email, "pw");
		await(() -> Utils.isSignInComplete());

		menu(main, "Profile");
		// The profile loads asynchronously; three texts mean the header, the name line and the
		// email line are all drawn.
		await(() -> AppHarness.texts(AppHarness.currentFragment().getView()).size() == 3);
		assertEquals("[Profile, Name: Ann Büyer, Email: " + email + "]",
				AppHarness.texts(AppHarness.currentFragment().getView()).toString());

		menu(main, "Address Book");
		Fragment book = AppHarness.currentFragment();
		assertEquals("[Address Book, Add Address]", AppHarness.texts(book.getView()).toString());
		click(book, "bt_add");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] values = {"Ann Büyer", "2 Oak Road", "Portland", "97201", "US", "555-0199"};
		String[] ids = {"et_name", "et_street", "et_city", "et_zip", "et_country", "et_phone"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) dialog.findViewById(Rconfig.id(ids[i]))).setText(values[i]);
		}
		AppHarness.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// More than two texts means the saved address has been drawn after the header and the add
		// button.
		await(() -> AppHarness.texts(book.getView()).size() > 2);
		// The address card shows the name, then one text holding the street, "zip city", the
		// country and the phone on separate lines.
		assertEquals("[Address Book, Add Address, Ann Büyer, 2 Oak Road\n97201 Portland\nUS\n555-0199]",
				AppHarness.texts(book.getView()).toString());

		menu(main, "Order History");
		await(() -> AppHarness.texts(AppHarness.currentFragment().getView()).size() > 1);
		// The stored total of 59.5 is expected to be shown with two decimals and a dollar sign.
		assertEquals("[Order History, Order #100007, 2024-05-01 10:00:00, $59.50, Pending]",
				AppHarness.texts(AppHarness.currentFragment().getView()).toString());
	}

	/** The sign-in saves what the next start's auto sign-in sends; a new process signs in again. */
	@Test
	public void signInStateAndBodiesAcrossARestart() throws Exception {
		MainActivity main = AppHarness.startApp();
		await(() -> !sentTo("connector/customer/sign_in/").isEmpty());
		// With no saved credentials, the first automatic sign-in sends an empty object.
		assertEquals("[{}]", sentTo("connector/customer/sign_in/").toString()); // nothing saved yet
		assertFalse(Utils.isSignInComplete());
		signIn(main, "jane@example.com", "secret123");
		await(() -> AppHarness.currentFragment() instanceof Theme1FragmentHome);
		String body = "{\"user_email\":\"jane@example.com\",\"user_password\":\"secret123\"}";
		assertEquals(body, sentTo("connector/customer/sign_in/").get(1));
		assertEquals("Jane Doe", Utils.getNameData());

		((DefaultHttpClient) ConnectServer.getHttpClient()).getCookieStore().clear();
		Utils.isSignIn = false;
		sent.clear();
		main = AppHarness.startApp();
		await(() -> !sentTo("connector/customer/sign_in/").isEmpty());
		assertTrue(Utils.isSignInComplete());
		// The restart's single sign-in body is expected to equal the one typed earlier.
		assertEquals("[" + body + "]", sentTo("connector/customer/sign_in/").toString());
		assertTrue(drawerRows(main).contains("Sign Out"));
		menu(main, "Profile");
		await(() -> AppHarness.texts(AppHarness.currentFragment().getView()).contains("Name: Jane Doe"));
	}

	@Test
	public void facebookUserSignsInAndTheNextStartSignsInAgain() throws Exception {
		MainActivity main = AppHarness.startApp();
		menu(main, "Sign In");
		FragmentSignIn form = (FragmentSignIn) AppHarness.currentFragment();
		click(form, "bt_facebook");
		// The Facebook button only starts the SDK's login activity. The test then hands
		// signInFacebook a GraphUser built from JSON.
		assertEquals("com.facebook.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		String email = "fb" + System.nanoTime() + "@example.com";
		GraphUser user = GraphObject.Factory.create(new JSONObject().put("id", "42").put("name", "Fay Book")
				.put("email", email), GraphUser.class);
		form.signInFacebook(user);
		await(() -> AppHarness.currentFragment() instanceof Theme1FragmentHome);
		// The body holds only the name and the email; the user's id is not sent.
		assertEquals("{\"name\":\"Fay Book\",\"email\":\"" + email + "\"}", sentTo("fblogin/index/login/").get(0));
		assertTrue(Utils.isSignInComplete());
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentHome);

		((DefaultHttpClient) ConnectServer.getHttpClient()).getCookieStore().clear();
		Utils.isSignIn = false;
		sent.clear();
		AppHarness.startApp();
		await(() -> !sentTo("fblogin/index/login/").isEmpty());
		assertTrue(Utils.isSignInComplete());
		// After the restart, the automatic sign-in goes to the Facebook login path with the same
		// body.
		assertEquals("[{\"name\":\"Fay Book\",\"email\":\"" + email + "\"}]", sentTo("fblogin/index/login/").toString());
	}
}
