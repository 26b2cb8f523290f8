package com.obvofen.theme1.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.obvofen.AppTestRunner;
import com.obvofen.theme1.common.Common;

/** The catalogue's entities read from the server's JSON, whole or with keys missing. */
@RunWith(AppTestRunner.class)
public class CatalogEntityTest {

	@Test
	public void categoryReadsItsKeysAndToleratesMissingOnes() throws Exception {
		Theme1Category full = new Theme1Category(new JSONObject("{\"category_id\":\"3\","
				+ "\"category_name\":\"Laptops\",\"images\":[\"http://h/a.png\",\"http://h/b.png\"],\"has_child\":true}"));
		assertEquals("3", full.getCategoryID());
		assertEquals("Laptops", full.getCategoryName());
		assertEquals(Arrays.asList("http://h/a.png", "http://h/b.png"), full.getUrlImages());
		assertTrue(full.hasChild());
		Theme1Category bare = new Theme1Category(new JSONObject("{}"));
		assertNull(bare.getCategoryID());
		assertNull(bare.getCategoryName());
		assertTrue(bare.getUrlImages().isEmpty());
		assertFalse(bare.hasChild());
	}

	@Test
	public void spotAndSpotProductReadTheirKeysAndToleratesMissingOnes() throws Exception {
		OrderProduct spot = new OrderProduct(new JSONObject(
				"{\"key\":\"best_sellers\",\"title\":\"Best Sellers\",\"images\":[\"http://h/s.png\"]}"));
		assertEquals("best_sellers", spot.getSpotKey());
		assertEquals("Best Sellers", spot.getSpotName());
		assertEquals(Arrays.asList("http://h/s.png"), spot.getUrlImage());
		OrderProduct bare = new OrderProduct(new JSONObject("{}"));
		assertNull(bare.getSpotKey());
		assertNull(bare.getSpotName());
		assertTrue(bare.getUrlImage().isEmpty());

		ProductSpot product = new ProductSpot(new JSONObject("{\"product_id\":\"3\",\"product_name\":\"Laptop Pro\","
				+ "\"product_price\":\"1299.00\",\"product_image\":[\"http://h/p.png\",\"http://h/q.png\"]}"));
		assertEquals("3", product.getID());
		assertEquals("Laptop Pro", product.getName());
		assertEquals(1299f, product.getPrice(), 0);
		assertEquals("http://h/p.png", product.getImage());
		assertEquals("http://h/one.png",
				new ProductSpot(new JSONObject("{\"product_image\":\"http://h/one.png\"}")).getImage());
		ProductSpot empty = new ProductSpot(new JSONObject("{}"));
		assertNull(empty.getID());
		assertNull(empty.getImage());
		assertEquals(-1f, empty.getPrice(), 0);
	}

	@Test
	public void bannerRequestDataIsAnObjectOfStrings() {
		assertEquals("{\"limit\":\"10\"}",
				Common.endCodeJson(Arrays.<NameValuePair>asList(new BasicNameValuePair("limit", "10"))));
	}
}
