/*
 * Runs email registration: the user enters an email, requests a verification code, then submits
 * email, code and password. Nothing is prefilled. The Builder stores the PlatformRegisterCallback
 * and the link listeners in the dialog before show. onCreateView passes the get-code button
 * through TimeFactory and wires both action buttons to the callback, which gets the trimmed field
 * contents read at tap time. Three text links go to the stored listeners.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.view.util.TimeFactory;

/**
 * 邮箱注册框（邮箱 + 验证码 + 密码）。
 */
public class PlatformRegisterDialog extends DialogFragment {
    /**
     * Must be set before either action button is tapped, because both handlers call it directly.
     */
    private PlatformRegisterCallback registerCallback;
    private View.OnClickListener backClick;
    private View.OnClickListener backToChooseClick;
    private View.OnClickListener quickRegisterClick;
    private View.OnClickListener xieyiClick;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_platform_register"), container, false);
        final EditText etEmail = (EditText) find(view, "mch_et_email");
        final EditText etCode = (EditText) find(view, "mch_et_code");
        final EditText etPassword = (EditText) find(view, "mch_et_password");
        Button getCode = (Button) find(view, "mch_btn_get_code");
        // Hands the get-code button to the object that TimeFactory.creator(1) returns, before the
        // click listener is attached.
        TimeFactory.creator(1).setButton(getCode);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped button itself, the trimmed email and null as the third
                // argument. The dialog does no validation of the email.
                registerCallback.getPhoneValidateMessage(v, etEmail.getText().toString().trim(), null);
            }
        });
        find(view, "mch_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is email, password, verification code, then four empty strings.
                // Swapping the second and third would send the code as the password.
                registerCallback.platformRegister(etEmail.getText().toString().trim(),
                        etPassword.getText().toString().trim(), etCode.getText().toString().trim(),
                        "", "", "", "");
            }
        });
        // mch_tv_back takes the listener from setBackdClick.
        find(view, "mch_tv_back").setOnClickListener(backClick);
        find(view, "mch_tv_to_login").setOnClickListener(backToChooseClick);
        // Bound to the listener from setQuickRegisterClick.
        find(view, "mch_tv_quick_register").setOnClickListener(quickRegisterClick);
        find(view, "mch_tv_xieyi").setOnClickListener(xieyiClick);
        return view;
    }

    private View find(View view, String name) {
        return view.findViewById(MCHInflaterUtils.getControl(getActivity(), name));
    }

    public static class Builder {
        private PlatformRegisterDialog dialog = new PlatformRegisterDialog();

        public Builder setBackdClick(View.OnClickListener click) {
            dialog.backClick = click;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        public Builder setRegisterCallback(PlatformRegisterCallback callback) {
            dialog.registerCallback = callback;
            return this;
        }

        public Builder setMmBackToChooseClick(View.OnClickListener click) {
            dialog.backToChooseClick = click;
            return this;
        }

        public Builder setQuickRegisterClick(View.OnClickListener click) {
            dialog.quickRegisterClick = click;
            return this;
        }

        public Builder setMmXieyiClick(View.OnClickListener click) {
            dialog.xieyiClick = click;
            return this;
        }

        /**
         * Shown under the tag PlatformRegisterDialog.
         */
        public PlatformRegisterDialog show(Context context, FragmentManager fm) {
            dialog.show(fm, "PlatformRegisterDialog");
            return dialog;
        }
    }
}
