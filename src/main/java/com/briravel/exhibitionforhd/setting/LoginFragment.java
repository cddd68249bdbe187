/*
 * Logs a user in. Two tabs choose a plain internet account or a library account; the library tab
 * shows a button that fetches the library list into a drop-down popup. Picking a library sets
 * libId and libname, which are sent with the username and password to the URL built by
 * UrlUtils.USERLOGIN. A reply with code 0 stores the user in Constant, saves a space-separated
 * record and the username to the "Exhibition" preferences, and calls infpdZuxiao on MyApplication.
 * Dialogs report missing fields, wrong credentials (code 4) and network trouble.
 */
package com.briravel.exhibitionforhd.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.model.LibraryInner;
import com.briravel.exhibitionforhd.model.UserInner;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.MyManager;
import com.briravel.exhibitionforhd.utils.MyManager.ICallBack;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class LoginFragment extends Fragment implements OnClickListener {
	private View view;
	Button libs;
	TextView internet_user;
	TextView library_user;
	Button denglu;
	Button quxiao;
	EditText zhanghao;
	EditText mima;
	SharedPreferences sp;
	ProgressDialog pd;
	String libname;
	UserInner user;
	/**
	 * Endpoint whose reply GsonUtils.getLibraryName turns into list_tushuguan.
	 */
	private String TUSHUGUAN = "http://www.library-portal.example/web/json/organization.aspx";
	List<LibraryInner> list_tushuguan;
	/**
	 * 0 means no library is chosen; it is reset to 0 on the internet tab and is sent as-is with
	 * the login request.
	 */
	private int libId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.login, null);
		sp = getActivity().getSharedPreferences("Exhibition",
				Context.MODE_PRIVATE);
		internet_user = (TextView) view.findViewById(R.id.internet_user);
		library_user = (TextView) view.findViewById(R.id.library_user);
		internet_user.setOnClickListener(this);
		library_user.setOnClickListener(this);
		libs = (Button) view.findViewById(R.id.interner_libname);

		libs.setOnClickListener(this);
		denglu = (Button) view.findViewById(R.id.bt_denglu_ok);
		denglu.setOnClickListener(this);
		zhanghao = (EditText) view.findViewById(R.id.interner_username);
		mima = (EditText) view.findViewById(R.id.interner_password);

		quxiao = (Button) view.findViewById(R.id.bt_denglu_cancel);
		quxiao.setOnClickListener(this);

		// Prefills the username saved by an earlier successful login; before one exists the
		// default is an empty string.
		if (sp.getString("userName", "") != null)
			zhanghao.setText(sp.getString("userName", ""));

		// The screen starts with the internet tab highlighted.
		internet_user.setBackgroundColor(getResources().getColor(R.color.black));
		library_user.setBackgroundColor(getResources().getColor(R.color.gray));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.internet_user:
			internet_user
					.setBackgroundColor(getResources().getColor(R.color.black));
			library_user.setBackgroundColor(getResources()
					.getColor(R.color.gray));
			// Switching to the internet tab hides and empties libs and forgets the chosen library,
			// so a later login sends libId 0 and stores a null libname.
			libs.setVisibility(View.GONE);
			libs.setText("");
			libId = 0;
			libname = null;
			break;
		case R.id.library_user:
			library_user
					.setBackgroundColor(getResources().getColor(R.color.black));
			internet_user.setBackgroundColor(getResources().getColor(
					R.color.gray));
			libs.setVisibility(View.VISIBLE);
			break;
		case R.id.interner_libname:
			getTushuguan();
			break;
		case R.id.bt_denglu_ok:

			System.out.println(zhanghao.getText());

			// A visible libs button with no text means the library tab is active but no library is
			// picked; blank credentials are checked only after that.
			if (libs.getVisibility() == View.VISIBLE
					&& libs.getText().toString().equals("")) {
				MyUtils.dengluDialog(getActivity(), "请选择图书馆");
			} else if (zhanghao.getText().toString().equals("")
					|| mima.getText().toString().equals("")) {
				MyUtils.dengluDialog(getActivity(), "账号密码不能为空");
			} else {
				// This dialog is dismissed by the onQuanbu callback in getdenglu.
				pd = MyUtils.ShowDialog("正在登陆。。。", getActivity());
				String url = UrlUtils.USERLOGIN(zhanghao.getText().toString(),
						mima.getText().toString(), libId);

				getdenglu(url);
			}
			break;

		case R.id.bt_denglu_cancel:
			zhanghao.setText("");
			mima.setText("");
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the drop-down from list_tushuguan, which getTushuguan fills just before calling this;
	 * each row shows one library name under the key "item".
	 */
	private void tushuguanWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tushuguanlist, null);
		ListView lise = (ListView) view.findViewById(R.id.lv_tushuguan);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// The width is libs' width minus 20, and the 10 px x offset in showAsDropDown centres it
		// under the button: a 300 px button gives a 280 px popup spanning 10 to 290. The height is
		// one third of the display.
		final PopupWindow popupWindow = new PopupWindow(view,
				libs.getWidth() - 20,
				windowManager.getDefaultDisplay().getHeight() / 3);

		ArrayList<HashMap<String, String>> map_list1 = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list_tushuguan.size(); i++) {
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("item", list_tushuguan.get(i).getLibname());
			map_list1.add(map1);
		}
		SimpleAdapter adapter1 = new SimpleAdapter(getActivity(), map_list1,
				R.layout.tushuguanitem, new String[] { "item" },
				new int[] { R.id.tv_tushuguanitem });
		lise.setAdapter(adapter1);

		lise.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the row position, which matches the index in list_tushuguan because rows
				// were added in list order.
				libs.setText(list_tushuguan.get(arg2).getLibname());
				libId = list_tushuguan.get(arg2).getId();
				libname = list_tushuguan.get(arg2).getLibname();
				popupWindow.dismiss();
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(parent, 10, 5);
	}

	private void getTushuguan() {
		// This local pd hides the field of the same name, so it is separate from the login dialog.
		final ProgressDialog pd = MyUtils.ShowDialog("请稍等。。。", getActivity());

		new MyManager().getResult(TUSHUGUAN, new ICallBack() {

			@Override
			public void onSuccess(String entity) {
				System.out.println(entity);
				// If the reply fails to parse, the exception is dropped and no popup appears.
				try {
					list_tushuguan = GsonUtils.getLibraryName(entity);
					tushuguanWindow(libs);
				} catch (JSONException e) {
				}

			}

			@Override
			public void onQuanbu() {
				pd.dismiss();

			}

			@Override
			public void onFailed(String error) {
				MyUtils.ToastWarn(getActivity(), "网络异常", Toast.LENGTH_SHORT);

			}
		});

	}

	private void getdenglu(String url) {
		new MyManager().getResult(url, new ICallBack() {

			@Override
			public void onSuccess(String entity) {
				System.out.println(entity);
				try {
					user = GsonUtils.getUserLogin(entity);
					// The form's library choice is copied onto the user because the saved record
					// and Constant.userXinxi include it.
					user.setLibname(libname);
					user.setLibid(libId);

					switch (user.getCode()) {
					case 0:
						Constant.userXinxi = user;
						Constant.isRegister = true;
						Editor editor = sp.edit();
						// Record fields in order: id, username, email, libname, type, password,
						// then libId last, which is an int and is not passed through field.
						editor.putString("user", user.getId() + " "
								+ field(user.getUsername()) + " " + field(user.getEmail())
								+ " " + field(user.getLibname()) + " " + field(user.getType())
								+ " " + field(mima.getText().toString()) + " "
								+ libId);
						editor.putString("userName", user.getUsername());
						editor.commit();

						MyUtils.dengluDialog(getActivity(), "登陆成功");

						MyApplication myApplication = (MyApplication) getActivity()
								.getApplication();
						// infpdZuxiao is called without a null check, so it must be registered
						// before a login can succeed.
						myApplication.updating.infpdZuxiao.Callback(0);
						break;
					case 4:
						MyUtils.dengluDialog(getActivity(), "账号密码错误");
						break;
					default:
						MyUtils.dengluDialog(getActivity(), "网络异常");
						break;
					}

				} catch (JSONException e) {
				}

			}

			@Override
			public void onQuanbu() {
				if (pd != null)
					pd.dismiss();

			}

			@Override
			public void onFailed(String error) {
				MyUtils.dengluDialog(getActivity(), "网络异常，请检查网络");

			}
		});

	}

	// 保存的登录信息以空格分隔：字段里的 % 和空格先转义，读取时用 Uri.decode 还原
	private static String field(String s) {
		// String.valueOf turns a null value into the text "null". % is replaced before the space
		// so the %20 this produces is not escaped again: "a b%" becomes "a%20b%25".
		return String.valueOf(s).replace("%", "%25").replace(" ", "%20");
	}

}
