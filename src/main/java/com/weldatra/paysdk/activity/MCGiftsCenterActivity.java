/*
 * Shows a gift-center screen with two tabs: the gifts tab requests the game's gift list through
 * GiftsProcess, and the box tab requests the user's box list through MyBoxProcess. Both processes
 * are given the shared handler, which handles message codes 97 to 100 by filling the single
 * ListView or showing a failure toast. The app's own label and icon, looked up once in onCreate
 * through the package manager, head the gifts tab. Tab state lives in the selected flag of the two
 * tab views, and onRestart reads it to refresh only the gifts tab.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.adapter.MCMyBoxAdapter;
import com.weldatra.paysdk.adapter.MCMyGiftsAdapter;
import com.weldatra.paysdk.entity.GiftsInfo;
import com.weldatra.paysdk.entity.MyBoxInfo;
import com.weldatra.paysdk.http.process.GiftsProcess;
import com.weldatra.paysdk.http.process.MyBoxProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

public class MCGiftsCenterActivity extends Activity {

	// 礼包集合
	private ListView lv;
	// 游戏有效礼包数量
	private TextView num;
	// 游戏图标
	private ImageView icon;
	private LinearLayout mch_layout_game;
	// 游戏或应用名
	private TextView gameName;
	private GiftsInfo info;
	private TextView tvGifts;
	private TextView tvMybox;
	private View view1;
	private View view2;
	/**
	 * Set in onCreate, where applicationInfo is left null if the own package can't be found; both
	 * are read by getApplicationName and getApplicationIcon.
	 */
	PackageManager packageManager = null;
	ApplicationInfo applicationInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MCHInflaterUtils.getLayout(this,
				"activity_mch_giftcenter"));

		GiftsProcess process = new GiftsProcess(
				MCGiftsCenterActivity.this);
		// The first gifts request goes out here, matching the gifts tab that initview marks as
		// selected.
		process.post(handler);
		try {

			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}

		initview();
	}

	@SuppressLint("ShowToast")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 97 is a gift-list result: the string "0" marks an empty list, so the header gets the
			// name, the icon and a count of 0 and the list is hidden; otherwise obj is a GiftsInfo
			// whose data size becomes the count (3 gifts show "3") and whose data feeds a
			// MCMyGiftsAdapter.
			case 97:
				// 获取礼包
				if (msg.obj == "0") { // 空数据游戏名设置，图标展示，listview设置
					gameName.setText(getApplicationName());// 游戏名
					// The icon is set only if the view has none yet, so later results keep the
					// first one.
					if (icon.getDrawable() == null) {
						icon.setImageDrawable(getApplicationIcon());// 游戏图标设置
					}
					num.setText("0");// 礼包数量设置为0
					lv.setVisibility(View.GONE);
				} else {
					info = (GiftsInfo) msg.obj;
					num.setText(info.getData().size() + "");// 礼包数量设置
					gameName.setText(getApplicationName());// 游戏名
					if (icon.getDrawable() == null) {
						icon.setImageDrawable(getApplicationIcon());// 游戏图标设置
					}
					MCMyGiftsAdapter adapter = new MCMyGiftsAdapter(
							MCGiftsCenterActivity.this,
							info.getData());
					lv.setVisibility(View.VISIBLE);
					lv.setAdapter(adapter);
				}
				break;
			// 98 and 100 carry failure messages as strings for the gifts and box requests; each is
			// shown as a short toast.
			case 98:
				String fail = (String) msg.obj;
				Toast.makeText(MCGiftsCenterActivity.this, "" + fail, Toast.LENGTH_SHORT).show();
				break;
			// 99 is a box result whose list replaces the ListView adapter, even if a gifts adapter
			// was set before.
			case 99:
				MyBoxInfo boxInfo = (MyBoxInfo) msg.obj;
				MCMyBoxAdapter madapter = new MCMyBoxAdapter(
						MCGiftsCenterActivity.this, boxInfo.getList());
				lv.setAdapter(madapter);
				lv.setVisibility(View.VISIBLE);
				break;
			case 100:
				String boxFail = (String) msg.obj;
				Toast.makeText(MCGiftsCenterActivity.this, "" + boxFail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Reads the label of the package info found in onCreate.
	 */
	public String getApplicationName() { // 获得游戏或应用名称
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	public Drawable getApplicationIcon() {// 获得游戏或应用图标

		Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
		return appIcon;
	}

	/**
	 * Binds views by resource name through MCHInflaterUtils and wires the tabs: the gifts tab
	 * starts selected, back and close both finish the activity, and close is hidden.
	 */
	private void initview() {
		((TextView) findViewById(MCHInflaterUtils.getControl(this,
				"tv_mch_header_title"))).setText("禮包");
		ImageView ivBack = (ImageView) findViewById(MCHInflaterUtils.getControl(
				this, "iv_mch_header_back"));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(backClick);
		ImageView ivClose = (ImageView) findViewById(MCHInflaterUtils
				.getControl(this, "iv_mch_header_close"));
		ivClose.setVisibility(View.GONE);
		ivClose.setOnClickListener(backClick);
		lv = (ListView) findViewById(MCHInflaterUtils.getControl(this,
				"lv_gifts_center")); // 礼包列表
		gameName = (TextView) findViewById(MCHInflaterUtils.getControl(this,
				"txt_mch_gift_name")); // 游戏名称
		icon = (ImageView) findViewById(MCHInflaterUtils.getControl(this,
				"iv_mch_gift_image")); // 应用或游戏的图标
		num = (TextView) findViewById(MCHInflaterUtils.getControl(this,
				"txt_mch_gift_desc")); // 礼包的数量
		mch_layout_game = (LinearLayout) findViewById(MCHInflaterUtils
				.getControl(this, "mch_layout_game")); // 游戏的信息布局
		tvGifts = (TextView) findViewById(MCHInflaterUtils.getControl(this,
				"tv_list_gift"));
		tvGifts.setSelected(true);
		view1 = findViewById(MCHInflaterUtils.getControl(this, "mch_gift_view1"));
		view2 = findViewById(MCHInflaterUtils.getControl(this, "mch_gift_view2"));
		// Switching to gifts hides the list until a new result arrives, marks this tab selected
		// with the highlight color, shows its indicator view and the game header, then sends a new
		// gifts request.
		tvGifts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv.setVisibility(View.GONE);
				tvGifts.setSelected(true);
				tvMybox.setSelected(false);
				tvGifts.setTextColor(0xff2d71de);
				tvMybox.setTextColor(0xff333333);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				mch_layout_game.setVisibility(View.VISIBLE);
				GiftsProcess process = new GiftsProcess(
						MCGiftsCenterActivity.this);
				process.post(handler);
			}
		});
		tvMybox = (TextView) findViewById(MCHInflaterUtils.getControl(this,
				"tv_list_mybox"));
		// Switching to the box tab mirrors the gifts tab: the highlight and indicator move here,
		// the game header is hidden, and a box request is sent.
		tvMybox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv.setVisibility(View.GONE);
				tvMybox.setSelected(true);
				tvGifts.setSelected(false);
				tvGifts.setTextColor(0xff333333);
				tvMybox.setTextColor(0xff2d71de);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				mch_layout_game.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				MyBoxProcess mprocess = new MyBoxProcess(
						MCGiftsCenterActivity.this);
				mprocess.post(handler);
			}
		});

	}

	/**
	 * Shared by the back and close icons.
	 */
	View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the gifts tab is refreshed on return; with the box tab selected nothing reloads.
		if (!tvGifts.isSelected()) {
			return;
		}
		// The gifts request is posted from a new background thread rather than from the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				GiftsProcess process = new GiftsProcess(
						MCGiftsCenterActivity.this);
				process.post(handler);
			}
		}).start();
	}
}
