/*
 * Screen that binds an email to the signed-in account or, when one is already bound, unbinds it.
 * onCreate reads the bound address from the shared PersonalCenterModel; if there is one, it locks
 * the field and relabels the confirm button. The send-code and confirm buttons each build a
 * request process and post it with this activity's handler. The handler reacts to the message
 * codes those processes send back: it starts the countdown on the code button, or it stores the
 * new or cleared address and closes the screen, or it toasts the returned text.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.process.ChangePhoneProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.http.process.VerifyEmailProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

/**
 * 绑定/解绑邮箱
 */
public class MCBindPhoneActivity extends Activity {
    private EditText etEmail;
    private EditText etCode;
    private Button btnCode;
    /**
     * Address bound when the screen opened; empty or null selects bind mode, anything else selects
     * unbind mode.
     */
    private String bound;
    /**
     * Set when confirm is tapped; case 130 saves this value as the bound address, so it has to be
     * filled before the bind request is posted.
     */
    private String email;

    /**
     * Runs on the main thread; each case is chosen by msg.what from the posted processes, and only
     * the success cases close the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 49:
                ToastUtil.showToast(MCBindPhoneActivity.this, "驗證碼已發送");
                // Attaches the code button to countdown timer 2 and starts it; onDestroy cancels
                // through the same key.
                TimeFactory.creator(2).setButton(btnCode);
                TimeFactory.creator(2).Start();
                break;
            case 130:
                toast(msg.obj, "綁定成功");
                // Saves the email typed at confirm time, so the next opening of this screen shows
                // unbind mode.
                PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber(email);
                finish();
                break;
            case 114:
                toast(msg.obj, "解綁成功");
                // Clears the stored address, so reopening the screen shows bind mode again.
                PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber("");
                finish();
                break;
            case 50:
            case 131:
            case 115:
                // Failure cases show msg.obj as text and leave the screen open for another try.
                ToastUtil.showToast(MCBindPhoneActivity.this, "" + msg.obj);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_bind_email"));
        bound = PersonalCenterModel.getInstance().channelAndGame.getPhoneNumber();
        etEmail = (EditText) findViewById(MCHInflaterUtils.getControl(this, "et_mch_bind_email"));
        etCode = (EditText) findViewById(MCHInflaterUtils.getControl(this, "et_mch_bind_code"));
        btnCode = (Button) findViewById(MCHInflaterUtils.getControl(this, "btn_mch_bind_getcode"));
        Button btnOk = (Button) findViewById(MCHInflaterUtils.getControl(this, "btn_mch_bind_ok"));
        // Unbind mode shows the bound address read-only, so both later requests use exactly that
        // address.
        if (!TextUtils.isEmpty(bound)) {
            etEmail.setText(bound);
            etEmail.setEnabled(false);
            btnOk.setText("解綁");
        }
        findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever the email field holds, which in unbind mode is the bound address.
                String mail = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(mail)) {
                    ToastUtil.showToast(MCBindPhoneActivity.this, "請輸入郵箱");
                    return;
                }
                VerificationCodeProcess process = new VerificationCodeProcess(MCBindPhoneActivity.this);
                process.setPhone(mail);
                process.post(handler);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = etEmail.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Checks run in order: email first, then code, and only then is a request built.
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(MCBindPhoneActivity.this, "請輸入郵箱");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(MCBindPhoneActivity.this, "請輸入驗證碼");
                } else if (TextUtils.isEmpty(bound)) {
                    VerifyEmailProcess process = new VerifyEmailProcess(MCBindPhoneActivity.this);
                    process.setAccount(email);
                    process.setVcode(code);
                    process.post(handler);
                } else {
                    // Unbind: the field is disabled, so email here equals the bound address sent
                    // as the old one.
                    ChangePhoneProcess process = new ChangePhoneProcess(MCBindPhoneActivity.this);
                    process.setOld_phone(email);
                    process.setOld_code_code(code);
                    process.post(handler);
                }
            }
        });
    }

    /**
     * Shows msg when it is a non-empty String, otherwise def; a null obj gives def, and a
     * non-String obj makes the cast throw ClassCastException.
     */
    private void toast(Object msg, String def) {
        ToastUtil.showToast(this, TextUtils.isEmpty((String) msg) ? def : (String) msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown started in case 49 when the screen goes away.
        TimeFactory.creator(2).calcel();
    }
}
