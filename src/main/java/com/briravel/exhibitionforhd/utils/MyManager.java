/*
 * Fetches a URL with HTTP GET on an AsyncTask background thread and passes the body text or an
 * error message to an ICallBack on the main thread. doInBackground puts the outcome into a
 * MyResult: code 0 carries the body, and code 1 carries the message of an I/O error or a status of
 * 400 or higher. onPostExecute calls onQuanbu first, then onSuccess or onFailed.
 * convertStreamToString reads the body line by line.
 */
package com.briravel.exhibitionforhd.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyManager {
	/**
	 * Set per instance from the platform's separator, for example "\n" on Android, and appended
	 * after every line that is read.
	 */
	public String LINE_SEPARATOR = System.getProperty("line.separator");

	// 异步获取数据
	public void getResult(final String url, final ICallBack iCallBack) {
		new AsyncTask<Void, Void, MyResult>() {

			@Override
			protected MyResult doInBackground(Void... params) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				System.out.println(url);
				HttpGet httpGet = new HttpGet(url);
				MyResult myResult = new MyResult();
				InputStream is = null;
				System.out.println("22222222222222222222222222");
				try {

					HttpResponse resp = httpClient.execute(httpGet);
					// An error status is turned into an IOException so it takes the same failure
					// path. The message becomes the status line, for example "HTTP/1.1 404 Not
					// Found".
					if (resp.getStatusLine().getStatusCode() >= 400) {
						throw new IOException(resp.getStatusLine().toString());
					}
					is = resp.getEntity().getContent();
					String jsonString = convertStreamToString(is);
					myResult.setCode(0);
					myResult.setMessage(jsonString);
				} catch (IOException e) {
					e.printStackTrace();
					myResult.setCode(1);
					myResult.setMessage(e.getMessage());

				}
				return myResult;
			}

			@Override
			protected void onPostExecute(MyResult entity) {
				// A null callback means the result is simply discarded. doInBackground only sets
				// codes 0 or 1, so these two cases cover every result it produces.
				if (iCallBack != null) {
					switch (entity.getCode()) {
					case 0:
						iCallBack.onQuanbu();
						iCallBack.onSuccess(entity.getMessage());
						System.out.println("___________________");
						break;
					case 1:
						iCallBack.onQuanbu();
						iCallBack.onFailed(entity.getMessage());
						System.out.println("+++++++++++++++++");
						break;
					}
				}
			}

		}.execute();
	}

	// 将InputStream转化为String
	public String convertStreamToString(InputStream is) throws IOException {
		// Uses the platform default charset. Every line, including the last, gets LINE_SEPARATOR.
		// A read error is thrown on after the stream is closed, and an empty stream gives "".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + LINE_SEPARATOR);
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	public interface ICallBack {
		void onSuccess(String response);

		void onFailed(String message);

		void onQuanbu();
	}

}
