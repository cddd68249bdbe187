/*
 * Builds request URLs for the exhibition JSON endpoints; text arguments pass through Uri.encode so
 * spaces or & keep the query intact, while ints are appended as they are.
 */
package com.briravel.exhibitionforhd.utils;

import android.net.Uri;

public class UrlUtils {
	public static String WEEK="http://www.exhibition-platform.example/web/json/weekexhibition.aspx";
	public static String FREE="http://www.exhibition-platform.example/web/json/free.aspx?pageindex=0&pagesize=21";
	/**
	 * e.g. LIBRARY(3, 0, 21) ends in "cid=3&pageindex=0&pagesize=21".
	 */
	public static String LIBRARY(int id,int i,int j){
		String url="http://www.exhibition-platform.example/web/json/c_ex.aspx?cid="+id+"&pageindex="+i+"&pagesize="+j;
		return url;
	}
	public static String USERLOGIN(String username,String pwd,int gid){
		String url="http://www.exhibition-platform.example/web/json/jsonlogin.aspx?username="+Uri.encode(username)+"&pwd="+Uri.encode(pwd)+"&gid="+gid;
		return url;
	}
	public static String SEEK(String seekStr){
		String url="http://www.exhibition-platform.example/web/json/search.aspx?name="+Uri.encode(seekStr)+"&pageindex=1&pagesize=21";
		return url;
	}
}
