/*
 * Runs the payment-method picker for an in-game purchase. On creation it asks the server for a
 * switch string, then inflates the layout and shows only the enabled methods. When exactly one
 * method is enabled, it hides the window and starts that method at once. Every server request
 * posts its reply to cpHandler, which branches on msg.what to close dialogs, launch the Google
 * purchase through IabHelper, or open WFTWebActivity for the pal option. Results return through
 * onActivityResult and the IabHelper listeners, which verify, consume the item and clear order
 * fields that PreSharedManager stores under keys prefixed with the user id.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.ApiCallback;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.http.process.GooglePayProcess;
import com.weldatra.paysdk.http.process.PalPayProcess;
import com.weldatra.paysdk.http.process.PaySwitchProcess;
import com.weldatra.paysdk.http.process.VerifyGooglePayProcess;
import com.weldatra.paysdk.http.process.WFTWebVerifyPayProcess;
import com.weldatra.paysdk.utils.IabBroadcastReceiver;
import com.weldatra.paysdk.utils.IabHelper;
import com.weldatra.paysdk.utils.IabResult;
import com.weldatra.paysdk.utils.Inventory;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.Purchase;
import com.weldatra.paysdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZeroPayActivity extends Activity implements IabBroadcastReceiver.IabBroadcastListener{
    /**
     * Request code for WFTWebActivity; onActivityResult matches it to read the trade number that
     * the page returns in the "num" extra.
     */
    protected static final int FORORDERNUM = 111;
    private ImageView back;
    private RadioButton googlePay ;
    private RadioButton palpay;
    private Button pay ;
    private ProgressDialog progressDialog;
    MCTipDialog loadingDialog ;

    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Request code handed to launchPurchaseFlow for the Google purchase screen.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Product id of the Google item to buy; message 136 sets it from the current order before
     * toGooglePlay is called.
     */
    private String SKU_GAS ;
    boolean mIsPremium = false;
    /**
     * Trade number returned by the web payment page; a non-empty value is sent to the server for
     * verification.
     */
    private String mcTradeNo = "";

    /**
     * Set once only one method is enabled and the window has been made invisible; later result
     * paths then finish the activity, since the user has no visible screen to go back to.
     */
    private boolean isHide = false;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // No layout is set yet; this non-cancelable dialog covers the screen until the switch
        // request answers with message 69 or 70.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        PaySwitchProcess process = new PaySwitchProcess(this);
        process.post(cpHandler);
    }

    /**
     * Must run only after setContentView in message 69, because every view is looked up by
     * resource name at runtime through DialogUtil.getIdByName; it fills in the labels, wires the
     * buttons and starts billing setup.
     */
    private void initView(){
        TextView price = (TextView) findViewById(DialogUtil.getIdByName(getApplication(), "id", "textView5"));
        TextView name = (TextView) findViewById(DialogUtil.getIdByName(getApplication(), "id", "textView4"));
        price.setText(ApiCallback.getMyPay().getGoodsPriceYuan());
        name.setText(ApiCallback.getMyPay().getProductName());

        //支付账户
        TextView account = (TextView) findViewById(DialogUtil.getIdByName(getApplication(),"id","qw_pay_account"));
        String mAccount = PersonalCenterModel.getInstance().getAccount();
        // Falls back to the nickname when the account is null or empty.
        if(TextUtils.isEmpty(mAccount)){
            account.setText(PersonalCenterModel.getInstance().channelAndGame.getNikeName());
        }else {
            account.setText(mAccount);
        }
         ll = (LinearLayout) findViewById(DialogUtil.getIdByName(getApplicationContext(), "id", "ll_mch_pay"));
         googlePay = (RadioButton) findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_google_pay"));
         palpay = (RadioButton) findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_pal_pay"));
         pay = (Button) findViewById(DialogUtil.getIdByName(getApplication(), "id", "btn_mc_pay"));
         back = (ImageView) findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_pay_back"));

        setlistener();
        // The billing public key is read from a string resource found by name in the host package,
        // so the host app has to define it.
        String base64EncodedPublicKey =getResources().getString(getResources().getIdentifier("base64EncodedPublicKey1", "string", getPackageName()));
        mHelper = new IabHelper(this,base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        googlelistener();

    }

    /**
     * Copies the current order from ApiCallback.getMyPay() into per-user preferences, but only
     * while no product id is stored, so an order left by an unconsumed purchase is not
     * overwritten; deleteOrder empties these keys again.
     */
    private void saveOrderInfo(){
        ///保存订单信息
        String user_id = PersonalCenterModel.getInstance().getUserId();
        if(PreSharedManager.getString(user_id+"_"+ Constant.PAY_ORDER_PRODUCT_ID,this).equals("")){
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_ACCOUNT, PersonalCenterModel.getInstance().getAccount(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_EX_NO,ApiCallback.getMyPay().getEx_no(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_EXTEND, ApiCallback.getMyPay().getExtendInfo(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PRODUCT_NAME, ApiCallback.getMyPay().getProductName(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PLAYER_ROLE, ApiCallback.getMyPay().getPlayerRole(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PLAYER_SERVER, ApiCallback.getMyPay().getPlayerServer(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_GOODS_PRICE_YUAN, ApiCallback.getMyPay().getGoodsPriceYuan(),this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PRODUCT_ID, ApiCallback.getMyPay().getProductID(),this);
        }

    }
    private void setlistener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reports 0 to the game callback, the same value a key press sends, before
                    // closing.
                    ApiCallback.getMyPay().getPck().callback(0);
                    finish();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有google服务的设备给出提示
                if(TextUtils.isEmpty(MCHConstant.getInstance().getGoogle_id())){
                    // This check gates the whole pay button, so without a Google id the pal option
                    // can't be used either.
                    ToastUtil.showToast(ZeroPayActivity.this, "您的設備沒有google服務");
                }else {
                    paySelect();
                }

            }
        });
    }

    /**
     * 选择支付方式并执行
     */
    private void paySelect(){
        // Reports 2 to the game before the chosen request starts; if neither button is checked,
        // only a toast is shown and nothing is requested.
        ApiCallback.getMyPay().getPck().callback(2);
        if (googlePay.isChecked()) {
            googleProcess();
        } else if (palpay.isChecked()) {
            palPayProcess();
        }else{
            ToastUtil.showToast(this,"請選擇一個支付方式");
        }
    }

    private void toGooglePlay(String order){
        try {
            // The server order string goes in as the last argument; the outcome reaches
            // mPurchaseFinishedListener after onActivityResult hands the result to mHelper.
            mHelper.launchPurchaseFlow(this, SKU_GAS,
                    RC_REQUEST,
                    mPurchaseFinishedListener,order);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // IabHelper runs one async operation at a time, so a clash shows an alert instead of
            // starting the purchase.
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    private void googleProcess() {
            //google支付
            GooglePayProcess googlePayProcess = new GooglePayProcess(this);
            googlePayProcess.setEx_no(ApiCallback.getMyPay().getEx_no());
            googlePayProcess.setExtend(ApiCallback.getMyPay().getExtend());
            googlePayProcess.setRole(ApiCallback.getMyPay().getPlayerRole());
            googlePayProcess.setServer(ApiCallback.getMyPay().getPlayerServer());
            googlePayProcess.setPrice(ApiCallback.getMyPay().getGoodsPriceYuan());
            googlePayProcess.setProductId(ApiCallback.getMyPay().getProductID());
            googlePayProcess.post(cpHandler);
            // The loading dialog opened here is closed by whichever cpHandler branch handles the
            // reply.
            loadingDialog = new MCTipDialog.Builder().setMessage("loading...").show(this, getFragmentManager());

    }

    /**
     * Single receiver for every server request on this screen: the process classes post a message
     * whose what code picks the branch and whose obj holds a String. Built without a Looper
     * argument, it runs on the thread that created the activity.
     */
    @SuppressLint("HandlerLeak")
    public Handler cpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both dialogs are closed because this reply can arrive while either is showing,
                // for example after onActivityResult shows progressDialog.
                case 137://验证成功
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    handlerVerificationResult();
                    break;
                // Shows the message text but leaves the pay button as it was.
                case 72:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    Toast.makeText(ZeroPayActivity.this, (String)msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 65: // 验证支付
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    //验证GOOGLE支付或者PAL支付 目前都可以走这里
                    pay.setEnabled(false);
                    handlerVerificationResult();
                    break;
                case 66: // 请求失败
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // Re-enabled so the user can try again after the failed request.
                    pay.setEnabled(true);
                    Toast.makeText(ZeroPayActivity.this, (String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 69://booleanPaySwitch  1:开启://0:关闭

                    // The switch reply arrives first; only here is the layout inflated and the
                    // views bound, so no view field may be used before this branch has run.
                    progressDialog.cancel();

                    setContentView(DialogUtil.getIdByName(getApplication(), "layout", "activity_mch_choose_pay"));
                    initView();

                    String status = (String)msg.obj;
                    initPaySwitch(status);

                    break;
                case 70:
                    // On this code the progress dialog closes, but no layout is set and no views
                    // are bound.
                    progressDialog.cancel();
                    Toast.makeText(ZeroPayActivity.this, (String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 136://google订单创建成功
                    if (loadingDialog != null) {
                        if(!loadingDialog.isCancelable()) //不可取消的加载对话框才关闭
                            loadingDialog.dismiss();
                    }
                    //复写上一次没成功的ProductId
                    SKU_GAS = ApiCallback.getMyPay().getProductID();
                    String order = (String) msg.obj;

                    String user_id = PersonalCenterModel.getInstance().getUserId();
                    //保存订单到本地
                    PreSharedManager.setString(user_id +"_"+ Constant.PAY_ORDER_GOOGLE_ORDER,order,ZeroPayActivity.this);

                    if (!TextUtils.isEmpty(order)) {
                        // The order fields are saved before the purchase starts, so the product id
                        // is still there for the inventory listener to find and consume if the
                        // flow does not finish.
                        saveOrderInfo();
                        pay.setEnabled(false);
                        toGooglePlay(order);
                    } else {
                        Toast.makeText(ZeroPayActivity.this,"order Error",Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 121: // 创建订单
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // The reply is the pal payment page, passed on as the "html" extra;
                    // WFTWebActivity returns to onActivityResult under FORORDERNUM.
                    String palUrl = (String) msg.obj;
                    Intent intent = new Intent(ZeroPayActivity.this, WFTWebActivity.class);
                    intent.putExtra("html", palUrl);
                    startActivityForResult(intent, FORORDERNUM);
                    break;
            }
        }
    };

    //pal支付 创建订单
    private void palPayProcess() {
        //pal支付
        PalPayProcess palPayProcess = new PalPayProcess(this);
        palPayProcess.setEx_no(ApiCallback.getMyPay().getEx_no());
        palPayProcess.setExtend(ApiCallback.getMyPay().getExtend());
        palPayProcess.setRole(ApiCallback.getMyPay().getPlayerRole());
        palPayProcess.setServer(ApiCallback.getMyPay().getPlayerServer());
        palPayProcess.setPrice(ApiCallback.getMyPay().getGoodsPriceYuan());

        // Unlike googleProcess, no product id is sent; the reply arrives as message 121 with the
        // page for WFTWebActivity.
        palPayProcess.post(cpHandler);
        loadingDialog = new MCTipDialog.Builder().setMessage("loading...").show(this, getFragmentManager());
    }

     protected void handlerVerificationResult() {
        // Reports 1 to the game and closes; when no pay object is set, nothing happens and the
        // screen stays open.
        if (ApiCallback.getMyPay() != null) {
            ApiCallback.getMyPay().getPck().callback(1);
            finish();
        }
    }

    /**
     * Reports 0 for any key that goes down, not only back, then defers to the default handling, so
     * back still closes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ApiCallback.getMyPay() != null) {
                ApiCallback.getMyPay().getPck().callback(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //根据开关设置支付方式及支付按钮状态
    private void initPaySwitch(String status) {

        // status needs at least three characters: the first is ignored, the second controls the
        // Google button and the third the pal button. "011" shows both and waits for a choice,
        // "010" shows only Google and starts it at once on a hidden window, and "000" runs neither
        // branch.
        String mStatus = status.substring(0,3);

        googlePay.setVisibility(mStatus.substring(1,2).equals("1") ? View.VISIBLE : View.GONE);
        palpay.setVisibility(mStatus.substring(2).equals("1")?View.VISIBLE:View.GONE);
        if(googlePay.getVisibility() == View.VISIBLE && palpay.getVisibility() == View.GONE  )
        {
            setScreenBgLight();
            ll.setVisibility(View.GONE);
            googleProcess();
            isHide = true;
        }else if(googlePay.getVisibility() == View.GONE && palpay.getVisibility() == View.VISIBLE){
            setScreenBgLight();
            ll.setVisibility(View.GONE);
            palPayProcess();
            isHide = true;
        }
    }

    //让窗口不可视
    private void setScreenBgLight(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Zero alpha and zero dim make the window and the area behind it fully see-through, so
        // only the payment screens launched next are seen.
        lp.alpha = 0f; //0.0全透明,1.0不透明
        lp.dimAmount=0f;

        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FORORDERNUM){
            // The web result is handled first; if the "num" extra is empty, paying is enabled
            // again and only a toast is shown.
            mcTradeNo = data.getStringExtra("num");
            pay.setEnabled(false);
            if(!TextUtils.isEmpty(mcTradeNo)){
                //验证ACK
                WFTWebVerifyPayProcess payProcess = new WFTWebVerifyPayProcess(this);
                payProcess.setOrderPayNum(mcTradeNo);
                payProcess.post(cpHandler);
            }
            else {
                pay.setEnabled(true);
                Toast.makeText(this,"onActivityResult+failed",Toast.LENGTH_SHORT).show();
            }
        }
        // Every result, the web one included, is also offered to mHelper; when it is not a billing
        // result and the screen is hidden, the activity closes, since nothing else is visible.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by in-app billing
            if(isHide){
                finish();
            }
        }
        else {
            Log.d("ym", "onActivityResult handled by IABUtil.");

            // A billing result shows progress and goes to server verification, whose reply in
            // cpHandler dismisses it.
            progressDialog.show();
            googleVerify(data);
        }


    }

    private void googleVerify(Intent data) {
        //google支付验证
        String info = data.getStringExtra("INAPP_PURCHASE_DATA");

        String user_id = PersonalCenterModel.getInstance().getUserId();
        // The raw purchase JSON is stored per user before parsing, even when it is null.
        PreSharedManager.setString(user_id+"_"+Constant.GOOGLE_ORDER_JSON,info,this);
        if (info != null) {

            try {
                // A missing field comes back from optString as an empty string rather than an
                // error, and the request is still posted with the rest.
                JSONObject object = new JSONObject(info);
                String id = object.optString("productId");
                String packageName = object.optString("packageName");
                String orderId = object.optString("orderId");
                String developerPayload = object.optString("developerPayload");
                String purchaseToken = object.optString("purchaseToken");
                VerifyGooglePayProcess payProcess = new VerifyGooglePayProcess(this);
                payProcess.setDeveloperPayload(developerPayload);
                payProcess.setOrderId(orderId);
                payProcess.setPackageName(packageName);
                payProcess.setProductId(id);
                payProcess.setPurchaseToken(purchaseToken);
                payProcess.post(cpHandler);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // With no purchase data, paying is enabled again; a hidden screen closes, and a
            // visible one stays open for another try.
            pay.setEnabled(true);
            if(isHide){
                progressDialog.dismiss();
                finish();
            }
            else if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }


    public void googlelistener() {
        // The receiver is registered and the inventory queried only after setup succeeds, so a
        // failed setup leaves mBroadcastReceiver null.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    ToastUtil.showToast(ZeroPayActivity.this, "Problem setting up in-app billing: " + result);
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;
                // onDestroy unregisters this receiver; its callback, receivedBroadcast, runs the
                // inventory query again.
                mBroadcastReceiver = new IabBroadcastReceiver(ZeroPayActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("ym", "Setup successful. Querying inventory.");
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.i("ym", "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }
      // Listener that's called when we finish querying the items and subscriptions we own
   IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            // Recovers purchases left unconsumed by an earlier run. After a failed query, any
            // stored failure data is consumed, and without it a new Google order starts. After a
            // successful query, an owned purchase of the saved product id is consumed.
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;
                String user_id = PersonalCenterModel.getInstance().getUserId();
                PreSharedManager.getString(user_id +"_"+ Constant.PAY_ORDER_GOOGLE_ORDER,ZeroPayActivity.this);
                if(result.isFailure()){
                    // 查询失败时若留有失败的购买数据，先消耗它
                    if(!TextUtils.isEmpty(IabHelper.failPurchaseData) && !TextUtils.isEmpty(IabHelper.failSignature)){
                        try {
                            // The purchase is rebuilt with type "subs" from the static failure
                            // fields kept on IabHelper.
                            Purchase p =new Purchase("subs",IabHelper.failPurchaseData,IabHelper.failSignature);
                            mHelper.consumeAsync(p,mConsumeFinishedListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        googleProcess();
                    }
                }
                else {
                    String skuID = PreSharedManager.getString(user_id +"_"+ Constant.PAY_ORDER_PRODUCT_ID,ZeroPayActivity.this);
                    Purchase gasPurchase = inventory.getPurchase(skuID);
                    if(gasPurchase != null){
                        try {
                            mHelper.consumeAsync(inventory.getPurchase(skuID),mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            complain("Error consuming. Another async operation in progress.");
                        }
                    }
                }
            }
        };

    /**
     * Listener method of IabBroadcastReceiver: it reuses mGotInventoryListener, so the same
     * recovery runs whenever purchases change.
     */
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.i("ym", "Error querying inventory. Another async operation in progress.");
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            // The saved order is cleared and then saved again from the current pay object, so the
            // stored product id describes this order before the checks below compare it with the
            // sku.
            deleteOrder();
            saveOrderInfo();

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (result.isFailure()) {
                ToastUtil.showToast(ZeroPayActivity.this,result.getMessage());

                //落单错误 恢复可以购买的product
                if(result.getResponse() == -1003){
                    String user_id = PersonalCenterModel.getInstance().getUserId();
                    String skuID = PreSharedManager.getString(user_id +"_"+ Constant.PAY_ORDER_PRODUCT_ID,ZeroPayActivity.this);
                    // Only a purchase whose sku equals the saved product id is consumed.
                    if (purchase.getSku().equals(skuID)) {
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
        else {
                String user_id = PersonalCenterModel.getInstance().getUserId();
                String skuID = PreSharedManager.getString(user_id +"_"+ Constant.PAY_ORDER_PRODUCT_ID,ZeroPayActivity.this);
            // A successful purchase is only consumed here; server verification is started
            // separately by onActivityResult through googleVerify.
            if (purchase.getSku().equals(skuID)) {
                // purchased the saved product, so consume it.
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
            }
        }
        }
    };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog!= null)progressDialog.dismiss();
        // very important:
        if (mBroadcastReceiver != null) {
            // The receiver exists only after a successful setup, hence the null check.
            unregisterReceiver(mBroadcastReceiver);
        }
        // very important:
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // The billing listeners test mHelper for null to stop working once the activity is
            // destroyed.
            mHelper = null;
        }

    }
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The saved order is cleared only when consumption succeeds, so after a failure the
            // product id stays stored for the next inventory query. In both cases the loading
            // dialog closes, and a hidden screen finishes.
            if (mHelper == null) return;
            if (result.isSuccess()) {
                //消耗成功后删除本地保存的订单信息，以保证下一条订单不出现错误
                deleteOrder();
                Log.i("ym", "mConsumeFinishedListener  success");

            } else {
                complain("Error while consuming: " + result);

            }
            if(loadingDialog != null){
                if(loadingDialog.isVisible())
                    loadingDialog.dismiss();
            }

            if(isHide){
                finish();
            }

        }
    };

    void complain(String message) {
        // Adds the prefix and shows the text in a dialog whose single OK button just dismisses it.
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * 删除本地保存的一些商品信息，以保证下一条订单不会出错
     */
    private void deleteOrder(){
        // Overwrites every key that saveOrderInfo writes with an empty string; since saveOrderInfo
        // checks for an empty product id, this lets the next order be saved.
        String user_id = PersonalCenterModel.getInstance().getUserId();
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_ACCOUNT, "",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_EX_NO,"",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_EXTEND, "",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PRODUCT_NAME, "",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PLAYER_ROLE, "",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PLAYER_SERVER, "",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_GOODS_PRICE_YUAN, "",this);
            PreSharedManager.setString(user_id+"_"+Constant.PAY_ORDER_PRODUCT_ID, "",this);
    }
}
