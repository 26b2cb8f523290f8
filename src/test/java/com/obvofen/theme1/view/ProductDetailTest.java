/*
 * Robolectric tests that drive the product detail screen the way a user would and check what it
 * shows and does. Each test starts the server and the app, opens a product through the search grid
 * with open, and then taps, types or touches views it locates by text, by hint or by resource id.
 * Prices come from the option choices and are read back from the detail views. The cart is read
 * back through CoreAPIService. The tests also read the static MainActivity state: the fragment
 * manager and the action bar badge.
 */
package com.obvofen.theme1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;
import com.obvofen.controller.catalog.product.ProductDetailController;
import com.obvofen.helper.HelperData;
import com.obvofen.model.catalog.product.CacheOption;
import com.obvofen.theme1.controller.ControllerMenu;
import com.obvofen.theme1.request.CoreAPIService;

/** Product detail and add to cart on a phone, and the option rules they rest on. */
@RunWith(AppTestRunner.class)
public class ProductDetailTest {
	/**
	 * The activity returned by AppHarness.startApp, and the one the menu controller is built on in
	 * open.
	 */
	private MainActivity mMain;

	/**
	 * JUnit runs this before each test, so every test begins with a newly started server and app.
	 */
	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		mMain = AppHarness.startApp();
	}

	/** Searches the name and taps the first product found, as a user would. */
	private Theme1FragmentProductDetail open(String name) {
		// Searching and tapping the first grid item is the same path a user takes, so the fragment
		// that results is the real detail page and not one the test built itself.
		new ControllerMenu(mMain).showSearchScreen(name);
		AppHarness.idle();
		GridView grid = (GridView) AppHarness.currentFragment().getView().findViewById(Rconfig.id("grv_product"));
		// The grid fills only when the search answer arrives, so the tap waits for at least one
		// item.
		AppHarness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The call passes a null view and id 0, so only position 0 matters to whatever handles the
		// grid click.
		grid.performItemClick(null, 0, 0);
		AppHarness.idle();
		Theme1FragmentProductDetail detail = (Theme1FragmentProductDetail) AppHarness.currentFragment();
		// The product loads after the fragment is shown, and getTheme1Product stays null until it
		// does.
		AppHarness.waitFor(() -> detail.getTheme1Product() != null);
		// Fails early if the first search hit is not the product asked for, instead of letting a
		// later assertion fail on the wrong page.
		assertEquals(name, detail.getTheme1Product().getName());
		return detail;
	}

	private static String texts(View view) {
		return AppHarness.texts(view).toString();
	}

	/** The view showing exactly this text. */
	private static View find(View view, String text) {
		// Depth-first and pre-order: the view itself is checked before its children, so the first
		// match in layout order wins. It returns null when nothing matches, and callers that tap
		// the result then throw.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test in the loop condition makes a leaf view end the loop at once,
		// without a separate branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TextView byHint(View view, String hint) {
		// String.valueOf turns a null hint into the text "null", so views without a hint are
		// skipped rather than throwing.
		if (view instanceof TextView && String.valueOf(((TextView) view).getHint()).startsWith(hint)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = byHint(((ViewGroup) view).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<EditText> editTexts(View view) {
		List<EditText> out = new ArrayList<EditText>();
		// Only touchable views are collected, in getTouchables order. Index 0 is therefore the
		// first editable field the page exposes, not the first one in the layout.
		for (View v : view.getTouchables()) {
			if (v instanceof EditText) {
				out.add((EditText) v);
			}
		}
		return out;
	}

	/** A finger down and up on the view (the detail page's buttons react to touches). */
	private static void touch(View view) {
		// The down event is at time 0 and the up event at time 10, both at point (1,1). This
		// triggers touch listeners that a plain performClick would not.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.idle();
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown yet. The out-of-stock check compares
		// the latest dialog by identity instead.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static TextView badge() {
		return (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
	}

	/** The fragment shown in the newest popup. */
	private static Fragment popupContent() {
		List<Fragment> fragments = MainActivity.fragmentManager.getFragments();
		// Assumes the newest fragment in the manager is the popup dialog. Its child manager holds
		// the actual content at index 0.
		DialogFragment popup = (DialogFragment) fragments.get(fragments.size() - 1);
		return popup.getChildFragmentManager().getFragments().get(0);
	}

	@Test
	public void detailShowsProductPricesOptionsInformationReviewsAndRelated() {
		Theme1FragmentProductDetail detail = open("Smart Phone X");
		View root = detail.getRootView();
		String shown = texts(root);
		for (String text : new String[] { "Acme", "(3)", "$349.00", "$299.00", "Excl. Tax: $299.00",
				"Incl. Tax: $329.00", "Buy 2 for $289.00 each and save 3%", "Color *", "Silver (+$10.00)",
				"Accessories", "Case (+$15.00)", "ADD TO CART", "A fast phone with a big screen." }) {
			// Each text is checked as a substring of all texts on the page, so a failure message
			// prints everything that was shown.
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		ViewPager pager = (ViewPager) root.findViewById(Rconfig.id("pager"));
		assertEquals(2, pager.getAdapter().getCount());

		// a choice re-prices all four prices (Silver: +10.00, +11.00 incl. tax)
		AppHarness.click(find(root, "Silver (+$10.00)"));
		shown = texts(root);
		for (String text : new String[] { "$359.00", "$309.00", "Excl. Tax: $309.00", "Incl. Tax: $340.00" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		// a tap on the image shows the images full size
		View image = pager.getChildAt(0).findViewById(Rconfig.id("iv_sPham"));
		// The tap goes to the image inside the first pager page, which opens a dialog fragment
		// tagged "image_viewer".
		AppHarness.click(image);
		Fragment viewer = MainActivity.fragmentManager.findFragmentByTag("image_viewer");
		assertTrue(viewer instanceof ProductDetailController.ImageViewer);
		// The viewer pages through the same two images as the detail pager.
		assertEquals(2, ((ViewPager) viewer.getView()).getAdapter().getCount());
		((DialogFragment) viewer).dismiss();
		AppHarness.idle();

		// the short description opens the information popup: basic info, description, tech specs
		touch(root.findViewById(Rconfig.id("rl_description")));
		Fragment info = popupContent();
		assertTrue(info instanceof Theme1FragmentInfomation);
		shown = texts(info.getView());
		for (String text : new String[] { "Basic Info", "Description", "Tech Spec", "In Stock.", "Warranty",
				"2 years", "SHIPPING TERMS" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// button_two and button_three switch the popup to the description tab and the tech spec
		// tab.
		AppHarness.click(info.getView().findViewById(Rconfig.id("button_two")));
		assertTrue(texts(info.getView()).contains("The Smart Phone X has a 6 inch screen"));
		AppHarness.click(info.getView().findViewById(Rconfig.id("button_three")));
		shown = texts(info.getView());
		assertTrue(shown, shown.contains("Battery, 4000 mAh"));
		// Closes the information popup so that later taps reach the detail page beneath it.
		HelperData.removeDialog();
		AppHarness.idle();

		// the related row: the products sharing a category; a tap opens one
		AdapterView<?> related = (AdapterView<?>) root.findViewById(Rconfig.id("product_relative"));
		// Three related products share a category with this phone.
		assertEquals(3, related.getAdapter().getCount());
		// Unlike open, this passes the real child view, as the related list's click handler may
		// read it.
		related.performItemClick(related.getChildAt(0), 0, 0);
		AppHarness.idle();
		Theme1FragmentProductDetail other = (Theme1FragmentProductDetail) AppHarness.currentFragment();
		AppHarness.waitFor(() -> other.getTheme1Product() != null);
		assertEquals("Budget Phone", other.getTheme1Product().getName());
		// After returning, the original pager must still build pages from this product's images.
		// Item 1 carries the second image URL as its "res" argument, so a related page did not
		// overwrite it.
		MainActivity.fragmentManager.popBackStackImmediate();
		// this page's pager still makes pages of its own images
		assertEquals(detail.getTheme1Product().getUrlImage().get(1),
				((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getArguments().getString("res"));

		// the rating row opens the reviews: per-star counts and the rows
		AppHarness.click(root.findViewById(Rconfig.id("l_rating")));
		Theme1FragmentReview reviews = (Theme1FragmentReview) AppHarness.currentFragment();
		ListView list = (ListView) reviews.getView().findViewById(Rconfig.id("list_review"));
		// The count of 4 is one rating header plus the three reviews, as the later header count of
		// 1 and the "3 REVIEWS" total show.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("3 REVIEWS", ((TextView) list.findViewById(Rconfig.id("tv_total_review"))).getText().toString());
		assertEquals("2", ((TextView) list.findViewById(Rconfig.id("tv_number_rate5"))).getText().toString());
		assertEquals("1", ((TextView) list.findViewById(Rconfig.id("tv_number_rate4"))).getText().toString());
		// Position 0 is the header, so position 1 is the first review row.
		shown = texts(list.getAdapter().getView(1, null, list));
		assertEquals("[Great phone, By Anna, 2024-05-02 10:15:00, Fast, and the battery lasts two days.]", shown);
		// back to the reviews from another screen: the new list has the rating header too
		HelperData.replaceFragment(new Fragment());
		AppHarness.idle();
		MainActivity.fragmentManager.popBackStackImmediate();
		assertEquals(1, ((ListView) reviews.getView().findViewById(Rconfig.id("list_review"))).getHeaderViewsCount());
	}

	/** A page left before its answers come, and pages the system re-creates (e.g. on rotation). */
	@Test
	public void detailPagesComeBackAfterAnEarlyReturnAndReCreation() {
		new ControllerMenu(mMain).showSearchScreen("Smart Phone X");
		AppHarness.idle();
		GridView grid = (GridView) AppHarness.currentFragment().getView().findViewById(Rconfig.id("grv_product"));
		grid.performItemClick(null, 0, 0);
		// The detail page is left and shown again before its requests answer. It must still end up
		// fully filled, including the related row.
		AppHarness.leaveAndReturnAtOnce();
		Theme1FragmentProductDetail detail = (Theme1FragmentProductDetail) AppHarness.currentFragment();
		String shown = texts(detail.getRootView());
		assertTrue(shown, shown.contains("Smart Phone X") && shown.contains("Related Products"));

		// the information popup over the page, re-created
		touch(detail.getRootView().findViewById(Rconfig.id("rl_description")));
		// Recreating the activity while the information popup is open checks that the popup comes
		// back with its content: Warranty and the description text.
		AppHarness.sMain.recreate();
		AppHarness.idle();
		List<Fragment> fragments = MainActivity.fragmentManager.getFragments();
		shown = texts(fragments.get(fragments.size() - 1).getView());
		assertTrue(shown, shown.contains("Warranty") && shown.contains("The Smart Phone X has a 6 inch screen"));
		HelperData.removeDialog();
		AppHarness.idle();
		// The detail fragment is a new instance after recreation, so its product has to load again
		// before its pager is used.
		Theme1FragmentProductDetail again = (Theme1FragmentProductDetail) AppHarness.currentFragment();
		AppHarness.waitFor(() -> again.getTheme1Product() != null);
		ViewPager pager = (ViewPager) again.getRootView().findViewById(Rconfig.id("pager"));
		AppHarness.click(pager.getChildAt(0).findViewById(Rconfig.id("iv_sPham")));
		Fragment viewer = MainActivity.fragmentManager.findFragmentByTag("image_viewer");
		assertEquals(2, ((ViewPager) viewer.getView()).getAdapter().getCount());
		((DialogFragment) viewer).dismiss();
		AppHarness.idle();

		// the reviews, re-created
		AppHarness.click(again.getRootView().findViewById(Rconfig.id("l_rating")));
		// Recreated while the reviews are shown: the new list must load the same four rows and the
		// same total.
		AppHarness.sMain.recreate();
		AppHarness.idle();
		ListView list = (ListView) AppHarness.currentFragment().getView().findViewById(Rconfig.id("list_review"));
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("3 REVIEWS", ((TextView) list.findViewById(Rconfig.id("tv_total_review"))).getText().toString());
	}

	@Test
	public void addToCartChecksRequiredOptionsAddsAndShowsRefusals() {
		Theme1FragmentProductDetail shirt = open("Cotton T-Shirt");
		View addCart = shirt.getRootView().findViewById(Rconfig.id("bt_addCart"));
		touch(addCart);
		// Size is required for the shirt, so the first touch is refused locally with a dialog, and
		// the badge stays hidden.
		assertEquals("Required options are not selected.", latestDialogMessage());
		assertEquals(View.GONE, badge().getVisibility());

		AppHarness.click(find(shirt.getRootView(), "M"));
		touch(addCart);
		// Once M is chosen the add succeeds, and the badge shows a count of 1.
		AppHarness.waitFor(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", badge().getText().toString());

		// a grouped product with no piece taken: the server refuses, the app shows its message
		Theme1FragmentProductDetail set = open("Kitchen Set");
		touch(set.getRootView().findViewById(Rconfig.id("bt_addCart")));
		// The refusal text comes from the server's answer, and the badge count stays at 1.
		AppHarness.waitFor(() -> "Please specify the quantity of product(s).".equals(latestDialogMessage()));
		assertEquals("1", badge().getText().toString());

		// out of stock: the button says so and does nothing
		Theme1FragmentProductDetail air = open("Laptop Air");
		// The latest dialog is captured before the touch. assertSame then proves that the
		// out-of-stock button opened no new alert.
		Object lastDialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView button = (TextView) air.getRootView().findViewById(Rconfig.id("bt_addCart"));
		assertEquals("OUT STOCK", button.getText().toString());
		touch(button);
		assertSame(lastDialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1", badge().getText().toString());
	}

	/** Option choices: what is marked for the request, the required check and the prices shown. */
	@Test
	public void optionChoicesMarkTheOptionsAndRepriceAndTheCartGetsThem() throws Exception {
		Theme1FragmentProductDetail shirt = open("Cotton T-Shirt");
		View root = shirt.getRootView();
		ArrayList<CacheOption> groups = shirt.getTheme1Product().getListOption();
		CacheOption size = groups.get(0), extras = groups.get(1), print = groups.get(2);
		// With nothing chosen, the required Size group is incomplete.
		assertFalse(size.isCompleteRequired());

		AppHarness.click(find(root, "XL (+$2.00)"));
		AppHarness.click(find(root, "Gift wrap (+$3.00)"));
		EditText text = editTexts(root).get(0);
		// The trailing space is typed on purpose: the stored option value is "HELLO", so the text
		// is trimmed.
		text.setText("HELLO ");
		// the date field opens the date picker
		AppHarness.click(byHint(root, "Choose a date"));
		// DatePicker months start at zero, so month 0 is January, and the cart later shows
		// 2025-01-31.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, 0, 31);
		AppHarness.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(size.isCompleteRequired());
		// A getOptionCart of 1 marks a chosen value and -1 marks one that is not chosen. Choosing
		// XL, index 3, leaves index 1 unmarked. In Extras only gift wrap, index 0, is marked.
		assertEquals(-1, size.getAllOption().get(1).getOptionCart());
		assertEquals(1, size.getAllOption().get(3).getOptionCart());
		assertEquals(1, extras.getAllOption().get(0).getOptionCart());
		assertEquals(-1, extras.getAllOption().get(1).getOptionCart());
		assertEquals("HELLO", print.getOptionValue());
		// 19.00 + XL 2.00 + gift wrap 3.00 + print 5.00
		assertEquals("$29.00", ((TextView) root.findViewById(Rconfig.id("tv_regular_price"))).getText().toString());

		// the request carries the chosen values and the typed text; the server prices the line
		touch(root.findViewById(Rconfig.id("bt_addCart")));
		AppHarness.waitFor(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject cart = new JSONObject(CoreAPIService.getInstacnce().getCart(new JSONObject()));
		JSONObject line = cart.getJSONArray("data").getJSONObject(0);
		// The server prices the cart line itself, and its price matches the 29.00 the page showed.
		assertEquals(29.0, line.getDouble("product_price"), 0.001);
		assertEquals("[{\"option_title\":\"Size\",\"option_value\":\"XL\"},{\"option_title\":\"Extras\","
				+ "\"option_value\":\"Gift wrap\"},{\"option_title\":\"Print text\",\"option_value\":\"HELLO\"},"
				+ "{\"option_title\":\"Delivery date\",\"option_value\":\"2025-01-31\"}]",
				line.getJSONArray("options").toString());

		// undoing choices takes their prices off again
		AppHarness.click(find(root, "Gift wrap (+$3.00)"));
		// Tapping gift wrap again clears it, and emptying the text clears the print option: 29.00
		// minus 3.00 minus 5.00 is 21.00.
		text.setText("");
		assertEquals("", print.getOptionValue());
		assertEquals("$21.00", ((TextView) root.findViewById(Rconfig.id("tv_regular_price"))).getText().toString());
	}

	/** A grouped product: a quantity takes a piece, prices it times the quantity and is sent as OPTION_QTY. */
	@Test
	public void groupedPiecesArePricedByQuantity() throws Exception {
		Theme1FragmentProductDetail set = open("Kitchen Set");
		View root = set.getRootView();
		List<EditText> quantities = editTexts(root);
		// One quantity field for each piece of the set.
		assertEquals(3, quantities.size());
		quantities.get(0).setText("2");
		// The second field is left empty, so its piece stays unmarked (-1). The first group's
		// getNumber follows the typed 2.
		quantities.get(2).setText("1");
		assertEquals(2, set.getTheme1Product().getListOption().get(0).getNumber());
		assertEquals(-1, set.getTheme1Product().getListOption().get(1).getAllOption().get(0).getOptionCart());
		// 2 pots at 30.00 and a lid at 8.00
		assertEquals("$68.00", ((TextView) root.findViewById(Rconfig.id("tv_regular_price"))).getText().toString());
		// The price is 2 × 30.00 + 1 × 8.00 = 68.00.
		touch(root.findViewById(Rconfig.id("bt_addCart")));
		AppHarness.waitFor(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray lines = new JSONObject(CoreAPIService.getInstacnce().getCart(new JSONObject())).getJSONArray("data");
		// Each piece is sent with its quantity as the option value. The server's line price agrees
		// with the 68.00 the page showed.
		assertEquals(68.0, lines.getJSONObject(0).getDouble("product_price"), 0.001);
		assertEquals("[{\"option_title\":\"Pot\",\"option_value\":\"2\"},{\"option_title\":\"Lid\",\"option_value\":\"1\"}]",
				lines.getJSONObject(0).getJSONArray("options").toString());
	}
}
