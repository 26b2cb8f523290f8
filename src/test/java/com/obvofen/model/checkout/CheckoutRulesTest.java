/*
 * Checks how ResponseCart parses a cart answer and how RequestEditCart sends edited quantities,
 * with the server running and the app started. post sends a JSON body to a connector path and
 * parses the reply. cart() uses post to fetch and parse the current server cart. The edit step
 * takes those lines, changes their quantities, and receives the answer through RequestEditCart's
 * delegate, which stores it in mAnswer.
 */
package com.obvofen.model.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.widget.TextView;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.request.checkout.RequestEditCart;
import com.obvofen.theme1.response.checkout.ResponseCart;

/** The rules of the cart: parsing its answer and the edit body. */
@RunWith(AppTestRunner.class)
public class CheckoutRulesTest {
	/**
	 * Kept because RequestEditCart is built with the activity.
	 */
	private MainActivity mMain;
	private CoreResponse mAnswer;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		mMain = AppHarness.startApp();
	}

	private static JSONObject post(String path, String data) throws Exception {
		return new JSONObject(CoreAPIService.getInstacnce().getHomeData(
				Config.getConnectorUrl() + path, new JSONObject(data)));
	}

	private ResponseCart cart() throws Exception {
		ResponseCart cart = new ResponseCart();
		assertTrue(cart.parse(post("customer/get_cart/", "{}").toString()));
		return cart;
	}

	@Test
	public void cartLinesTotalsAndTheEditBody() throws Exception {
		ResponseCart parsed = new ResponseCart();
		// The literal uses unquoted keys and single quotes, which org.json accepts. Its second
		// data entry is the only one without a cart_item_id.
		assertTrue(parsed.parse("{status:'SUCCESS',message:['NOT CHECKOUT Minimum is 20.'],"
				+ "other:{subtotal:'19.00',tax:1.52,grand_total:'20.52'},data:["
				+ "{cart_item_id:'7',product_id:'5',product_name:'Cotton T-Shirt',product_price:21.5,product_qty:2,"
				+ "stock:'In Stock',options:[{option_title:'Size',option_value:'XL'}]},"
				+ "{product_id:'9',product_qty:3},{cart_item_id:'8',product_id:'2',product_qty:3}]}"));
		Cart line = parsed.getCarts().get(0);
		// Three data entries are expected to give two cart lines.
		assertEquals(2, parsed.getCarts().size());
		assertEquals(21.5f, line.getProduct_price(), 0);
		assertEquals("XL", line.getOptions().get(0).getOption_value());
		// When a message is present, getSubtotal is expected to return the message text rather
		// than "19.00".
		assertEquals("NOT CHECKOUT Minimum is 20.", parsed.getSubtotal());
		assertEquals("1.52", parsed.getPrice().getTax());
		// Keys missing from the answer's other object are read as empty strings.
		assertEquals("", parsed.getPrice().getDiscount());
		assertEquals("", parsed.getPrice().getGrand_total_incl_tax());
		// The badge shows 5, the sum of the two kept lines' quantities: 2 + 3.
		assertEquals("5", ((TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty")))
				.getText().toString());
		// A FAIL status makes parse return false.
		assertFalse(new ResponseCart().parse("{status:'FAIL',message:['No'],data:[]}"));

		// Adding two products makes sure the server cart has at least two lines to edit.
		post("checkout/add_to_cart/", "{product_id:'3',product_qty:1}");
		post("checkout/add_to_cart/", "{product_id:'2',product_qty:1}");

		// the edit body: quantity 0 removes a line, the other takes its new quantity
		ArrayList<Cart> lines = cart().getCarts();
		// Quantity 0 removes the first line, so the answer keeps one line, and its quantity of 4
		// is the total.
		lines.get(0).setQty(0);
		lines.get(1).setQty(4);
		RequestEditCart edit = new RequestEditCart((response, ok) -> {
			if (response != null) {
				mAnswer = response;
			}
		}, mMain);
		edit.setCart(lines);
		edit.execute();
		// Idling lets the request's result reach the delegate before the asserts read mAnswer.
		AppHarness.idle();
		assertEquals(1, ((ResponseCart) mAnswer).getCarts().size());
		assertEquals(4, ((ResponseCart) mAnswer).getTotalProduct());
	}
}
