/*
 * Offer dialog wired in its constructor: each button calls one listener method and then dismisses
 * the dialog. Each show() also stamps b0.g() under expireTimeKey in the expireTime preferences.
 */
package f.y.f;

import android.app.Dialog;
import android.content.Context;

import com.wl.mohuan.ai.R;

import f.y.i.b0;

/**
 * 会员优惠弹窗：加入QQ群调 a()，购买调 b()，之后都关闭。弹出时记下今天，一天最多弹一次。
 */
public class p0 extends Dialog {
    public interface b {
        void a();

        void b();
    }

    private b listener;

    public p0(Context context) {
        super(context);
        setContentView(R.layout.dialog_vip_discount);
        // setListener must be called before either button is tapped, because listener starts out
        // null.
        findViewById(R.id.btn_join).setOnClickListener(v -> {
            listener.a();
            dismiss();
        });
        findViewById(R.id.btn_buy).setOnClickListener(v -> {
            listener.b();
            dismiss();
        });
    }

    public void setListener(b listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Stamped after super.show() on every display, so the key always holds the date of the
        // latest one.
        getContext().getSharedPreferences("expireTime", Context.MODE_PRIVATE).edit()
                .putString("expireTimeKey", b0.g()).apply();
    }
}
