package com.obvofen.theme1.response.productdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.obvofen.AppHarness;
import com.obvofen.AppTestRunner;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.request.CoreAPIService;

/** The product page's answers as the app parses them: reviews, related products, add-to-cart checks. */
@RunWith(AppTestRunner.class)
public class ProductResponsesTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
	}

	@Test
	public void reviewsComeByPageWithCountsOverAll() throws Exception {
		ResponseProductReview reviews = new ResponseProductReview();
		assertTrue(reviews.parse(CoreAPIService.getInstacnce().getProductReview(
				new JSONObject("{\"product_id\":\"1\",\"offset\":1,\"limit\":1}"))));
		assertEquals(1, reviews.getListReview().size());
		assertEquals("Good value", reviews.getListReview().get(0).getTitle());
		assertEquals("Ben", reviews.getListReview().get(0).getName());
		assertEquals("4", reviews.getListReview().get(0).getRatePoint());
		assertEquals(2, (int) reviews.getListStar().get("star_5"));
		assertEquals(1, (int) reviews.getListStar().get("star_4"));
		assertEquals(0, (int) reviews.getListStar().get("star_1"));
	}

	@Test
	public void relatedProductsShareACategoryUpToTheLimit() throws Exception {
		ResponseRelativeProduct related = new ResponseRelativeProduct();
		related.parse(CoreAPIService.getInstacnce().getRelativeProduct(
				new JSONObject("{\"product_id\":\"5\",\"limit\":\"10\"}")));
		ArrayList<String> names = new ArrayList<String>();
		for (Theme1Product p : related.getListRelative()) {
			names.add(p.getName());
		}
		assertEquals("[Denim Jeans, Wool Sweater]", names.toString());
		related = new ResponseRelativeProduct();
		related.parse(CoreAPIService.getInstacnce().getRelativeProduct(
				new JSONObject("{\"product_id\":\"1\",\"limit\":\"2\"}")));
		assertEquals(2, related.getListRelative().size());
	}
}
