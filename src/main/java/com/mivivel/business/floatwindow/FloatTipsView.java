/*
 * Turns a TextView into its own overlay window at the bottom of the screen. The shown flag guards
 * showTips and hideTips so the view is added to or removed from the WindowManager at most once per
 * cycle; showStep changes only the text, now or half a second later.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.wl.mohuan.ai.R;

/**
 * 浮窗步骤提示：单独的悬浮窗口，显示 float_tips_steps 里的一步，点击告知监听。
 */
public class FloatTipsView extends TextView {
    public interface OnTipsListener {
        void onTipsClick();
    }

    private final WindowManager windowManager;
    private OnTipsListener listener;
    private boolean shown = false;

    public FloatTipsView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.parseColor("#E6111A34"));
        setTextColor(Color.WHITE);
        setPadding(32, 24, 32, 24);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onTipsClick();
            }
        });
    }

    public void setListener(OnTipsListener listener) {
        this.listener = listener;
    }

    public void showTips() {
        if (shown) return;
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; FLAG_NOT_FOCUSABLE
        // leaves key input with the windows behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(this, params);
        shown = true;
    }

    public void hideTips() {
        if (!shown) return;
        windowManager.removeView(this);
        shown = false;
    }

    // 显示第 pos 步；rightNow 为 false 时稍后再显示
    public void showStep(int pos, boolean rightNow) {
        // pos indexes float_tips_steps directly, so a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        String step = getResources().getStringArray(R.array.float_tips_steps)[pos];
        if (rightNow) {
            setText(step);
        } else {
            // The text is resolved now and applied later, so a quicker later call can be
            // overwritten by this delayed one.
            postDelayed(() -> setText(step), 500);
        }
    }
}
