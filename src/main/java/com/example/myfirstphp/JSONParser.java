/*
 * Performs one blocking HTTP request and parses the whole response body as a single JSON object.
 * Parameters are form-encoded first, then written as a POST body or, for any other method,
 * appended to the URL. The response is read fully into memory and decoded as UTF-8. Network and
 * parse failures are logged and give null, so callers must check the result. Blocking network I/O
 * must stay off Android's main thread.
 */
package com.example.myfirstphp;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a request to the server and reads its answer as a JSON object. "GET" sends the parameters
 * in the query, "POST" in the body.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// Pairs are joined by '&', and each name and value is URL-encoded: name "a b" with
				// value "1&2" becomes a+b=1%262.
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection;
			// The method name is compared exactly, so "post" in lower case takes the GET path.
			if (method.equals("POST")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// With no parameters the URL is used unchanged, without a trailing '?'.
				connection = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url)
						.openConnection();
			}
			// For HTTP error statuses getInputStream throws IOException, which ends in the catch
			// and returns null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.e("JSONParser", "Request to " + url + " failed", e);
			return null;
		}
	}
}
