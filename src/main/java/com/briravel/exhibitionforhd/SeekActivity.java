/*
 * Shows search results in a grid: the query comes from the launching intent's "shuru" extra, or is
 * empty, and each search builds a URL with UrlUtils.SEEK, fetches it through MyManager and
 * replaces the grid's adapter with the parsed DataInner list. The button acts as both search and
 * back: typing gives it the search label when the box has text and the back label when it is
 * empty. A click then either runs the search or closes the screen. The keyboard search action also
 * runs a search, and tapping a result opens ParticularsActivity with that item.
 */
package com.briravel.exhibitionforhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.adapter.FreeAdapter;
import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.utils.GsonUtils;
import com.briravel.exhibitionforhd.utils.MyManager;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;

public class SeekActivity extends Activity {

	GridView listView;
	EditText shuru;
	Button queding;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_activity);
		listView = (GridView) findViewById(R.id.lv_sousuo);
		shuru = (EditText) findViewById(R.id.ed_sousuoneirong);
		queding = (Button) findViewById(R.id.bt_querensousuo);

		intent = getIntent();

		// A missing intent and a missing extra both fall back to an empty query, so the grid is
		// filled on open either way.
		if (intent != null) {
			if (intent.getStringExtra("shuru") != null) {
				// The text is set before the watcher is attached below, so this does not change
				// the button label.
				shuru.setText(intent.getStringExtra("shuru"));
				getShuju(UrlUtils.SEEK(intent.getStringExtra("shuru")));
			} else {
				getShuju(UrlUtils.SEEK(""));
			}
		} else {
			getShuju(UrlUtils.SEEK(""));
		}
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = queding.getText().toString();
				// After a search the label flips to back, so a second click without editing closes
				// the screen instead of searching again.
				if (result.equals("搜  索")) {
					queding.setText("返  回");
					getShuju(UrlUtils.SEEK(shuru.getText().toString()));
				} else if (result.equals("返  回")) {
					finish();
					overridePendingTransition(R.anim.right_in,
							R.anim.right_out);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(view.getContext(),
						ParticularsActivity.class);
				// The item comes from whatever adapter getShuju last installed, and putExtra with
				// it requires DataInner to be Serializable or Parcelable.
				DataInner onDataInner = (DataInner) parent.getAdapter().getItem(
						position);
				intent.putExtra("data", onDataInner);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		shuru.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getShuju(UrlUtils.SEEK(shuru.getText().toString()));
				}
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
		shuru.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing one letter switches the label to search, and deleting it again switches
				// it back.
				String result = shuru.getText().toString();
				if (result.equals("")) {
					queding.setText("返  回");
				} else {
					queding.setText("搜  索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Each call starts a new request, and on success the parsed list replaces the adapter
	 * outright, so results are never merged. A JSONException from parsing and a failed request
	 * each show a warning toast and leave the current grid as it was.
	 */
	public void getShuju(String url) {
		new MyManager().getResult(url, new MyManager.ICallBack() {
			@Override
			public void onSuccess(String entity) {
				try {
					List<DataInner> lists = GsonUtils.getFrees(entity);
					FreeAdapter adapter = new FreeAdapter(
							SeekActivity.this.getApplicationContext(), lists);
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					MyUtils.ToastWarn(SeekActivity.this, "未找到", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(String error) {
				MyUtils.ToastWarn(SeekActivity.this, "网络异常", Toast.LENGTH_SHORT);
			}

			@Override
			public void onQuanbu() {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returning true consumes Back so the screen closes with the right-slide animation, while
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
