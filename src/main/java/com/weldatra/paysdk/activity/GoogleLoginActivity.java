/*
 * Declares an Activity subclass that adds no fields or methods of its own.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

public class GoogleLoginActivity extends Activity {


}
