/*
 * Runs RequestGetSpotProduct and RequestGetHomeDataProduct directly against a running server and
 * checks the parsed products their shared delegate receives. The delegate asserts that each call
 * reports success and keeps the result in a one-slot array. The test clears that slot between the
 * two requests and polls until it is filled again.
 */
package com.obvofen.theme1.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.config.Config;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.spotproduct.ProductList;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.ListSpotProduct;
import com.obvofen.theme1.entity.ProductSpot;
import com.obvofen.theme1.response.ResponseDataHomeProduct;
import com.obvofen.theme1.response.ResponseSpotProduct;

/** The spot requests no screen makes, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SpotRequestsTest {
	/**
	 * A one-element final array lets the anonymous delegate store the result, and lets the test's
	 * lambdas read it.
	 */
	private final CoreResponse[] mAnswer = new CoreResponse[1];
	private final Delegate mDelegate = new Delegate() {
		@Override
		public void success(CoreResponse result, boolean isSuccess) {
			assertTrue(isSuccess);
			mAnswer[0] = result;
		}
	};

	@Test
	public void spotAndHomeProductRequestsHandTheServersProductsToTheirDelegate() throws Exception {
		AppHarness.startServer();
		RequestGetSpotProduct spot = new RequestGetSpotProduct(mDelegate, RuntimeEnvironment.getApplication());
		// The request is built with the application context rather than an activity, so no
		// progress dialog is shown.
		spot.setIsShowProgress(false);
		spot.setKey("best_sellers");
		// Offset 1 and limit 2 ask for two products starting after the first; the expected names
		// come from the server's best-seller data.
		spot.setOffset(1);
		spot.setLimit(2);
		spot.execute();
		AppHarness.waitFor(() -> mAnswer[0] != null);
		ListSpotProduct list = ((ResponseSpotProduct) mAnswer[0]).getProducts().get(0);
		assertEquals(1, ((ResponseSpotProduct) mAnswer[0]).getProducts().size());
		assertEquals("best_sellers", list.getKey());
		assertEquals("Best Sellers", list.getTitle());
		ProductSpot first = list.getListSpotProduct().get(0);
		// The image path from the server is expected to be joined to the base URL, giving an
		// absolute address.
		assertEquals(Arrays.asList("3", "Laptop Pro", 1299f, Config.getBaseUrl() + "images/product.png"),
				Arrays.asList(first.getID(), first.getName(), first.getPrice(), first.getImage()));
		assertEquals("Coffee Maker", list.getListSpotProduct().get(1).getName());

		// The slot is cleared so the wait below cannot be satisfied by the spot request's answer.
		mAnswer[0] = null;
		new RequestGetHomeDataProduct(mDelegate, RuntimeEnvironment.getApplication(),
				new JSONObject("{\"limit\":\"2\"}")).execute();
		AppHarness.waitFor(() -> mAnswer[0] != null);
		List<String> groups = new ArrayList<String>();
		for (ProductList group : ((ResponseDataHomeProduct) mAnswer[0]).getSpotProduct()) {
			groups.add(group.getTitle());
			for (Product p : group.getSpotProduct()) {
				// The price is a float, so 299 prints as "299.0".
				groups.add(p.getName() + " " + p.getPrice());
			}
		}
		assertEquals(Arrays.asList("Best Sellers", "Smart Phone X 299.0", "Laptop Pro 1299.0",
				"New Arrivals", "Laptop Air 899.0", "Budget Phone 99.0"), groups);
	}
}
