/*
 * Shows one gift bag's details taken from Intent extras and lets the user claim or copy its code.
 * The "novice" extra sets the mode: "-1" means no code is held yet, so the button requests one
 * through GiftsGetProcess with handler; any other value is the code itself, which is shown and
 * copied on tap. Reply 101 shows the returned code, switches the button to copying it and lowers
 * the displayed remaining count by one, while reply 102 shows the failure text. Two tabs switch
 * between the description and rule texts.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.http.process.GiftsGetProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.TimeStampUtil;

/**
 * 礼包领取
 */
public class McGiftsDetailActivity extends Activity{
	private TextView name,num,jihuoma,startTime,endTime,contentTab,ruleTab,coments,rule;
	private Button fuzhi;
	private View view1,view2;
	public Handler handler=new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 101:
				final String libao= (String) msg.obj;
				jihuoma.setText(libao.trim());
				fuzhi.setText("複製");
				// The remaining count is giftsleft minus one; for example 5 shows 4, and a missing
				// extra defaults to 1 and shows 0.
				num.setText(""+(getIntent().getIntExtra("giftsleft", 1)-1));
				// Replacing the listener makes later taps copy the received code instead of
				// posting another claim request.
				fuzhi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//得到剪贴板管理器
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(libao);
						Toast.makeText(McGiftsDetailActivity.this, "禮包碼已經複製成功!", Toast.LENGTH_SHORT).show();
						
					}
				});
				Toast.makeText(McGiftsDetailActivity.this, "禮包領取成功！已保存至存號箱", Toast.LENGTH_SHORT).show();
				break;
			case 102:
				String fail = (String) msg.obj;
				Toast.makeText(McGiftsDetailActivity.this, ""+fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}; 
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_gift_take"));
		initView();
		initData();
	}

	private void initData() {
		startTime.setText(TimeStampUtil.getFormatedTimetod(getIntent().getStringExtra("start")));
		endTime.setText(TimeStampUtil.getFormatedTimetod(getIntent().getStringExtra("end")));
		name.setText(getIntent().getStringExtra("giftbag_name"));
		// Shows the count as passed, defaulting to 1 when the extra is absent.
		num.setText(""+getIntent().getIntExtra("giftsleft", 1));
		coments.setText(getIntent().getStringExtra("desribe"));
		rule.setText(getIntent().getStringExtra("digest"));
	}

	private void initView() {
		((TextView)findViewById(MCHInflaterUtils.getControl(this, "tv_mch_header_title"))).setText("禮包");
		ImageView ivBack = (ImageView)findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_back"));
		ivBack.setVisibility(View.VISIBLE);
		// Back and close share backClick, which just finishes; close is hidden, so back is the
		// visible way out.
		ivBack.setOnClickListener(backClick);
		ImageView ivClose = (ImageView)findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_close"));
		ivClose.setVisibility(View.GONE);
		ivClose.setOnClickListener(backClick);

		name = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_name"));
		num = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_num"));
		jihuoma = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_jihuoma"));
		fuzhi = (Button) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_fuzhi"));
		startTime = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_time_start"));
		endTime = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_time_end"));
		contentTab = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_coments"));
		ruleTab = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_rule"));
		coments = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_tv_gift_content"));
		rule = (TextView) findViewById(MCHInflaterUtils.getControl(this,"mch_tv_gift_rule"));
		// The content tab is active at start, so the rule text begins hidden.
		rule.setVisibility(View.GONE);
		view1= findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_view1"));
		view2 = findViewById(MCHInflaterUtils.getControl(this,"mch_gift_take_view2"));
		// The "novice" extra must be set, since equals is called on it directly.
		if (getIntent().getStringExtra("novice").equals("-1")) {
			fuzhi.setText("領取");
		}else{
			fuzhi.setText("複製");
			jihuoma.setText(getIntent().getStringExtra("novice"));
		}
		contentTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 0xFF2D71DE colours the active tab and 0xFF333333 the inactive one; each tab also
				// shows its own underline view and text.
				contentTab.setTextColor(0xFF2D71DE);
				ruleTab.setTextColor(0xFF333333);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				coments.setVisibility(View.VISIBLE);
				rule.setVisibility(View.GONE);
			}
		});
		ruleTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contentTab.setTextColor(0xFF333333);
				ruleTab.setTextColor(0xFF2D71DE);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				coments.setVisibility(View.GONE);
				rule.setVisibility(View.VISIBLE);
			}
		});
		fuzhi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The extra is read again on each tap; after a successful claim this listener has
				// already been replaced by the copy listener from message 101.
				if (getIntent().getStringExtra("novice").equals("-1")) {
					GiftsGetProcess proGetProcess = new GiftsGetProcess(McGiftsDetailActivity.this);
					proGetProcess.post(handler);
				}else{
					//得到剪贴板管理器
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(getIntent().getStringExtra("novice"));
					Toast.makeText(McGiftsDetailActivity.this, "禮包碼複製成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 标题栏中的返回和关闭键监听 */
	View.OnClickListener backClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}

	};
}
