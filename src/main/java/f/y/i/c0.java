/*
 * Short toasts through the application context, taking either text or a string resource id, so
 * callers need no Context of their own.
 */
package f.y.i;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class c0 {
    public static void g(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void f(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
    }
}
