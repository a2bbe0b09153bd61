/*
 * Shows a guest-account notice: a message and two buttons, one to continue and one to upgrade the
 * account. The Builder stores the two click listeners and the key listener. show also takes the
 * message text, writes it into the dialog and then displays it. onCreateView puts that text into
 * mch_tv_content when the view is built.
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
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 游客帐号提示框：继续游戏或升级为正式帐号。
 */
public class PlatformLoginYoukeDialog extends DialogFragment {
    /**
     * Set only through show, which runs before the view exists, so the text is in place when
     * onCreateView reads it.
     */
    private String content;
    private View.OnClickListener goClick;
    private View.OnClickListener registerClick;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_platform_login_youke"), container, false);
        ((TextView) find(view, "mch_tv_content")).setText(content);
        find(view, "mch_btn_go").setOnClickListener(goClick);
        // The upgrade button uses the listener given to setMmRegisterClick.
        find(view, "mch_btn_upgrade").setOnClickListener(registerClick);
        return view;
    }

    private View find(View view, String name) {
        return view.findViewById(MCHInflaterUtils.getControl(getActivity(), name));
    }

    public static class Builder {
        private PlatformLoginYoukeDialog dialog = new PlatformLoginYoukeDialog();

        public Builder setMmGoClick(View.OnClickListener click) {
            dialog.goClick = click;
            return this;
        }

        public Builder setMmRegisterClick(View.OnClickListener click) {
            dialog.registerClick = click;
            return this;
        }

        public Builder setMmDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        /**
         * The tag is PlatformLoginYoukeDialog. content may be null, which leaves the text view
         * empty.
         */
        public PlatformLoginYoukeDialog show(Context context, String content, FragmentManager fm) {
            dialog.content = content;
            dialog.show(fm, "PlatformLoginYoukeDialog");
            return dialog;
        }
    }
}
