/*
 * Password recovery dialog whose actions all go to hooks set through its Builder. onCreateView
 * inflates dialog_mch_platform_find_pwd and installs the key listener. It wires the send-code
 * button to infoCallback with the account text, and the confirm button to findCallback with email,
 * code and new password. Three text links get the stored click listeners. The dialog forwards
 * trimmed input and checks nothing itself.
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
import android.widget.EditText;

import com.weldatra.paysdk.callback.PlatformFindPwdCallback;
import com.weldatra.paysdk.callback.PlatformInfoCallback;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 找回密码：帐号 -> 验证码发到绑定邮箱 -> 邮箱 + 验证码 + 新密码。
 */
public class PlatformFindPwdDialog extends DialogFragment {
    private PlatformFindPwdCallback findCallback;
    private PlatformInfoCallback infoCallback;
    private View.OnClickListener backClick;
    private View.OnClickListener backToChooseClick;
    private View.OnClickListener quickRegisterClick;
    /**
     * Installed in onCreateView, so it sees key events such as back before the default handling.
     */
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog; the user leaves through the links or keys.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_platform_find_pwd"), container, false);
        final EditText etAccount = (EditText) find(view, "mch_et_account");
        final EditText etEmail = (EditText) find(view, "mch_et_email");
        final EditText etCode = (EditText) find(view, "mch_et_code");
        final EditText etPassword = (EditText) find(view, "mch_et_password");
        find(view, "mch_btn_send_code").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the account; the email field is not read at this step. infoCallback
                // must be set before show, or this tap throws NullPointerException.
                infoCallback.platformInfo(etAccount.getText().toString().trim());
            }
        });
        find(view, "mch_btn_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order is email, code, new password, matching platformFindPwd's phone,
                // message, password; findCallback must be set beforehand.
                findCallback.platformFindPwd(etEmail.getText().toString().trim(),
                        etCode.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        });
        // setOnClickListener accepts null, so a link whose listener was never set does nothing
        // when tapped.
        find(view, "mch_tv_back").setOnClickListener(backClick);
        find(view, "mch_tv_to_login").setOnClickListener(backToChooseClick);
        find(view, "mch_tv_quick_register").setOnClickListener(quickRegisterClick);
        return view;
    }

    /**
     * Resolves the name to an id through MCHInflaterUtils and looks it up inside the given view.
     */
    private View find(View view, String name) {
        return view.findViewById(MCHInflaterUtils.getControl(getActivity(), name));
    }

    public static class Builder {
        /**
         * The dialog is created up front and filled by the setters; onCreateView reads those
         * fields when the view is built, so the setters go before show.
         */
        private PlatformFindPwdDialog dialog = new PlatformFindPwdDialog();

        public Builder setBackdClick(View.OnClickListener click) {
            dialog.backClick = click;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        public Builder setFindCallback(PlatformFindPwdCallback callback) {
            dialog.findCallback = callback;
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

        public Builder setMmInfoCallback(PlatformInfoCallback callback) {
            dialog.infoCallback = callback;
            return this;
        }

        public PlatformFindPwdDialog show(Context context, FragmentManager fm) {
            // Attaches under the tag PlatformFindPwdDialog and returns the same instance so the
            // caller can dismiss it later.
            dialog.show(fm, "PlatformFindPwdDialog");
            return dialog;
        }
    }
}
