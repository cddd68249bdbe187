/*
 * Adapter for a Gallery of cover images. The constructor builds one 300×200 ImageView per
 * DataInner up front and starts loading each cover into its background. getView hands back those
 * same views by position and ignores convertView. createReflectedImages turns a bitmap into a
 * shrunken copy with a faded mirror below it, and getScale gives a size factor that halves with
 * each step from the centre.
 */
package com.briravel.exhibitionforhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;

import java.util.ArrayList;
import java.util.List;

/** 3D画廊 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	List<DataInner> lists;
	/**
	 * One prebuilt view per item, in list order. getView reads it by position, so it must hold as
	 * many views as lists has items.
	 */
	List<ImageView> images;
	private AsyncBitmapLoader asyncImageLoader;

	public ImageAdapter(Context c,List<DataInner> lists) {
		mContext = c;
		this.lists = lists;
		asyncImageLoader = new AsyncBitmapLoader();
		images = new ArrayList<ImageView>();
		setImages();
	}

	public Bitmap createReflectedImages(Bitmap originalImage) {
		final int reflectionGap = 4;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		// Scales to a height of 200 px; for example, a 300×400 cover gives s = 0.5 and a 150×200
		// copy.
		float s = 200 / (float) height;
		Matrix sMatrix = new Matrix();
		sMatrix.postScale(s, s);
		Bitmap miniBitmap = Bitmap.createBitmap(originalImage,
				0, 0, originalImage.getWidth(), originalImage.getHeight(), sMatrix, true);
		// 获得倒影位图时要将原有的位图回收
		originalImage.recycle();
		int mwidth=miniBitmap.getWidth();
		int mheight=miniBitmap.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.preScale(1.0f, -1.0f);
		// The lower half of the copy, flipped. For the 150×200 copy that is rows 100–199, giving a
		// 150×300 result below.
		Bitmap reflectionImage = Bitmap.createBitmap(miniBitmap, 0, mheight/2, mwidth, mheight/2,
				matrix, false);
		Bitmap bitmapWithReflection = Bitmap.createBitmap(mwidth, (mheight/2 + mheight),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(miniBitmap, 0, 0, null);
		Paint paint = new Paint(); 
		// The gap strip is filled with a default Paint, which is opaque black.
		canvas.drawRect(0, mheight, mwidth, mheight + reflectionGap, paint);
		canvas.drawBitmap(reflectionImage, 0, mheight + reflectionGap, null);
		Paint paint1 = new Paint();
		// The gradient runs from alpha 0x70 at the bottom of the copy down to 0. With DST_IN it
		// multiplies the alpha already drawn, so the reflection fades out downward.
		LinearGradient shader = new LinearGradient(0, miniBitmap.getHeight(),
				0, bitmapWithReflection.getHeight() + reflectionGap,
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		paint1.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in  
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, mheight, mwidth, bitmapWithReflection.getHeight() + reflectionGap, paint1);
		miniBitmap.recycle();
		reflectionImage.recycle();
		return bitmapWithReflection;
	}  

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public DataInner getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置imageview里面放的图片
	 */
	public void setImages() {
		// Each call appends one view per item, so calling it again after the constructor doubles
		// images.
		for (int i = 0; i < lists.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(300, 200));
			loadImage(imageView, lists.get(i).getExpo_cover());
			images.add(imageView);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images.get(position);
	}

	/**
	 * 设置图片的样式,根据偏移去改变图片的大小
	 */
	public float getScale(boolean focused, int offset) {
		// focused is ignored: offset 0 gives 1, ±1 gives 0.5 and ±2 gives 0.25.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	/** 加载网络图片 */
	private void loadImage(ImageView imageView, String url) {
		Bitmap loadDrawable = asyncImageLoader.loadBitmap(imageView, 50, url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap drawable) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								drawable));
					}
				});
		// When nothing is returned yet, the built-in resource is shown as the background until the
		// callback replaces it.
		if (loadDrawable == null) {
			// 加载内置图片
			Bitmap originalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lib_detail_shuaxin);
			imageView.setBackgroundDrawable(new BitmapDrawable(originalImage));
			System.out.println(loadDrawable + "!!!!!!!!!!!!!!!!!!!!!");
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(loadDrawable));
		}
	}
}
