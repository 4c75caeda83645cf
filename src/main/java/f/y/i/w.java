/*
 * Two helpers for one messaging app: whether its package is installed, and the URI string that
 * opens a group card for a key.
 */
package f.y.i;

import android.content.Context;
import android.content.pm.PackageManager;

public class w {
    // 是否安装了QQ
    public static boolean a(Context context) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that becomes
            // false.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 打开QQ群的链接
    public static String b(String key) {
        // key is appended without escaping.
        return "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + key;
    }
}
