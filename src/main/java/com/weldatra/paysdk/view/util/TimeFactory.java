/*
 * Keeps one countdown per integer key for the life of the process. creator returns the same
 * instance for the same key. setButton binds a TextView and remembers its text. Start disables the
 * button and counts down 60 seconds. calcel, or the end of the countdown, restores the text and
 * re-enables the button.
 */
package com.weldatra.paysdk.view.util;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时，同一个编号对应同一个倒计时。
 */
public class TimeFactory {
    /**
     * Static and never emptied, so a key's timer and its bound button outlive the screen that set
     * them.
     */
    private static final SparseArray<TimeFactory> timers = new SparseArray<TimeFactory>();
    private CountDownTimer timer;
    private TextView button;
    private CharSequence text;

    public static TimeFactory creator(int n) {
        TimeFactory factory = timers.get(n);
        if (factory == null) {
            factory = new TimeFactory();
            timers.put(n, factory);
        }
        return factory;
    }

    /**
     * 倒计时显示在这个按钮上。
     */
    public void setButton(TextView button) {
        // Stopping first restores the previously bound button before it is replaced.
        calcel();
        this.button = button;
        this.text = button.getText();
    }

    public void Start() {
        calcel();
        if (button != null) {
            button.setEnabled(false);
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (button != null) {
                    // Shows whole seconds left, so 42500 ms displays as 42s.
                    button.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                calcel();
            }
        }.start();
    }

    public void calcel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (button != null) {
            button.setText(text);
            button.setEnabled(true);
        }
    }
}
