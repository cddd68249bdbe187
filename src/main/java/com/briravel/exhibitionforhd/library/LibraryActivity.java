/*
 * Lets the user pick one of six library categories and opens LibraryYangshi for it. onResume shows
 * the button panel when Constant.isRegister is set and a hint text otherwise. Each button sends a
 * libId from 1 to 6. The back key is taken over by a two-press exit, where exit() and mHandler
 * share the isExit flag.
 */
package com.briravel.exhibitionforhd.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.R;

public class LibraryActivity extends Activity implements View.OnClickListener {
	LinearLayout ly;
	ImageButton shehui, yishu, lishi, ziran, junshi, jianzhu;
	TextView tv;
	/**
	 * True for two seconds after the first back press: exit() sets it and mHandler clears it.
	 */
	public boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		init();
	}

	@Override
	protected void onResume() {
		// Visibility is checked on every resume, not only in onCreate, so a change to
		// Constant.isRegister made on another screen shows when the user comes back.
		super.onResume();
		if (Constant.isRegister) {
			ly.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			ly.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView, since every lookup reads the layout set there; each of the
	 * six buttons ends up with this activity as its click listener.
	 */
	public void init() {

		ly = (LinearLayout) findViewById(R.id.ly_library);
		tv = (TextView) findViewById(R.id.tv_library_tishi);
		shehui = (ImageButton) findViewById(R.id.iv_lib_shehui);
		yishu = (ImageButton) findViewById(R.id.iv_lib_yishu);
		lishi = (ImageButton) findViewById(R.id.iv_lib_lishi);
		ziran = (ImageButton) findViewById(R.id.iv_lib_ziran);
		junshi = (ImageButton) findViewById(R.id.iv_lib_junshi);
		jianzhu = (ImageButton) findViewById(R.id.iv_lib_jianzhu);

		shehui.setOnClickListener(this);
		yishu.setOnClickListener(this);
		lishi.setOnClickListener(this);
		ziran.setOnClickListener(this);
		junshi.setOnClickListener(this);
		shehui.setOnClickListener(this);
		jianzhu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_lib_shehui:
			intent.setClass(getApplicationContext(), LibraryYangshi.class);
			intent.putExtra("libId", 1);
			break;
		case R.id.iv_lib_yishu:
			intent.setClass(getApplicationContext(), LibraryYangshi.class);
			intent.putExtra("libId", 3);
			break;
		case R.id.iv_lib_lishi:
			intent.setClass(getApplicationContext(), LibraryYangshi.class);
			intent.putExtra("libId", 2);
			break;
		case R.id.iv_lib_ziran:
			intent.setClass(getApplicationContext(), LibraryYangshi.class);
			intent.putExtra("libId", 5);
			break;
		case R.id.iv_lib_junshi:
			intent.setClass(getApplicationContext(), LibraryYangshi.class);
			intent.putExtra("libId", 6);
			break;
		case R.id.iv_lib_jianzhu:
			intent.setClass(getApplicationContext(), LibraryYangshi.class);
			intent.putExtra("libId", 4);
			break;

		}
		startActivity(intent);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("返回");
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	public void exit() {
		// The first press arms the flag, shows the toast and schedules a reset in 2000 ms. A
		// second press inside that window calls System.exit(0), which ends the whole process and
		// not just this activity. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
		// and 2.5 s only start a new window.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			System.out.println("退出了++++");
			System.exit(0);
		}
	}

	/**
	 * Built as a field on the main thread, so handleMessage runs there. Any message it receives,
	 * whatever its what, clears isExit.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
}
