package com.obvofen.model.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Map;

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
import com.obvofen.model.customer.MyAddress;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.request.checkout.RequestEditCart;
import com.obvofen.theme1.request.checkout.RequestGetOrderConfig;
import com.obvofen.theme1.response.checkout.ResponseCart;
import com.obvofen.theme1.response.checkout.ResponseOrderConfig;

/** The rules of the cart and checkout: parsing, the edit and order config bodies, placing an order. */
@RunWith(AppTestRunner.class)
public class CheckoutRulesTest {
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

	private static MyAddress address() {
		MyAddress address = new MyAddress();
		assertTrue(address.parse(new JSONObject(Map.of("name", "Jane Doe", "street", "1 Main Street",
				"city", "Springfield", "zip", "12345", "country", "US"))));
		return address;
	}

	private static void signIn() throws Exception {
		post("customer/sign_in/", "{user_email:'jane@example.com',user_password:'secret123'}");
	}

	@Test
	public void cartLinesTotalsAndTheEditBody() throws Exception {
		ResponseCart parsed = new ResponseCart();
		assertTrue(parsed.parse("{status:'SUCCESS',message:['NOT CHECKOUT Minimum is 20.'],"
				+ "other:{subtotal:'19.00',tax:1.52,grand_total:'20.52'},data:["
				+ "{cart_item_id:'7',product_id:'5',product_name:'Cotton T-Shirt',product_price:21.5,product_qty:2,"
				+ "stock:'In Stock',options:[{option_title:'Size',option_value:'XL'}]},"
				+ "{product_id:'9',product_qty:3},{cart_item_id:'8',product_id:'2',product_qty:3}]}"));
		Cart line = parsed.getCarts().get(0);
		assertEquals(2, parsed.getCarts().size());
		assertEquals(21.5f, line.getProduct_price(), 0);
		assertEquals("XL", line.getOptions().get(0).getOption_value());
		assertEquals("NOT CHECKOUT Minimum is 20.", parsed.getSubtotal());
		assertEquals("1.52", parsed.getPrice().getTax());
		assertEquals("", parsed.getPrice().getDiscount());
		assertEquals("", parsed.getPrice().getGrand_total_incl_tax());
		assertEquals("5", ((TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty")))
				.getText().toString());
		assertFalse(new ResponseCart().parse("{status:'FAIL',message:['No'],data:[]}"));
		TotalPrice onlySubtotal = new TotalPrice();
		onlySubtotal.setSubtotal("12");
		assertEquals("", onlySubtotal.getGrand_total());

		post("checkout/add_to_cart/", "{product_id:'3',product_qty:1}");
		post("checkout/add_to_cart/", "{product_id:'2',product_qty:1}");

		// the edit body: quantity 0 removes a line, the other takes its new quantity
		ArrayList<Cart> lines = cart().getCarts();
		lines.get(0).setQty(0);
		lines.get(1).setQty(4);
		RequestEditCart edit = new RequestEditCart((response, ok) -> {
			if (response != null) {
				mAnswer = response;
			}
		}, mMain);
		edit.setCart(lines);
		edit.execute();
		AppHarness.idle();
		assertEquals(1, ((ResponseCart) mAnswer).getCarts().size());
		assertEquals(4, ((ResponseCart) mAnswer).getTotalProduct());
	}

	private ResponseOrderConfig orderConfig(MyAddress address) {
		mAnswer = null;
		RequestGetOrderConfig request = new RequestGetOrderConfig((response, ok) -> {
			if (response != null) {
				mAnswer = response;
			}
		}, mMain);
		request.setBillingAddress(address);
		request.setShippingAddress(address);
		request.execute();
		AppHarness.idle();
		return (ResponseOrderConfig) mAnswer;
	}

	@Test
	public void orderConfigNeedsACustomerAndAnAddressAndPricesTheChosenShipping() throws Exception {
		post("checkout/add_to_cart/", "{product_id:'2',product_qty:1}");
		assertEquals("Please sign in to check out.", orderConfig(address()).getMessage());
		signIn();
		assertEquals("Please add an address to your Address Book first.", orderConfig(null).getMessage());

		MyAddress address = address();
		assertEquals("Springfield", new JSONObject(address.toString()).getString("city"));
		ResponseOrderConfig config = orderConfig(address);
		assertEquals(2, config.getListShippingMethod().size());
		assertFalse(config.getListShippingMethod().get(0).isSelected());
		assertEquals(1, config.getListPaymentMethod().get(0).getShow_type());
		assertEquals("", config.getListPaymentMethod().get(0).getData("content"));
		assertEquals(0, config.getListPaymentMethod().get(1).getShow_type());
		assertEquals("I agree to the Terms and Conditions", config.getConditionList().get(0).getTitle());
		assertEquals("", config.gettotalPrice().getShipping_handling());
		assertEquals("106.92", config.gettotalPrice().getGrand_total());

		post("checkout/save_shipping_method/", "{shipping_method:'express_express'}");
		config = orderConfig(address);
		assertTrue(config.getListShippingMethod().get(1).isSelected());
		assertEquals("15.00", config.gettotalPrice().getShipping_handling());
		assertEquals("121.92", config.gettotalPrice().getGrand_total());
	}
}
