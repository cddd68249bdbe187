/*
 * Shows one exhibition item passed in as the "data" extra and lets the user download it, add it to
 * the collection, or open it for reading. init wires the views and the search box, loads the cover
 * image, and checks the "collect" and "download" tables plus MyApplication.freeList to set
 * isContains and isDownload. onClick uses those flags either to show an already-done dialog or to
 * queue a download through DownloadService, or to store a collection entry and notify
 * infpdCollection. Reading is allowed for free items, or when Constant.isRegister is true.
 */
package com.briravel.exhibitionforhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.DownloadInner;
import com.briravel.exhibitionforhd.sql.DBgongju;
import com.briravel.exhibitionforhd.utils.AsyncBitmapLoader;
import com.briravel.exhibitionforhd.utils.DownloadService;
import com.briravel.exhibitionforhd.utils.MyUtils;

public class ParticularsActivity extends Activity implements View.OnClickListener {
	private TextView biaoti, qianyan;
	private ImageView im_jianjie, back;// im_jianjie 简介
	private RadioGroup rg;

	private CheckBox cb_down, cb_coucang, cb_onlinelook;

	private DownloadService msgService;// 下载服务

	private ScrollView sv;
	private DataInner data;
	private Intent intent;

	private AsyncBitmapLoader asyncImageLoader;

	EditText shuru;

	/**
	 * Both flags start false and are set to true only by the table lookups in init or by a
	 * successful click; nothing in this class clears them.
	 */
	private boolean isContains = false;// 是否已经在收藏
	private boolean isDownload = false;// 是否已经在下载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_particulars);

		init();
		MyUtils.setUserXinxi(ParticularsActivity.this);
	}

	/**
	 * Re-checks the online-read box on every resume. onClick unchecks the other two boxes on each
	 * click, so they behave like buttons.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cb_onlinelook.setChecked(true);
	}

	public void init() {

		shuru = (EditText) findViewById(R.id.et_sousuo_yonghu);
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

		asyncImageLoader = new AsyncBitmapLoader();

		MyApplication myApplication = (MyApplication) ParticularsActivity.this
				.getApplication();
		// A field copy, null if the service was not yet connected when init ran; the download
		// click reads it again.
		msgService = myApplication.msgService;

		cb_down = (CheckBox) findViewById(R.id.cb_down_particulars);
		cb_coucang = (CheckBox) findViewById(R.id.cb_soucang_particulars);
		cb_onlinelook = (CheckBox) findViewById(R.id.cb_onlinelook_particulars);
		cb_down.setOnClickListener(this);
		cb_coucang.setOnClickListener(this);
		cb_onlinelook.setOnClickListener(this);

		sv = (ScrollView) findViewById(R.id.sv_particulars);

		biaoti = (TextView) findViewById(R.id.tv_name);
		qianyan = (TextView) findViewById(R.id.tv_particulars_qianyan);
		im_jianjie = (ImageView) findViewById(R.id.iv_particulars);
		back = (ImageView) findViewById(R.id.im_back);
		back.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.rg_particulars);

		// The intro image and the preface scroll view are shown one at a time; other ids change
		// nothing.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_particulars_jianjie:
					im_jianjie.setVisibility(View.VISIBLE);
					sv.setVisibility(View.GONE);
					break;
				case R.id.rb_particulars_qianyan:
					im_jianjie.setVisibility(View.GONE);
					sv.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});

		intent = getIntent();
		if (!intent.equals(null)) {
			// data must be present: the next lines dereference it, and onClick uses it for every
			// action except back.
			data = (DataInner) intent.getSerializableExtra("data");
			loadImage(im_jianjie, data.getExpo_cover());
			qianyan.setText(data.getPreface());
			biaoti.setText(data.getExpo_name());
			
			/**
			 * 判断数据库中是否已经有这本书
			 */
			DBgongju gongju = new DBgongju();
			// A hit marks the item as already collected and unchecks the box; a miss leaves
			// isContains false.
			gongju.contains(ParticularsActivity.this, "collect",
					data.getId(), new DBgongju.containsthuidiao() {
						@Override
						public void huidiao(boolean contains) {
							if (contains) {
								isContains = contains;
								cb_coucang.setChecked(false);
							}
						}
					});
			// A hit in the "download" table sets isDownload. Otherwise the pending freeList is
			// scanned by id, and a hit there sets it too.
			gongju.contains(ParticularsActivity.this, "download",
					data.getId(), new DBgongju.containsthuidiao() {
						@Override
						public void huidiao(boolean contains) {
							if (contains) {
								isDownload = contains;
								cb_down.setChecked(false);
							} else {
								MyApplication myApplication = (MyApplication) ParticularsActivity.this
										.getApplication();
								// Matches by id, so an item already queued as a DownloadInner
								// counts as downloading even when the table has no row for it.
								for (int i = 0; i < myApplication.freeList
										.size(); i++) {
									if (myApplication.freeList.get(i)
											.getDataInner().getId() == data
											.getId()) {
										isDownload = true;
										cb_down.setChecked(false);
									}
								}
							}
						}
					});
		}

	}

	/**
	 * Sets the loaded bitmap as the view's background. A non-null return from loadBitmap is
	 * applied at once. A null return is only logged, and the callback applies the bitmap if the
	 * loader delivers one later.
	 */
	private void loadImage(final ImageView targetView, String url) {
		Bitmap bitmap = asyncImageLoader.loadBitmap(targetView, 100, url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap drawable) {
						targetView.setBackgroundDrawable(new BitmapDrawable(
								drawable));
					}
				});
		if (bitmap == null) {
			System.out.println(bitmap + "!!!!!!!!!!!!!!!!!!!!!");
		} else {
			targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder;
		switch (v.getId()) {
		case R.id.cb_down_particulars:// 下载
			// Unchecking first keeps the box from staying ticked, whichever branch runs.
			cb_down.setChecked(false);
			if (isDownload) {
				builder = new AlertDialog.Builder(ParticularsActivity.this);
				builder.setTitle("提示");
				builder.setMessage("已下载！");
				builder.setPositiveButton("确定", null).show();
			} else {
				System.out.println("!!!!!!11111111111111111111");
				// The task takes the item's page count as its maximum and starts at progress 1.
				DownloadInner dl = new DownloadInner();
				dl.setMAX_PROGRESS(data.getPagenumb());
				dl.setDataInner(data);
				dl.setProgress(1);
				// Precondition: the service must be bound by the time of this click, because
				// addList is called on the value read here.
				msgService = ((MyApplication) getApplication()).msgService;
				System.out.println("1111111111"+msgService);
				msgService.addList(dl);
				// Set right after queueing, so a second click shows the already-downloaded dialog
				// instead of queueing the item again.
				isDownload = true;
			}
			break;
		case R.id.cb_soucang_particulars:// 收藏
			cb_coucang.setChecked(false);
			if (isContains) {
				builder = new AlertDialog.Builder(ParticularsActivity.this);
				builder.setTitle("提示");
				builder.setMessage("已收藏！");
				builder.setPositiveButton("确定", null).show();
			} else {
				System.out.println(data.getId());
				// The same object goes into the table and into the cached collection list, which
				// keeps the two in step.
				DBgongju.insertCollect(ParticularsActivity.this, "collect",
						data);
				MyApplication myApplication = (MyApplication) ParticularsActivity.this
						.getApplication();
				myApplication.collection.add(data);
				isContains = true;
				builder = new AlertDialog.Builder(ParticularsActivity.this);
				builder.setTitle("提示");
				builder.setMessage("收藏成功！");
				builder.setPositiveButton("确定", null).show();
				// infpdCollection is called with 0 only if a listener has been set.
				if (myApplication.updating.infpdCollection!=null) {
					System.out.println(myApplication.collection.size());
					myApplication.updating.infpdCollection.Callback(0);
				}
			}
			break;
		case R.id.cb_onlinelook_particulars:
			// Free items (isfree 1) open for anyone; other items need Constant.isRegister, which
			// MainActivity sets from the saved login.
			if (data.getIsfree()==1) {
				yuedu();
			}else if (Constant.isRegister) {
				yuedu();
			}else {
				MyUtils.ToastWarn(this, "请登录后在观看此书", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.im_back:
			finish();
			// Plays the right-side animations on leaving, matching the left-side ones yuedu uses
			// when opening the reader.
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens YuelanLianhuanhua with the item under "yuelan" and "locality" set to false, and slides
	 * it in with the left animations.
	 */
	public void yuedu() {
		Intent intent=new Intent(ParticularsActivity.this,YuelanLianhuanhua.class);
		intent.putExtra("yuelan", data);
		intent.putExtra("locality", false);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
