/*
 * Hosts two tab activities for one library category, each launched with the same libId, and uses a
 * radio group to switch between them. The title shows the category name from
 * MyApplication.LibDetailGroup and follows the infpdUi callback fired when another group is picked
 * in the detail list. A search field opens SeekActivity with the typed text. onDestroy removes the
 * title callback if it is still the registered one.
 */
package com.briravel.exhibitionforhd.library;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.briravel.exhibitionforhd.Constant;
import com.briravel.exhibitionforhd.MyApplication;
import com.briravel.exhibitionforhd.R;
import com.briravel.exhibitionforhd.SeekActivity;
import com.briravel.exhibitionforhd.utils.MyUtils;
import com.briravel.exhibitionforhd.utils.Updating;

public class LibraryYangshi extends TabActivity {
	int libId;
	private RadioGroup radioGroup;
	private TabHost m_tabHost;
	EditText shuru;
	Updating.InfUpdating uidenglu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_chazhao);

		Intent intent = getIntent();
		if (!intent.equals(null)) {
			libId = intent.getIntExtra("libId", 0);
		}
		ImageView back = (ImageView) findViewById(R.id.im_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final MyApplication myApplication = (MyApplication) getApplication();
		final TextView name = (TextView) findViewById(R.id.tv_name);
		// libId arrives 1-based from LibraryActivity, so libId 3 shows LibDetailGroup entry 2. The
		// callback below already gets a 0-based group and uses it as is.
		name.setText(myApplication.LibDetailGroup.get(libId-1).get("name"));
		// The callback is kept in uidenglu so onDestroy can compare it with updating.infpdUi.
		myApplication.updating.setUidenglu(uidenglu = new Updating.InfUpdating() {

			@Override
			public void Callback(int id) {
				name.setText(myApplication.LibDetailGroup.get(id).get("name"));
			}
		});
		init();
		MyUtils.setUserXinxi(this);
	}

 
	private void init() {
		shuru = (EditText) findViewById(R.id.et_sousuo_yonghu);
		shuru.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action opens SeekActivity, with the text under "shuru".
				// Returning false leaves the editor's own handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 打开搜索页面
					Intent intent = new Intent(getApplicationContext(),
							SeekActivity.class);
					intent.putExtra("shuru", shuru.getText().toString());
					startActivity(intent);
				}
				return false;
			}
		});

		m_tabHost = getTabHost();
		// Tag and indicator both come from LibTextviewArray[i], so that array must line up index
		// by index with LibTabClassArray and be at least as long.
		int count = Constant.ConValue.LibTabClassArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = m_tabHost
					.newTabSpec(Constant.ConValue.LibTextviewArray[i])
					.setIndicator(Constant.ConValue.LibTextviewArray[i])
					.setContent(getTabItemIntent(i));
			m_tabHost.addTab(tabSpec);
		}
		radioGroup = (RadioGroup) findViewById(R.id.rg_lib_yangshi);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_thumbnail:
					// Tabs are selected by tag, so the radio buttons depend on the first two
					// entries of LibTextviewArray.
					m_tabHost.setCurrentTabByTag(Constant.ConValue.LibTextviewArray[0]);
					break;
				case R.id.rb_detail:
					m_tabHost.setCurrentTabByTag(Constant.ConValue.LibTextviewArray[1]);
					break;
				}
			}
		});
		// Starts on the first tab; the radio group's checked state is not changed here.
		m_tabHost.setCurrentTabByTag(Constant.ConValue.LibTextviewArray[0]);
	}

	private Intent getTabItemIntent(int index) {
		// Every tab gets the same 1-based libId this screen received.
		Intent intent = new Intent(this, Constant.ConValue.LibTabClassArray[index]);
		intent.putExtra("libId", libId);
		return intent;
	}

	@Override
	protected void onDestroy() {
		MyApplication myApplication = (MyApplication) getApplication();
		// Releases the title callback unless a newer screen has set its own.
		if (myApplication.updating.infpdUi == uidenglu) {
			myApplication.updating.setUidenglu(null);
		}
		super.onDestroy();
	}
}
