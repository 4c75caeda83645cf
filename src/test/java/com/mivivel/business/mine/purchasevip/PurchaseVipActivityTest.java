/*
 * Drives the VIP purchase screen under Robolectric against a local TestServer serving plans.json
 * and users/<uid>.json, with SharedPreferences files named config, user and expireTime holding the
 * account and screen settings. Each test writes the server files and preferences it needs before
 * opening the activity, because the screen reads them while it is created. Tests that need plans
 * wait until a plan has been selected. setUp gives every test two plans, a discount plan, a
 * one-second header video and the offer switched off, and tearDown stops the server.
 */
package com.mivivel.business.mine.purchasevip;

import static com.mivivel.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mivivel.TestServer;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.payment.PaymentActivity;
import com.wl.mohuan.ai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import f.y.i.b0;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVipActivityTest {
    /**
     * Plan id 1 is listed first, so it is the one selected when the list loads. DISCOUNT, id 9, is
     * served only under the discount key, and it is what the offer's buy button pays for.
     */
    private static final String MONTH = plan(1, "18", "月卡", "立减2元");
    private static final String DISCOUNT = plan(9, "9.9", "新人月卡", "限时");
    /**
     * The activity is expected to copy its header video from assets to this path, and setUp
     * registers the same path with the media player shadow.
     */
    private final File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4");
    private TestServer server;

    /**
     * Every plan gets 30 days, rk and drk of "1", unit 人民币 and symbol ¥. yhsm is read back as the
     * discount description, and an empty one hides that line.
     */
    private static String plan(int id, String cost, String name, String yhsm) {
        return "{\"id\":" + id + ",\"cost\":\"" + cost + "\",\"days\":30,\"nm\":\"" + name
                + "\",\"rk\":\"1\",\"drk\":\"1\",\"unit\":\"人民币\",\"symb\":\"¥\",\"yhsm\":\"" + yhsm + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Two listed plans (18 and 45), a separate discount plan and two payment methods. Tests
        // that need another shape overwrite plans.json before opening the screen.
        server.write("plans.json", "{\"items\":[" + MONTH + "," + plan(2, "45", "季卡", "")
                + "],\"discount\":" + DISCOUNT + ",\"payment\":[\"wechat\",\"alipay\"]}");
        // 宿主的播放器认得这段一秒的视频
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 优惠弹窗由需要它的测试自己打开
        prefs("config").edit().putBoolean("discount_on", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The activity and these tests share the same private preference files, so whatever a test
     * commits here is what the screen reads on its next open or refresh.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // 登录由本项目之外完成：测试自己写入 uid
    private static void signIn(String uid, boolean vip, long expire) {
        prefs("user").edit().putString("uid", uid).putString("name", "小魔").putBoolean("vip", vip)
                .putLong("expire", expire).commit();
    }

    /**
     * setup() drives the activity through create, start, resume and becoming visible, so the
     * header and user lines are already filled, but the plans may still be on their way.
     */
    private static PurchaseVipActivity open() {
        return Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
    }

    private static PurchaseVipActivity openWithPlans() {
        PurchaseVipActivity activity = open();
        // Plans arrive from the server after setup. A selected plan means the list and the pay
        // button have been filled.
        waitFor(() -> activity.getPurchaseVipItem() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Each call removes the intent it returns, so two calls in a row see two different starts.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensSignedOutWithBenefitsQuotesAndVideoHeader() {
        PurchaseVipActivity activity = open();
        // Four benefit tiles laid out as one row of four spans, and three quotes.
        assertEquals(4, activity.rvIntroduce.getAdapter().getItemCount());
        assertEquals(4, ((StaggeredGridLayoutManager) activity.rvIntroduce.getLayoutManager()).getSpanCount());
        assertEquals(3, activity.rvSay.getAdapter().getItemCount());
        assertEquals("未登录", text(activity, R.id.tv_vip_name));
        // When signed out, the ID line is INVISIBLE and keeps its space, while the expiry line is
        // GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tv_vip_Id));
        assertEquals(View.GONE, visibility(activity, R.id.tv_vip_expire_date));
        assertEquals(View.VISIBLE, visibility(activity, R.id.sv_video_view));
        assertEquals(View.GONE, visibility(activity, R.id.iv_back_view));

        activity.findViewById(R.id.iv_back_sv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerMode3ShowsStaticHeaderWithItsOwnBack() {
        // header_mode must be committed before open, since the header is chosen while the activity
        // is created.
        prefs("config").edit().putInt("header_mode", 3).commit();
        PurchaseVipActivity activity = open();
        assertEquals(View.GONE, visibility(activity, R.id.sv_video_view));
        assertEquals(View.GONE, visibility(activity, R.id.bg_purchase_top1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.bg_purchase_top2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_back_view));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userAndExpiryLinesFollowTheAccount() {
        PurchaseVipActivity activity = open();
        // 24L makes the arithmetic long: 51 * 365 days is 1,608,336,000,000 ms, far past the int
        // maximum of 2,147,483,647.
        long day = 24L * 60 * 60 * 1000;
        long inAYear = System.currentTimeMillis() + 365 * day;
        signIn("42", true, inAYear);
        activity.updateUserInfo();
        assertEquals("ID：42", text(activity, R.id.tv_vip_Id));
        assertEquals("小魔", text(activity, R.id.tv_vip_name));
        assertEquals("会员到期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(inAYear)),
                text(activity, R.id.tv_vip_expire_date));

        // An expiry 51 years out reads as permanent, while one a year out prints its date, so the
        // cut-off between them lies somewhere in that range.
        signIn("42", true, System.currentTimeMillis() + 51 * 365 * day);
        activity.updateUserInfo();
        assertEquals("会员到期：永久", text(activity, R.id.tv_vip_expire_date));

        signIn("42", false, 0);
        activity.updateUserInfo();
        assertEquals("您还不是会员", text(activity, R.id.tv_vip_expire_date));
        // A signed-in non-member still shows the expiry line, unlike the signed-out case where it
        // is GONE.
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_vip_expire_date));
    }

    @Test
    public void plansFillTheListAndATapMovesTheCheck() {
        PurchaseVipActivity activity = openWithPlans();
        RecyclerView list = activity.findViewById(R.id.rv_vip_option);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, activity.getPurchaseVipItem().getId());
        Spanned pay = (Spanned) ((TextView) activity.findViewById(R.id.tv_purchase_now)).getText();
        assertEquals("立即开通会员 ¥18", pay.toString());
        RelativeSizeSpan span = pay.getSpans(0, pay.length(), RelativeSizeSpan.class)[0];
        // The size span must start at the price: 立即开通会员 is six characters, plus one space, so
        // index 7 is ¥.
        assertEquals(7, pay.getSpanStart(span));
        assertEquals("立减2元", text(activity, R.id.tv_discount_description));

        // Running the main looper lays the list out, so getChildAt(1) returns the second row's
        // view to click.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        assertEquals(2, activity.getPurchaseVipItem().getId());
        assertEquals("立即开通会员 ¥45", text(activity, R.id.tv_purchase_now));
        // Plan 2 has an empty yhsm, so the discount line is hidden instead of showing empty text.
        assertEquals(View.GONE, visibility(activity, R.id.tv_discount_description));
    }

    @Test
    public void payNowBeforePlansShowsTheNetworkToast() throws Exception {
        // An empty plans body means no plan is ever selected, so the test does not wait.
        server.write("plans.json", "");
        PurchaseVipActivity early = open();
        early.findViewById(R.id.tv_purchase_now).performClick();
        assertNull(early.getPurchaseVipItem());
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payNowSendsSignedOutUsersToSignInAndOthersToPayment() {
        PurchaseVipActivity activity = openWithPlans();
        activity.findViewById(R.id.tv_purchase_now).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        // The same activity reads the newly committed uid on the next tap, without being reopened.
        signIn("42", false, 0);
        activity.findViewById(R.id.tv_purchase_now).performClick();
        Intent pay = next(activity);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("月卡", pay.getStringExtra("name"));
        assertEquals("18", pay.getStringExtra("price"));
        assertEquals("¥", pay.getStringExtra("symbol"));
        assertEquals("人民币", pay.getStringExtra("unit"));
        assertEquals(1, pay.getIntExtra("id", 0));
        assertEquals("[wechat, alipay]", pay.getStringArrayListExtra("payment").toString());
        // The signed-in tap must also write a log line under the Analytics tag that starts with
        // 2010004.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("2010004")));
    }

    private PurchaseVipActivity openOffer() {
        // qq_key is the value that the join button's intent must end with.
        prefs("config").edit().putBoolean("discount_on", true).putString("qq_key", "12345").commit();
        return openWithPlans();
    }

    @Test
    public void offerShowsOnlyWhenAllFourConditionsHold() throws Exception {
        PurchaseVipActivity first = openOffer();
        assertTrue(first.vipDiscountDialog.isShowing());
        // Showing the offer records b0.g() under expireTimeKey. A second open then finds that
        // record and gets no dialog.
        assertEquals(b0.g(), prefs("expireTime").getString("expireTimeKey", null));
        assertNull("once a day", openOffer().vipDiscountDialog);

        // Overwriting the record lets the once-a-day check pass again, so each case below fails on
        // one other condition only.
        prefs("expireTime").edit().putString("expireTimeKey", "2000-01-01").commit();
        signIn("42", true, System.currentTimeMillis() + 1000000);
        assertNull("members get no offer", openOffer().vipDiscountDialog);

        signIn("42", false, 0);
        // Without a discount key there is no plan to offer, though the user is a non-member again.
        server.write("plans.json", "{\"items\":[" + MONTH + "],\"payment\":[]}");
        assertNull("no discount plan", openOffer().vipDiscountDialog);

        prefs("config").edit().putBoolean("discount_on", false).commit();
        server.write("plans.json", "{\"items\":[" + MONTH + "],\"discount\":" + DISCOUNT + "}");
        // openWithPlans is used instead of openOffer, so discount_on stays false.
        assertNull("config off", openWithPlans().vipDiscountDialog);
    }

    @Test
    public void offerButtonsJoinTheGroupOrBuyTheDiscountPlan() {
        PurchaseVipActivity activity = openOffer();
        // Without the package installed, join only warns and closes the dialog.
        activity.vipDiscountDialog.findViewById(R.id.btn_join).performClick();
        assertEquals("您未安装QQ应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.vipDiscountDialog.isShowing());

        // The anonymous subclass sets packageName on a new PackageInfo in its initializer.
        shadowOf(activity.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.tencent.mobileqq";
        }});
        activity.vipDiscountDialog.show();
        activity.vipDiscountDialog.findViewById(R.id.btn_join).performClick();
        assertTrue(next(activity).getData().toString().endsWith("12345"));

        activity.vipDiscountDialog.show();
        activity.vipDiscountDialog.findViewById(R.id.btn_buy).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        signIn("42", false, 0);
        activity.vipDiscountDialog.show();
        activity.vipDiscountDialog.findViewById(R.id.btn_buy).performClick();
        // When signed in, buy pays for the discount plan, id 9, not the selected plan, id 1.
        assertEquals(9, next(activity).getIntExtra("id", 0));
    }

    @Test
    public void userInfoOnResumeShowsTheAnswerAndAMemberClosesTheOffer() throws Exception {
        signIn("7", false, 0);
        ActivityController<PurchaseVipActivity> controller = Robolectric.buildActivity(PurchaseVipActivity.class);
        // discount_on is committed after building but before setup(), which is where onCreate
        // runs, so the activity still sees it.
        prefs("config").edit().putBoolean("discount_on", true).commit();
        PurchaseVipActivity activity = controller.setup().get();
        waitFor(() -> activity.vipDiscountDialog != null);

        // The server now answers for user 7 with a new name and a membership expiring in a day.
        server.write("users/7.json", "{\"name\":\"新名字\",\"vip\":true,\"expire\":" + (System.currentTimeMillis() + 86400000L) + "}");
        // Pausing and then resuming makes the activity ask the server for the user again, and the
        // new membership closes the offer.
        controller.pause().resume();
        waitFor(() -> text(activity, R.id.tv_vip_name).equals("新名字"));
        assertFalse(activity.vipDiscountDialog.isShowing());
        assertTrue(text(activity, R.id.tv_vip_expire_date).startsWith("会员到期："));
    }

    @Test
    public void headerVideoLoopsMutedAndFollowsItsSurface() {
        PurchaseVipActivity activity = open();
        assertTrue("copied from assets", video.length() > 0);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // 1500 ms is past the 1000 ms clip, so a player that did not loop or restart would have
        // left STARTED.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals("started again", ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        SurfaceView surface = activity.findViewById(R.id.sv_video);
        SurfaceHolder holder = surface.getHolder();
        // The first callback on the fake holder is taken to be the activity's.
        SurfaceHolder.Callback callback = shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        // A new surface starts the player muted, with left volume 0.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        callback.surfaceDestroyed(holder);
        // Destroying the surface releases the player, and a later surface builds a fresh player
        // instead of reusing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        callback.surfaceCreated(holder);
        assertNotSame(player, ReflectionHelpers.getField(activity, "mediaPlayer"));
    }

    @Test
    public void planFromJsonStopsReadingAtAMissingKey() throws Exception {
        PurchaseVipItem full = new PurchaseVipItem(new JSONObject(MONTH));
        assertEquals("月卡", full.getName());
        assertEquals(30, full.getDays());
        assertEquals("立减2元", full.getDiscountDesc());

        // rk, drk and yhsm are missing, while unit and symb are present, yet the item must keep
        // 人民币 and ¥. Reading stops at the first missing key, and name, read before the gap, is
        // still set.
        PurchaseVipItem partial = new PurchaseVipItem(new JSONObject("{\"id\":3,\"cost\":\"5\",\"days\":7,\"nm\":\"周卡\",\"unit\":\"美元\",\"symb\":\"$\"}"));
        assertEquals("周卡", partial.getName());
        assertNull(partial.getRank());
        assertNull(partial.getDiscountDesc());
        assertEquals("人民币", partial.getUnit());
        assertEquals("¥", partial.getUnitSymbol());
    }
}
