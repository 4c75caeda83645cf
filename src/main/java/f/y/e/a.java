/*
 * Singleton that reads app settings from the config preferences file on every call.
 */
package f.y.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 应用配置，存在 SharedPreferences config。
 */
public class a {
    private static final a INSTANCE = new a();

    public static a g() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    // 头图模式：0 静音视频，3 静态头图，其他为有声视频
    public int j() {
        // Defaults to 0 when nothing is stored.
        return sp().getInt("header_mode", 0);
    }

    // 优惠弹窗开关
    public boolean p() {
        // Defaults to true, so the offer stays on until a stored false turns it off.
        return sp().getBoolean("discount_on", true);
    }

    // QQ群 key
    public String e() {
        // Empty string when unset.
        return sp().getString("qq_key", "");
    }
}
