/*
 * Shows a payment page in a WebView with JavaScript enabled, loading the URL passed in the "html"
 * extra. The close icon and the back key both call the overridden finish. That finish always sets
 * RESULT_OK with the current order number, so the caller cannot tell a finished payment from an
 * abandoned one by the result code alone.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.dialog.DialogUtil;

/**
 * PayPal 支付页：加载 "html" 网址；关闭时把订单号（"num"）交回 ZeroPayActivity 去验证。
 */
public class WFTWebActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DialogUtil.getIdByName(getApplication(), "layout", "activity_mch_wft_web"));
        findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_wft_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView mwv = (WebView) findViewById(DialogUtil.getIdByName(getApplication(), "id", "mch_wft_web"));
        mwv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening a
        // browser.
        mwv.setWebViewClient(new WebViewClient());
        mwv.loadUrl(getIntent().getStringExtra("html"));
    }

    @Override
    public void onBackPressed() {
        // Back closes the page at once, without stepping through web history, and still goes
        // through the overridden finish.
        finish();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Read from the shared MCHConstant when the page closes; the value is empty unless
        // setOut_trade_no ran earlier.
        data.putExtra("num", MCHConstant.getInstance().getOut_trade_no());
        setResult(RESULT_OK, data);
        super.finish();
    }
}
