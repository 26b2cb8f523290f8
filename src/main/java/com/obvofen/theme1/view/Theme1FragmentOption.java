/*
 * Turns each option group of a product into input views in the detail view's option container and
 * writes every choice straight back into the product's own CacheOption and Option objects. An
 * Option's cart value of -1 means not chosen, and any other value is its quantity; typed groups
 * keep their text in the group's option value instead. Every listener ends in updatePrice, which
 * sums the whole list again from nothing. The constructor must run first, because createOption,
 * createGroup and every listener use the container, context and price views it looks up.
 */
package com.obvofen.theme1.view;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.model.catalog.product.CacheOption;
import com.obvofen.model.catalog.product.Option;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.theme1.entity.Theme1Product;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the option controls of a product into the "ll_option" container of the detail view and
 * keeps the user's choice in the product's CacheOption / Option objects, where RequestAddToCart
 * reads it. Every change re-prices the four price views from their base prices plus the prices of
 * the chosen options.
 */
public class Theme1FragmentOption {
	/**
	 * The product's option list is both the source of the controls and the store of the user's
	 * choice, so the listeners change it in place.
	 */
	private Theme1Product mProduct;
	private TextView mRegularPrice, mSpecialPrice, mExclTaxPrice, mInclTaxPrice;
	/**
	 * These prices are captured once at construction, and updatePrice always adds the option sums
	 * to them rather than to the shown text. With a base of 10 and a +5 option ticked and then
	 * unticked, the price shows 15 and then 10 again, never 20.
	 */
	private float mBaseRegular, mBaseSpecial, mBaseExclTax, mBaseInclTax;
	private Context mContext;
	private LinearLayout mContainer;

	public Theme1FragmentOption(Theme1Product product, TextView regularPrice,
			TextView specialPrice, TextView exclTaxPrice, TextView inclTaxPrice,
			float baseRegular, float baseSpecial, float baseExclTax,
			float baseInclTax, View rootView) {
		mProduct = product;
		mRegularPrice = regularPrice;
		mSpecialPrice = specialPrice;
		mExclTaxPrice = exclTaxPrice;
		mInclTaxPrice = inclTaxPrice;
		mBaseRegular = baseRegular;
		mBaseSpecial = baseSpecial;
		mBaseExclTax = baseExclTax;
		mBaseInclTax = baseInclTax;
		mContext = rootView.getContext();
		// The root view must contain a LinearLayout with the id ll_option, because the cast and
		// every later addView depend on it.
		mContainer = (LinearLayout) rootView.findViewById(Rconfig.id("ll_option"));
	}

	/**
	 * Options of an ordinary product: a title per group, then one choice (radio, select,
	 * drop_down), several choices (checkbox, multiple) or a typed value (text, field, area, date,
	 * time, date_time).
	 */
	public void createOption() {
		for (CacheOption group : mProduct.getListOption()) {
			mContainer.addView(createTitle(group.getOptionTitle(), group.isRequired()));
			String type = group.getOptionType();
			// The type string alone picks the control. Any type not listed here, such as text,
			// field or area, falls through to createText.
			if (type.equals("radio") || type.equals("select") || type.equals("drop_down")) {
				mContainer.addView(createSingle(group));
			} else if (type.equals("checkbox") || type.equals("multiple")) {
				// Several choices are shown as one independent CheckBox per option, with no shared
				// group view.
				for (Option option : group.getAllOption()) {
					mContainer.addView(createCheck(option));
				}
			} else if (type.equals("date") || type.equals("time") || type.equals("date_time")) {
				mContainer.addView(createDate(group));
			} else {
				mContainer.addView(createText(group));
			}
		}
	}

	/**
	 * Pieces of a grouped product: each with its price and a quantity field; a quantity above 0
	 * takes the piece.
	 */
	public void createGroup() {
		for (final CacheOption group : mProduct.getListOption()) {
			// Only the first option of each group is used, so every group needs at least one
			// option.
			final Option option = group.getAllOption().get(0);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView label = createTitle(option.getOptionTitle() + priceText(option),
					group.isRequired());
			// The zero width with weight 1 lets the label fill the row and pushes the quantity
			// field to its right edge.
			row.addView(label, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			EditText qty = new EditText(mContext);
			qty.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The number input type takes digits only, and the length filter caps the entry at
			// three digits. The quantity therefore stays between 0 and 999, so parseInt below gets
			// no sign and cannot overflow.
			qty.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			qty.setHint("0");
			qty.setEms(3);
			qty.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty field counts as 0. Typing "2" sets the cart value to 2 and the
					// number to 2. Clearing the field or typing "0" sets the cart value to -1, so
					// the piece is no longer taken, and resets the number to 1.
					int n = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
					option.setOptionCart(n == 0 ? -1 : n);
					group.setNumber(n == 0 ? 1 : n);
					updatePrice();
				}
			});
			row.addView(qty);
			mContainer.addView(row);
		}
	}

	private TextView createTitle(String title, boolean required) {
		TextView tv = new TextView(mContext);
		// A required group gets a red asterisk after its bold title.
		tv.setText(Html.fromHtml("<b>" + title + "</b>"
				+ (required ? " <font color='red'>*</font>" : "")));
		tv.setTypeface(null, Typeface.BOLD);
		tv.setPadding(0, 12, 0, 4);
		return tv;
	}

	/** " (+$5.00)" for an option that changes the price, "" otherwise. */
	private String priceText(Option option) {
		// A zero price adds nothing, so free options show no "(+$0.00)".
		if (option.getOptionPrice() == 0) {
			return "";
		}
		// Only positive prices get a "+". A negative price keeps the minus sign that
		// Float.toString gives it.
		return " (" + (option.getOptionPrice() > 0 ? "+" : "")
				+ Config.getPrice(Float.toString(option.getOptionPrice())) + ")";
	}

	/** One choice of the group; an optional group also offers "None". */
	private View createSingle(final CacheOption group) {
		RadioGroup radios = new RadioGroup(mContext);
		// An optional group gets a "None" button first, checked by default. It is checked before
		// the listener is attached, so building the view triggers no re-price. A required group
		// starts with no button checked.
		if (!group.isRequired()) {
			RadioButton none = new RadioButton(mContext);
			none.setText(Config.getText("None"));
			radios.addView(none);
			none.setChecked(true);
		}
		for (Option option : group.getAllOption()) {
			RadioButton radio = new RadioButton(mContext);
			radio.setText(option.getOptionValue() + priceText(option));
			radio.setTag(option);
			radios.addView(radio);
		}
		radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Each option's button carries the Option as its tag. The "None" button has no
				// tag, so choosing it matches no option and clears the whole group.
				Object chosen = radioGroup.findViewById(checkedId).getTag();
				for (Option option : group.getAllOption()) {
					// Every option in the group is reset, so at most one of them has a cart value
					// of 1 at any time.
					option.setOptionCart(option == chosen ? 1 : -1);
				}
				updatePrice();
			}
		});
		return radios;
	}

	private View createCheck(final Option option) {
		CheckBox check = new CheckBox(mContext);
		check.setText(option.getOptionValue() + priceText(option));
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				option.setOptionCart(isChecked ? 1 : -1);
				updatePrice();
			}
		});
		return check;
	}

	/** A typed value (text, field, area): kept in the group, sent as its OPTION_VALUE. */
	private View createText(final CacheOption group) {
		EditText text = new EditText(mContext);
		// An "area" field gets at least three lines; every other typed field is a single line.
		if (group.getOptionType().equals("area")) {
			text.setMinLines(3);
		} else {
			text.setSingleLine(true);
		}
		// The hint shows the price of the group's first option, which is what a filled field adds
		// in updatePrice.
		text.setHint(Config.getText("Enter text") + priceText(group.getAllOption().get(0)));
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a field holding only spaces stores "". updatePrice
				// treats "" as not filled.
				group.setOptionValue(s.toString().trim());
				updatePrice();
			}
		});
		return text;
	}

	/** A date ("2024-05-01"), time ("14:30") or both, picked in the system dialogs. */
	private View createDate(final CacheOption group) {
		final TextView field = new TextView(mContext);
		field.setHint(Config.getText(group.getOptionType().equals("time") ? "Choose a time"
				: "Choose a date") + priceText(group.getAllOption().get(0)));
		field.setPadding(0, 8, 0, 8);
		field.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A time group skips the date picker and passes an empty date prefix.
				if (group.getOptionType().equals("time")) {
					pickTime(group, field, "");
					return;
				}
				Calendar now = Calendar.getInstance();
				// The date picker opens on today's date.
				new DatePickerDialog(mContext, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePickerDialog months count from 0, hence the +1: month index 0 is
						// written as "01". Locale.US keeps the digits ASCII whatever the device
						// locale.
						String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
						if (group.getOptionType().equals("date_time")) {
							// For date_time the value is stored only after the time is picked too.
							// If the time dialog is cancelled, the value the group held before
							// stays.
							pickTime(group, field, date + " ");
						} else {
							setValue(group, field, date);
						}
					}
				}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		return field;
	}

	private void pickTime(final CacheOption group, final TextView field, final String date) {
		// The time picker opens at 12:00 in 24-hour mode.
		new TimePickerDialog(mContext, new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Hours and minutes are zero-padded, so 9 and 5 become "09:05", with the date and
				// a space in front for date_time.
				setValue(group, field, date + String.format(Locale.US, "%02d:%02d", hour, minute));
			}
		}, 12, 0, true).show();
	}

	/**
	 * The picked text is shown, stored in the group for the cart request, and the prices are
	 * recalculated.
	 */
	private void setValue(CacheOption group, TextView field, String value) {
		field.setText(value);
		group.setOptionValue(value);
		updatePrice();
	}

	/**
	 * Base prices plus every chosen option's price times its quantity (a typed value counts
	 * once); an option's show_price_v2 prices are used where it has them.
	 */
	private void updatePrice() {
		float regular = 0, special = 0, exclTax = 0, inclTax = 0;
		for (CacheOption group : mProduct.getListOption()) {
			for (Option option : group.getAllOption()) {
				int qty = option.getOptionCart();
				// An unchosen option still counts once when its group holds a typed value. This is
				// how text and date groups add their price, and it applies to each option of such
				// a group.
				if (qty == -1 && !group.getOptionValue().equals("")) {
					qty = 1;
				}
				if (qty == -1) {
					continue;
				}
				float price = option.getOptionPrice();
				// A value of -1 means the option has no price including tax, so the plain price
				// stands in for it.
				float priceIncl = option.getOption_price_incl_tax() != -1
						? option.getOption_price_incl_tax() : price;
				// The v2 product's prices replace the option price only when the flag is set. Each
				// of the four sums falls back to the option price on its own wherever its v2 price
				// is -1.
				Product v2 = option.isShow_price_v2() ? option.getProduct() : null;
				// For example, a quantity of 2 at price 5 with no v2 product adds 10 to every sum
				// except inclTax, which uses priceIncl.
				regular += qty * (v2 != null && v2.getRegularPrice() != -1 ? v2.getRegularPrice() : price);
				special += qty * (v2 != null && v2.getPrice() != -1 ? v2.getPrice() : price);
				exclTax += qty * (v2 != null && v2.getExcl_tax() != -1 ? v2.getExcl_tax() : price);
				inclTax += qty * (v2 != null && v2.getIncl_tax() != -1 ? v2.getIncl_tax() : priceIncl);
			}
		}
		// The regular price is plain text, the special price is red, and both tax lines show a
		// grey label with a red amount.
		mRegularPrice.setText(Config.getPrice(Float.toString(mBaseRegular + regular)));
		mSpecialPrice.setText(Html.fromHtml("<font color='red'>"
				+ Config.getPrice(Float.toString(mBaseSpecial + special)) + "</font>"));
		mExclTaxPrice.setText(Html.fromHtml("<font color='grey'>" + Config.getText("Excl. Tax")
				+ ": </font>   <font color='red'>"
				+ Config.getPrice(Float.toString(mBaseExclTax + exclTax)) + "</font>"));
		mInclTaxPrice.setText(Html.fromHtml("<font color='grey'>" + Config.getText("Incl. Tax")
				+ ": </font>   <font color='red'>"
				+ Config.getPrice(Float.toString(mBaseInclTax + inclTax)) + "</font>"));
	}
}
