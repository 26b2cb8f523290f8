/*
 * Shows the order review for the address given to newInstance, using the lists, totals and flags
 * inherited from FragmentReviewOrder. onCreateView inflates the layout and wires the Place Order
 * button. It then either requests the order configuration once, when check_request is set, or
 * redraws from the data already held. showOrderConfig rebuilds the shipping, payment, total and
 * condition sections, and each of them empties its container first, so a redraw never stacks rows.
 * The static paymentMethod is cleared in onCreate so that a pick from an earlier review does not
 * carry over.
 */
package com.obvofen.theme1.view.checkout;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.checkout.FragmentReviewOrder;
import com.obvofen.helper.ViewIdGenerator;
import com.obvofen.model.checkout.Condition;
import com.obvofen.model.checkout.PaymentMethod;
import com.obvofen.model.checkout.ShippingMethod;
import com.obvofen.model.customer.MyAddress;
import com.obvofen.theme1.controller.Theme1PaymentController;

import java.util.ArrayList;

/**
 * The theme's order review: the address, the shipping methods to choose, the payment methods
 * (through Theme1PaymentController; a card method asks for the card), the totals, the conditions
 * to accept and the Place Order button.
 */
public class Theme1FragmentReviewOrder extends FragmentReviewOrder {

	/** The payment method picked last (set by Theme1PaymentController). */
	public static PaymentMethod paymentMethod;

	private LinearLayout ll_shipping, ll_payment, ll_condition;
	private TableLayout tbl_total;
	/**
	 * This list is refilled by showConditions and read by the Place Order button. It holds one box
	 * per condition, in the order of mListCondition.
	 */
	private ArrayList<CheckBox> mConditionBoxes = new ArrayList<CheckBox>();

	/**
	 * The address set here is the one onCreateView writes into the address text.
	 */
	public static Theme1FragmentReviewOrder newInstance(MyAddress address) {
		Theme1FragmentReviewOrder fragment = new Theme1FragmentReviewOrder();
		fragment.setAddress(address);
		fragment.setScreenName("Review Order Screen");
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paymentMethod = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("theme1_fragment_review_order"),
				container, false);
		// Each section title is upper-cased and drawn in the main color.
		setTitle("tv_address_title", "Shipping Address");
		setTitle("tv_shipping_title", "Shipping Method");
		setTitle("tv_payment_title", "Payment Method");
		setTitle("tv_total_title", "Order Total");
		TextView tv_address = (TextView) rootView.findViewById(Rconfig.id("tv_address"));
		tv_address.setText(mAddress.getName() + "\n" + mAddress.getAddressText());
		ll_shipping = (LinearLayout) rootView.findViewById(Rconfig.id("ll_shipping"));
		ll_payment = (LinearLayout) rootView.findViewById(Rconfig.id("ll_payment"));
		ll_condition = (LinearLayout) rootView.findViewById(Rconfig.id("ll_condition"));
		tbl_total = (TableLayout) rootView.findViewById(Rconfig.id("tbl_total"));

		Button bt_place_order = (Button) rootView.findViewById(Rconfig.id("bt_place_order"));
		bt_place_order.setText(Config.getText("Place Order"));
		// The button gets a rounded background in the main color.
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Config.getColorMain());
		gdDefault.setCornerRadius(15);
		bt_place_order.setBackgroundDrawable(gdDefault);
		bt_place_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean accepted = true;
				for (CheckBox box : mConditionBoxes) {
					// The order counts as accepted only when every box is ticked. With no
					// conditions the loop does not run, and accepted stays true.
					accepted = accepted && box.isChecked();
				}
				placeOrder(accepted);
			}
		});

		// The flag is cleared before the request, so a later onCreateView, such as on returning to
		// this screen, redraws from the data already held instead of requesting again.
		if (check_request) {
			check_request = false;
			getOrderConfig();
		} else {
			showOrderConfig();
		}
		return rootView;
	}

	private void setTitle(String id, String text) {
		TextView title = (TextView) rootView.findViewById(Rconfig.id(id));
		title.setText(Config.getText(text).toUpperCase());
		title.setTextColor(Config.getColorMain());
	}

	@Override
	protected void showOrderConfig() {
		// This guard makes a call that comes before the view exists, or after it is gone, do
		// nothing.
		if (rootView == null) {
			return;
		}
		showShipping();
		showPayment();
		showTotal();
		showConditions();
	}

	/** One row per shipping method; the chosen one is marked, a tap chooses another. */
	private void showShipping() {
		ll_shipping.removeAllViews();
		for (final ShippingMethod method : mListShipping) {
			RelativeLayout row = createRow(ll_shipping, method.getTitle(),
					Config.getPrice(method.getPrice()), method.isSelected());
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the method that is already selected does nothing. Any other tap is
					// handed to the inherited chooseShipping.
					if (!method.isSelected()) {
						chooseShipping(method);
					}
				}
			});
		}
	}

	/** One row per payment method, chosen through Theme1PaymentController. */
	private void showPayment() {
		ll_payment.removeAllViews();
		ArrayList<ImageView> checkBoxes = new ArrayList<ImageView>();
		ArrayList<TextView> contents = new ArrayList<TextView>();
		// A new controller is made on every redraw and given this fragment, through which it
		// records the pick.
		Theme1PaymentController controller = new Theme1PaymentController();
		controller.setFragmentReviewOrder(this);
		for (PaymentMethod method : mListPayment) {
			// A row counts as chosen when its payment_method code equals the one PaymentMethod has
			// recorded for placing the order.
			boolean chosen = method.getPayment_method().equals(
					PaymentMethod.getPlacePaymentMethod());
			RelativeLayout row = createRow(ll_payment, method.getTitle(), "", chosen);
			ImageView img_check = (ImageView) row.findViewById(Rconfig.id("img_check"));
			// Every row comes from the same layout, so its check image and content view share ids
			// with those of the other rows. Giving them fresh ids before the controller gets them
			// keeps each id unique across the section.
			img_check.setId(ViewIdGenerator.generateViewId());
			checkBoxes.add(img_check);
			TextView tv_content = (TextView) row.findViewById(Rconfig.id("tv_method_content"));
			tv_content.setId(ViewIdGenerator.generateViewId());
			tv_content.setText(method.getData("content"));
			// A method's content text shows only when it is the chosen method and its show type is
			// 0.
			tv_content.setVisibility(chosen && method.getShow_type() == 0 ? View.VISIBLE : View.GONE);
			contents.add(tv_content);
			// The same two lists go to every row and keep growing as the loop runs, so by the time
			// a row is tapped they hold the views of all rows.
			controller.onTouchPayment(row, img_check.getId(), checkBoxes,
					tv_content.getId(), contents, method);
		}
	}

	private RelativeLayout createRow(LinearLayout parent, String title, String price,
			boolean checked) {
		RelativeLayout row = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				Rconfig.layout("theme1_item_method"), parent, false);
		((TextView) row.findViewById(Rconfig.id("tv_method_title"))).setText(title);
		TextView tv_price = (TextView) row.findViewById(Rconfig.id("tv_method_price"));
		tv_price.setText(price);
		tv_price.setTextColor(Config.getColorPrice());
		// The checked and unchecked radio icons are both tinted in the main color, with SRC_ATOP
		// keeping their shapes.
		Drawable icon = getResources().getDrawable(
				Rconfig.drawable(checked ? "theme1_radiobox2" : "theme1_radiobox"));
		icon.setColorFilter(Config.getColorMain(), PorterDuff.Mode.SRC_ATOP);
		((ImageView) row.findViewById(Rconfig.id("img_check"))).setImageDrawable(icon);
		parent.addView(row);
		return row;
	}

	/** The order totals: subtotal, shipping, discount, tax and the grand total in bold. */
	private void showTotal() {
		tbl_total.removeAllViews();
		// Until totals have arrived, the table stays empty.
		if (mTotalPrice == null) {
			return;
		}
		addTotal("Subtotal", mTotalPrice.getSubtotal(), false);
		addTotal("Shipping & Handling", mTotalPrice.getShipping_handling(), false);
		// A discount line appears only when there is a discount, and it is prefixed with "-".
		if (!mTotalPrice.getDiscount().equals("")) {
			addTotal("Discount", "-" + mTotalPrice.getDiscount(), false);
		}
		addTotal("Tax", mTotalPrice.getTax(), false);
		addTotal("Grand Total", mTotalPrice.getGrand_total(), true);
	}

	private void addTotal(String label, String value, boolean bold) {
		// An empty value drops its whole line, so any total the server leaves blank is not shown.
		if (value.equals("")) {
			return;
		}
		TableRow row = new TableRow(getActivity());
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.RIGHT);
		title.setText(Config.getText(label) + ":   ");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		TextView price = new TextView(getActivity());
		price.setGravity(Gravity.RIGHT);
		price.setTextColor(Config.getColorPrice());
		price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The minus sign is taken off before formatting and put back in front. "-5.0" becomes "-"
		// followed by Config.getPrice("5.0").
		price.setText(value.startsWith("-") ? "-" + Config.getPrice(value.substring(1))
				: Config.getPrice(value));
		if (bold) {
			title.setTypeface(null, Typeface.BOLD);
			price.setTypeface(null, Typeface.BOLD);
		}
		row.addView(title);
		row.addView(price);
		tbl_total.addView(row);
	}

	/** A check box per condition, its text below; all must be ticked to place the order. */
	private void showConditions() {
		// A redraw (after choosing a shipping method) keeps the boxes already ticked.
		ArrayList<CheckBox> before = new ArrayList<CheckBox>(mConditionBoxes);
		ll_condition.removeAllViews();
		mConditionBoxes.clear();
		for (Condition condition : mListCondition) {
			CheckBox box = new CheckBox(getActivity());
			box.setText(condition.getTitle());
			// Ticks are kept by position: box i stays ticked if the old box i was ticked. Boxes
			// beyond the old count start unticked.
			int i = mConditionBoxes.size();
			box.setChecked(i < before.size() && before.get(i).isChecked());
			ll_condition.addView(box);
			mConditionBoxes.add(box);
			// The condition's content text follows its box in the same container.
			TextView content = new TextView(getActivity());
			content.setText(condition.getContent());
			ll_condition.addView(content);
		}
	}
}
