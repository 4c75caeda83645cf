/*
 * Builds a bottom-anchored overlay panel with four pager pages and forwards user actions to a
 * FloatOperationListener. The pages are a grid of named choices kept in MMKV, a recording page
 * with effect and background grids, a saved-voice list, and a favorites page. The visible content
 * is rootView, which is inflated separately and attached to or detached from the WindowManager by
 * showWindow and hideWindow; windowShown prevents a double add or a double remove. init builds the
 * pages before bindListeners wires clicks, because the record-page views must exist before their
 * listeners are attached. Most callbacks reach the listener without a null check, so setListener
 * must come before any interaction or resetView.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mivivel.business.auth.AuthState;
import com.mivivel.business.cache.FavoriteStore;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.effect.BasicEffectItem;
import com.mivivel.business.effect.EffectItem;
import com.mivivel.business.feature.activation.ActivationCodeHelper;
import com.mivivel.business.floatpanel.EffectAdapter;
import com.mivivel.business.floatpanel.FavoriteMenuAdapter;
import com.mivivel.business.floatpanel.FavoriteMenuItem;
import com.mivivel.business.floatpanel.MadeVoiceAdapter;
import com.mivivel.business.floatpanel.RealEffectAdapter;
import com.mivivel.business.floatpanel.VoiceListAdapter;
import com.mivivel.business.floatpanel.data.EffectDataSource;
import com.mivivel.business.floatpanel.pager.FloatPagerAdapter;
import com.mivivel.business.floatpanel.pager.RealEffects;
import com.mivivel.business.mine.voice.MyVoiceItem;
import com.mivivel.business.mine.voice.MyVoiceRepository;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.business.web.loader.VoicePackDetailLoader;
import com.mivivel.user.UserManager;
import com.mivivel.util.Analytics;
import com.mivivel.util.TimeFormat;
import com.mivivel.widget.button.RoundCornerButton;
import com.tencent.mmkv.MMKV;
import com.wl.mohuan.ai.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here adds children to this RelativeLayout itself. The panel the user sees is rootView,
 * which showWindow hands to the WindowManager. FloatTipsView is a separate tips view, shown by
 * showTipsAt.
 */
public class FloatAllOperationView extends RelativeLayout {


    /**
     * Callbacks a host registers with setListener. Apart from onClose and onHide, they are called
     * without a null check.
     */
    public interface FloatOperationListener {

        /**
         * Fired by the close button, before the window is removed.
         */
        void onClose();

        /**
         * Fired by the pause button, after the recording layout has been swapped for the re-record
         * and send buttons.
         */
        void onPause();

        /**
         * Fired by the hide button, before the window is removed. The panel handles it the same
         * way as close; only the callback differs.
         */
        void onHide();

        /**
         * Fired by the send button. The panel itself changes no state on send.
         */
        void onSend();

        /**
         * Fired after the record guide is replaced by the fading-in recording layout and an
         * analytics event is logged.
         */
        void onRecordStart();

        /**
         * Fired by the re-record button and by resetRecordState, so it also fires on every
         * resetView.
         */
        void onRecordReset();

        /**
         * Fired after selectedEffect is updated, so getSelectedEffect already returns the new
         * choice inside this callback.
         */
        void onEffectChosen();

        /**
         * Fired after selectedBackground is updated, so getSelectedBackground already returns the
         * new choice inside this callback.
         */
        void onBackgroundChosen();

        /**
         * Fired on every pager page selection and whenever the tips view is clicked.
         */
        void onPageChanged();

        // 我的声音点击事件
        void onMyVoiceSelected(String mainUrl);

        /**
         * Fired when an item in a favorite detail list is clicked, passing that item's url and id.
         */
        void onVoiceDeleted(String mainUrl, int voicePackId);

        // 我的声音收藏事件
        void onMyVoiceToggled(String mainUrl, boolean toFavorite);

        /**
         * Fired when a favorite detail item's favorite state is toggled. Made voices report
         * through onMyVoiceToggled with their source url instead.
         */
        void onVoiceFavoriteToggled(String mainUrl, int voicePackId, boolean toFavorite);
    }

    //======================================================================================
    //                                     params
    //======================================================================================

    private RecyclerView effectsList;                           // 变声列表
    /**
     * Both grids live inside the record page and are built by initEffectLists. The real-choice
     * page uses its own local list and never touches these fields.
     */
    private RecyclerView backgroundList;                        // 背景音列表
    /**
     * Separate step-tips view. showTipsAt shows it, show hides it again, and its clicks report
     * onPageChanged.
     */
    private FloatTipsView floatTipsView;                        // 浮窗步骤提示

    //======================================================================================
    //                                        愚蠢的控件
    //======================================================================================

    private View realTabView;
    /**
     * Each page root is inflated once and kept. initPages only re-adds the existing views to a new
     * list.
     */
    private View recordTabView;
    private View voiceTabView;
    private View favoriteTabView;
    private ImageView recordEmptyImage;                         // 录音引导
    private RelativeLayout recordAnimLayout;                    // 录音时的布局
    private TextView recordTimeText;                            // 计时器
    private ImageView pauseButton;                              // 暂停按钮
    private RelativeLayout operateLayout;                       // 录音结束之后的操作布局
    private RoundCornerButton recordAgainButton;                // 重新录制按钮
    private RoundCornerButton sendButton;                       // 发送按钮


    /**
     * Header tab labels. selectTab and resetTabStyles restyle them to mark the current page.
     */
    private TextView realTabText;
    private TextView recordTabText;
    private TextView voiceTabText;
    private TextView favoriteTabText;
    private ImageView closeButton;
    private ImageView hideButton;

    //======================================================================================
    //                                   变声与背景音
    //======================================================================================

    private ArrayList<EffectItem> effectItems; //所用到的道具与音效
    /**
     * Recreated on every initEffectLists call, so a listener set on an older instance is lost.
     * initEffectLists reattaches it.
     */
    private EffectAdapter effectAdapter;
    private EffectAdapter.OnEffectSelectListener effectSelectListener;
    private ArrayList<EffectItem> backgroundItems;
    private EffectAdapter backgroundAdapter;
    private EffectAdapter.OnEffectSelectListener backgroundSelectListener;

    //======================================================================================
    //                                   我的声音
    //======================================================================================

    private RecyclerView myVoiceList;                           // 我的声音布局
    private LinearLayout voiceEmptyLayout;                      // 我的声音缺省布局
    private ArrayList<MyVoiceItem> myVoices;
    /**
     * Replaced on every initMyVoiceList call. onPageSelected and show call methods on it, so it
     * must never be null, which the IOException path guarantees.
     */
    private VoiceListAdapter myVoiceAdapter;
    private VoiceListAdapter.OnMyVoiceListener myVoiceListener;
    /**
     * Also used by myVoiceListener to turn a clicked or toggled voice into the path sent to the
     * listener.
     */
    private MyVoiceRepository voiceRepository;

    //======================================================================================
    //                                    即配收藏
    //======================================================================================

    private LinearLayout favoriteEmptyLayout;                      // 即配收藏缺省布局
    /**
     * Reassigned from several sources: FavoriteStore for menu index 0, the loader for anchor
     * entries, and a fresh empty list on each selection.
     */
    private ArrayList<VoicePackDetailItem> favoriteDetailItems;
    /**
     * Points at whichever adapter last showed favorite details, either set on favoriteList or
     * wrapped for favoriteDetailList.
     */
    private VoiceListAdapter favoriteDetailAdapter;
    private VoiceListAdapter.OnDetailListener favoriteDetailListener;
    /**
     * After initFavoriteList the order is: the single-voice entry at 0, then the anchor entries,
     * then the apply-order entries.
     */
    private ArrayList<FavoriteMenuItem> favoriteMenuItems;
    private FavoriteMenuAdapter favoriteMenuAdapter;
    private FavoriteMenuAdapter.OnMenuSelectListener favoriteMenuListener;
    /**
     * Created only when an entry with isCustomized is selected, so it stays null until then;
     * handleRefresh checks for that.
     */
    private MadeVoiceAdapter favoriteVoiceAdapter;
    private MadeVoiceAdapter.OnMadeVoiceListener favoriteVoiceListener;
    /**
     * Paged list used for anchor entries. favoriteList serves index 0 and the made voices, and
     * selectFavoriteIndex keeps only one of the two visible.
     */
    private LRecyclerView favoriteDetailList;
    RecyclerView favoriteList;
    RecyclerView favoriteMenuList;
    /**
     * Rebuilt for each anchor selection. loadMoreListener and refreshFavoriteDetails always read
     * from the current loader.
     */
    private VoicePackDetailLoader favoriteDetailLoader;
    private OnLoadMoreListener loadMoreListener;
    private LRecyclerViewAdapter lRecyclerAdapter;
    /**
     * Holds the detail item count after the last load, not a page number; a load that leaves the
     * count unchanged ends paging. It is reset to 0, together with setNoMore(false), whenever the
     * menu entry or the page changes.
     */
    private int favoriteDetailPage = 0;


    //======================================================================================
    //                                     tabs
    //======================================================================================

    // 视图实例
    List<View> pageViews;
    // 指示器
    Drawable indicatorDrawable;

    // 索引
    private int realTabIndex = 0;
    /**
     * Always 0 to 3 in pager order. initPages reassigns these same values whenever it rebuilds.
     */
    private int recordTabIndex = 1;
    private int voiceTabIndex = 2;
    private int favoriteTabIndex = 3;

    // 状态
    private boolean windowShown = false;
    /**
     * Mirrors the pager position and is updated by the tab clicks and by onPageSelected.
     */
    private int currentTab = 0; // 当前tab
    /**
     * Kept across page switches and show calls, so the same favorite menu entry is selected again.
     */
    private int selectedFavoriteIndex = 0;

    //======================================================================================
    //                                   主要外界值
    //======================================================================================

    private FloatOperationListener listener;
    private EffectItem selectedEffect;
    private EffectItem selectedBackground;
    private EffectDataSource effectDataSource;
    /**
     * Application context used to inflate rootView and every page.
     */
    private Context appContext;
    private ViewPager viewPager;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * The view actually added to and removed from the WindowManager.
     */
    private View rootView;

    //======================================================================================
    //                                       主逻辑
    //======================================================================================

    public FloatAllOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public FloatAllOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public FloatAllOperationView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Pages are built before listeners. initAdapters inflates the record page that bindListeners
     * needs, and bindListeners then hands listeners to the adapters that were first created
     * without them.
     */
    private void init(Context context) {
        // Taken from this view's own context. showWindow and hideWindow attach and detach rootView
        // through this manager.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        appContext = context.getApplicationContext();

        // Inflated with no parent so it can be attached directly as a window.
        rootView = LayoutInflater.from(appContext).inflate(R.layout.view_float_all_operation, null);
        floatTipsView = new FloatTipsView(appContext);

        closeButton = rootView.findViewById(R.id.iv_btn_close_float);
        hideButton = rootView.findViewById(R.id.iv_btn_hide_float);
        realTabText = rootView.findViewById(R.id.tv_btn_real_tab);
        recordTabText = rootView.findViewById(R.id.tv_btn_record_tab);
        voiceTabText = rootView.findViewById(R.id.tv_btn_voice_tab);
        favoriteTabText = rootView.findViewById(R.id.tv_btn_favorite_tab);
        viewPager = rootView.findViewById(R.id.vp_float_control);

        // Drawn under the selected tab label by selectTab.
        indicatorDrawable = getResources().getDrawable(R.drawable.ic_float_indicate_icon);

        initAdapters(appContext);
        bindListeners();
    }

    /**
     * Creates the data source only once, then starts from an empty page list so that the first
     * initPages call always builds the pages.
     */
    private void initAdapters(Context context) {
        if (effectDataSource == null) {
            effectDataSource = new EffectDataSource(getContext());
        }

        pageViews = new ArrayList<>();
        initPages();
    }

    /**
     * Returns the panel to its start state. Pages are rebuilt when initPages' size check asks for
     * it, favorites paging restarts, the record page and effect grids are reset, and the voice and
     * favorite lists reload. It needs a listener, because resetRecordState reports onRecordReset.
     */
    public void resetView() {
        // 将所有页面置为原始状态
        initPages();

        // 恢复即配收藏的状态
        favoriteDetailPage = 0;
        favoriteDetailList.setNoMore(false);


        // 重置录音页面
        resetRecordState();

        // 刷新必要状态列表
        initMyVoiceList();
        initFavoriteList();
    }

    /**
     * Wires the header buttons, the pager and the tips callback, then builds the adapter
     * listeners. The record-page fields used here are set by initPages, which init runs first.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(view -> onCloseClick(view));

        hideButton.setOnClickListener(view -> onHideClick(view));

        realTabText.setOnClickListener(view -> onRealTabClick(view));

        recordTabText.setOnClickListener(view -> onRecordTabClick(view));

        voiceTabText.setOnClickListener(view -> onVoiceTabClick(view));

        favoriteTabText.setOnClickListener(view -> onFavoriteTabClick(view));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reports the change first, then styles the tab. On the favorites page it also
            // restarts paging and reloads the selected menu entry.
            @Override
            public void onPageSelected(int position) {
                // 切换之后重制tips
                listener.onPageChanged();

                currentTab = position;

                selectTab(currentTab);
                if (currentTab == favoriteTabIndex) {
                    favoriteDetailPage = 0;
                    favoriteDetailList.setNoMore(false);
                    selectFavoriteIndex(selectedFavoriteIndex);
                }
                // Stops playback in both voice lists on every page change. favoriteDetailAdapter
                // belongs to whichever favorite list was shown last.
                myVoiceAdapter.stopPlayback();
                favoriteDetailAdapter.stopPlayback();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        floatTipsView.setListener(new FloatTipsView.OnTipsListener() {
            @Override
            public void onTipsClick() {
                listener.onPageChanged();
            }
        });

        // 初始化录音页面
        recordEmptyImage.setOnClickListener(view -> onRecordStartClick(view));

        pauseButton.setOnClickListener(view -> onPauseClick(view));

        recordAgainButton.setOnClickListener(view -> onRecordAgainClick(view));

        sendButton.setOnClickListener(view -> onSendClick(view));

        // 变声背景音
        effectSelectListener = effect -> onEffectSelected(effect);
        backgroundSelectListener = background -> onBackgroundSelected(background);

        // 我的声音
        myVoiceListener = new VoiceListAdapter.OnMyVoiceListener() {
            @Override
            public void onItemClick(MyVoiceItem myVoice) {
                // The repository turns the item into the path the host receives.
                listener.onMyVoiceSelected(voiceRepository.getPath(myVoice));
            }

            @Override
            public void onFavoriteToggled(MyVoiceItem myVoice, boolean isFavorited) {
                listener.onMyVoiceToggled(voiceRepository.getPath(myVoice), isFavorited);
            }
        };

        favoriteMenuListener = new FavoriteMenuAdapter.OnMenuSelectListener() {
            @Override
            public void onMenuSelected(int position) {
                // Switching menu entries restarts the item count before the new entry loads.
                favoriteDetailPage = 0;
                favoriteDetailList.setNoMore(false);
                selectFavoriteIndex(position);
            }
        };

        favoriteDetailListener = new VoiceListAdapter.OnDetailListener() {
            @Override
            public void onFavoriteToggled(VoicePackDetailItem data, boolean isFavorited) {
                listener.onVoiceFavoriteToggled(data.url, data.id, isFavorited);
            }

            @Override
            public void onItemClick(VoicePackDetailItem voicePackDetailItem) {
                listener.onVoiceDeleted(voicePackDetailItem.url, voicePackDetailItem.id);
            }
        };

        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page; onDataLoaded runs when it arrives.
                favoriteDetailLoader.nextPage(() -> onDataLoaded());
            }

            // Rebinds the loader's full item list and compares its size with the count saved after
            // the previous load. For example, 20 items before and 20 after means the request added
            // nothing, so paging stops. 20 before and 30 after keeps loading enabled and saves 30.
            public void onDataLoaded() {
                // 重载视图item
                favoriteDetailItems = favoriteDetailLoader.getItems();
                favoriteDetailAdapter.setData(favoriteDetailLoader.getItems());
                favoriteDetailList.refreshComplete(favoriteDetailLoader.getPageSize());

                // 如果没有更多
                if (favoriteDetailPage == favoriteDetailLoader.getItems().size()) {
                    favoriteDetailList.setNoMore(true);
                }

                // 加载完成后重制页码
                favoriteDetailPage = favoriteDetailLoader.getItems().size();
            }
        };

        favoriteVoiceListener = new MadeVoiceAdapter.OnMadeVoiceListener() {
            @Override
            public void onFavoriteToggled(MadeVoiceItem data, boolean isFavorited) {
                // Made voices are reported with their source url through the same callbacks that
                // saved voices use.
                listener.onMyVoiceToggled(data.sourceUrl, isFavorited);
            }

            @Override
            public void onItemClick(MadeVoiceItem data) {
                listener.onMyVoiceSelected(data.sourceUrl);
            }
        };

        // The pages were built before these listeners existed, so their adapters get them now.
        effectAdapter.setOnEffectSelectListener(effectSelectListener);
        backgroundAdapter.setOnEffectSelectListener(backgroundSelectListener);
        myVoiceAdapter.setOnMyVoiceListener(myVoiceListener);
        favoriteMenuAdapter.setOnMenuSelectListener(favoriteMenuListener);
        favoriteDetailAdapter.setOnDetailListener(favoriteDetailListener);
    }

    /**
     * Creates each page view once. When the size check asks for it, installs a fresh page list and
     * pager adapter and styles the first tab.
     */
    private void initPages() {

        boolean hasRealSoundAuth = AuthState.isAuthorized();

        int count = 0;
        if (hasRealSoundAuth || UserManager.getInstance().isAuthorized()) {
            count = 1;
        }

        // Expects 3 pages, plus 1 when either authorization holds, but four pages are always
        // added. With authorization, a later call sees 4 == 4 and keeps the pager as it is.
        // Without it, 4 != 3, so every call builds a new list and adapter while reusing the
        // inflated page views.
        boolean shouldRenewPages = pageViews.size() != 3 + count;

        if (shouldRenewPages) {
            pageViews = new ArrayList<>();

            // 设置所有Index
            realTabIndex = 0;
            recordTabIndex = 1;
            voiceTabIndex = 2;
            favoriteTabIndex = 3;

            realTabText.setVisibility(VISIBLE);

            // 避免重复实例化
            if (realTabView == null) initRealTab(appContext);

            // 向ViewPager中添加页面
            pageViews.add(realTabView);

            if (recordTabView == null) initRecordTab(appContext);
            if (voiceTabView == null) initVoiceTab(appContext);
            if (favoriteTabView == null) initFavoriteTab(appContext);

            pageViews.add(recordTabView);
            pageViews.add(voiceTabView);
            pageViews.add(favoriteTabView);

            // Restyles the labels only; currentTab is left as it was.
            selectTab(0);

            viewPager.setAdapter(new FloatPagerAdapter(pageViews));
        }
    }

    /**
     * Shows a four-column grid of RealEffects names through a local list that shadows the
     * effectsList field. The chosen position is read from and written to the multi-process MMKV
     * store under voice_id, defaulting to 0, so every process reading that store sees the same
     * choice.
     */
    private void initRealTab(Context context) {
        // tab 引用
        realTabView = View.inflate(context, R.layout.view_float_pager_for_real, null);

        // 控件引用
        RecyclerView effectsList = realTabView.findViewById(R.id.rv_float_effects_list);
        List<String> effectList;

        // 数据内容
        effectList = RealEffects.names;

        // 绑定适配器
        effectsList.setLayoutManager(new GridLayoutManager(context, 4));
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        int chosenPosition = mmkv.decodeInt("voice_id", 0);
        RealEffectAdapter selectAdapter = new RealEffectAdapter(context, effectList, chosenPosition);
        effectsList.setAdapter(selectAdapter);

        // 绑定监听
        selectAdapter.setOnEffectChosenListener(new RealEffectAdapter.OnEffectChosenListener() {
            @Override
            public void onEffectChosen(int pos) {
                // Only persists the position; no listener callback is made here.
                mmkv.encode("voice_id", pos);
            }
        });
    }

    /**
     * Binds the recording controls and builds both effect grids. init relies on these fields being
     * set before bindListeners runs.
     */
    private void initRecordTab(Context context) {
        // tab 引用
        recordTabView = View.inflate(context, R.layout.view_float_pager_for_record, null);

        // 控件引用
        recordEmptyImage = recordTabView.findViewById(R.id.iv_not_record_layout);
        recordAnimLayout = recordTabView.findViewById(R.id.rl_show_record_anim_layout);
        pauseButton = recordTabView.findViewById(R.id.iv_pause_btn);
        recordTimeText = recordTabView.findViewById(R.id.tv_record_show_time_text);
        operateLayout = recordTabView.findViewById(R.id.rl_operate_layout);
        effectsList = recordTabView.findViewById(R.id.rv_effects_list);
        backgroundList = recordTabView.findViewById(R.id.rv_background_list);
        recordAgainButton = recordTabView.findViewById(R.id.btn_record_again);
        sendButton = recordTabView.findViewById(R.id.btn_send);

        initEffectLists();
    }

    /**
     * Loads the saved voices into the list immediately.
     */
    private void initVoiceTab(Context context) {
        // tab 引用
        voiceTabView = View.inflate(context, R.layout.view_float_pager_for_voice, null);

        // 控件引用
        myVoiceList = voiceTabView.findViewById(R.id.rv_my_voice_list);
        voiceEmptyLayout = voiceTabView.findViewById(R.id.ll_voice_none_data_layout);

        initMyVoiceList();
    }

    /**
     * favoriteDetailList and favoriteEmptyLayout must be bound before initFavoriteList, because
     * selecting an entry shows or hides them.
     */
    private void initFavoriteTab(Context context) {
        // tab 引用
        favoriteTabView = View.inflate(context, R.layout.view_float_pager_for_favorite, null);

        // 控件引用
        favoriteList = favoriteTabView.findViewById(R.id.rv_favorite_list);
        favoriteDetailList = favoriteTabView.findViewById(R.id.lrv_float_detail);

        favoriteMenuList = favoriteTabView.findViewById(R.id.rv_menu_list);
        favoriteEmptyLayout = favoriteTabView.findViewById(R.id.ll_none_data_layout);

        initFavoriteList();
    }

    /**
     * Returns true only when the pager shows recordTabIndex, page 1, and false before the pager
     * exists.
     */
    public boolean isVoiceTabSelected() {
        return viewPager != null && viewPager.getCurrentItem() == recordTabIndex;
    }

    /**
     * Prepends one entry at position 0 of each list: for effects it carries the default-voice
     * string, for backgrounds an empty string. Both adapters are recreated. The select listeners
     * are still null during the first call from init, and later calls reattach the live ones.
     */
    private void initEffectLists() {

        // 数据内容
        effectItems = EffectDataSource.getVoiceEffects();

        // 数据项目
        effectItems.add(0, new BasicEffectItem(R.string.voice_effect_title_original, R.drawable.voice_effects_icon_1,
                StringUtils.getString(R.string.default_voice), false, false, 50, 50));

        backgroundItems = EffectDataSource.getBackgroundSounds();
        // 数据项目
        backgroundItems.add(0, new BasicEffectItem(R.string.voice_effect_title_original, R.drawable.voice_effects_icon_1,
                "", false, false, 50, 50));

        //绑定适配器
        effectAdapter = new EffectAdapter(getContext(), effectItems);
        backgroundAdapter = new EffectAdapter(getContext(), backgroundItems);

        // Each grid gets its own layout manager, because a RecyclerView layout manager can be
        // attached to only one list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        effectsList.setLayoutManager(layoutManager);
        GridLayoutManager layoutManager2 = new GridLayoutManager(getContext(), 4);
        backgroundList.setLayoutManager(layoutManager2);

        effectsList.setAdapter(effectAdapter);
        backgroundList.setAdapter(backgroundAdapter);

        effectsList.setNestedScrollingEnabled(false);
        backgroundList.setNestedScrollingEnabled(false);

        // 监听器
        effectAdapter.setOnEffectSelectListener(effectSelectListener);
        backgroundAdapter.setOnEffectSelectListener(backgroundSelectListener);

    }

    private void initMyVoiceList() {

        // A repository IOException is only printed. In that case the previous adapter and
        // empty-layout state stay as they were; with no previous adapter an empty one stands in.
        try {
            // A new repository and adapter are made on every successful call, so the old adapter
            // and its listener binding are replaced.
            voiceRepository = new MyVoiceRepository(getContext());

            myVoices = voiceRepository.loadVoices();

            // 绑定适配器
            myVoiceAdapter = new VoiceListAdapter(getContext(), myVoices);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            myVoiceList.setLayoutManager(layoutManager);
            myVoiceList.setAdapter(myVoiceAdapter);

            myVoiceAdapter.setOnMyVoiceListener(myVoiceListener);

            // 更新视图的显示
            myVoiceAdapter.notifyDataSetChanged();

            // 当无内容时的缺省页
            voiceEmptyLayout.setVisibility(myVoices.size() == 0 ? VISIBLE : GONE);

        } catch (IOException e) {
            e.printStackTrace();
            if (myVoiceAdapter == null) myVoiceAdapter = new VoiceListAdapter(getContext(), new ArrayList<>());
        }
    }

    /**
     * Rebuilds the favorite menu from FavoriteStore and selects entry 0, which also resets
     * selectedFavoriteIndex. For example, two anchors and one apply order give 0 for the single
     * voice, 1 and 2 for the anchors, and 3 for the order.
     */
    private void initFavoriteList() {

        // 获取激活码
        getVoiceActivateCode();


        // 首页常量数据拼接分类数据
        if (favoriteMenuItems == null) {
            favoriteMenuItems = new ArrayList<>();
        }

        // Cleared in place so repeated calls do not pile up entries.
        favoriteMenuItems.clear();

        // 加载场景引导数据
        ArrayList<VoicePackAnchorItem> voicePackAnchorItems = FavoriteStore.getAnchorItems();
        // A null result from the store simply leaves out the anchor entries.
        if (voicePackAnchorItems != null) {
            for (int i = 0; i < voicePackAnchorItems.size(); i++) {
                VoicePackAnchorItem item = voicePackAnchorItems.get(i);
                favoriteMenuItems.add(new FavoriteMenuItem(item.id, item.title, item.iconURL, true, false));
            }
        }

        // Inserted after the anchors are added, so it ends up first. Its icon is a drawable id
        // passed as text.
        favoriteMenuItems.add(0, new FavoriteMenuItem(0, StringUtils.getString(R.string.favorite_singe_voice),
                String.valueOf(R.drawable.ic_favorite_single_voice), false, false));

        // 加载合成声音
        ArrayList<ApplyOrderItem> applyOrderItems = FavoriteStore.getApplyOrders();
        if (applyOrderItems != null) {
            for (int i = 0; i < applyOrderItems.size(); i++) {
                ApplyOrderItem item = applyOrderItems.get(i);
                // Apply orders are the only entries built with both trailing flags true.
                // selectFavoriteIndex sends entries with isCustomized set to the made-voice list.
                favoriteMenuItems.add(new FavoriteMenuItem(item.id, item.orderVpName, String.valueOf(R.drawable.ic_favorite_made_voice), true, true));
            }
        }


        // 绑定适配器
        favoriteMenuAdapter = new FavoriteMenuAdapter(getContext(), favoriteMenuItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        favoriteMenuList.setLayoutManager(layoutManager);
        favoriteMenuList.setAdapter(favoriteMenuAdapter);

        favoriteMenuAdapter.setOnMenuSelectListener(favoriteMenuListener);
        // After a rebuild, always shows the first entry, the stored favorites.
        selectFavoriteIndex(0);

    }

    /**
     * Callback for the loader's first request. It rebinds the loader's items and shows the empty
     * layout when none came back, leaving favoriteDetailPage untouched.
     */
    private void refreshFavoriteDetails() {
        // 重载数据
        favoriteDetailItems = favoriteDetailLoader.getItems();
        favoriteDetailAdapter.setData(favoriteDetailItems);
        favoriteEmptyLayout.setVisibility(favoriteDetailItems.size() == 0 ? VISIBLE : GONE);
    }

    /**
     * Returns the record page to the guide image and hides both recording layouts. It then reports
     * onRecordReset and rebuilds both effect grids and their adapters.
     */
    private void resetRecordState() {
        // 重置录音布局
        recordAnimLayout.setVisibility(GONE);
        operateLayout.setVisibility(GONE);
        recordEmptyImage.setVisibility(VISIBLE);
        listener.onRecordReset();

        initEffectLists();
    }


    private void notifyMyVoiceAdapter() {
        myVoiceAdapter.refresh();
    }


    /**
     * Requests an activation code with the argument 2 and an empty callback, so nothing here uses
     * the result.
     */
    private void getVoiceActivateCode() {
        ActivationCodeHelper voiceUtil = new ActivationCodeHelper(getContext());
        voiceUtil.fetchActivationCode(2, () -> {
        });
    }

    /**
     * Shows the paged list for an anchor entry. It finds the stored anchor whose id matches the
     * selected menu entry and builds a loader for it; if no anchor matches, the loader gets null.
     */
    private void getFavoriteDetailList() {
        favoriteList.setVisibility(GONE);
        favoriteDetailList.setVisibility(View.VISIBLE);

        // 根据ID获取数据
        ArrayList<VoicePackAnchorItem> allItems = FavoriteStore.getAnchorItems();
        VoicePackAnchorItem target = null;

        for (VoicePackAnchorItem item : allItems) {
            if (item.id == favoriteMenuItems.get(selectedFavoriteIndex).id) {
                target = item;
                break;
            }
        }

        // 请求数据
        favoriteDetailLoader = new VoicePackDetailLoader(getContext(), target);
        // Created before the request so that refreshFavoriteDetails has an adapter when it runs.
        // It starts on the empty list that selectFavoriteIndex just made.
        favoriteDetailAdapter = new VoiceListAdapter(getContext(), favoriteDetailItems, false);

        favoriteDetailLoader.request(() -> refreshFavoriteDetails());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        favoriteDetailList.setLayoutManager(layoutManager);

        // 下拉刷新关闭
        favoriteDetailList.setPullRefreshEnabled(false);
        // Pull-to-refresh is off; only loading more at the bottom, through loadMoreListener,
        // fetches further pages.
        favoriteDetailList.setOnLoadMoreListener(loadMoreListener);

        // 装饰适配器
        lRecyclerAdapter = new LRecyclerViewAdapter(favoriteDetailAdapter);
        favoriteDetailList.setAdapter(lRecyclerAdapter);
        favoriteDetailAdapter.setOnDetailListener(favoriteDetailListener);
    }


    //======================================================================================
    //                                        公共方法
    //======================================================================================

    public void show(final boolean showAtOnce) {
        // Hides the tips and attaches the window. It then posts, through myVoiceList, a refresh of
        // the saved voices and favorites, so that work runs on the UI thread after the window is
        // added.
        floatTipsView.hideTips();

        showWindow();

        myVoiceList.post(new Runnable() {
            @Override
            public void run() {
                notifyMyVoiceAdapter();
                handleRefresh(showAtOnce);
            }
        });
    }

    /**
     * true selects the current favorite entry again, rebuilding its list from scratch. false only
     * calls refresh on the current detail adapter and stops made-voice playback, keeping the pages
     * already loaded.
     */
    private void handleRefresh(boolean refreshAll) {
        if (refreshAll) {
            favoriteDetailPage = 0;
            selectFavoriteIndex(selectedFavoriteIndex);
        } else {
            favoriteDetailAdapter.refresh();
            if (favoriteVoiceAdapter != null) {
                favoriteVoiceAdapter.stopPlayback();
            }
        }
    }

    /**
     * Detaches the panel window before showing the tips view at the given step; show hides the
     * tips again.
     */
    public void showTipsAt(int pos, boolean rightNow) {
        hideWindow();
        floatTipsView.showTips();
        floatTipsView.showStep(pos, rightNow);
    }

    /**
     * Clears the payload of every effect item. Background items are left as they are.
     */
    public void clearEffectSelection() {
        if (effectItems != null) {
            for (int i = 0; i < effectItems.size(); i++) {
                effectItems.get(i).setPayload(null);
            }
        }
    }

    /**
     * resetTabStyles first dims every label except the current one. The current label then gets
     * 14sp bold dark text with the indicator below it and 7dp of padding.
     */
    private void selectTab(int currentTab) {
        resetTabStyles(currentTab);

        if (currentTab == realTabIndex) {
            realTabText.setTextSize(14);
            realTabText.setTextColor(Color.parseColor("#111A34"));
            realTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            realTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            realTabText.setCompoundDrawablePadding(SizeUtils.dp2px(7));
        }

        if (currentTab == recordTabIndex) {
            recordTabText.setTextSize(14);
            recordTabText.setTextColor(Color.parseColor("#111A34"));
            recordTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            recordTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            recordTabText.setCompoundDrawablePadding(SizeUtils.dp2px(7));
        }

        if (currentTab == voiceTabIndex) {
            voiceTabText.setTextSize(14);
            voiceTabText.setTextColor(Color.parseColor("#111A34"));
            voiceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            voiceTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            voiceTabText.setCompoundDrawablePadding(SizeUtils.dp2px(7));
        }

        if (currentTab == favoriteTabIndex) {
            favoriteTabText.setTextSize(14);
            favoriteTabText.setTextColor(Color.parseColor("#111A34"));
            favoriteTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            favoriteTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            favoriteTabText.setCompoundDrawablePadding(SizeUtils.dp2px(7));
        }
    }

    /**
     * Each label that is not current gets 12sp normal grey text, no indicator and no padding.
     */
    private void resetTabStyles(int currentTab) {
        if (currentTab != realTabIndex) {
            realTabText.setTextSize(12);
            realTabText.setTextColor(Color.parseColor("#999999"));
            realTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            realTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            realTabText.setCompoundDrawablePadding(0);
        }

        if (currentTab != recordTabIndex) {
            recordTabText.setTextSize(12);
            recordTabText.setTextColor(Color.parseColor("#999999"));
            recordTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            recordTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recordTabText.setCompoundDrawablePadding(0);
        }

        if (currentTab != voiceTabIndex) {
            voiceTabText.setTextSize(12);
            voiceTabText.setTextColor(Color.parseColor("#999999"));
            voiceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            voiceTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            voiceTabText.setCompoundDrawablePadding(0);
        }

        if (currentTab != favoriteTabIndex) {
            favoriteTabText.setTextSize(12);
            favoriteTabText.setTextColor(Color.parseColor("#999999"));
            favoriteTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            favoriteTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            favoriteTabText.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Must be set before the panel is used, since most callbacks and resetView call the listener
     * without a null check.
     */
    public void setListener(FloatOperationListener value) {
        this.listener = value;
    }

    /**
     * Does nothing when already shown, so rootView is never added twice. The window is an overlay
     * on O and above and a system alert before that. It is not focusable, lets touches outside its
     * bounds reach the windows behind, and spans the full width at content height along the
     * bottom.
     */
    public void showWindow() {
        if (windowShown) return;

        // 悬浮窗显示
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.BOTTOM;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        windowManager.addView(rootView, windowParams);
        windowShown = true;
    }

    /**
     * Removes rootView only while it is attached; repeated calls do nothing.
     */
    public void hideWindow() {
        if (!windowShown) return;
        windowManager.removeView(rootView);
        windowShown = false;
    }

    /**
     * Shows the recording time as formatted by TimeFormat.formatSeconds.
     */
    public void setTimer(int sec) {
        recordTimeText.setText(TimeFormat.formatSeconds(sec));
    }

    /**
     * Last background chosen in the grid. It is null until the first choice and is not cleared by
     * resets.
     */
    public EffectItem getSelectedBackground() {
        return selectedBackground;
    }

    public EffectItem getSelectedEffect() {
        return selectedEffect;
    }

    //======================================================================================
    //                                     事件
    //======================================================================================

    private void onCloseClick(View v) {
        // Unlike the other handlers, this one allows a missing listener; the window is removed
        // either way.
        if (listener != null) {
            listener.onClose();
        }
        hideWindow();
    }

    private void onHideClick(View v) {
        if (listener != null) {
            listener.onHide();
        }
        hideWindow();
    }

    private void onEffectSelected(EffectItem effect) {
        selectedEffect = effect;
        listener.onEffectChosen();
    }

    private void onBackgroundSelected(EffectItem background) {
        selectedBackground = background;
        listener.onBackgroundChosen();
    }

    private void onRealTabClick(View v) {
        // Styling and currentTab are set directly here; onPageSelected repeats them when the pager
        // moves.
        currentTab = realTabIndex;
        selectTab(currentTab);
        viewPager.setCurrentItem(currentTab);
    }

    private void onRecordTabClick(View v) {
        currentTab = recordTabIndex;
        selectTab(currentTab);
        viewPager.setCurrentItem(currentTab);
    }

    private void onVoiceTabClick(View v) {
        currentTab = voiceTabIndex;
        selectTab(currentTab);
        viewPager.setCurrentItem(currentTab);
    }

    private void onFavoriteTabClick(View v) {
        currentTab = favoriteTabIndex;
        selectTab(currentTab);
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Swaps the guide image for the recording layout with a 500 ms fade-in and logs an analytics
     * event. Only then does it start recording through the listener.
     */
    private void onRecordStartClick(View v) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);

        recordEmptyImage.setVisibility(GONE);
        recordAnimLayout.setVisibility(VISIBLE);
        recordAnimLayout.startAnimation(animation);

        Analytics.onEvent("2009003", "悬浮窗点击录音");

        listener.onRecordStart();

    }

    /**
     * Ends the recording view and shows the re-record and send buttons.
     */
    private void onPauseClick(View v) {
        recordAnimLayout.setVisibility(GONE);
        operateLayout.setVisibility(VISIBLE);
        listener.onPause();
    }

    /**
     * Returns to the guide image without rebuilding the effect grids, unlike resetRecordState.
     */
    private void onRecordAgainClick(View v) {

        operateLayout.setVisibility(GONE);
        recordEmptyImage.setVisibility(VISIBLE);
        listener.onRecordReset();
    }

    private void onSendClick(View v) {
        listener.onSend();
    }

    /**
     * Shows one favorite menu entry. Index 0 lists the stored favorites in favoriteList, an
     * isCustomized entry lists the made voices of the apply order with the same id, and any other
     * entry goes to the paged anchor list. Each path replaces the adapter and starts from a fresh
     * item list.
     */
    private void selectFavoriteIndex(int pos) {
        selectedFavoriteIndex = pos;
        favoriteDetailItems = new ArrayList<>();
        if (selectedFavoriteIndex == 0) {
            favoriteList.setVisibility(View.VISIBLE);
            favoriteDetailList.setVisibility(GONE);

            // A null result from the store is treated as no favorites.
            favoriteDetailItems = FavoriteStore.getFavoriteDetails();
            if (favoriteDetailItems == null) {
                favoriteDetailItems = new ArrayList<>();
            }
            favoriteDetailAdapter = new VoiceListAdapter(getContext(), favoriteDetailItems, false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            favoriteList.setLayoutManager(layoutManager);
            favoriteList.setAdapter(favoriteDetailAdapter);

            favoriteDetailAdapter.setOnDetailListener(favoriteDetailListener);

            favoriteEmptyLayout.setVisibility(favoriteDetailItems.size() == 0 ? VISIBLE : GONE);

        } else {

            FavoriteMenuItem currentItem = favoriteMenuItems.get(pos);

            if (currentItem.isCustomized) {
                // 观看合成声音
                favoriteList.setVisibility(View.VISIBLE);
                favoriteDetailList.setVisibility(GONE);

                ArrayList<ApplyOrderItem> applyOrderItems = FavoriteStore.getApplyOrders();
                ArrayList<MadeVoiceItem> items = new ArrayList<>();
                // There is no break, so if several orders share the id the last one wins. With no
                // match the list stays empty and the empty layout is shown.
                for (ApplyOrderItem item : applyOrderItems) {
                    if (item.id == favoriteMenuItems.get(pos).id) {
                        items = (ArrayList<MadeVoiceItem>) item.voiceItems;
                    }
                }

                favoriteVoiceAdapter = new MadeVoiceAdapter(getContext(), items);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                favoriteList.setLayoutManager(layoutManager);
                favoriteList.setAdapter(favoriteVoiceAdapter);

                favoriteVoiceAdapter.setOnMadeVoiceListener(favoriteVoiceListener);

                favoriteEmptyLayout.setVisibility(items.size() == 0 ? VISIBLE : GONE);
            } else {
                // 观看单个声音
                getFavoriteDetailList();
            }
        }
    }

}
