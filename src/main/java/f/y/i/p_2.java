/*
 * Returns a file of the given name under the app's files directory, first copying the asset of the
 * same name there if no file exists.
 */
package f.y.i;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class p_2 {
    /**
     * files 目录下的同名文件，不存在时从 assets 复制。
     */
    public static File c(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // Once any file exists at that path it is reused and never copied from assets again.
        if (!file.exists()) {
            // The asset opens first, so a missing asset throws before any output file is created.
            // The File is returned whether or not the copy worked.
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
