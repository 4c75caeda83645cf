/*
 * Static account store over the user preferences file. The uid marks a signed-in user, while name,
 * vip and expire are written together by t() from a server answer. Every getter reads the
 * preferences again, so a value written by t() is seen by the next call.
 */
package f.y.c.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账号：SharedPreferences user 里的 uid、name、vip、expire。uid 由登录写入。
 */
public class a {
    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    // 是否已登录
    public static boolean r() {
        // Only the uid counts here; name and vip are ignored.
        return !d().isEmpty();
    }

    public static String d() {
        return sp().getString("uid", "");
    }

    public static String n() {
        return sp().getString("name", "");
    }

    // 是否会员
    public static boolean s() {
        return sp().getBoolean("vip", false);
    }

    // 会员到期时间（毫秒）
    public static long k() {
        return sp().getLong("expire", 0);
    }

    public static String p() {
        // Formats in the default time zone. With no stored expiry, k() returns 0 and that instant
        // is formatted like any other.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(k()));
    }

    // 保存服务器返回的用户信息
    public static void t(String name, boolean vip, long expire) {
        // The uid is left untouched, so this never signs a user in or out.
        sp().edit().putString("name", name).putBoolean("vip", vip).putLong("expire", expire).apply();
    }
}
