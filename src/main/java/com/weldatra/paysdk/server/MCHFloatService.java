/*
 * Draws one clickable icon over other apps for as long as the service lives. onCreate adds the
 * view to the WindowManager and onDestroy removes it, so starting and stopping the service shows
 * and hides the icon. A tap opens MCGiftsCenterActivity.
 */
package com.weldatra.paysdk.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldatra.paysdk.activity.MCGiftsCenterActivity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 悬浮窗：服务运行时在游戏上方显示一个小图标，点击打开礼包中心。
 */
public class MCHFloatService extends Service {
    private WindowManager windowManager;
    private ImageView floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new ImageView(this);
        // The drawable is found by name. A missing resource gives id 0, which leaves the image
        // empty.
        floatView.setImageResource(MCHInflaterUtils.getDrawable(this, "mch_float_icon"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MCHFloatService.this, MCGiftsCenterActivity.class);
                // A Service has no task of its own, so starting an activity from it needs
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Sits on the start edge, centred vertically.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(floatView);
        super.onDestroy();
    }
}
