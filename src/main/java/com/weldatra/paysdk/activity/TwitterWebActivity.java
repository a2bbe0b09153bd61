/*
 * Runs a Twitter OAuth sign-in inside a WebView and saves the resulting credentials. onCreate
 * builds a twitter4j client from string resources. initView then fetches a request token on a
 * worker thread and loads its authentication URL, and MyWebViewClient hands any redirect carrying
 * that same token to handleCallBack. handleCallBack trades the verifier for an access token on
 * another thread, stores the login details in preferences and closes the screen. The requestToken
 * field is the state these steps share, so interception only starts once it is set.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterWebActivity extends Activity {
	private WebView mwv;
	private String html;
	private TextView textView;
	private Twitter twitter;
	RequestToken requestToken;
	private String verifier;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//除去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(DialogUtil.getIdByName(getApplication(),
				"layout", "zs_download_web"));
		html=getIntent().getStringExtra("html");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ConfigurationBuilder builder = new ConfigurationBuilder();
		// The key and secret are found by resource name, so the host app must define string
		// resources twitter_key and twitter_secret; a missing one yields id 0, and getString then
		// throws.
		builder.setOAuthConsumerKey(getResources().getString(getResources().getIdentifier("twitter_key", "string", getPackageName())));
		builder.setOAuthConsumerSecret(getResources().getString(getResources().getIdentifier("twitter_secret", "string", getPackageName())));
		Configuration configuration = builder.build();

		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();
		initView(html);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String mHtml) {
		textView=(TextView) findViewById(DialogUtil.getIdByName(getApplication(), "id", "tv_mch_header_title"));
		textView.setText("Login");
		ImageView back_iv=(ImageView)findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_header_back"));
		mwv = (WebView) findViewById(DialogUtil.getIdByName(getApplication(),
				"id", "zhushou_web"));

		back_iv.setVisibility(View.VISIBLE);
		if (back_iv != null) {
			back_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		mwv.getSettings().setJavaScriptEnabled(true);
		mwv.setWebViewClient(new MyWebViewClient());
		// The token request is a network call, so it runs off the UI thread, and the load is
		// posted back because WebView must be used on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken();
					if(requestToken.getAuthenticationURL()!=null){
						mwv.post(new Runnable() {

							@Override
							public void run() {
								mwv.loadUrl(requestToken.getAuthenticationURL());
							}
						});
					}else{
						ToastUtil.showToast(TwitterWebActivity.this, "Network Error");
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					ToastUtil.showToast(TwitterWebActivity.this, "Network Error");
				}
			}
		}).start();
	}



	 /**
	  * Handles load errors with a bundled error page and SSL errors with a dialog whose button
	  * cancels the load, and handles the authorization redirect in-app instead of loading it.
	  */
	 class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.loadUrl("file:///android_asset/network_error.html");

		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler,
				SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(TwitterWebActivity.this);
			builder.setMessage("error ssl cert invalid");
			builder.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			builder.create().show();
		}

		/**
		 * 接管授权回调跳转（携带本次请求令牌的地址）并作为授权回调处理，其他页面照常加载。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				Uri uri = Uri.parse(url);
				if (isAuthCallback(uri)) {
					handleCallBack(uri);
					return true;
				}
			}
			return false;
		}

		private boolean isAuthCallback(Uri uri) {
			// getQueryParameter throws on opaque URIs such as mailto: links, so those are rejected
			// first.
			if (requestToken == null || requestToken.getToken() == null || !uri.isHierarchical()) {
				return false;
			}
			String token = uri.getQueryParameter("oauth_token");
			if (token == null) {
				token = uri.getQueryParameter("denied");
			}
			return requestToken.getToken().equals(token);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Consuming the back key keeps this page open; the header back icon is the way out.
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
				 return true;
			 } else {
				 return super.onKeyDown(keyCode, event);
			 }
		 }

  private void handleCallBack(Uri uri){
	  // A denied redirect has no oauth_verifier, so verifier is null in that case.
	  verifier = uri.getQueryParameter("oauth_verifier");
	  new Thread(){
			public void run() {
				try {
					// Both calls go over the network, hence the worker thread; any exception in
					// this block is shown as a toast with its message, and the screen stays open.
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					User mUser = twitter.showUser(accessToken.getUserId());
					String name = mUser.getName();
					if(accessToken!=null){
						// Stores the access token, the numeric user id as text, the token secret
						// and the display name, plus two fixed values marking how this login was
						// made.
						PreSharedManager.setString("logintoken", accessToken.getToken(), TwitterWebActivity.this);
						PreSharedManager.setString("loginid", accessToken.getUserId()+"", TwitterWebActivity.this);
						PreSharedManager.setString("loginsecret", accessToken.getTokenSecret(), TwitterWebActivity.this);
						PreSharedManager.setString("loginnickname", name, TwitterWebActivity.this);
						PreSharedManager.setString("logincode","sanfang", TwitterWebActivity.this);
						PreSharedManager.setString("loginway", "twitter", TwitterWebActivity.this);
						ToastUtil.showToast(getApplicationContext(),"授權成功，請登錄");
						TwitterWebActivity.this.finish();
					}
				} catch (Exception e) {
					ToastUtil.showToast(TwitterWebActivity.this, e.getMessage());
				}
			};
	  }.start();
  }
}
