/*
 * Starts a payment for a logged-in user and exposes the current order's fields. pay requires game
 * info to be loaded and a user id other than empty or "0". It stores the callback and the order,
 * then routes on the order code and the saved login code. A "youke" login with the youke-pay flag
 * "1" gets a dialog offering to continue or to register. Other logins, and "youke" with any other
 * flag, open ZeroPayActivity. The getters read the stored order and return defaults when none is
 * set. mHandler checks an order reply by comparing an MD5 digest and shows a toast on failure.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.activity.ZeroPayActivity;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PlatformLoginYoukeDialog;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.entity.PayInfo;
import com.weldatra.paysdk.payCallback;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.OrderInfoUtils;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.PreSharedManager;

@SuppressLint("DefaultLocale")
public class MCPayModel {
    Context gamecon;

    private payCallback pck;

    /**
     * 订单信息
     */
    private OrderInfo currentOrderInfo = null;

    private static final String TAG = "MyPay";

    private PlatformLoginYoukeDialog loginYoukeDialog;

    MCTipDialog orderDialog;

    public MCPayModel(Context con) {
        MCLog.w(TAG, "MyPay init");
        gamecon = con;
        initData();
    }

    void initData() {
    }

    public void pay(OrderInfo orderInfo, payCallback pck, FragmentManager fm) {
        // Returns before storing the callback and order, so the getters still report any earlier
        // order.
        if (!MCHConstant.getInstance().haveReadGameInfo()) {
            Toast.makeText(gamecon,
                    "獲取渠道信息異常", Toast.LENGTH_SHORT).show();
            return;
        }
        this.pck = pck;
        currentOrderInfo = orderInfo;
        String uid = PersonalCenterModel.getInstance().channelAndGame.getUserId();
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            Toast.makeText(gamecon,
                    "請先登錄", Toast.LENGTH_SHORT).show();
        } else {
            // An order code of "2" stops here with no further action, but its order and callback
            // are already stored.
            if (!"2".equals(orderInfo.getCode())) {
                String loginCode = PreSharedManager.getString("logincode", gamecon);
                // A missing login code, or any value other than "youke", goes straight to
                // ZeroPayActivity.
                if (TextUtils.isEmpty(loginCode) || !loginCode.equals("youke")) {
                    Intent intent = new Intent(gamecon, ZeroPayActivity.class);
                    gamecon.startActivity(intent);
                } else {
                    if (MCHConstant.getInstance().getYouKePay().equals("1")) {
                        String contents = "本帳號為遊客帳號，為了您的帳號安全，請陞級為正式帳號後再進行儲值。";

                        loginYoukeDialog = new PlatformLoginYoukeDialog.Builder()
                                .setMmGoClick(mmNeedGoClick)
                                .setMmRegisterClick(youkeRegister)
                                .show(gamecon, contents, ((Activity)gamecon).getFragmentManager());

                    } else {
                        Intent intent = new Intent(gamecon, ZeroPayActivity.class);
                        gamecon.startActivity(intent);
                    }
                }
            }
        }
    }

    View.OnClickListener mmNeedGoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loginYoukeDialog != null) {
                loginYoukeDialog.dismiss();
            }
        }
    };
    View.OnClickListener youkeRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loginYoukeDialog != null) {
                loginYoukeDialog.dismiss();
            }

            // The logout flag is set before the relogin click runs, so the relogin flow can see
            // that the guest session was left on purpose.
            MCHConstant.getInstance().setLogout(true);
            MCApiFactory.getMCApi().getRelogin().doClick();
        }
    };

    /**
     * 存储订单信息和玩家信息
     */
    private void saveOrderInfo(OrderInfo orderInfo) {
        // Each key is the user id, an underscore, and a constant, for example user 42 gives "42_"
        // plus the constant. The price is stored as the integer amount in fen, not in yuan.
        String user_id = PersonalCenterModel.getInstance().getUserId();
        PreSharedManager.setString(user_id + "_" + Constant.PAY_ORDER_ACCOUNT,
                PersonalCenterModel.getInstance().getAccount(), gamecon);
        PreSharedManager.setString(user_id + "_" + Constant.PAY_ORDER_EX_NO,
                currentOrderInfo.getEx_no(), gamecon);
        PreSharedManager.setString(user_id + "_" + Constant.PAY_ORDER_EXTEND,
                currentOrderInfo.getExtendInfo(), gamecon);
        PreSharedManager.setString(user_id + "_"
                        + Constant.PAY_ORDER_PRODUCT_NAME,
                currentOrderInfo.getProductName(), gamecon);
        PreSharedManager.setString(user_id + "_"
                        + Constant.PAY_ORDER_PLAYER_ROLE,
                currentOrderInfo.getPlayer_role(), gamecon);
        PreSharedManager.setString(user_id + "_"
                        + Constant.PAY_ORDER_PLAYER_SERVER,
                currentOrderInfo.getPlayer_server(), gamecon);
        PreSharedManager.setInt(user_id + "_"
                        + Constant.PAY_ORDER_GOODS_PRICE_YUAN,
                currentOrderInfo.getAmount(), gamecon);
        PreSharedManager.setString(user_id + "_"
                        + Constant.PAY_ORDER_PRODUCT_ID,
                currentOrderInfo.getProductID(), gamecon);
    }

    public payCallback getPck() {
        return pck;
    }

    public String getProductName() {
        return currentOrderInfo == null ? "" : currentOrderInfo.getProductName();
    }

    public String getProductID() {
        // Falls back to the product name when the order has no product ID.
        return currentOrderInfo == null ? "" : TextUtils.isEmpty(currentOrderInfo.getProductID()) ? currentOrderInfo.getProductName() : currentOrderInfo.getProductID();
    }

    public String getExtendInfo() {
        return currentOrderInfo == null ? "" : currentOrderInfo.getExtendInfo();
    }

    public String getEx_no() {
        return currentOrderInfo == null ? "" : currentOrderInfo.getEx_no();
    }

    public String getPlayerServer() {
        return currentOrderInfo == null ? "" : currentOrderInfo.getPlayer_server();
    }

    public String getPlayerRole() {
        return currentOrderInfo == null ? "" : currentOrderInfo.getPlayer_role();
    }

    public String getGoodsPriceYuan() {
        // For an amount of 1999 fen this gives "19.99". With no order it gives "0", not "0.00". It
        // uses the default locale, so the decimal mark can differ.
        return currentOrderInfo == null ? "0" : String.format("%.2f", getFloatGoodsPriceYuan());
    }

    public float getFloatGoodsPriceYuan() {
        return currentOrderInfo == null ? 0.0f : currentOrderInfo.getAmount() / 100f;
    }

    public String getGoodsPriceFen() {
        // The raw integer amount, for example "1999".
        return currentOrderInfo == null ? "0" : currentOrderInfo.getAmount() + "";
    }

    public String getExtend() {
        return currentOrderInfo == null ? "" : currentOrderInfo.getExtendInfo();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    if (orderDialog != null)
                        orderDialog.dismiss();
                    // msg.obj must be a PayInfo for message 5.
                    PayInfo payInfo = (PayInfo) msg.obj;
                    MCLog.e(TAG, "tempprice = " + payInfo.getGoodsPrice() + " ProductName = " + currentOrderInfo.getProductName());
                    String md5key = payInfo.getPayMd5Key();
                    // The digest input is the Base64 of the product name's default-charset bytes,
                    // then the integer amount, then MCH_MD5KEY. Base64.DEFAULT ends its output
                    // with a newline, and that newline is part of the hashed string.
                    String name = Base64.encodeToString(currentOrderInfo.getProductName().getBytes(), Base64.DEFAULT);
                    String tempmd5 = PaykeyUtil.stringToMD5(name + currentOrderInfo.getAmount() + OrderInfoUtils.MCH_MD5KEY);
                    MCLog.e(TAG, "tempmd5 = " + tempmd5 + " ?= " + md5key);
                    float price = 0;
                    try {
                        // An unparseable price becomes 0, which fails the check below just like a
                        // digest mismatch.
                        price = Float.parseFloat(payInfo.getGoodsPrice());
                    } catch (NumberFormatException e) {
                        price = 0;
                        MCLog.e(TAG, "fun#handleMessage  price = 0 NumberFormatException:" + e);
                    }
                    // A match is only logged; this handler takes no further step toward payment.
                    if (!tempmd5.equals(md5key) || price == 0) {
                        MCLog.e(TAG, "md5key different");
                        Toast.makeText(gamecon,
                                "獲取訂單失敗！", Toast.LENGTH_LONG).show();
                    } else {
                        MCLog.e(TAG, "md5key same");
                    }
                    break;
                case 6:
                    if (orderDialog != null)
                        orderDialog.dismiss();
                    Toast.makeText(gamecon, "網絡異常，請重試！", Toast.LENGTH_LONG)
                            .show();
            }
        }
    };
}
