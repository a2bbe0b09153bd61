/*
 * Hosts a WebView that loads the URL passed as the "html" intent extra; when that extra is empty
 * it also starts a Facebook read-permission login. A successful login stores the account's token,
 * id and name in shared preferences and closes the screen. Views are looked up by resource name at
 * runtime through DialogUtil.getIdByName. MyWebViewClient keeps navigation inside the WebView
 * except for a few URL patterns that are handed to other apps, and ContactPlugin lets page script
 * join a group and copy text. Facebook results arrive through onActivityResult, which forwards
 * them to the callback manager created in facebookLogin.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.Arrays;

public class HfiveWebActivity extends Activity {

	private WebView mwv;
	private ProgressBar bar;
	private TextView textView;
	/**
	 * The "html" intent extra; despite the name it holds the URL to load, and an empty value
	 * selects the login path in both onCreate and onDestroy.
	 */
	private String html;
	/**
	 * Created only in facebookLogin; it receives the results that onActivityResult forwards.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(DialogUtil.getIdByName(getApplication(), "layout", "zs_download_web"));
		// An empty or missing extra means login mode: the Facebook flow starts here, yet initView
		// still runs with the same value.
		html = getIntent().getStringExtra("html");
		if (TextUtils.isEmpty(html)) {
			facebookLogin();
		}

		initView(html);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs out only in login mode, mirroring the check in onCreate, so a URL-viewing session
		// never calls logOut.
		if (TextUtils.isEmpty(html)) {
			LoginManager.getInstance().logOut();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String html) {

		bar = (ProgressBar) findViewById(DialogUtil.getIdByName(getApplication(), "id", "mch_pb"));
		textView = (TextView) findViewById(DialogUtil.getIdByName(getApplication(), "id","tv_mch_header_title"));
		ImageView ivClose = (ImageView) findViewById(DialogUtil.getIdByName(getApplication(), "id","iv_mch_header_close"));
		ImageView back_iv = (ImageView) findViewById(DialogUtil.getIdByName(getApplication(), "id","iv_mch_header_back"));

		// The header title is chosen from the URL by the first matching check: "front/service"
		// gives the customer-service title, "reg_protocol" the agreement title, and an empty URL
		// the login title; any other URL keeps the layout's title.
		if (textView != null && html.contains("front/service")) {
			textView.setText("客服中心");
		} else if (textView != null && html.contains("reg_protocol")) {
			textView.setText("User Registration Service Agreement");
		} else if (textView != null && html.equals("")) {
			textView.setText("Login");
		}

		mwv = (WebView) findViewById(DialogUtil.getIdByName(getApplication(), "id","zhushou_web"));
		// Both the back and close icons just finish the activity.
		back_iv.setVisibility(View.VISIBLE);
		if (back_iv != null) {
			back_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (ivClose != null) {
			ivClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// JavaScript must be on for the page to call the ContactPlugin methods exposed under the
		// name "contact", e.g. contact.copytext("abc").
		mwv.getSettings().setJavaScriptEnabled(true);
		mwv.setWebViewClient(new MyWebViewClient());
		mwv.addJavascriptInterface(new ContactPlugin(), "contact");
		mwv.loadUrl(html);
	}

	/**
	 * Opens an external app through a custom URI carrying the given key; returns true when
	 * startActivity succeeds, or shows a toast saying the app is missing or too old and returns
	 * false when it throws.
	 */
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://" + "bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			Toast.makeText(this, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key always closes the activity instead of stepping back through the WebView's
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public final class ContactPlugin {
		@JavascriptInterface
		public void qqgroup() {
			// The key comes from the shared MCHConstant instance.
			joinQQGroup(MCHConstant.getInstance().getQqkey());
		}

		@JavascriptInterface
		public void copytext(String txt) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// A null string is ignored with no toast; otherwise it replaces the clipboard text and
			// a "copied" toast is shown.
			if (txt != null) {
				cm.setText(txt);
				ToastUtil.showToast(HfiveWebActivity.this, "複製成功");
			}
		}
	}

	/**
	 * facebook登录
	 */
	private void facebookLogin() {
		// The SDK is initialized and a fresh callback manager is created before registering,
		// because the login result is routed through this manager from onActivityResult.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() { //用户取消授权时回调
				// On cancel, every WebView cookie is removed and then synced.
				System.out.println("onCancel-------------");
				//清除 WebView 的 cookie
				CookieSyncManager.createInstance(HfiveWebActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}

			@Override
			public void onError(FacebookException error) {//授权失败时，回调
				ToastUtil.showToast(HfiveWebActivity.this, "Error");
			}

			@Override
			public void onSuccess(LoginResult loginResult) {//授权成功
				saveFacebookLogin(loginResult);
			}
		});
		// Starts the login with the public_profile and user_friends read permissions; the outcome
		// comes back later through onActivityResult and lands in one of the three callbacks above.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
	}

	/**
	 * Reads the SDK's current access token and profile instead of the passed LoginResult; both
	 * must exist, otherwise a network-error toast is shown and the activity stays open.
	 */
	private void saveFacebookLogin(LoginResult loginResult) {
		boolean hasToken = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();

		/** 授权成功，保存相关信息 */
		if (hasToken && profile != null) {
			String logintokenfb = AccessToken.getCurrentAccessToken().getToken();
			String loginidfb = AccessToken.getCurrentAccessToken().getUserId();
			String loginnickname = profile.getName();
			// Five preference entries are written: token, user id and display name, plus the fixed
			// values "sanfang" for logincode and "facebook" for loginway.
			PreSharedManager.setString("logintokenfb", logintokenfb, this);
			PreSharedManager.setString("loginidfb", loginidfb, this);
			PreSharedManager.setString("loginnickname", loginnickname, this);
			PreSharedManager.setString("logincode", "sanfang", this);
			PreSharedManager.setString("loginway", "facebook", this);

			// A success toast asks the user to log in, then the activity closes.
			ToastUtil.showToast(this.getApplicationContext(), "授權成功，請登錄");
			this.finish();
		} else {
			ToastUtil.showToast(this, "網絡錯誤，請重新連接");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding here is what delivers the Facebook login result to the callback registered in
		// facebookLogin.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the progress bar while a page loads, swaps in a bundled error page on load errors,
	 * asks the user about SSL certificate errors, and decides which URLs leave the WebView.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Loading the local asset replaces the failed page; its own start and finish events
			// toggle the progress bar again.
			view.loadUrl("file:///android_asset/network_error.html");

		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// The dialog's only button cancels the handler, so the page with the invalid
			// certificate is not loaded.
			AlertDialog.Builder builder = new AlertDialog.Builder(HfiveWebActivity.this);
			builder.setMessage("error ssl cert invalid");
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});

			builder.create().show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs containing any of these scheme or path fragments go to the system as
			// ACTION_VIEW so another app opens them; if no app handles one, the exception is
			// printed and nothing loads.
			if (url.contains("mqqwpa://") || url.contains("mobileqq") || url.contains("weixin://wap/pay?") || url.contains("platformapi/startapp") || url.contains("tp=download")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// All other URLs load in this same WebView; returning true in both branches means
				// the WebView never navigates on its own.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hidden again when loading ends, whether the page came from the network or from the
			// error asset.
			bar.setVisibility(View.GONE);
		}

	}
}
