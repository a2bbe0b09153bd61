/*
 * Shows a title-less login-method dialog with five buttons: account, Facebook, Twitter, Google and
 * guest. Each button is wired to a listener supplied beforehand. The nested Builder creates one
 * dialog instance and writes the listeners and key listener straight into its private fields. show
 * then adds that instance to the given FragmentManager. onCreateView reads those fields only when
 * the view is inflated, so every setter must be called before show.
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

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 登录方式选择框：帐号、Facebook、Twitter、Google、游客。
 */
public class PlatformInfoLoginDialog extends DialogFragment {
    /**
     * Each listener may stay null; setOnClickListener(null) then leaves that button with no click
     * action.
     */
    private View.OnClickListener accountClick;
    private View.OnClickListener facebookClick;
    private View.OnClickListener twitterClick;
    private View.OnClickListener googleClick;
    private View.OnClickListener youkeClick;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it is
        // called here, before the inflated view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_platform_info_login"), container, false);
        find(view, "mch_btn_account").setOnClickListener(accountClick);
        find(view, "mch_btn_facebook").setOnClickListener(facebookClick);
        find(view, "mch_btn_twitter").setOnClickListener(twitterClick);
        find(view, "mch_btn_google").setOnClickListener(googleClick);
        find(view, "mch_btn_youke").setOnClickListener(youkeClick);
        return view;
    }

    /**
     * Resolves the view id from its resource name at runtime. If the layout has no such view,
     * findViewById returns null and the chained setOnClickListener throws.
     */
    private View find(View view, String name) {
        return view.findViewById(MCHInflaterUtils.getControl(getActivity(), name));
    }

    public static class Builder {
        private PlatformInfoLoginDialog dialog = new PlatformInfoLoginDialog();

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        public Builder setMmAccountClick(View.OnClickListener click) {
            dialog.accountClick = click;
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

        public Builder setMmGoogleClick(View.OnClickListener click) {
            dialog.googleClick = click;
            return this;
        }

        /**
         * Stores the listener that onCreateView attaches to mch_btn_youke.
         */
        public Builder setMmBackClick(View.OnClickListener click) {
            dialog.youkeClick = click;
            return this;
        }

        /**
         * Shows the dialog under the tag PlatformInfoLoginDialog and returns the same instance the
         * setters filled.
         */
        public PlatformInfoLoginDialog show(Context context, FragmentManager fm) {
            dialog.show(fm, "PlatformInfoLoginDialog");
            return dialog;
        }
    }
}
