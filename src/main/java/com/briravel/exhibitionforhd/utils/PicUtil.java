/*
 * Fetches images over HTTP and decodes them into Bitmaps. getURLBitmap decodes one stream at full
 * size. decodeBitmapFor opens the URL twice through getURLInputStream: first it reads only the
 * dimensions, then it decodes with a subsample factor chosen from them.
 */
package com.briravel.exhibitionforhd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PicUtil {
	public static Bitmap getURLBitmap(String uriPic) throws IOException{
		Bitmap bm=null;
		URL myFileUrl = null;      

		try {      
		      myFileUrl = new URL(uriPic);      
		} catch (MalformedURLException e) {      
		      e.printStackTrace();      
		      throw e;
		}     
		HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();   
		conn.setDoInput(true);      
		conn.connect();      
		InputStream in = conn.getInputStream();      
		bm = BitmapFactory.decodeStream(in);      
		in.close(); 
		return bm;
	}
	
	/**
	 * Returns an open stream; the caller must close it.
	 */
	public static InputStream getURLInputStream(String uriPic) throws IOException{
		InputStream in=null;
		URL myFileUrl = null;      

		try {      
		      myFileUrl = new URL(uriPic);      
		} catch (MalformedURLException e) {      
		      e.printStackTrace();      
		      throw e;
		}     
		HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();   
		conn.setDoInput(true);      
		conn.connect();      
		in = conn.getInputStream();      
		return in;
	}
	
	/**
	 * Downloads the image twice, because the bounds pass consumes the first stream.
	 */
	public static Bitmap decodeBitmapFor(String uriPic) throws IOException{
		Bitmap bm=null;
		 BitmapFactory.Options opt = new BitmapFactory.Options();   
		 opt.inJustDecodeBounds = true; 
		 InputStream in = getURLInputStream(uriPic);
		 bm = BitmapFactory.decodeStream(in,null,opt);     
		 in.close();
	     int whichGreater = 0;
	     // 横向图片
	     if (opt.outWidth > opt.outHeight) { 
	       whichGreater = opt.outWidth;
	     } else { // 纵向图片
	       whichGreater = opt.outHeight;
	     }
	     // Any side of 100 px or more halves both dimensions: a 640x480 image gives 6, so scale 2
	     // and about a 320x240 Bitmap; below 100 px it decodes at full size.
	     int scale = (int) (whichGreater / 100.0f); 

	     if (scale <= 0) {
	       scale = 1;
	     } else {
	       scale = 2;
	     }

	     opt.inSampleSize = scale;
	     opt.inJustDecodeBounds = false;
	     try {
	    	 in = getURLInputStream(uriPic);
	    	 bm = BitmapFactory.decodeStream(in,null,opt);
	    	 in.close();
	     } catch (Exception e) {
	  		System.out.println("图片加载异常");
	  	}
	     return bm;
	}
}
