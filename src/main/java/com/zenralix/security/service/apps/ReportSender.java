/*
 * Runnable that posts a map of string parameters as a UTF-8 form to a URL, meant to run off the
 * main thread. On a WAP-type mobile connection the request goes through a fixed proxy. The
 * response is ignored and every exception is swallowed, so callers learn nothing about whether the
 * post succeeded.
 */
package com.zenralix.security.service.apps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ReportSender implements Runnable {
	private Context context;
	private String url;
	private Map params;

	public ReportSender(Context context, String url, Map params) {
		this.context = context;
		this.url = url;
		this.params = params;
	}

	public static boolean isWapNetwork(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// Wifi and Ethernet never count as WAP. With no active network, the null result throws
			// and the catch returns false.
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
				return false;
			String extraInfo = activeNetworkInfo.getExtraInfo();
			if (extraInfo == null)
				return false;
			// The decision depends only on the network's extra info matching one of four names,
			// ignoring case.
			return (extraInfo.equalsIgnoreCase("cmwap")) || (extraInfo.equalsIgnoreCase("ctwap")) || (extraInfo.equalsIgnoreCase("3gwap"))
					|| (extraInfo.equalsIgnoreCase("uniwap"));
		} catch (Exception e) {
		}
		return false;
	}

	public final void run() {
		try {
			DefaultHttpClient c = new DefaultHttpClient();
			if (isWapNetwork(context)) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				c.getParams().setParameter("http.route.default-proxy", proxy);
			}
			HttpPost post = new HttpPost(url);

			List nameValuePairs = new ArrayList();
			for (Object key : params.keySet()) {
				String name = (String) key;
				// Keys and values must both be Strings. Any other type throws ClassCastException,
				// which the outer catch absorbs without a trace.
				nameValuePairs.add(new BasicNameValuePair(name, (String) params
						.get(name)));
			}
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			c.execute(post);
		} catch (Exception e) {
		}
	}
}
