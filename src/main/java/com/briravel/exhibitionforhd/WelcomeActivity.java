/*
 * Decides at launch whether to show the welcome pages. It reads the saved user line from the
 * "Exhibition" preferences and, when that line splits into at least five parts, fills
 * Constant.userXinxi and sets Constant.isRegister. If the flag is true, the app goes straight to
 * MainActivity and the process exits. Otherwise four pages are inflated into a ViewPager through
 * MyPagerAdapter, and tapping the image on any page makes the same jump to MainActivity.
 */
package com.briravel.exhibitionforhd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面，首次登陆时候出现，可以点击试用按钮进入主页面
 */
public class WelcomeActivity extends Activity implements OnClickListener {
	/**
	 * The four welcome pages in display order. MyPagerAdapter reads them by pager position, so the
	 * list must be filled before the adapter is set.
	 */
	private List<View> views;
	private ViewPager viewPager;
	private ImageView imageView1, imageView2, imageView3, imageView4;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("Exhibition", MODE_PRIVATE);
		String user = sp.getString("user", "");
		if (user != null || !user.equals(null)) {
			System.out.println("11111111111" + user);
			// The stored user is space-separated and starts with id, username, email, libname,
			// type, e.g. "7 ann a@b lib t ..."; LoginFragment escapes spaces and % in a field. A value
			// with fewer than five parts, such as an empty one, sets nothing.
			String[] temp = user.split(" ");
			if (temp.length>4) {
				Constant.isRegister = true;
				// parseInt throws NumberFormatException if the first part is not a whole number,
				// and nothing here catches it.
				Constant.userXinxi.setId(Integer.parseInt(temp[0]));
				Constant.userXinxi.setUsername(Uri.decode(temp[1]));
				Constant.userXinxi.setEmail(Uri.decode(temp[2]));
				Constant.userXinxi.setLibname(Uri.decode(temp[3]));
				Constant.userXinxi.setType(Uri.decode(temp[4]));
			}
		}
		// The flag is checked even when the stored line set nothing, so a value already true in
		// Constant also skips the welcome pages.
		if (Constant.isRegister) {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// System.exit ends the app process right after the start request, so this activity
			// never sets a layout on this path.
			System.exit(0);
		} else {
			setContentView(R.layout.welcome);
			viewPager = (ViewPager) findViewById(R.id.viewPager_id);
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			// Pages are inflated without a parent; MyPagerAdapter attaches and detaches them as
			// the pager moves.
			View view1 = layoutInflater.inflate(R.layout.w_viewpager1, null);
			View view2 = layoutInflater.inflate(R.layout.w_viewpager2, null);
			View view3 = layoutInflater.inflate(R.layout.w_viewpager3, null);
			View view4 = layoutInflater.inflate(R.layout.w_viewpager4, null);
			imageView1 = (ImageView) view1.findViewById(R.id.im_image1_tiyan);
			imageView2 = (ImageView) view2.findViewById(R.id.im_image2_tiyan);
			imageView3 = (ImageView) view3.findViewById(R.id.im_image3_tiyan);
			imageView4 = (ImageView) view4.findViewById(R.id.im_image4_tiyan);
			imageView1.setOnClickListener(this);
			imageView2.setOnClickListener(this);
			imageView3.setOnClickListener(this);
			imageView4.setOnClickListener(this);

			views = new ArrayList<View>();
			views.add(view1);
			views.add(view2);
			views.add(view3);
			views.add(view4);
			viewPager.setAdapter(new MyPagerAdapter());
		}
	}

	@Override
	public void onClick(View v) {
		// Any of the four images leads here. Unlike the start-up path, no task flag is added and
		// nothing is saved, so the next launch reads the same preferences.
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		System.exit(0);
	}

	// 适配器
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view exists once, so the same object is added to the container and
			// returned as the key that isViewFromObject compares by identity.
			container.addView(views.get(position));
			return views.get(position);

		}

		// 删除
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}
}
