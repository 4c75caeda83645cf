/*
 * Manual runner that starts the app inside Robolectric against the stub server, opens the purchase
 * screen and then the floating service, and prints the labelled view tree of each window. The
 * order matters: the uid and the media info must be in place before the activity reads them, and
 * the window count is taken before the service adds its overlay.
 */
package com.mivivel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivel.business.floatwindow.FloatWindowService;
import com.mivivel.business.mine.purchasevip.PurchaseVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Path;

/**
 * Starts the app here, with Robolectric as the host: the server stand-in on stubs/server/data,
 * then the purchase screen and the floating panel, printing what each shows.
 * Run: mvn -q test -Dtest=AppRun [-Duid=10001] (uid: the signed-in user that sign-in would store).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer server = new TestServer(Path.of("stubs/server/data"));
        // Written with commit, which is synchronous, so the activity finds a signed-in user from
        // its first read.
        if (System.getProperty("uid") != null) {
            app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", System.getProperty("uid")).commit();
        }
        // 宿主的播放器：认得这段一秒的头图视频
        String video = new File(app.getFilesDir(), "video.mp4").getAbsolutePath();
        // MediaInfo takes a duration and a preparation delay. A zero delay lets prepare finish
        // without extra looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));

        PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        // Blocks until the plan data has reached the activity. The answer is only delivered while
        // waitFor idles the main looper.
        TestServer.waitFor(() -> activity.getPurchaseVipItem() != null);
        System.out.println("== PurchaseVipActivity");
        print(activity.getWindow().getDecorView(), "");
        // The latest dialog is printed only while it is still showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== offer dialog");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        }

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Counting first makes index before the window the service adds.
        int before = windows.getViews().size();
        Robolectric.buildService(FloatWindowService.class).create();
        // Runs the posted work so the overlay is attached before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== FloatWindowService overlay window");
        print(windows.getViews().get(before), "");
        server.stop();
    }

    // 只打印可见的部分：有 id 或文字的控件
    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
            // Only printed views deepen the indent, so unlabelled containers add no level. A
            // labelled TextView inside two bare layouts prints one step below its nearest labelled
            // ancestor.
            indent += "  ";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
