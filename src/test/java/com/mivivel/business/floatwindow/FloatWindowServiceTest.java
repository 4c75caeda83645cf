/*
 * Robolectric tests for the floating control panel that FloatWindowService attaches as an overlay
 * window. Each test starts its own stub server on an empty temporary folder, seeds the shared MMKV
 * store or files where needed, and starts the service through start(). It then drives the panel by
 * clicks, pager moves and list taps, and checks views, stored values and lines logged under the
 * FloatWindowService tag. Lists go through row() before taps because Robolectric does not lay them
 * out on its own, and the main looper is idled after actions that post work.
 */
package com.mivivel.business.floatwindow;

import static com.mivivel.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivivel.TestServer;
import com.mivivel.business.auth.AuthState;
import com.mivivel.business.cache.FavoriteStore;
import com.mivivel.business.effect.EffectItem;
import com.mivivel.business.feature.activation.ActivationCodeHelper;
import com.tencent.mmkv.MMKV;
import com.wl.mohuan.ai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same MMKV id and mode the panel is expected to read, so values encoded here before
     * start() decide its initial state.
     */
    private final MMKV kv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
    private TestServer server;
    private ServiceController<FloatWindowService> controller;
    private FloatAllOperationView panel;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps data folders from carrying over between tests; tearDown
        // stops it.
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View start() {
        controller = Robolectric.buildService(FloatWindowService.class).create();
        // floatView is private, so the panel is read by reflection in order to call its methods
        // directly.
        panel = ReflectionHelpers.getField(controller.get(), "floatView");
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes no earlier window, so index 0 is the panel's root.
        return windows().get(0);
    }

    // 像用户一样点开那一页，翻页器才会建出它
    private static View page(View root, int tab) {
        root.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out at 1080 by 4000 px so that holders exist for the visible
        // positions. A position beyond that area has no holder, and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    private static boolean logged(String text) {
        // Prefix match, so a logged message may carry arguments after the checked text.
        return ShadowLog.getLogsForTag("FloatWindowService").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    @Test
    public void startShowsThePanelAlongTheBottomOnTheFirstTab() {
        View root = start();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(4, ((ViewPager) root.findViewById(R.id.vp_float_control)).getAdapter().getCount());
        TextView real = root.findViewById(R.id.tv_btn_real_tab);
        // At Robolectric's default density the selected tab's text is 14 px and the others are 12
        // px. Index 3 of the compound drawables is the bottom one, which marks the selection.
        assertEquals(14f, real.getTextSize(), 0);
        assertEquals(Typeface.BOLD, real.getTypeface().getStyle());
        assertNotNull(real.getCompoundDrawables()[3]);
        assertEquals(12f, ((TextView) root.findViewById(R.id.tv_btn_record_tab)).getTextSize(), 0);
    }

    @Test
    public void tabsAndSwipesMoveThePagerAndTheStyles() {
        View root = start();
        ViewPager pager = root.findViewById(R.id.vp_float_control);
        root.findViewById(R.id.tv_btn_record_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        // isVoiceTabSelected() is expected to be true on page 1 and false on page 2, where
        // tv_btn_voice_tab has the larger text. Both a tab click and a direct setCurrentItem must
        // restyle the tabs.
        assertTrue(panel.isVoiceTabSelected());
        pager.setCurrentItem(2);
        assertEquals(14f, ((TextView) root.findViewById(R.id.tv_btn_voice_tab)).getTextSize(), 0);
        assertEquals(12f, ((TextView) root.findViewById(R.id.tv_btn_record_tab)).getTextSize(), 0);
        assertFalse(panel.isVoiceTabSelected());
        assertTrue(logged("onPageChanged"));
    }

    @Test
    public void realTimeEffectStartsFromTheStoredChoiceAndStoresANewOne() {
        // The stored choice 2 must show as white text on row 2 right after start, and tapping row
        // 5 must write 5 back.
        kv.encode("voice_id", 2);
        RecyclerView list = start().findViewById(R.id.rv_float_effects_list);
        assertEquals(Color.WHITE, ((TextView) row(list, 2)).getCurrentTextColor());
        tap(list, 5);
        assertEquals(5, kv.decodeInt("voice_id", 0));
    }

    @Test
    public void recordStartTicksPauseStopsAndRecordAgainResets() {
        View root = start();
        TextView time = root.findViewById(R.id.tv_record_show_time_text);
        root.findViewById(R.id.iv_not_record_layout).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_show_record_anim_layout).getVisibility());
        // 3100 ms lets three one-second ticks pass with some margin, giving 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:03", time.getText().toString());

        root.findViewById(R.id.iv_pause_btn).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_operate_layout).getVisibility());
        // Two more seconds while paused must leave the time unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:03", time.getText().toString());

        root.findViewById(R.id.btn_send).performClick();
        assertTrue(logged("onSend"));
        // Record again returns to the not-recording view and resets the time to 00:00.
        root.findViewById(R.id.btn_record_again).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_not_record_layout).getVisibility());
        assertEquals("00:00", time.getText().toString());
    }

    @Test
    public void effectAndBackgroundTapsMarkTheChoiceUntilCleared() {
        View root = start();
        tap(root.findViewById(R.id.rv_effects_list), 1);
        // effect is kept so the same object can be checked later: clearEffectSelection() must set
        // its payload to null.
        EffectItem effect = panel.getSelectedEffect();
        assertNotNull(effect.payload);
        assertTrue(logged("onEffectChosen"));
        tap(root.findViewById(R.id.rv_background_list), 0);
        assertNotNull(panel.getSelectedBackground().payload);
        assertTrue(logged("onBackgroundChosen"));

        panel.clearEffectSelection();
        assertNull(effect.payload);
    }

    @Test
    public void aPanelNotYetResetStillReportsEffectAndMenuChoices() {
        kv.encode("anchor_items", "[{\"id\":1,\"title\":\"主播\",\"iconURL\":\"1\"}]");
        start();
        // A second panel, built directly and never reset, gets the service as its listener. This
        // shows that taps are reported even before any reset.
        FloatAllOperationView fresh = new FloatAllOperationView(app);
        fresh.setListener(controller.get());
        tap(ReflectionHelpers.getField(fresh, "effectsList"), 1);
        assertNotNull(fresh.getSelectedEffect());
        // Menu index 1 is the anchor seeded above; the single-voice entry is at index 0.
        tap(ReflectionHelpers.getField(fresh, "favoriteMenuList"), 1);
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(fresh, "favoriteDetailList").getVisibility());
    }

    @Test
    public void aVoicesFolderThatCannotBeMadeLeavesTheVoicePageUsable() throws Exception {
        // A regular file named voices blocks creating that directory, yet the voice page must
        // still open as page 2.
        Files.write(new File(app.getFilesDir(), "voices").toPath(), new byte[1]);
        View root = page(start(), R.id.tv_btn_voice_tab);
        assertEquals(2, ((ViewPager) root.findViewById(R.id.vp_float_control)).getCurrentItem());
    }

    @Test
    public void myVoicesListNewestFirstAndToggleFavorites() throws Exception {
        File voices = new File(app.getFilesDir(), "voices");
        voices.mkdirs();
        File old = new File(voices, "old.mp3");
        Files.write(old.toPath(), new byte[1]);
        // old.mp3 gets an early timestamp while new.m4a keeps the current one, so newest-first
        // puts old at index 1. notes.txt is not audio and is left out, which gives 2 rows.
        old.setLastModified(1000);
        Files.write(new File(voices, "new.m4a").toPath(), new byte[1]);
        Files.write(new File(voices, "notes.txt").toPath(), new byte[1]);

        RecyclerView list = page(start(), R.id.tv_btn_voice_tab).findViewById(R.id.rv_my_voice_list);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 1);
        assertTrue(logged("onMyVoiceSelected " + old.getAbsolutePath()));

        View favorite = row(list, 1).findViewById(R.id.cb_favorite);
        // Two clicks must first add and then remove the favorite.
        favorite.performClick();
        assertEquals(old.getAbsolutePath(), FavoriteStore.getFavoriteDetails().get(0).url);
        favorite.performClick();
        assertTrue(FavoriteStore.getFavoriteDetails().isEmpty());
    }

    @Test
    public void favoritesMenuOrdersSingleThenAnchorsThenOrders() {
        // One anchor and one order are seeded, so the menu has exactly three entries.
        kv.encode("anchor_items", "[{\"id\":1,\"title\":\"主播\",\"iconURL\":\"http://x/1.png\"}]");
        kv.encode("apply_orders", "[{\"id\":5,\"orderVpName\":\"我的定制\",\"voiceItems\":[{\"name\":\"定制1\",\"sourceUrl\":\"/s/1.mp3\"}]}]");
        View root = page(start(), R.id.tv_btn_favorite_tab);
        RecyclerView menu = root.findViewById(R.id.rv_menu_list);
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            titles[i] = ((TextView) row(menu, i).findViewById(R.id.tv_title)).getText().toString();
        }
        assertArrayEquals(new String[]{"单个声音", "主播", "我的定制"}, titles);
        // There are no favorites yet, so the empty-state layout shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_none_data_layout).getVisibility());

        // Index 2 is the order. Its single voice item fills the list, and a tap reports its
        // sourceUrl.
        tap(menu, 2);
        RecyclerView made = root.findViewById(R.id.rv_favorite_list);
        assertEquals(1, made.getAdapter().getItemCount());
        tap(made, 0);
        assertTrue(logged("onMyVoiceSelected /s/1.mp3"));
        row(made, 0).findViewById(R.id.cb_favorite).performClick();
        assertEquals("/s/1.mp3", FavoriteStore.getFavoriteDetails().get(0).url);

        // Back on single voices, the favorite just made is the only row, so the empty state hides.
        tap(menu, 0);
        assertEquals(View.GONE, root.findViewById(R.id.ll_none_data_layout).getVisibility());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.rv_favorite_list)).getAdapter().getItemCount());
    }

    @Test
    public void anchorEntryPagesTenAtATimeUntilAPageBringsNothing() throws Exception {
        StringBuilder lines = new StringBuilder();
        // 12 entries against pages of 10: page 0 brings 10, page 1 brings 2 and page 2 brings
        // none.
        for (int i = 0; i < 12; i++) {
            lines.append("{\"id\":").append(i).append(",\"url\":\"http://x/").append(i).append(".mp3\",\"title\":\"声音").append(i).append("\"}\n");
        }
        // The file name carries the id of the anchor seeded on the next line.
        server.write("voicepacks/1.jsonl", lines.toString());
        kv.encode("anchor_items", "[{\"id\":1,\"title\":\"主播\",\"iconURL\":\"1\"}]");
        View root = page(start(), R.id.tv_btn_favorite_tab);
        tap(root.findViewById(R.id.rv_menu_list), 1);
        RecyclerView detail = root.findViewById(R.id.lrv_float_detail);
        waitFor(() -> detail.getAdapter().getItemCount() == 10);

        tap(detail, 9);
        // Tapping an anchor entry logs onVoiceDeleted with its url and its position.
        assertTrue(logged("onVoiceDeleted http://x/9.mp3 9"));
        // An idle scroll state is the cue to load the next page.
        detail.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> detail.getAdapter().getItemCount() == 12);

        // Lays out through the last row before asking for page 2. That page is empty, so it must
        // set noMore and leave the count at 12.
        row(detail, 11);
        detail.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> ReflectionHelpers.<Boolean>getField(detail, "noMore"));
        assertEquals(12, detail.getAdapter().getItemCount());

        // 回到收藏页：所选条目从第 0 页重新加载
        page(page(root, R.id.tv_btn_record_tab), R.id.tv_btn_favorite_tab);
        // The reload from page 0 must also clear noMore.
        waitFor(() -> detail.getAdapter().getItemCount() == 10);
        assertFalse(ReflectionHelpers.<Boolean>getField(detail, "noMore"));
    }

    @Test
    public void hideTakesTheWindowDownAndCloseStopsTheService() {
        View root = start();
        // Hide removes the window without stopping the service, and show(true) adds it back.
        root.findViewById(R.id.iv_btn_hide_float).performClick();
        assertTrue(windows().isEmpty());
        panel.show(true);
        assertEquals(1, windows().size());
        // Close removes the window and also makes the service stop itself.
        root.findViewById(R.id.iv_btn_close_float).performClick();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void tipsReplaceThePanelAndATapReachesTheService() {
        start();
        // Tip index 1 replaces the panel with a single TextView window that holds the second-step
        // text.
        panel.showTipsAt(1, true);
        TextView tips = (TextView) windows().get(0);
        assertEquals("第二步：点击录音，说完后暂停", tips.getText().toString());
        // The log is cleared so that onPageChanged can only come from the tap on the tip.
        ShadowLog.clear();
        tips.performClick();
        assertTrue(logged("onPageChanged"));
    }

    @Test
    public void resetViewReturnsPagesAndRecordPageToTheirStart() {
        View root = start();
        root.findViewById(R.id.tv_btn_record_tab).performClick();
        root.findViewById(R.id.iv_not_record_layout).performClick();
        // Once recording has started on the record tab, resetView() must undo both the tab choice
        // and the recording state.
        panel.resetView();
        assertFalse(panel.isVoiceTabSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_not_record_layout).getVisibility());
        panel.hideWindow();
        // A hide followed by show(false) must bring back exactly one window.
        panel.show(false);
        assertEquals(1, windows().size());
    }

    @Test
    public void theActivationServerRefusesSoRealTimeStaysUnauthorized() {
        boolean[] done = {false};
        // Nothing has been written to the server folder, so activation fails and authorization
        // stays false. waitFor covers the callback, which arrives asynchronously.
        new ActivationCodeHelper(app).fetchActivationCode(2, () -> done[0] = true);
        waitFor(() -> done[0]);
        assertFalse(AuthState.isAuthorized());
    }
}
