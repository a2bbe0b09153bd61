/*
 * Loading dialog made through its Builder. The Builder creates the fragment, stores the message,
 * and show attaches it under the tag MCTipDialog. onCreateView then inflates dialog_mch_tip and
 * fills in the message.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 加载中提示框。
 */
public class MCTipDialog extends DialogFragment {
    private String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar; this must happen before the dialog's content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(), "dialog_mch_tip"), container, false);
        ((TextView) view.findViewById(MCHInflaterUtils.getControl(getActivity(), "mch_tv_tip_message"))).setText(message);
        return view;
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one dialog, created up front; its setters write straight into
         * it.
         */
        private MCTipDialog dialog = new MCTipDialog();

        public Builder() {
            // Not cancelable by default, so back and outside taps do not close it unless
            // setCancelable(true) is called.
            dialog.setCancelable(false);
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public MCTipDialog show(Context context, FragmentManager fm) {
            dialog.show(fm, "MCTipDialog");
            // Returns the same instance so the caller can dismiss it once loading ends.
            return dialog;
        }
    }
}
