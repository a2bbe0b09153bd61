/*
 * Callback that MCApiFactory hands to XmDgModel to open a permission screen.
 */
package com.weldatra.paysdk;

import android.content.Context;

public interface QWXmObserver {
	void toquanxian(Context mActivity);

}
