/*
 * Builds the materials shop screen: a horizontal topic row, a shop list shown through a nested
 * scroll view, a search field, and placeholders for no data and no connection. onCreateView reads
 * the category, wires the topic and search filters and the back button, and calls
 * createShopAdapter, which builds the StickerShopAdapter, requests native ads at spaced offsets
 * and pages more rows in when the scroll view reaches its bottom. Ad results are collected in
 * shared lists and counters and are handed to the adapter in one batch, once every request has
 * reported a success or a failure. The static isReady flag decides whether a success is kept.
 * setCategory must run before onCreateView, because the layout code reads category.
 */
package app.sticker.shop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TopicAdapter;
import app.canvas.model.NativeAdData;
import app.ads.NativeAdItem;
import app.core.feature.fragment.OverlayView;
import app.navigation.FragmentHelper;
import app.navigation.PagingHelper;
import app.core.feature.sticker.FrameItem;
import app.sticker.model.ShopItemListener;
import app.util.DebugLog;
import app.util.DeviceSupport;
import app.util.DialogUtils;
import photo.editor.widget.LoadingIndicator;
import app.util.ScreenSize;
import app.util.ShopDataStore;
import app.util.ViewUtils;
import app.widget.decoration.GridSpacingDecoration;

import adsdk.core.common.loader.AdsHelper;
import adsdk.core.common.loader.ResultCallback;

import art.luxury.widgets.pager.NestedScrollViewClickFixed;
import art.luxury.widgets.textview.TextViewProximaRegular;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class StickerShopFragment extends Fragment {
    /**
     * Static, so it outlives the fragment. onCreate sets it back to true on each creation. While it is
     * false, ad results delivered to onLoaded are dropped.
     */
    public static boolean isReady = true;
    /**
     * Horizontal list of topic chips, filled from topicNames through topicAdapter.
     */
    public RecyclerView topicList;
    /**
     * Built from a LinkedHashSet, so each name appears once and keeps its first insertion order.
     */
    public ArrayList<String> topicNames;
    public TopicAdapter topicAdapter;
    /**
     * Hidden in onCreateView when loadDownloadedItems returns an empty list.
     */
    public RecyclerView downloadedList;

    public View downloadButton;
    public NestedScrollViewClickFixed scrollView;
    public LinearLayout noDataView;
    public LinearLayout noConnectionView;
    public ProgressBar loadingBar;
    public NativeAdData adData;
    /**
     * Optional; the back button does nothing while this is null.
     */
    public ShopCloseListener closeListener;
    public LoadingIndicator downloadTracker;

    public final int requestCode = 123;

    public FragmentActivity activity;

    // 액티비티가 ShopItemListener를 구현한 경우 연결됨
    public ShopItemListener itemListener;

    /**
     * Empty means no category lock; onCreateView and applyCategoryFilter both treat "" as "show
     * every topic".
     */
    public String category = "";

    /**
     * Maps the three type codes to category names and 0 to "". Any other value leaves category
     * unchanged, so it keeps whatever an earlier call set.
     */
    public void setCategory(int type) {
        switch (type) {
            case 0:
                category = "";
                break;
            case 2311:
                category = "sticker";
                break;
            case 2312:
                category = "frame";
                break;
            case 2313:
                category = "background";
                break;
        }
    }

    /**
     * Implemented by the host to dismiss the shop when the back button is tapped.
     */
    public interface ShopCloseListener {
        void onClose();
    }

    // 액티비티에 붙을 때 ShopItemListener로 연결
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A ClassCastException only means the activity does not take item clicks, so it is
            // ignored and itemListener stays null.
            itemListener = (ShopItemListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    public void setCloseListener(ShopCloseListener listener) {
        closeListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so later callbacks can use the activity without calling getActivity each time;
        // the fragment is already attached by onCreate.
        activity = getActivity();

        // 윈도우입력메소드(키보드) 세팅을 실행
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Ad results for this new instance are accepted again, even if an earlier instance left
        // the shared flag false.
        isReady = true;

        downloadTracker = new LoadingIndicator(activity);
    }

    public void checkShopData() {
        // 데이터가 있으면 NullPointerException 발생
        if (ShopDataStore.shopData != null) {
            throw null;
        }
    }

    public StickerShopAdapter shopAdapter;
    public RecyclerView shopList;

    /**
     * Counts ad requests that have reported, by success or failure; the batch insert waits until
     * it reaches totalLoads.
     */
    public int completedLoads = 0;
    /**
     * Number of ad requests started in createShopAdapter, one per offset.
     */
    public int totalLoads = 0;

    public List<Integer> offsets;
    public int pageIndex;

    public EditText searchInput;

    public int lastCount = -1;
    public int lastOffset = -1;
    public int lastTotal = -1;

    /**
     * Rises only on successful loads, so when an ad arrives its value is that ad's arrival rank
     * among the successes.
     */
    public int requestCount;
    public boolean loadRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        View root = inflater.inflate(R.layout.fragment_shop, container, false);

        // RCV_TOPIC_MATERIAL에 TOPIC 리스트가 들어감
        // RCV_SHOP_MATERIAL에 SHOPLIST 리스트가 들어감

        noConnectionView = root.findViewById(R.id.viewNoConnected);
        scrollView = root.findViewById(R.id.nestedScrollView);
        loadingBar = root.findViewById(R.id.progressLoading);
        noDataView = root.findViewById(R.id.viewNoneData);
        // Each placeholder fills the screen width and the screen height minus 156 dp (three 52 dp
        // bars) converted to pixels.
        int noViewHeight = ScreenSize.screenHeight - ViewUtils.dpToPx(activity, 52 + 52 + 52);
        noDataView.getLayoutParams().width = ScreenSize.screenWidth;
        noDataView.getLayoutParams().height = noViewHeight;
        noDataView.requestLayout();
        noConnectionView.getLayoutParams().width = ScreenSize.screenWidth;
        noConnectionView.getLayoutParams().height = noViewHeight;
        noConnectionView.requestLayout();

        searchInput = root.findViewById(R.id.edt_sticker_shop_search);
        topicList = root.findViewById(R.id.rcvTopicMaterial);
        downloadedList = root.findViewById(R.id.rcv_shop_downloaded_list);
        shopList = root.findViewById(R.id.rcvShopMaterial);
        TextView titleText = root.findViewById(R.id.tv_title);
        titleText.setText("Materials Shop");

        // This local is the topic list again and shadows the scrollView field. Turning off nested
        // scrolling on each inner list lets the outer NestedScrollViewClickFixed do all the
        // scrolling.
        RecyclerView scrollView = root.findViewById(R.id.rcvTopicMaterial);
        ViewCompat.setNestedScrollingEnabled(scrollView, false);

        ViewCompat.setNestedScrollingEnabled(shopList, false);

        RecyclerView premiumScrollView = root.findViewById(R.id.rcv_shop_premium_list);
        ViewCompat.setNestedScrollingEnabled(premiumScrollView, false);

        RecyclerView downloadedScrollView = root.findViewById(R.id.rcv_shop_downloaded_list);
        ViewCompat.setNestedScrollingEnabled(downloadedScrollView, false);

        downloadButton = root.findViewById(R.id.buttonDownload);
        // With a category lock the download button is hidden, so the user stays in that category's
        // view.
        if (!category.equals("")){
            downloadButton.setVisibility(View.INVISIBLE);
            loadRequested = true;
        }
        downloadButton.setOnClickListener(this::onDownloadClick);

        LinkedHashSet<String> uniqueTopics = new LinkedHashSet<>();
        // 데이터가 있으면 NullPointerException 발생
        if (ShopDataStore.materialList != null) {
            throw null;
        }

        topicNames = new ArrayList<>(uniqueTopics);
        // Selecting "all" clears the filter and resets adBound, so the next bindNativeAd call
        // fills the ad view again; selecting topics filters the adapter by those tags.
        topicAdapter = new TopicAdapter(activity, topicNames, new TopicAdapter.TopicListener() {
            @Override
            public void onAllSelected() {
                if (shopAdapter != null) {
                    adBound = false;
                    shopAdapter.clearTopicFilter();
                }
            }

            @Override
            public void onTopicsSelected(ArrayList<String> selectedTags, int selectedPos) {
                if (shopAdapter != null) {
                    shopAdapter.filterByTopics(selectedTags);
                }
            }
        });

        topicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        int spacing = DialogUtils.dpToPixel(activity, 8.0F);
        topicList.addItemDecoration(new GridSpacingDecoration(spacing, 1));

        // On unsupported devices no adapters are set, and the no-connection view stands in for the
        // shop.
        if (DeviceSupport.isSupported()) {
            topicList.setAdapter(topicAdapter);

            List<FrameItem> totalItems = loadPremiumItems();
            // Sets shopAdapter and starts the ad requests; it must run before applyCategoryFilter,
            // which may switch isReady off while those requests are still pending.
            shopAdapter = createShopAdapter(shopList, activity, totalItems);
            shopList.setAdapter(shopAdapter);

            checkShopData();

            // The category lock relies on topicAdapter, which was created a few lines above.
            applyCategoryFilter(category);

            if (ShopDataStore.shopData == null){
                noConnectionView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            } else {
                noConnectionView.setVisibility(View.GONE);
                bindSearchListeners();
            }

        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }

        // The keyboard is hidden before the host is told to close, so it does not stay over the
        // next screen.
        root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (closeListener != null) {
                    DialogUtils.hideSoftKeyboard(activity);
                    closeListener.onClose();
                }
            }
        });


        // loadDownloadedItems builds a new list on each call, so this only checks the size and
        // then discards it.
        if (loadDownloadedItems().size() <= 0){
            downloadedList.setVisibility(View.GONE);
        }

        return root;
    }

    // 다운로드를 누를 때 실행하는 함수
    private void onDownloadClick(View view) {
        // With no activity, the click only retries getActivity() and shows a message. The materials screen
        // is not opened on that click.
        if (activity != null) {
            showShopFragment();
        } else {
            activity = getActivity();
            if (activity != null) {
                Toast.makeText(
                        activity,
                        getString(R.string.cannot_open_my_materials),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    // 기존 프래그먼트가 띄워져있다면 제거
    private void removeExistingShop() {
        // Used as the callback passed to openMyMaterials. It removes the materials fragment only
        // if one is found for this activity.
        MyMaterialFragment currentShop = FragmentHelper.findMyMaterialFragment(activity);
        if (currentShop != null) {
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, accepting that the change may not be restored.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(currentShop)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Each call adds another TextWatcher, so the live filter runs once per bound listener. Only
     * the search action is consumed; other editor actions return false and keep their default
     * handling.
     */
    public final void bindSearchListeners() {
        // 검색창 포커스 해제
        searchInput.clearFocus();

        // 입력이 변경되었을 때 실행,
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 실시간 검색을 하기 위해 필터 적용
                getShopAdapter(StickerShopFragment.this).getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 키보드 창 내림
                    ViewUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    // shop 닫는 함수
    public boolean onBackPressed() {
        // Returns false when a visible overlay handled the back press, and true after the shop
        // removes itself.
        ViewUtils.hideKeyboard(activity);

        // shop에서 Overlay 띄워져있다면
        OverlayView helper = FragmentHelper.findOverlayFragment(getActivity());
        // An overlay opened from the shop takes the back press first, so the shop stays open under
        // it.
        if (helper != null && helper.isVisible()) {
            helper.handleBack();
            return false;
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .remove(StickerShopFragment.this)
                .commitAllowingStateLoss();
        return true;
    }

    /**
     * Static accessor used by the anonymous listeners to reach the adapter field through the
     * fragment.
     */
    public static StickerShopAdapter getShopAdapter(StickerShopFragment fragment) {
        return fragment.shopAdapter;
    }

    // 내 자료 화면을 띄움
    public void showShopFragment() {
        // The container id is the shop's fragment slot; removeExistingShop is passed as the
        // callback.
        FragmentHelper.openMyMaterials(
                activity, R.id.fml_main_sticker_shop_fragment, () -> removeExistingShop()
        );
    }

    /**
     * Locks the shop to one topic: the matching chip becomes non-clickable and the others get an
     * overlay. It sets isReady to false, so onLoaded drops ad results that arrive after this point
     * without counting them in completedLoads.
     */
    public final void applyCategoryFilter(String category){

        if (TextUtils.isEmpty(category)) {
            return;
        }

        loadRequested = true;
        isReady = false;

        if (topicAdapter != null) {
            int position = topicAdapter.getTopicPosition(category);
            // View holders exist only after layout, so the chip changes wait for the next global
            // layout pass.
            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first run, so the chip changes happen
                    // once; API 16 renamed the removal method.
                    if (Build.VERSION.SDK_INT >= 16) {
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // 레이아웃이 끝난 뒤 선택된 토픽만 클릭 불가, 나머지는 오버레이 표시
                    if (topicNames == null) return;
                    // findViewHolderForAdapterPosition returns null for chips that are not laid
                    // out, so those chips are skipped and keep their default look.
                    for (int index = 0; index < topicNames.size(); index++) {
                        if (index == position) {
                            TopicAdapter.TopicViewHolder vh = (TopicAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(index);
                            if (vh != null) {
                                vh.itemView.setClickable(false);
                            }
                        } else {
                            TopicAdapter.TopicViewHolder vh = (TopicAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(index);
                            if (vh != null) {
                                vh.overlay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * The container id is the preview slot. The items and position decide which item the preview
     * opens on.
     */
    public final void showPreviewFragment(List<FrameItem> items, int initialPosition, boolean isFromThumb) {
        FragmentHelper.openPreview(activity, R.id.fml_preview_thumb_fragment, items, initialPosition, isFromThumb);
    }

    /**
     * Builds and returns the shop adapter and also stores it in shopAdapter. It resets the ad
     * counters, so a second call starts a new ad batch, though callbacks from an earlier batch
     * still update these shared fields.
     */
    public final StickerShopAdapter createShopAdapter(
            RecyclerView recyclerView,
            Context context,
            List<FrameItem> totalItems) {

        // 레이아웃 매니저 선언, horizontal이 아닌 vertical로 사용
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
        ) {
            // 세로 스크롤 비활성화 -> NestedScrollView가 스크롤 담당
            @Override
            public boolean canScrollVertically() {
                // The RecyclerView never scrolls on its own; paging is driven by the outer scroll
                // listener below.
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        // 객체 복제본 shopItems에 복사 후 어댑터가 불변성이 깨지는 것을 막는 것
        List<FrameItem> shopItems = new ArrayList<>();
        // The adapter gets this copy and the original list as two separate arguments.
        shopItems.addAll(totalItems);
        completedLoads = 0;
        totalLoads = 0;
        offsets = new ArrayList<>();
        // requestCount : 몇번째 nativeAds 요청인지 의미
        requestCount = 1;
        pageIndex = 0;

        List<Integer> adOffsets = new ArrayList<>();
        List<FrameItem> nativeAdList = new ArrayList<>();

        // Ad offsets are limited to the first three ad intervals of items. For example, if
        // getAdInterval returns 5, getFirstAdIndex returns 2 and there are 20 items, the cap is 15
        // and ads are requested at 2, 7 and 12, so totalLoads becomes 3.
        int maxAdCount = totalItems.size();

        if (maxAdCount > PagingHelper.getAdInterval() * 3) {
            maxAdCount = PagingHelper.getAdInterval() * 3;
        }

        // offsets에 위치할 광고와 기본 위치 -> getAdInterval() 간격
        for (int i = PagingHelper.getFirstAdIndex(); i < maxAdCount; i += PagingHelper.getAdInterval()) {
            offsets.add(i);
            totalLoads++;
            // A final copy is needed so each callback keeps the offset of its own loop pass.
            final int offset = i;

            // NativeAds 호출-> onLoaded 실행
            AdsHelper.loadNativeAd(activity, new ResultCallback() {
                @Override
                public void onLoaded(Object data) {
                    // Results are accepted only while no category lock has switched isReady off.
                    if (isReady) {
                        completedLoads++;
                        if (data != null) {
                            FrameItem item = new NativeAdItem(data);
                            // 2번째 nativeAds는 뷰타입 32, 나머지는 4
                            if (requestCount == 2) {
                                // Requests can answer in any order, so the view type follows
                                // arrival order: the second success gets 32 and every other
                                // success gets 4.
                                item.setViewType(32);
                            } else {
                                item.setViewType(4);
                            }
                            nativeAdList.add(item);

                            // Each ad goes to the offset of the request that answered, so a
                            // failed request leaves only its own offset without an ad.
                            Integer position = offset;
                            adOffsets.add(position);
                            
                            // 여러번 nativeAds 요청이 였다면 이것이 n+1번째 요청인 것을 알려주기 위해 +1 해줌
                            requestCount++;
                            pageIndex++;
                        }
                        // The insert runs only after the last request reports. If the loop made no
                        // requests, no insert happens.
                        if (completedLoads >= totalLoads && getShopAdapter(StickerShopFragment.this) != null) {
                            // pageIndex counts the loaded ads and is passed as the ad count.
                            getShopAdapter(StickerShopFragment.this).setAdCount(pageIndex);
                            getShopAdapter(StickerShopFragment.this).insertNativeAds(nativeAdList, adOffsets);
                        }
                    } else {
                        DebugLog.log("devtaghhhh", "onLoaded Fail: ");
                    }
                }

                @Override
                public void onFailed() {
                    // A failure counts as reported even when isReady is false, unlike a success.
                    completedLoads++;
                    // When the last report is a failure, the ads collected by earlier successes
                    // are inserted as after a last success.
                    if (completedLoads >= totalLoads && getShopAdapter(StickerShopFragment.this) != null) {
                        getShopAdapter(StickerShopFragment.this).setAdCount(pageIndex);
                        getShopAdapter(StickerShopFragment.this).insertNativeAds(nativeAdList, adOffsets);
                    }
                }
            });
        }

        // For type 1 items the third argument is passed as the preview's initial position; for
        // other items the click is forwarded to the activity with that same value.
        StickerShopAdapter.ItemClickListener itemClickListener =
                new StickerShopAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(
                            FrameItem idx,
                            List<FrameItem> items,
                            int viewType
                    ) {
                        if (activity != null) {
                            ViewUtils.hideKeyboard(activity);
                        }
                        // 타입 1일 때
                        if (idx.getItemType() == 1) {
                            // 리스트 클릭 -> 미리보기를 띄움
                            showPreviewFragment(items, viewType, false);

                            // 그 외에는 액티비티에 클릭을 전달
                        } else if (itemListener != null) {
                            itemListener.onShopItemClick(idx, viewType);
                        }
                    }
                };

        // The adapter receives the loading bar so it can show and hide progress while it pages.
        shopAdapter = new StickerShopAdapter(
                loadingBar,
                layoutManager,
                null,
                getActivity(),
                shopItems,
                totalItems,
                getContext(),
                itemClickListener
        );

        // 데이터셋이 0 일 때
        shopAdapter.setLoadStateListener(new StickerShopAdapter.LoadStateListener() {
            // The scroll view's own scrolling is switched off while the list is empty, so the
            // no-data view stays in place.
            @Override
            public void onDataAvailable() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onDataEmpty() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                    NestedScrollViewClickFixed v,
                    int scrollX,
                    int scrollY,
                    int oldScrollX,
                    int oldScrollY
            ) {
                View rootView = v.getChildAt(0);
                // Fires only at the exact bottom, where scrollY equals the content height minus
                // the viewport height. For example, 3000 px of content in a 1200 px viewport
                // triggers at scrollY 1800.
                if (scrollY == rootView.getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (shopAdapter != null && shopAdapter.hasMore()) {
                        Log.d("devtag", "onScrollChange: ");
                        shopAdapter.showLoading();
                        // The next page is shown one second after the loading row appears, on the
                        // main thread.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> loadMore(), 1000);
                    }
                }
            }

            // Grows the adapter's visible count by one page. For example, 20 visible with a page
            // size of 10 becomes 30.
            private void loadMore() {
                int currentPage = shopAdapter.getVisibleCount();
                int nextPage = currentPage + shopAdapter.getPageSize();
                shopAdapter.setVisibleCount(nextPage);
            }


        });

        // The adapter calls this when it binds an ad row, so the fragment fills the row from
        // adData.
        shopAdapter.setViewBindListener(new StickerShopAdapter.ViewBindListener() {
            @Override
            public void onBind(View adView) {
                bindNativeAd(adView);
            }
        });

        return shopAdapter;
    }

    /**
     * Set once the ad view is filled, so rebinding the same row does not reload the images or
     * reset the listeners; onAllSelected clears it.
     */
    public boolean adBound = false;
    public View adView;

    public final void bindNativeAd(View adView) {
        // The latest ad view is stored even when binding is skipped below.
        this.adView = adView;

        if (adData == null || adBound) return;

        adBound = true;

        final UnifiedNativeAdView unifiedAdView = adView.findViewById(R.id.tnaRoot);

        RoundedImageView appIcon = unifiedAdView.findViewById(R.id.ad_app_icon);

        CardView background = unifiedAdView.findViewById(R.id.backgroundTransparent);

        TextView headlineText = unifiedAdView.findViewById(R.id.ad_headline);
        TextView bodyText = unifiedAdView.findViewById(R.id.ad_body);
        ImageView coverImage = unifiedAdView.findViewById(R.id.imvCover);
        Button ctaButton = unifiedAdView.findViewById(R.id.ad_call_to_action);
        TextViewProximaRegular advertiserText = unifiedAdView.findViewById(R.id.advertiserView);

        advertiserText.setText(adData.getBody());
        appIcon.postInvalidate();
        Picasso.get().load(adData.getIconUrl())
                .into(appIcon);

        Picasso.get().load(adData.getImageUrl())
                .into(coverImage);

        headlineText.setText(adData.getHeadline());
        bodyText.setText(adData.getBody());
        ctaButton.setText(adData.getCallToAction());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int cardWidth = metrics.widthPixels - ((int)(getResources().getDimension(R.dimen.dimen_5x)));
        // The cover and card are sized 16:9 from the screen width minus the dimen_5x margin. For
        // example, 1080 px minus 40 px gives 1040 px of width and a height of 585.
        int cardHeight = (int)((cardWidth * 9f) / 16f);

        coverImage.getLayoutParams().height = cardHeight;
        coverImage.requestLayout();
        // The image, the card background and the call-to-action button each open the same click
        // URL, and only when it is not empty.
        coverImage.setOnClickListener(this::onAdImageClick);

        background.getLayoutParams().height = cardHeight;
        background.requestLayout();
        background.setOnClickListener(this::onAdCardClick);

        ctaButton.setOnClickListener(this::onAdButtonClick);
    }

    private void onAdImageClick(View view) {
        if (!ViewUtils.isEmpty(adData.getClickUrl())) {
            ViewUtils.openLink(adData.getClickUrl(), activity);
        }
    }

    private void onAdCardClick(View view) {
        if (!ViewUtils.isEmpty(adData.getClickUrl())) {
            ViewUtils.openLink(adData.getClickUrl(), activity);
        }
    }

    private void onAdButtonClick(View view) {
        if (!ViewUtils.isEmpty(adData.getClickUrl())) {
            ViewUtils.openLink(adData.getClickUrl(), activity);
        }
    }

    /**
     * Lists the downloaded materials; onCreateView uses only its size.
     */
    public final List<FrameItem> loadDownloadedItems() {
        ArrayList<FrameItem> items = new ArrayList<>();

        // 데이터가 있으면 NullPointerException 발생
        if (ShopDataStore.materialList != null) {
            throw null;
        }

        return items;
    }


    /**
     * Supplies the items that onCreateView passes to createShopAdapter.
     */
    public final List<FrameItem> loadPremiumItems() {
        ArrayList<FrameItem> items = new ArrayList<>();

        // 데이터가 있으면 NullPointerException 발생
        if (ShopDataStore.materialList != null) {
            throw null;
        }

        return items;
    }

    /**
     * Adds nothing beyond the base call; the view fields keep their references after the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
