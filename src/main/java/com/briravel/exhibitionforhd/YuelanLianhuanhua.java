/*
 * Shows the pages of one picture book, passed in the "yuelan" extra, as a swipeable, zoomable
 * ViewPager. Each page's image address comes from MyUtils.getUrl with the book's big_img and a
 * page number counted from 1. When the "locality" extra is true, a page first asks AsyncDownLoader
 * and falls back to the network loader. A tap on any page toggles the top bar through the shared
 * isQuanping counter, and the page counter text is refreshed as the current page changes. The back
 * arrow and the back key both close the screen with the same slide animation.
 */
package com.briravel.exhibitionforhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;
import com.briravel.exhibitionforhd.utils.AsyncDownLoader;
import com.briravel.exhibitionforhd.utils.MyUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 阅览连环画页面
 */
public class YuelanLianhuanhua extends Activity implements OnClickListener {
	LinearLayout ly;
	TextView tView;
	ViewPager pager;
	ImageView fanhui;
	EditText shuru;
	TextView biaoti;
	DataInner fi;
	RelativeLayout rl;
	/**
	 * Tap state shared by all pages: 0 means the bar ly is visible, 1 means it is hidden.
	 */
	int isQuanping = 0;
	Intent intent;
	boolean locality = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liulanlianhuanhua);
		ly = (LinearLayout) findViewById(R.id.ly_yuelan);
		pager = (ViewPager) findViewById(R.id.vPager_yuelan);
		tView = (TextView) findViewById(R.id.tv_yuelan);
		biaoti = (TextView) findViewById(R.id.tv_name);
		fanhui = (ImageView) findViewById(R.id.im_back);
		shuru = (EditText) findViewById(R.id.et_sousuo_yonghu);
		shuru.setVisibility(View.GONE);
		fanhui.setOnClickListener(this);
		intent = getIntent();
		if (!intent.equals(null)) {
			// Without this extra, fi stays null and the title line below throws a
			// NullPointerException.
			fi = (DataInner) intent.getSerializableExtra("yuelan");
			locality = intent.getBooleanExtra("locality", false);
		}
		biaoti.setText(fi.getExpo_name());

		SamplePagerAdapter sampAdapter = new SamplePagerAdapter(fi, this);
		pager.setAdapter(sampAdapter);
		pager.setCurrentItem(0);

		MyUtils.setUserXinxi(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			this.finish();
			this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			// Returning true stops the default back handling, so the screen is finished once, with
			// the custom animation.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	class SamplePagerAdapter extends PagerAdapter {
		DataInner book;
		Context context;
		private AsyncBitmapLoader asyncImageLoader;
		private AsyncDownLoader asyncDownLoader;

		public SamplePagerAdapter(DataInner book, Context context) {
			this.book = book;
			this.context = context;
			asyncImageLoader = new AsyncBitmapLoader();
			asyncDownLoader = new AsyncDownLoader();
		}

		@Override
		public int getCount() {
			return book.getPagenumb();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			// Each page is inflated fresh with no reuse; destroyItem removes it when the pager
			// drops it.
			View convertView = LayoutInflater.from(context).inflate(R.layout.yuelanitem, null);
			PhotoView photoView = (PhotoView) convertView.findViewById(R.id.pv_yuelan);
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_liulan);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					isQuanping++;
					// Counts 0 to 1 and wraps 2 back to 0: the first tap hides the bar, and the
					// second tap shows it again.
					if (isQuanping > 1) {
						isQuanping = 0;
					}
					if (isQuanping == 1) {
						ly.setVisibility(View.GONE);
					} else if (isQuanping == 0) {
						ly.setVisibility(View.VISIBLE);
					}
				}
			});

			if (!locality) {
				// Pages are numbered from 1, so pager position 0 asks for page 1.
				loadImage(photoView, MyUtils.getUrl(book.getBig_img(), position + 1), pb);
			} else {
				loadLocality(photoView, MyUtils.getUrl(book.getBig_img(), position + 1), pb);
			}
			container.addView(convertView);
			return convertView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// For position 2 of a 10-page book this shows "第3页/共10页".
			tView.setText("第" + (position + 1) + "页/共" + book.getPagenumb() + "页");
			super.setPrimaryItem(container, position, object);
		}

		/** 加载网络图片 */
		private void loadImage(final PhotoView imageView1, String url, final ProgressBar pb) {
			System.out.println(url + "!!!!!!!!");
			Bitmap loadDrawable = asyncImageLoader.loadBitmap(imageView1, 50, url,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap drawable) {
							// A null bitmap from the callback leaves the placeholder and the
							// spinner as they are.
							if (drawable != null && imageView1 != null) {
								try {
									imageView1.setImageBitmap(drawable);
									pb.setVisibility(View.GONE);
								} catch (Exception e) {
									System.out.println("图片加载异常了");
								}
							}
						}
					});
			// A non-null result is shown at once. Otherwise the blank placeholder stays, with the
			// spinner running, until imageLoad receives a bitmap.
			if (loadDrawable == null) {
				imageView1.setImageResource(R.drawable.kongbaitupian);
				System.out.println(loadDrawable + "!!!!!!!!!!!!!!!!!!!!!");
			} else {
				imageView1.setImageBitmap(loadDrawable);
				pb.setVisibility(View.GONE);
			}
		}

		/** 加载本地图 */
		private void loadLocality(PhotoView imageView1, String imageURL, ProgressBar pb) {
			Drawable loadDrawable = asyncDownLoader.loadBitmap(imageURL, book);
			// With no local copy, the page goes through loadImage, which handles the placeholder
			// and the spinner.
			if (loadDrawable == null) {
				loadImage(imageView1, imageURL, pb);
				System.out.println(loadDrawable + "!!!!!!!!!!!!!!!!!!!!!");
			} else {
				imageView1.setImageDrawable(loadDrawable);
				pb.setVisibility(View.GONE);
			}
		}
	}

}
