/*
 * Turns any failure of PicUtil.getURLInputStream into a null result plus a console line; the
 * caller closes a returned stream.
 */
package com.briravel.exhibitionforhd.utils;

import java.io.InputStream;

public class HttpUtil {

	/**
	 * 获取url对应的输入流，取不到时返回null。
	 * A 4xx/5xx reply makes getInputStream throw, so it also gives null, and so does a malformed
	 * url.
	 */
	public static InputStream getStreamFromUrl(String url) {
		try {
			return PicUtil.getURLInputStream(url);
		} catch (Exception e) {
			System.out.println("获取输入流失败：" + url);
			return null;
		}
	}
}
