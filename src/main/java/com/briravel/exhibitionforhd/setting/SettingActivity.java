/*
 * Hosts the settings screen: a radio group picks which fragment fills the fragment_setting
 * container, and each choice goes through getView, which replaces whatever fragment is there. The
 * denglu tab and the Updating callback both choose CancelFragment or LoginFragment from
 * Constant.isRegister, so the page shown follows that flag. The logout tab and the back key both
 * lead to System.exit: the first after a confirm dialog, the second after two presses within two
 * seconds, timed through isExit and mHandler.
 */
package com.briravel.exhibitionforhd.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.utils.Updating;

public class SettingActivity extends FragmentActivity {
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFT;
	RadioGroup rg;
	RadioButton rb_denglu;
	
	/**
	 * Set by the first back press in exit and cleared by mHandler two seconds later; while it is
	 * true, another back press ends the process.
	 */
	public boolean isExit = false;
	/**
	 * Any message clears isExit; exit posts the only delayed message shown, what 0, after 2000 ms.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mFragmentManager = getSupportFragmentManager();
		rg = (RadioGroup) findViewById(R.id.rg_setting);
		rb_denglu = (RadioButton) findViewById(R.id.rb_setting_denglu);
		// RadioGroup calls this only when the checked button changes, so tapping the tab that is
		// already checked does nothing.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_setting_denglu:

					if (Constant.isRegister) {
						getView(new CancelFragment());
					} else {
						getView(new LoginFragment());
					}
					break;
				case R.id.rb_setting_download:
					getView(new DownloadFragment());
					break;
				case R.id.rb_setting_aboutme:
					getView(new AbortFragment());
					break;
				case R.id.rb_setting_logout:
					tishiDialog(SettingActivity.this, "退出?", new Tishi() {

						@Override
						public void huidiao() {
							System.out.println("退出了++++");
							System.exit(0);
						}
					});

					break;

				default:
					break;
				}
			}
		});
		MyApplication myApplication = (MyApplication) getApplication();
		// Whenever the application's Updating object calls back, whatever id it passes, the first
		// page is rebuilt from the current Constant.isRegister.
		myApplication.updating.setInfpdZhuxiao(new Updating.InfUpdating() {

			@Override
			public void Callback(int id) {
				if (Constant.isRegister) {
					getView(new CancelFragment());
				} else {
					getView(new LoginFragment());
				}
			}
		});
		// No radio change has fired yet at start, so the page for the current isRegister value is
		// shown here.
		if (Constant.isRegister) {
			getView(new CancelFragment());
		} else {
			getView(new LoginFragment());
		}

	}

	/**
	 * Each call begins and commits its own transaction, so the previous fragment in the container
	 * is replaced rather than stacked under the new one.
	 */
	private void getView(Fragment f) {
		mFT = mFragmentManager.beginTransaction();
		mFT.replace(R.id.fragment_setting, f);
		mFT.commit();

	}
	interface Tishi {
		void huidiao();
	}
	/**
	 * Both buttons dismiss the dialog and re-check rb_denglu; only the positive button then runs
	 * tishi.huidiao.
	 */
	public void tishiDialog(Context context, String str, final Tishi tishi) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Moves the check off the logout tab so that choosing it again fires
						// onCheckedChanged; the re-check also reshows the login or cancel page.
						rb_denglu.setChecked(true);
						tishi.huidiao();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Same re-check as the positive button, so a cancelled logout leaves the
						// first tab selected.
						rb_denglu.setChecked(true);

					}
				});
		builder.create().show();
	}

	/**
	 * Back is always consumed and routed to exit, so the activity never finishes by back alone;
	 * other keys get the default handling.
	 */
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
}
