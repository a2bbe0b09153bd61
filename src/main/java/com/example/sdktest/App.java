/*
 * Holds one MCApiFactory in a static field shared across the process.
 */
package com.example.sdktest;

import android.app.Application;

import com.weldatra.paysdk.MCApiFactory;

public class App extends Application {
    public static MCApiFactory mcApi;
}
