package com.norsaro.adscratch.util;

import com.norsaro.adscratch.MApplication;
import com.norsaro.adscratch.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the server named by R.string.server_url. Every call returns the reply body, or null when
 * no reply came (no network, server down, an error status).
 */
public class HttpUtil {
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Posts one request XML to the Service address.
	 */
	public static String request(String xml) {
		try {
			return post("Service", "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Sends the file's bytes to the Upload address; the reply holds the Path it is served at.
	 */
	public static String upload(File file, String type) {
		try {
			return post("Upload?name=" + URLEncoder.encode(file.getName(), "UTF-8") + "&type="
					+ URLEncoder.encode(type, "UTF-8"), "application/octet-stream", readAll(new FileInputStream(file)));
		} catch (IOException e) {
			return null;
		}
	}

	private static String post(String path, String contentType, byte[] body) throws IOException {
		URL url = new URL(MApplication.gainContext().getString(R.string.server_url) + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
