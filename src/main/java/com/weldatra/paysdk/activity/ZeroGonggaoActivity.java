/*
 * Shows a notice page from the URL passed in the "html" extra or, when that extra is empty, a
 * customer-service email row instead. initView binds views by resource name through DialogUtil and
 * fills the email from the PersonalCenterModel singleton. It wires the back icon and the button to
 * close the screen and the copy link to put the email on the clipboard. The hardware back key is
 * swallowed, so those controls are the only way out.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.DialogUtil;

public class ZeroGonggaoActivity extends Activity {
	private WebView mwv;
	private String html;
    private Button button;
    private ImageView iv_back;
    private RelativeLayout rl_email;
    private TextView tv_copy;
    private TextView tv_email;
    private TextView gonggao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//除去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(DialogUtil.getIdByName(getApplication(),
				"layout", "dialog_mch_platform_login_gonggao"));
		html=getIntent().getStringExtra("html");
		initView(html);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String mHtml) {

		button = (Button) findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "qw_bt_gonggao"));
        mwv = (WebView) findViewById(DialogUtil.getIdByName(getApplication(),
                "id", "qw_wb_gonggao"));
        iv_back = (ImageView)findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "qw_gonggao_back"));
        rl_email = (RelativeLayout) findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "qw_rl_email"));
        tv_copy = (TextView) findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "qw_text_copy_email"));
        tv_email = (TextView) findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "qw_text_kefu_email"));
        gonggao = (TextView) findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "qw_tv_gonggao"));
        tv_email.setText(""+PersonalCenterModel.getInstance().channelAndGame.getCs_email());
		//如果公告地址为空，隐藏WebView和按钮，显示客服邮箱
		if(TextUtils.isEmpty(mHtml)){
            mwv.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
			rl_email.setVisibility(View.VISIBLE);
			gonggao.setVisibility(View.GONE);
        }
		//Email复制方法
        tv_copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the address read from the model at click time, not the text shown in
                // tv_email.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(PersonalCenterModel.getInstance().channelAndGame.getCs_email());
                Toast.makeText(ZeroGonggaoActivity.this, "複製成功!",
                        Toast.LENGTH_SHORT).show();
            }
        });
		
        
        iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置 缩放工具
        mwv.getSettings().setUseWideViewPort(true);
        mwv.getSettings().setLoadWithOverviewMode(true);
//        支持缩放
        mwv.getSettings().setSupportZoom(true);
//        设置出现缩放工具
        mwv.getSettings().setBuiltInZoomControls(true);
        mwv.getSettings().setDisplayZoomControls(false);
        mwv.getSettings().setDefaultTextEncodingName("UTF-8");

		mwv.loadUrl(mHtml);
	}
    /**
     * Builds an intent whose URI uses a custom scheme and ends with the given key, then starts it;
     * startActivity throws when no installed app handles the URI, which is caught to show a toast
     * and return false.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Returning true consumes the back key, so pressing it does nothing.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 return true;
		 } else {
			 return super.onKeyDown(keyCode, event);
		 }
	 }

}
