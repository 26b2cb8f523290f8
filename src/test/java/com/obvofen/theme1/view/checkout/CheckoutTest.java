/*
 * Robolectric tests of the cart screen and the checkout flow, driven from a freshly started app.
 * The cart is filled through post, which sends requests in the app's own session, and then it is
 * opened from the action bar. The tests change the cart, sign in, choose shipping, payment and
 * terms, and place the order. Each step is checked against the texts shown, the dialog messages,
 * the cart badge, the static PaymentMethod state and the server's cart.
 */
package com.obvofen.theme1.view.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.checkout.FragmentCreditCard;
import com.obvofen.fragment.checkout.FragmentReviewOrderBefore;
import com.obvofen.fragment.customer.FragmentOrderHis;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.helper.HelperData;
import com.obvofen.model.checkout.PaymentMethod;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.view.Theme1FragmentHome;

/** Cart and checkout on a phone, from the app's start. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {
	/**
	 * The activity returned by AppHarness.startApp.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		mMain = AppHarness.startApp();
	}

	/** A call to the server in the app's session (e.g. adding to the cart, as the product page does). */
	static JSONObject post(String path, String data) throws Exception {
		// The path is joined to Config.getConnectorUrl(). The data string is parsed by org.json,
		// which accepts the unquoted keys and single quotes the tests use.
		return new JSONObject(CoreAPIService.getInstacnce().getHomeData(
				Config.getConnectorUrl() + path, new JSONObject(data)));
	}

	private static String texts(View view) {
		return AppHarness.texts(view).toString();
	}

	private static void assertShows(View view, String... expected) {
		// Substring checks against all texts on the page. A failure prints what was actually
		// shown.
		String shown = texts(view);
		for (String text : expected) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
	}

	/** The view showing exactly this text. */
	private static View find(View view, String text) {
		// Depth-first and pre-order, first match wins. It returns null when no view shows the
		// text.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row (parent) of the view showing this text, tapped. */
	private static void tapRow(View root, String text) {
		// Rows react on the parent of the label, so the click goes to the parent. A missing text
		// throws here.
		AppHarness.click((View) find(root, text).getParent());
	}

	private static void touch(View view) {
		// The down event is at time 0 and the up event at time 10, at point (1,1). This reaches
		// touch listeners that a click would miss.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.idle();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" rather than null when no dialog exists, so startsWith in waitFor cannot
		// throw.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	/** The card form in the newest popup. */
	private static Fragment cardForm() {
		List<Fragment> fragments = MainActivity.fragmentManager.getFragments();
		// The newest fragment is the popup, and its first child fragment is the card form.
		return ((DialogFragment) fragments.get(fragments.size() - 1)).getChildFragmentManager().getFragments().get(0);
	}

	private static TextView badge() {
		return (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
	}

	private static View openCart() {
		AppHarness.click(MainActivity.mActionBarView.findViewById(Rconfig.id("bt_cart")));
		View root = AppHarness.currentFragment().getView();
		// The cart either totals or reports that it is empty, and the wait ends on whichever
		// appears.
		AppHarness.waitFor(() -> texts(root).contains("Grand Total") || texts(root).contains("empty"));
		return root;
	}

	@Test
	public void cartShowsLinesAndTotalsUpdatesDeletesAndClears() throws Exception {
		// The T-shirt line carries a chosen size option. The phone line has no options.
		post("checkout/add_to_cart/", "{product_id:'2',product_qty:1}");
		post("checkout/add_to_cart/", "{product_id:'5',product_qty:1,options:[{option_id:'511',option_type_id:'51'}]}");
		View cart = openCart();
		assertShows(cart, "Budget Phone", "$99.00", "Cotton T-Shirt", "Size", "S", "$19.00", "In Stock",
				"Subtotal:", "$118.00", "Tax:", "$9.44", "Grand Total:", "$127.44", "Check out");
		// The badge counts units, 1 + 1 = 2, not distinct products.
		assertEquals("2", badge().getText().toString());

		// a new quantity and Update: totals and badge follow
		ListView lines = (ListView) cart.findViewById(Rconfig.id("lv_carts"));
		((EditText) lines.getChildAt(1).findViewById(Rconfig.id("tv_quantity"))).setText("3");
		AppHarness.click(cart.findViewById(Rconfig.id("rlt_updates")));
		// With 3 shirts, the subtotal is 99.00 + 3 × 19.00 = 156.00, plus 12.48 tax, giving
		// 168.48. The badge shows 1 + 3 = 4.
		assertShows(cart, "$156.00", "$12.48", "$168.48");
		assertEquals("4", badge().getText().toString());

		// the delete icon removes its line
		AppHarness.click(lines.getChildAt(0).findViewById(Rconfig.id("img_delete")));
		// Deleting the phone leaves 57.00, plus 4.56 tax, giving 61.56. The badge shows 3.
		assertFalse(texts(cart).contains("Budget Phone"));
		assertShows(cart, "$57.00", "$61.56");
		assertEquals("3", badge().getText().toString());

		// more than the product's max_qty: the server's refusal, the cart as it was
		((EditText) lines.getChildAt(0).findViewById(Rconfig.id("tv_quantity"))).setText("500");
		AppHarness.click(cart.findViewById(Rconfig.id("rlt_updates")));
		// The refused update leaves both the totals and the badge as they were before it.
		assertEquals("The requested quantity for \"Cotton T-Shirt\" is not available.", dialogMessage());
		assertShows(cart, "$57.00", "$61.56");
		assertEquals("3", badge().getText().toString());

		// under the minimum order amount: no Check out, the server's message
		((EditText) lines.getChildAt(0).findViewById(Rconfig.id("tv_quantity"))).setText("1");
		AppHarness.click(cart.findViewById(Rconfig.id("rlt_updates")));
		// At a quantity of 1 the order is 19.00, which is below the 20.00 minimum, so the Check
		// out button is hidden.
		assertEquals(View.GONE, cart.findViewById(Rconfig.id("bt_checkout")).getVisibility());
		assertEquals("The minimum order amount is 20.00.", dialogMessage());

		AppHarness.click(cart.findViewById(Rconfig.id("rlt_clear_all")));
		assertEquals("[Your shopping cart is empty]", texts(cart));
		assertEquals(View.GONE, badge().getVisibility());
		// Clearing the cart also empties it on the server, not just on screen.
		assertEquals(0, post("customer/get_cart/", "{}").getJSONArray("data").length());
	}

	@Test
	public void checkoutSignsInReviewsChoosesMethodsAndPlacesTheOrder() throws Exception {
		post("checkout/add_to_cart/", "{product_id:'2',product_qty:1}");
		View cart = openCart();
		AppHarness.click(cart.findViewById(Rconfig.id("bt_checkout")));

		// signed out: the sign-in form first, then the review
		FragmentSignIn signIn = (FragmentSignIn) AppHarness.currentFragment();
		((EditText) signIn.getView().findViewById(Rconfig.id("et_email"))).setText("jane@example.com");
		((EditText) signIn.getView().findViewById(Rconfig.id("et_pass"))).setText("secret123");
		// Checkout while signed out goes through the sign-in form. The review screen follows only
		// after sign-in succeeds.
		touch(signIn.getView().findViewById(Rconfig.id("bt_signIn")));
		AppHarness.waitFor(() -> AppHarness.currentFragment() instanceof FragmentReviewOrderBefore);
		View review = AppHarness.currentFragment().getView();
		AppHarness.waitFor(() -> texts(review).contains("Grand Total"));
		// The review lists 99.00 + 7.92 tax = 106.92 before any shipping is chosen.
		assertShows(review, "SHIPPING ADDRESS", "Jane Doe", "1 Main Street", "12345 Springfield", "Flat Rate",
				"$5.00", "Express Delivery", "$15.00", "Credit Card", "Check / Money Order", "$99.00", "$7.92",
				"$106.92", "I agree to the Terms and Conditions", "Place Order");

		AppHarness.click(find(review, "Place Order"));
		// Placing the order is refused until a shipping method is chosen.
		assertEquals("Please choose a shipping method.", dialogMessage());
		tapRow(review, "Flat Rate");
		// Flat Rate adds 5.00, so the total is 106.92 + 5.00 = 111.92.
		assertShows(review, "Shipping & Handling:", "$111.92");

		// the payment choice: a method with text shows it, a card method asks for the card
		tapRow(review, "Check / Money Order");
		// A method that has instructions shows them in the review. Choosing another method hides
		// them again.
		assertShows(review, "Please send your check to Store Inc.");
		assertEquals("checkmo", PaymentMethod.getPlacePaymentMethod());
		// A card method opens the card form in a popup and sets the static payment method to
		// "ccsave".
		tapRow(review, "Credit Card");
		assertFalse(texts(review).contains("Please send your check"));
		assertEquals("ccsave", Theme1FragmentReviewOrder.paymentMethod.getPayment_method());
		Fragment card = cardForm();
		assertTrue(card instanceof FragmentCreditCard);
		// a month alone is saved with an empty year
		((EditText) card.getView().findViewById(Rconfig.id("expired"))).setText("12");
		// The expiry field splits into month and year. Typing "12" alone saves month 12 and an
		// empty year.
		touch(card.getView().findViewById(Rconfig.id("bt_save")));
		assertEquals("12", PaymentMethod.getPlace_cc_exp_month());
		assertEquals("", PaymentMethod.getPlace_cc_exp_year());
		// Tapping the row again reopens the form with a new fragment, so it is fetched again.
		tapRow(review, "Credit Card");
		card = cardForm();
		((EditText) card.getView().findViewById(Rconfig.id("card_number"))).setText("4111111111111111");
		((EditText) card.getView().findViewById(Rconfig.id("expired"))).setText("1230");
		((EditText) card.getView().findViewById(Rconfig.id("cvv"))).setText("123");
		touch(card.getView().findViewById(Rconfig.id("bt_save")));
		// "1230" is split into month 12 and year 30. After saving, no dialog fragment remains
		// open.
		assertEquals("30", PaymentMethod.getPlace_cc_exp_year());
		for (Fragment f : MainActivity.fragmentManager.getFragments()) {
			assertFalse(f instanceof DialogFragment);
		}

		AppHarness.click(find(review, "Place Order"));
		// The terms checkbox is checked last, and only after it is checked does the order go
		// through.
		assertEquals("Please agree to all the terms and conditions.", dialogMessage());
		AppHarness.click(find(review, "I agree to the Terms and Conditions"));
		AppHarness.click(find(review, "Place Order"));
		// The order number arrives in a dialog. The app then returns to home and hides the badge.
		AppHarness.waitFor(() -> dialogMessage().startsWith("Your order number is"));
		assertTrue(AppHarness.currentFragment() instanceof Theme1FragmentHome);
		assertEquals(View.GONE, badge().getVisibility());

		// the order is in the history, the cart is empty
		HelperData.replaceFragment(FragmentOrderHis.newInstance());
		AppHarness.idle();
		View history = AppHarness.currentFragment().getView();
		AppHarness.waitFor(() -> texts(history).contains("Pending"));
		// The history shows the order as pending, with the 111.92 total that includes shipping.
		assertShows(history, "111.92");
		// The server's cart is an empty array after the order, not merely hidden on screen.
		assertEquals(new JSONArray().toString(), post("customer/get_cart/", "{}").getJSONArray("data").toString());
	}
}
