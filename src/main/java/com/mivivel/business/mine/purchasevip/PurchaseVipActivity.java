/*
 * Drives the VIP purchase page: header text from f.y.c.a.a, a perk grid, a testimonial list, a
 * horizontal plan list, a pay button and, unless a.g().j() returns 3, a looping video header.
 * onCreate builds the views, then asks the presenter for plans and user info, and each request
 * answers through a callback. The plan callback fills the plan adapter, prices the button from the
 * first plan and may open the discount dialog. Plan taps come back from the adapter h_2 through
 * onClickItem. The pay button and the dialog both end in gotoPay, which opens PaymentActivity, or
 * go to LoginActivity when f.y.c.a.a.r() is false.
 */
package com.mivivel.business.mine.purchasevip;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.payment.PaymentActivity;
import com.mivivel.util.Analytics;
import com.wl.mohuan.ai.R;

import f.y.c.b.b;
import f.y.c.m.q.h_2;
import f.y.c.m.q.i_2;
import f.y.c.m.q.j_2;
import f.y.c.m.q.k_2;
import f.y.c.m.q.l_2;
import f.y.c.m.q.m_2;
import f.y.e.a;
import f.y.f.p0;
import f.y.i.c0;
import f.y.i.p_2;
import f.y.i.v;
import f.y.i.w;
import f.y.j.d_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as its own click listener for the back and pay views, and as h_2.b so the plan adapter
 * can report taps to onClickItem.
 */
public class PurchaseVipActivity extends BaseActivity
        implements View.OnClickListener, h_2.b {
    private TextView tvExpireDate;
    private RecyclerView rvRecharge;
    public RecyclerView rvIntroduce, rvSay;
    public j_2 introduceAdapter;
    /**
     * Four fixed perk entries, each an icon and a text, added in an instance initializer; with the
     * four spans set on rvIntroduce in initView they fill exactly one row.
     */
    public ArrayList<k_2> introduceItems = new ArrayList<k_2>(){
        {
            add(new k_2(R.drawable.purchase_no_ad, StringUtils.getString(R.string.item_introduce_title_0)));
            add(new k_2(R.drawable.purchase_vip_game, StringUtils.getString(R.string.item_introduce_title_5)));
            add(new k_2(R.drawable.purchase_voice_package, StringUtils.getString(R.string.item_introduce_title_1)));
            add(new k_2(R.drawable.purchase_lot_effect, StringUtils.getString(R.string.item_introduce_title_6)));
        }
    };
    /**
     * Three fixed testimonial entries shown by sayAdapter in rvSay.
     */
    public ArrayList<m_2> sayItems = new ArrayList<m_2>() {
        {
            add(new m_2(R.drawable.ic_vip_say_avatar_01, StringUtils.getString(R.string.item_say_content_0)));
            add(new m_2(R.drawable.ic_vip_say_avatar_02, StringUtils.getString(R.string.item_say_content_1)));
            add(new m_2(R.drawable.ic_vip_say_avatar_03, StringUtils.getString(R.string.item_say_content_2)));
        }
    };

    public l_2 sayAdapter;

    /**
     * Created in onCreate after initView, so it is null while initView runs; getPurchaseVipItem
     * and the discount listener check for that.
     */
    private i_2 presenter;
    /**
     * Null until bindVipItems runs; the pay button and the discount dialog treat null as plans not
     * loaded and show the network toast.
     */
    private h_2 adapter;
    private TextView tvUserID;
    private TextView tvUserName;
    private TextView tvPayNow;
    private TextView tvDiscountDesc;

    private ArrayList<PurchaseVipItem> items;

    private ImageView ivVipIcon;
    private ImageButton iv_back_sv;
    private RelativeLayout rlTop;

    private RelativeLayout rlPurchase;
    //视屏相关
    private SurfaceView surfaceView;
    /**
     * Null between surfaceDestroyed and the next surfaceCreated, which builds a fresh player
     * through initPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Absolute path set by initVideoView, which must run before initPlayer reads it.
     */
    private String videoFile;

    private ImageView lvLeftBack;

    /**
     * Created and shown only by initVipDiscountDialog; updateUserInfo closes it once the user
     * counts as VIP.
     */
    public p0 vipDiscountDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip);
        // initView must come first because it binds rvRecharge and the text views that
        // bindVipItems and updateUserInfo write to.
        initView();

        lvLeftBack = findViewById(R.id.iv_back);
        iv_back_sv = findViewById(R.id.iv_back_sv);

        lvLeftBack.setOnClickListener(this);
        iv_back_sv.setOnClickListener(this);

        presenter = new i_2();
        // The plans arrive asynchronously; bindVipItems runs from this callback, not inline.
        presenter.requestPurchaseVipItems(() -> bindVipItems());

        surfaceView = findViewById(R.id.sv_video);
        // This check must agree with the one in initView, which hides the video container when
        // a.g().j() is 3.
        if(a.g().j() != 3){
            initVideoView();
        }

        presenter.requestUserInfo(() -> updateUserInfo());
    }
    @Override
    public void onResume() {
        super.onResume();
        //刷新用户信息
        presenter.requestUserInfo(() -> updateUserInfo());
    }
    /**
     * Called on completion; start() from the completed state replays from the beginning, which
     * makes the video loop.
     */
    private void restartPlayback(MediaPlayer mp) {
        mediaPlayer.start();
    }

    private void startPlayback(MediaPlayer mp) {
        mediaPlayer.start();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(mp -> restartPlayback(mp));

        // Returning true handles the error, so MediaPlayer does not call the completion listener,
        // which would call start() on the errored player again.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> true);

        mediaPlayer.setOnInfoListener((mp, what, extra) -> false);

        mediaPlayer.setOnPreparedListener(mp -> startPlayback(mp));
        try {
            // prepare() blocks until ready; a failure in setDataSource or prepare is only logged
            // and leaves the player unprepared.
            mediaPlayer.setDataSource(videoFile);

            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSurfaceView() {
        // Keeps the surface below the window so the page's other views can draw over the video.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // After surfaceDestroyed the field is null, so coming back to the page builds and
                // prepares a new player before attaching it.
                if (mediaPlayer == null) {
                    initPlayer();
                }
                // 初始化播放器为静音
                if (a.g().j() == 0) {
                    mediaPlayer.setVolume(0.0f,0.0f);
                }
                // The player has no output until it is attached to this surface's holder.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is stopped and released whenever the surface goes away; setting the
                // field to null tells surfaceCreated to rebuild it.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    private void initVideoView() {
        // The player is created and prepared here, before the surface exists, and is only attached
        // to the display later in surfaceCreated.
        File file = p_2.c(this, "video.mp4");
        videoFile = file.getAbsolutePath();
        initSurfaceView();
        initPlayer();
    }

    private void initVipDiscountDialog() {
        String currentDate = f.y.i.b0.g();
        String expireDate = v.m("expireTime", "expireTimeKey", "0");
        // All four conditions must hold: a.g().p(), the stored expire value counting as expired,
        // b.c().e(), and a non-null presenter.f(), which the dialog's pay action passes straight
        // to gotoPay.
        if (a.g().p() && isExpire(currentDate, expireDate) && b.c().e() && presenter.f() != null) {
            vipDiscountDialog = new p0(this);
            vipDiscountDialog.setListener(discountListener);
            vipDiscountDialog.show();
        }
    }

    private p0.b discountListener = new p0.b() {
        @Override
        public void a() {
            // When w.a returns true, the URL from w.b is opened with ACTION_VIEW; otherwise a
            // fixed toast is shown.
            if (w.a(PurchaseVipActivity.this)) {
                String url = w.b(a.g().e());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                c0.g("您未安装QQ应用");
            }
        }

        @Override
        public void b() {
            // Users who are not logged in are sent to LoginActivity instead of paying.
            if (!f.y.c.a.a.r()) {
                Intent intent = new Intent(PurchaseVipActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (adapter != null && presenter != null) {
                    // Pays for presenter.f(), not for the plan currently selected in the list.
                    gotoPay(presenter.f());
                } else {
                    c0.f(R.string.toast_net_not_good);
                }
            }
        }
    };

    private boolean isExpire(String currentDate, String expireDate) {
        // The value "0" counts as expired without any date comparison; any other value is decided
        // by f.y.i.b0.b on the two date strings.
        if (expireDate.equals("0")) {
            return true;
        }
        return f.y.i.b0.b(currentDate, expireDate);
    }

    private void bindVipItems() {
        // Expects at least one plan, because items.get(0) throws on an empty list. Plan 0 is
        // selected, and its symbol joined to its price, for example "¥" and "30" giving "¥30",
        // becomes the button text.
        items = presenter.i();
        adapter = new h_2(this, this);
        adapter.j(items);
        adapter.m(0);
        setPurchaseButtonText(items.get(0).getUnitSymbol() + items.get(0).getPrice(), items.get(0).getDiscountDesc());
        rvRecharge.setAdapter(adapter);

        // Runs last so the adapter and presenter.f() are ready before the dialog can reach
        // gotoPay.
        initVipDiscountDialog();
    }
    /**
     * Returns null until bindVipItems has run; after that it gives the plan at the adapter's
     * selected position.
     */
    public PurchaseVipItem getPurchaseVipItem() {
        if (adapter == null) {
            return null;
        }
        if (presenter == null) {
            return null;
        }
        return presenter.h(adapter.l());
    }
    public void initView() {
        tvUserID = findViewById(R.id.tv_vip_Id);
        tvUserName = findViewById(R.id.tv_vip_name);
        tvExpireDate = findViewById(R.id.tv_vip_expire_date);
        tvPayNow = findViewById(R.id.tv_purchase_now);
        tvDiscountDesc = findViewById(R.id.tv_discount_description);

        tvPayNow.setOnClickListener(this);
        // Header text is first set here from f.y.c.a.a; updateUserInfo later replaces it depending
        // on login state.
        tvUserID.setText(String.format(StringUtils.getString(R.string.mine_user_info_id), f.y.c.a.a.d()));
        tvUserName.setText(String.format(StringUtils.getString(R.string.mine_user_info_name), f.y.c.a.a.n()));

        //特权图片和文字
        rvIntroduce = findViewById(R.id.rv_introduce);
        // Four columns, matching the four perk entries.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rvIntroduce.setLayoutManager(staggeredGridLayoutManager);
        // Nested scrolling is turned off so this list scrolls together with the page rather than
        // on its own.
        rvIntroduce.setNestedScrollingEnabled(false);

        introduceAdapter = new j_2(this);
        introduceAdapter.j(introduceItems);
        rvIntroduce.setAdapter(introduceAdapter);

        rvIntroduce.setNestedScrollingEnabled(false);
        rvIntroduce.addItemDecoration(new d_2(4, 20));

        //用户评论区
        rvSay = findViewById(R.id.rv_say);
        rvSay.setLayoutManager(new LinearLayoutManager(this));
        rvSay.setNestedScrollingEnabled(false);

        sayAdapter = new l_2(this);
        sayAdapter.j(sayItems);
        rvSay.setAdapter(sayAdapter);

        //会员价格
        rvRecharge = findViewById(R.id.rv_vip_option);
        // Horizontal plan strip; its adapter is attached only later, in bindVipItems.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecharge.setLayoutManager(layoutManager);
        // 刷新用户信息
        updateUserInfo();
        // Layout for 3: the video container and the first top background are hidden, and the
        // second background and an extra back view are shown instead.
        if(a.g().j() == 3){
            findViewById(R.id.sv_video_view).setVisibility(View.GONE);
            findViewById(R.id.bg_purchase_top1).setVisibility(View.GONE);
            findViewById(R.id.bg_purchase_top2).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sv_video_view).setVisibility(View.VISIBLE);
            findViewById(R.id.bg_purchase_top2).setVisibility(View.GONE);
            findViewById(R.id.iv_back_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_purchase_now: {
                // A null adapter means the plans have not loaded, so a network toast is shown and
                // nothing else happens.
                if (adapter == null) {
                    c0.f(R.string.toast_net_not_good);
                    return;
                }
                if (!f.y.c.a.a.r()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // adapter.l() gives the selected position, and presenter.h maps it to a plan.
                    PurchaseVipItem info = presenter.h(adapter.l());
                    gotoPay(info);
                    Analytics.onEvent("2010004", "会员页点击立即购买");
                }
                break;
            }
            case R.id.iv_back:
            // Both back views close the page through dismiss().
            case R.id.iv_back_sv: {
                dismiss();
            }
            default:
                break;
        }
    }

    /**
     * Expects a non-null plan. Its name, price, unit, symbol and id, plus the list from
     * presenter.g(), go into the extras under fixed keys.
     */
    private void gotoPay(PurchaseVipItem info) {
        Intent intent = new Intent(this, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", info.getName());
        bundle.putString("price", info.getPrice());
        bundle.putString("unit", info.getUnit());
        bundle.putString("symbol", info.getUnitSymbol());
        bundle.putInt("id", info.getId());
        bundle.putStringArrayList("payment", presenter.g());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClickItem(int position) {
        PurchaseVipItem info = adapter.getItem(position);
        Analytics.onEvent("2010003", "点击套餐次数");

        // Tapping the plan that is already checked only logs the event; any other plan is selected
        // and reprices the button.
        if (!info.isChecked) {
            adapter.m(position);
            setPurchaseButtonText(info.getUnitSymbol() + info.getPrice(), info.getDiscountDesc());
        }
    }

    public void setPurchaseButtonText(String price, String discountDescription) {
        // The price is inserted into the purchase_pay_now_format string resource.
        String purchaseText = String.format(StringUtils.getString(R.string.purchase_pay_now_format), price);

        SpannableString spannableString = new SpannableString(purchaseText);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.66f);
        // Shrinks only the character at index 7 to 66% size; the formatted text must be at least 8
        // characters long, or setSpan throws.
        spannableString.setSpan(sizeSpan, 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPayNow.setText(spannableString);

        // Expects a non-null description: an empty one hides the view, and any other text is
        // shown.
        if (discountDescription.length() == 0) {
            tvDiscountDesc.setVisibility(View.GONE);
        } else {
            tvDiscountDesc.setText(discountDescription);
            tvDiscountDesc.setVisibility(View.VISIBLE);
        }
    }

    public void updateUserInfo() {
        // Logged-out state shows a fixed name and hides the ID while keeping its space.
        if (!f.y.c.a.a.r()) {
            tvUserName.setText("未登录");
            tvUserID.setVisibility(View.INVISIBLE);
        } else {
            tvUserID.setText(String.format(StringUtils.getString(R.string.mine_user_info_id), f.y.c.a.a.d()));
            tvUserName.setText(String.format(StringUtils.getString(R.string.mine_user_info_name), f.y.c.a.a.n()));
            tvUserID.setVisibility(View.VISIBLE);
        }

        // Looked up again on every call rather than once in initView.
        ivVipIcon = findViewById(R.id.iv_no_vip_icon);
        // The VIP branch needs both f.y.c.a.a.s() and a logged-in user.
        if (f.y.c.a.a.s() && f.y.c.a.a.r()) {
            tvExpireDate.setVisibility(View.VISIBLE);
            //会员过期时间
            long diffTime = f.y.c.a.a.k() / 1000 - System.currentTimeMillis() / 1000;
            //大于五十年,算永久
            if (diffTime > 50 * 365 * 24 * 60 * 60) {
                // 50 * 365 * 24 * 60 * 60 = 1,576,800,000 seconds fits in an int; both times are
                // divided by 1000 before subtracting, and a gap larger than that shows the forever
                // text instead of the date from p().
                tvExpireDate.setText(String.format(StringUtils.getString(R.string.vip_expiration_recharged), StringUtils.getString(R.string.forever_vip)));
            } else {
                tvExpireDate.setText(String.format(StringUtils.getString(R.string.vip_expiration_recharged), f.y.c.a.a.p()));
            }
            ivVipIcon.setBackgroundResource(R.drawable.mine_vip);
            // Becoming VIP while the discount dialog is open closes it, for example on the refresh
            // in onResume.
            if (vipDiscountDialog != null && vipDiscountDialog.isShowing()) {
                vipDiscountDialog.dismiss();
            }
        } else {
            // Reached for logged-out users and for logged-in users who are not VIP; visibility is
            // decided below.
            tvExpireDate.setText(StringUtils.getString(R.string.purchase_not_vip));
        }
        // Overrides the visibility set above: shown whenever the user is logged in, so a logged-in
        // non-VIP user sees the not-VIP text.
        tvExpireDate.setVisibility(f.y.c.a.a.r() ? View.VISIBLE : View.GONE);
    }
}
