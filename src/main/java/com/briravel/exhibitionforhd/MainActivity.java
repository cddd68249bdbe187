/*
 * Hosts the app's four tabs and restores a saved login at startup. onCreate checks connectivity
 * and reads the stored user line only when a network is up. It then builds the tabs from
 * Constant.ConValue, loads firmware and collection data into MyApplication and, if the line has
 * enough fields, fills Constant.userXinxi and re-checks the login over the network. A RadioGroup
 * switches tabs by tag, the search box opens SeekActivity, and Back needs two presses within two
 * seconds to exit, tracked by isExit and reset by mHandler.
 */
package com.briravel.exhibitionforhd;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.UserInner;
import com.briravel.exhibitionforhd.sql.DBgongju;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.MyManager;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;

public class MainActivity extends TabActivity {

	private TabHost m_tabHost;

	SharedPreferences sp;

	public boolean isExit = false;
	/**
	 * Clears isExit when the delayed message sent by exit() arrives, which closes the double-press
	 * window.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	private RadioGroup radioGroup;
	EditText shuru;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The "user" entry is read only when a network is available.
		sp = getSharedPreferences("Exhibition", MODE_PRIVATE);
		NetworkInfo netInfo = null;
		// Stays empty when offline, so the split below yields a single element and no login is
		// restored.
		String s="";
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			netInfo = connectivityManager.getActiveNetworkInfo();
		}
		if (netInfo != null && netInfo.isAvailable()) {
			s=sp.getString("user", "");	
			System.out.println("连接上了");
			switch (netInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				MyUtils.ToastWarn(MainActivity.this, "连接的是:移动网络",
						Toast.LENGTH_SHORT);// 移动网络

				break;

			case ConnectivityManager.TYPE_WIFI:
				MyUtils.ToastWarn(MainActivity.this, "连接的是:WIFI",
						Toast.LENGTH_SHORT);// wifi连接成功

				break;
			}

		} else {
			MyUtils.showNetDialog(this);// 设置网络对话框
			MyUtils.ToastWarn(MainActivity.this, "网络未连接",
					Toast.LENGTH_SHORT);// 网络未连接
		}

		init();
		final MyApplication myApplication = (MyApplication) MainActivity.this
				.getApplication();
		// queryCollect hands its list to the callback, which replaces myApplication.collection;
		// ParticularsActivity later appends to whatever list that field holds.
		DBgongju.queryFirmware(MainActivity.this, myApplication);
		DBgongju dbgongju=new DBgongju();
		dbgongju.queryCollect(MainActivity.this, "collect",new DBgongju.Inthuidiao() {
			@Override
			public void huidiao(List<DataInner> list) {
				myApplication.collection=list;
			}
		});
		if (s!=null||!s.equals(null)) {	
			System.out.println("11111111111");
			// The saved user is seven space-separated fields: id username email libname type mima
			// libid, e.g. "7 u e l t p 3". Fields 0 and 6 go through Integer.parseInt; LoginFragment
			// escapes spaces and % inside the text fields, and Uri.decode restores them.
			String [] temp =s.split(" ");
			// With fewer than seven fields nothing is restored, isRegister keeps its value and no
			// request is sent. A non-numeric field 0 or 6 makes Integer.parseInt throw, and
			// nothing here catches it.
			if (temp.length>6) {
				// Marked registered before the server replies; getdenglu sets it back to false if
				// the reply code is 4.
				Constant.isRegister=true;
				Constant.userXinxi.setId(Integer.parseInt(temp[0]));
				Constant.userXinxi.setUsername(Uri.decode(temp[1]));
				Constant.userXinxi.setEmail(Uri.decode(temp[2]));
				Constant.userXinxi.setLibname(Uri.decode(temp[3]));
				Constant.userXinxi.setType(Uri.decode(temp[4]));
				Constant.userXinxi.setMima(Uri.decode(temp[5]));
				Constant.userXinxi.setLibid(Integer.parseInt(temp[6]));
				String url=UrlUtils.USERLOGIN(Constant.userXinxi.getUsername(),
						Constant.userXinxi.getMima(),Constant.userXinxi.getLibid());
				getdenglu(url,MainActivity.this);
			}
		}
		
	}

	/**
	 * 初始化
	 */
	private void init() {

		// Only the search IME action opens SeekActivity, passing the typed text under the "shuru"
		// extra. Returning false leaves the default handling of the action in place.
		shuru = (EditText) findViewById(R.id.et_sousuo_main);
		shuru.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(getApplicationContext(),
							SeekActivity.class);
					intent.putExtra("shuru", shuru.getText().toString());
					startActivity(intent);
				}
				return false;
			}

		});

		// 获取TabHost对象
		m_tabHost = this.getTabHost();

		// 为TabHost添加标签
		int count = Constant.ConValue.mTabClassArray.length;
		// Each tab uses the same label as its tag and its indicator, which is why the listener
		// below can select tabs by tag with mTextviewArray[i].
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = m_tabHost
					.newTabSpec(Constant.ConValue.mTextviewArray[i])
					.setIndicator(Constant.ConValue.mTextviewArray[i])
					.setContent(getTabItemIntent(i));
			m_tabHost.addTab(tabSpec);
		}

		radioGroup = (RadioGroup) findViewById(R.id.rg_main);

		// 当RadioGroup中的位置发生改变时
		// 切换不同的Tab选项卡
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// The four button ids map to indices 0 to 3 of the label array; any other
						// id leaves the current tab unchanged.
						switch (checkedId) {
						case R.id.rb_shouye:
							m_tabHost
									.setCurrentTabByTag(Constant.ConValue.mTextviewArray[0]);
							break;
						case R.id.rb_fenlei:
							m_tabHost
							.setCurrentTabByTag(Constant.ConValue.mTextviewArray[1]);
							break;
						case R.id.rb_xiazai:
							m_tabHost
							.setCurrentTabByTag(Constant.ConValue.mTextviewArray[2]);
							break;
						case R.id.rb_shezhi:
							m_tabHost
							.setCurrentTabByTag(Constant.ConValue.mTextviewArray[3]);
							break;
						default:
							break;
						}
					}
				});

		m_tabHost.setCurrentTabByTag(Constant.ConValue.mTextviewArray[0]);

	}

	/**
	 * 获取Intent
	 */
	private Intent getTabItemIntent(int position) {
		Intent intent = new Intent(this, Constant.ConValue.mTabClassArray[position]);
		return intent;
	}
	
	
	/**
	 * Sends the login URL through MyManager and handles the reply in its callbacks. Only reply
	 * code 4 acts: it clears isRegister, calls the infpdUi listener with 0 if one is set, and
	 * shows a dialog on context. A JSON parse failure is only printed. A network failure shows its
	 * dialog on this activity rather than on context.
	 */
	public void getdenglu(String url,final Context context) {
		new MyManager().getResult(url, new MyManager.ICallBack() {
			@Override
			public void onSuccess(String entity) {// 用来登录
				System.out.println(entity);
				try {
					UserInner user=GsonUtils.getUserLogin(entity);
					switch (user.getCode()) {
					case 4:
						Constant.isRegister=false;
						 MyApplication myApplication=(MyApplication) MainActivity.this.getApplication();
						 // infpdUi is optional; the null check skips the callback when no listener
						 // has been set.
						 if (myApplication.updating.infpdUi!=null) {
							 myApplication.updating.infpdUi.Callback(0);
						}
						MyUtils.dengluDialog(context, "修改了密码请重新登陆");
						break;
					default:
						break;
					}
					System.out.println("确认解析出来了？？？？？"+user.getUsername());
				} catch (JSONException e) {
					System.out.println("出错了，！！！！！！");
				}
			}
			@Override
			public void onFailed(String error) {
				MyUtils.dengluDialog(MainActivity.this, "网络异常，请检查网络");
			}

			@Override
			public void onQuanbu() {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here and never reaches the default handler, so it does not finish this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("返回");
			exit();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first press sets isExit and schedules mHandler to clear it after 2000 ms. A second press
	 * inside that window calls System.exit(0), which ends the whole process rather than only this
	 * activity.
	 */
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
