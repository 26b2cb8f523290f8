package com.obvofen.http.request;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one HTTP client of the app: its cookies carry the customer's and the cart's session on the
 * server, so every request goes through the same client.
 */
public class ConnectServer {
	private static DefaultHttpClient sClient;

	public static synchronized HttpClient getHttpClient() {
		if (sClient == null) {
			sClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return sClient;
	}
}
