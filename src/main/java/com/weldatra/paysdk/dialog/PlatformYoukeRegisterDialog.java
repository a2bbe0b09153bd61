/*
 * Lets a guest user register an account by entering an account name and password. Unlike the
 * quick-register form, it has no prefill, no login-choice link and no email link; it offers only
 * back and agreement text links. The Builder stores the PlatformYoukeRegisterCallBack and the
 * listeners before show. When register is tapped, the dialog reads sysid and syspwd from the
 * shared PersonalCenterModel at that moment and passes them with the trimmed inputs.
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

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 游客升级为正式帐号。
 */
public class PlatformYoukeRegisterDialog extends DialogFragment {
    /**
     * Required before the register button is tapped, because it is called without a null check.
     */
    private PlatformYoukeRegisterCallBack quickRegisterCallback;
    private View.OnClickListener backClick;
    private View.OnClickListener xieyiClick;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_platform_youke_register"), container, false);
        // The inputs start empty, since this dialog has no prefill fields.
        final EditText etAccount = (EditText) find(view, "mch_et_account");
        final EditText etPassword = (EditText) find(view, "mch_et_password");
        find(view, "mch_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched at click time; a null channelAndGame throws before the callback runs.
                ChannelAndGameinfo info = PersonalCenterModel.getInstance().channelAndGame;
                // Same argument order as the quick-register dialog: account, password, sysid,
                // syspwd, then two empty strings.
                quickRegisterCallback.platformRegister(etAccount.getText().toString().trim(),
                        etPassword.getText().toString().trim(), info.getSysid(), info.getSyspwd(), "", "");
            }
        });
        find(view, "mch_tv_back").setOnClickListener(backClick);
        // The agreement link uses the listener from setMmXieyiClick.
        find(view, "mch_tv_xieyi").setOnClickListener(xieyiClick);
        return view;
    }

    private View find(View view, String name) {
        return view.findViewById(MCHInflaterUtils.getControl(getActivity(), name));
    }

    public static class Builder {
        private PlatformYoukeRegisterDialog dialog = new PlatformYoukeRegisterDialog();

        public Builder setBackdClick(View.OnClickListener click) {
            dialog.backClick = click;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        public Builder setQuickRegisterCallback(PlatformYoukeRegisterCallBack callback) {
            dialog.quickRegisterCallback = callback;
            return this;
        }

        public Builder setMmXieyiClick(View.OnClickListener click) {
            dialog.xieyiClick = click;
            return this;
        }

        /**
         * Shown under the tag PlatformYoukeRegisterDialog.
         */
        public PlatformYoukeRegisterDialog show(Context context, FragmentManager fm) {
            dialog.show(fm, "PlatformYoukeRegisterDialog");
            return dialog;
        }
    }
}
