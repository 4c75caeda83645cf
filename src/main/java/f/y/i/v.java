/*
 * Reads one string from a named private preferences file, returning def when the key is absent.
 */
package f.y.i;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class v {
    public static String m(String file, String key, String def) {
        return Utils.getApp().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }
}
