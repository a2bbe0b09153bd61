/*
 * Shows a login screen with an account button and Facebook, Google and Twitter buttons, and sends
 * each choice to its own flow. The provider buttons are shown or hidden by flags read from
 * MCHConstant. Facebook login goes through the SDK's LoginManager, whose CallbackManager is
 * created in onCreate so that onActivityResult can forward results to it; a completed Facebook
 * login stores the token, user id and name through PreSharedManager. On each resume, unless
 * MCHConstant reports logout, the activity makes sure a user id exists, re-logging in through
 * UserReLogin if it does not, and then requests user info. That reply arrives on cpHandler and is
 * copied into PersonalCenterModel's channelAndGame.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.IGPUserObsv;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterDialog;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.RegisterProcess;
import com.weldatra.paysdk.http.process.UserInfoProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.Arrays;

public class MCPersonalLoginActivity extends Activity {

	private Context context;
	/**
	 * Preference key under which saveFacebookLogin stores "sanfang" next to the Facebook token.
	 */
	private static final String LOGIN_CODE = "logincode";
	/**
	 * Waiting dialog opened by queryUserInfo; cpHandler dismisses it on every message it receives,
	 * so the dialog closes whatever the reply is.
	 */
	private MCTipDialog infoTip;
	private Button account;
	private Button facebook;
	private Button google;
	private Button twitter;
	/**
	 * Observer handed to LoginModel and told of results in handlerLoginResult; every use checks it
	 * for null first.
	 */
	private IGPUserObsv mUserObsv;
	/**
	 * Created in facebookLogin during onCreate; onActivityResult calls it without a null check, so
	 * that creation must happen before any result can arrive.
	 */
	private CallbackManager callbackManager;
	private ImageView close;
	private PlatformYoukeRegisterDialog youkeRegisterDialog;
	@SuppressLint("HandlerLeak")
	public Handler cpHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(infoTip!=null) {
				infoTip.dismiss();
			}
			switch(msg.what) {
				case 37:
					ChannelAndGameinfo info = (ChannelAndGameinfo) msg.obj;
					if(info != null){
						handlerUserInfo(info);
					}else {
						Toast.makeText(getApplicationContext(),"Network Error, please try again", Toast.LENGTH_SHORT).show();
						finish();
					}
					break;

				case 38:
					String tip = (String) msg.obj;
					Toast.makeText(getApplicationContext(),tip, Toast.LENGTH_SHORT).show();
					finish();
					break;

				case 132:
					if (context != null) {
						finish();
					}
					break;
			}

		};
	};
	View.OnClickListener dismissClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(youkeRegisterDialog != null) {
				youkeRegisterDialog.dismiss();
			}

		}
	};

	/**
	 * Registration starts only when both user name and password are non-empty; otherwise the user
	 * gets a toast and nothing is sent.
	 */
	PlatformYoukeRegisterCallBack youkeCallback = new PlatformYoukeRegisterCallBack(){
		@Override
		public void platformRegister(String userName, String password, String sysid, String syspwd, String name, String idcard) {
			if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(password)) {
				startYoukeRegist(userName,password,sysid,syspwd,name,idcard);
			}else {
				ToastUtil.showToast(context,"請輸入帳號和密碼");
			}

		}
	};





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_personal_login"));
		// The SDK is initialized and the callback registered before initView attaches the Facebook
		// button listener, so a tap can never reach an unprepared LoginManager.
		facebookLogin();
		initView();
	}


	private void initView() {

		account = (Button) findViewById(MCHInflaterUtils.getControl(this, "zero_bt_account"));
		facebook = (Button) findViewById(MCHInflaterUtils.getControl(this, "zero_bt_facebook"));
		google = (Button) findViewById(MCHInflaterUtils.getControl(this, "zero_bt_google"));
		twitter = (Button) findViewById(MCHInflaterUtils.getControl(this, "zero_bt_twitter"));

		close = (ImageView) findViewById(MCHInflaterUtils.getControl(this, "qw_personal_close"));
		// When the logout flag is set, the close button is hidden so the screen cannot be
		// dismissed without logging in.
		if(MCHConstant.getInstance().getLogout()){
			close.setVisibility(View.GONE);
		}

		// For each provider flag, "0" hides the button and "1" shows it. Any other value keeps the
		// layout's default visibility. Each getter is expected to return non-null, because equals
		// is called on it.
		if(MCHConstant.getInstance().getFb().equals("0")){
			facebook.setVisibility(View.GONE);
		}else if(MCHConstant.getInstance().getFb().equals("1")){
			facebook.setVisibility(View.VISIBLE);
		}

		if(MCHConstant.getInstance().getGoo().equals("0")){
			google.setVisibility(View.GONE);
		}else if(MCHConstant.getInstance().getGoo().equals("1")) {
			google.setVisibility(View.VISIBLE);
		}

		if(MCHConstant.getInstance().getTwi().equals("0")){
			twitter.setVisibility(View.GONE);
		}else if(MCHConstant.getInstance().getTwi().equals("1")) {
			twitter.setVisibility(View.VISIBLE);
		}

		setlistener();

	}

	private void setlistener() {

		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TwitterWebActivity.class);
				// Opens TwitterWebActivity with request code 9; its result comes back through
				// onActivityResult like the Facebook result.
				startActivityForResult(intent,9);

			}
		});

		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The SDK returns its answer through onActivityResult, then callbackManager, then
				// the callback registered in facebookLogin.
				LoginManager.getInstance().logInWithReadPermissions(MCPersonalLoginActivity.this,
						Arrays.asList("public_profile", "user_friends"));

			}
		});



		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (context != null) {
					// Passing cpHandler lets LoginModel's replies go through the same switch as
					// the user-info replies.
					new LoginModel(context, mUserObsv, cpHandler).loginChoice();
				}
			}
		});


	}



	private void facebookLogin(){
		// sdkInitialize has to run before the CallbackManager and LoginManager are used.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						saveFacebookLogin();
					}
					@Override
					public void onCancel() {
						// On cancel, all WebView cookies are removed so the next attempt starts
						// without a stored web session. createInstance must come before
						// CookieSyncManager.getInstance, which throws if no instance exists.
						System.out.println("onCancel-------------");
						CookieSyncManager.createInstance(context);
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						CookieSyncManager.getInstance().sync();
					}
					@Override
					public void onError(FacebookException exception) {
						ToastUtil.showToast(context, "Error");
					}


				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every result lets the Facebook callback fire; the other request codes pass
		// through here as well.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void saveFacebookLogin() {
		//获取facebook登录信息（ accessToken、profile）
		Boolean hasToken = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();
		// Values are written only when both the access token and the profile are present; if
		// either is null, nothing is stored and no error is shown.
		if (hasToken && profile != null) {
			//获取accessToken
			String loginToken = AccessToken.getCurrentAccessToken().getToken();
			PreSharedManager.setString("logintokenfb",loginToken,context);
			PreSharedManager.setString("loginidfb",AccessToken.getCurrentAccessToken().getUserId(),context);
			PreSharedManager.setString("loginnickname",profile.getName(),context);
			PreSharedManager.setString(MCPersonalLoginActivity.LOGIN_CODE, "sanfang",context);
			PreSharedManager.setString("loginway","facebook",context);
		}
	}





	/**
	 * Fills a RegisterProcess with account, password, sysid, syspwd and an empty inviter, then
	 * clears the syspwd cached in channelAndGame.
	 */
	private void startYoukeRegist(String userName, String password, String sysid, String syspwd, String name, String idcard) {
		RegisterProcess youkeRegisterProcess = new RegisterProcess(context);
		youkeRegisterProcess.setAccount(userName);
		youkeRegisterProcess.setPassword(password);
		youkeRegisterProcess.setSysid(sysid);
		youkeRegisterProcess.setSyspwd(syspwd);
		youkeRegisterProcess.setInviter("");
		PersonalCenterModel.getInstance().channelAndGame.setSyspwd("");

	}


	@Override
	protected void onResume() {
		super.onResume();
		// When the logout flag is set, the user check is skipped and the screen simply waits for a
		// login choice.
		if (!MCHConstant.getInstance().getLogout()) {
			initData();
		}

	}


	/** 检测用户是否存在 */
	private void initData() {
		// With no stored user id, a re-login runs first and queryUserInfo follows only on success;
		// on failure the user gets a toast and the screen closes.
		if(TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())){
			UserReLogin reLogin = new UserReLogin(context);
			reLogin.userToLogin(new UserReLogin.ReLoginCallback() {

				@Override
				public void reLoginResult(boolean res) {
					// 查询用户信息
					if(res) {
						queryUserInfo();
					}else {
						//登录失败
						Toast.makeText(context,"Login failed, please try again",Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}else {
			queryUserInfo();
		}

	}


	private void queryUserInfo() {
		// The dialog is shown before the request is posted, so cpHandler always has a dialog to
		// dismiss when the reply arrives.
		infoTip = new MCTipDialog.Builder()
				.setMessage("")
				.show(this,getFragmentManager());
		UserInfoProcess userInfoProcess = new UserInfoProcess(context);
		userInfoProcess.setType("0");
		userInfoProcess.setAccount("");
		userInfoProcess.post(cpHandler);
	}




	/**
	 * Only the nickname, platform money and phone number are copied into the shared model; other
	 * fields of info are ignored.
	 */
	protected void handlerUserInfo(ChannelAndGameinfo info) {
		PersonalCenterModel.getInstance().channelAndGame.setNikeName(info.getNikeName());
		PersonalCenterModel.getInstance().channelAndGame.setPlatformMoney(info.getPlatformMoney());
		PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber(info.getPhoneNumber());

	}


	protected void handlerLoginResult(UserLogin loginSuccess) {
		GPUserResult userResult = new GPUserResult();
		// A status of "0" means success. When a sub-account user id is present, it and the sub
		// token are reported; otherwise the main user id and token are used.
		if ("0".equals(loginSuccess.getLoginStatus())) {
			// 登录成功
			saveUserInfoToPre(loginSuccess.getUserName(),loginSuccess.getPassword(),loginSuccess.getAccountUserId());
			userResult.setmErrCode(1);
			if(!TextUtils.isEmpty(loginSuccess.getAccountSubUserId())) {
				userResult.setAccountNo(loginSuccess.getAccountSubUserId());
				userResult.setToken(loginSuccess.getSubToken());
			}else {
				userResult.setAccountNo(loginSuccess.getAccountUserId());
				userResult.setToken(loginSuccess.getToken());
			}

			// After a successful login, user info is requested again, and its reply comes back on
			// cpHandler.
			UserInfoProcess process = new UserInfoProcess(context);
			process.setType("0");
			process.post(cpHandler);
			if(mUserObsv != null){
				mUserObsv.onFinish(userResult);
			}

			if(youkeRegisterDialog != null) {
				youkeRegisterDialog.dismiss();
			}
		}else {
			// On failure, error code -1 and an empty account number are reported, and a toast
			// appears only if the server sent a message.
			userResult.setmErrCode(-1);
			userResult.setAccountNo("");

			// 登录结果
			if (!TextUtils.isEmpty(loginSuccess.getLoginMsg())) {
				ToastUtil.showToast(context,"Error:" + loginSuccess.getLoginMsg());
			}
			if(mUserObsv != null) {
				mUserObsv.onFinish(userResult);
			}
		}
	}

	/**
	 * Stores the user name as sysid, along with the password and user id, in channelAndGame, and
	 * persists the user name and password under "account" and "password".
	 */
	private void saveUserInfoToPre(String userName, String password,
								   String userId) {
		PersonalCenterModel.getInstance().channelAndGame.setSysid(userName);
		PersonalCenterModel.getInstance().channelAndGame.setPassword(password);
		PersonalCenterModel.getInstance().channelAndGame.setUserId(userId);
		PreSharedManager.setString("account",userName,context);
		PreSharedManager.setString("password",password,context);
	}

	View.OnClickListener mXieyiClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent toXieyi = new Intent(context, HfiveWebActivity.class);
			toXieyi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The registration protocol HTML goes to HfiveWebActivity in the "html" extra.
			toXieyi.putExtra("html", MCHConstant.getInstance()
					.getReg_protocol());
			context.startActivity(toXieyi);

		}
	};
}
