/*
 * Empty DialogFragment subclass with no view or behavior of its own.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;

public class PlatformChooseDialog extends DialogFragment {
}
