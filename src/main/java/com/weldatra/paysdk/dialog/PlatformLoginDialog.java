/*
 * Presents the account and password login form. It has a save-password checkbox and links for a
 * forgotten password, quick registration and guest entry, plus three social login buttons. The
 * nested Builder fills the dialog's private fields, including optional prefill text, before show
 * adds it to the FragmentManager. onCreateView then copies the prefill into the inputs and binds
 * the listeners. The login button does no checking itself: it hands the trimmed inputs and the
 * checkbox state to the PlatformLoginCallback.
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
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 帐号登录框。
 */
public class PlatformLoginDialog extends DialogFragment {
    /**
     * Prefill values are copied into the inputs once, when the view is created; a null value
     * leaves the field empty.
     */
    private String account;
    private String password;
    /**
     * Must be set before the login button is tapped, because onClick calls it without a null
     * check.
     */
    private PlatformLoginCallback loginCallback;
    private View.OnClickListener forgmentPwdClick;
    private View.OnClickListener quickRegisterClick;
    private View.OnClickListener youkeClick;
    private View.OnClickListener googleClick;
    private View.OnClickListener facebookClick;
    private View.OnClickListener twitterClick;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_platform_login"), container, false);
        // The views are final so the click listener below can capture them and read their contents
        // at tap time, not at creation.
        final EditText etAccount = (EditText) find(view, "mch_et_account");
        final EditText etPassword = (EditText) find(view, "mch_et_password");
        final CheckBox cbSavePwd = (CheckBox) find(view, "mch_cb_savepwd");
        etAccount.setText(account);
        etPassword.setText(password);
        find(view, "mch_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are trimmed, so "  bob " becomes "bob". Empty inputs still reach
                // the callback, as empty strings.
                loginCallback.platformLogin(etAccount.getText().toString().trim(),
                        etPassword.getText().toString().trim(), cbSavePwd.isChecked());
            }
        });
        find(view, "mch_tv_forget").setOnClickListener(forgmentPwdClick);
        find(view, "mch_tv_quick_register").setOnClickListener(quickRegisterClick);
        // The guest text view takes the listener stored by setMmBackChoose.
        find(view, "mch_tv_youke").setOnClickListener(youkeClick);
        find(view, "mch_btn_google").setOnClickListener(googleClick);
        find(view, "mch_btn_facebook").setOnClickListener(facebookClick);
        find(view, "mch_btn_twitter").setOnClickListener(twitterClick);
        return view;
    }

    private View find(View view, String name) {
        return view.findViewById(MCHInflaterUtils.getControl(getActivity(), name));
    }

    public static class Builder {
        private PlatformLoginDialog dialog = new PlatformLoginDialog();

        public Builder setAccount(String account) {
            dialog.account = account;
            return this;
        }

        public Builder setPassword(String password) {
            dialog.password = password;
            return this;
        }

        public Builder setLoginCallback(PlatformLoginCallback callback) {
            dialog.loginCallback = callback;
            return this;
        }

        public Builder setForgmentPwdClick(View.OnClickListener click) {
            dialog.forgmentPwdClick = click;
            return this;
        }

        public Builder setQuickRegisterClick(View.OnClickListener click) {
            dialog.quickRegisterClick = click;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        public Builder setMmBackChoose(View.OnClickListener click) {
            dialog.youkeClick = click;
            return this;
        }

        public Builder setMmGoogleClick(View.OnClickListener click) {
            dialog.googleClick = click;
            return this;
        }

        public Builder setMmFacebookClick(View.OnClickListener click) {
            dialog.facebookClick = click;
            return this;
        }

        public Builder setMmTwitterClick(View.OnClickListener click) {
            dialog.twitterClick = click;
            return this;
        }

        /**
         * Uses the tag PlatformLoginDialog. The setters write into this one instance, so they must
         * all be called before show.
         */
        public PlatformLoginDialog show(Context context, FragmentManager fm) {
            dialog.show(fm, "PlatformLoginDialog");
            return dialog;
        }
    }
}
