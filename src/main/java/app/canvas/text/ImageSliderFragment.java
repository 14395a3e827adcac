/*
 * Shows one page of an image slider, either a bundled cover image or an ad, chosen by the type and
 * position that newInstance stores in the arguments and onCreate reads back. onCreateView inflates
 * the page and branches on type: TYPE_NATIVE asks AdsHelper for a mediated ad and binds it
 * according to its runtime class, falling back to loadAdsFromServer when that fails.
 * TYPE_SERVER_AD goes straight to the server ads, and any other type shows an entry of
 * ImageResources.sliderImages whose taps are reported to the OnCoverClickListener. A server ad is
 * bound by showAd, and a tap on it opens a store page or a URL through openAdTarget. Picasso cover
 * loads are kept alive through the shared coverTarget field until their image arrives.
 */
package app.canvas.text;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mopub.nativeads.AdapterHelper;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import adkit.core.mediation.helper.AdsHelper;
import adkit.core.mediation.helper.ResultCallback;

import app.canvas.api.AdApi;
import app.canvas.data.ImageResources;
import app.canvas.model.NativeAdData;
import app.canvas.model.NativeAdResponse;
import app.editor.utils.BitmapUtils;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The views found in onCreateView are kept in fields because the ad callbacks run later and must
 * show, hide and fill them; adView is the one ad layout that populateUnifiedAdView, showAd,
 * bindFacebookNativeAd and bindStartAppAd all write into.
 */
public class ImageSliderFragment extends Fragment {
    /**
     * onCreateView compares type against these two values; any other value, including the 0 left
     * when no arguments were set, selects the plain cover image.
     */
    public static int TYPE_NATIVE = 1;
    public static int TYPE_SERVER_AD = 2;
    public UnifiedNativeAdView adView;
    public ImageView imageView;
    public MediaView mediaView;
    public FrameLayout bannerContainer;
    public View noNetworkView;
    /**
     * Indexes ImageResources.sliderImages in the cover branch and is the value passed back through
     * OnCoverClickListener, so there it must lie within that array's bounds.
     */
    public int position;
    public int type;
   /**
    * Context for ad loading and for reading this app's package name; set in onCreate and read
    * again in onCreateView if it is still null.
    */
   public FragmentActivity activity;
    public OnCoverClickListener coverClickListener;
    /**
     * When true and the server returns two or more ads, the second ad is shown no matter which
     * package the first one names.
     */
    public boolean useSecondAd ;
    /**
     * Picasso holds a Target only weakly, so storing it here keeps the cover callback reachable
     * until the image arrives; each new load replaces the previous one.
     */
    public Target coverTarget;

    /**
     * The values travel in the arguments Bundle, which the framework restores when it recreates
     * the fragment; the keys must match the ones read in onCreate.
     */
    public static ImageSliderFragment newInstance(int index, int type) {
        ImageSliderFragment imageSliderFragment = new ImageSliderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        bundle.putInt("type", type);
        imageSliderFragment.setArguments(bundle);
        return imageSliderFragment;
    }

    /**
     * Handler for taps on the cover image; without a listener the tap does nothing.
     */
    private void onCoverClick(View view){
        if(coverClickListener != null){
            coverClickListener.onCoverClick(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and position keep their default 0, so the page falls into the
        // cover branch and shows sliderImages[0].
        if (this.getArguments() != null) {
            this.type = this.getArguments().getInt("type");
            this.position = this.getArguments().getInt("position");
        }
         activity = getActivity();
    }

    /**
     * Fills a Google native ad layout from the ad; it is static and works only on its two
     * arguments. The video lifecycle callback it registers only forwards to the superclass.
     */
    public static void populateUnifiedAdView(UnifiedNativeAd unifiedNativeAd,final UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAd.j().a(new VideoController.VideoLifecycleCallbacks() {
            @Override // com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks
            public void a() {
                super.a();
            }
        });
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
        unifiedNativeAdView.setMediaView(mediaView);
        // The media view adds its image child on its own schedule, so the scale type is set as
        // each child arrives; CENTER_CROP makes the image fill the media area and crop the
        // overflow.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.requestLayout();
                }
            }
        });
       unifiedNativeAdView.findViewById(R.id.rlt_slider_cover).setVisibility(View.GONE);
        // Each asset view is registered before its text is set, so getHeadlineView and the other
        // getters below return exactly these views.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.d());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.b());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.c());
        // A missing icon uses GONE, which gives its space back to the layout.
        if (unifiedNativeAd.e() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.e().a());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        // The price, store, rating and advertiser views use INVISIBLE when empty, which keeps
        // their space so the layout doesn't shift between ads.
        if (unifiedNativeAd.g() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(unifiedNativeAd.g());
        }
        if (unifiedNativeAd.i() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(unifiedNativeAd.i());
        }
        if (unifiedNativeAd.h() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.h().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.a() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.a());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is registered and filled, so the view receives the
        // ad along with its complete set of asset views.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_image_slider, container, false);
        bannerContainer = rootView.findViewById(R.id.bannerView);
        adView = rootView.findViewById(R.id.tnaRoot);
        imageView = rootView.findViewById(com.mopub.mobileads.R.id.image);
        mediaView = rootView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.native_ad_media);
        noNetworkView = rootView.findViewById(R.id.ll_slider_no_network);
        if(activity == null){
            activity = getActivity();
        }
        if (type == TYPE_NATIVE) {
            // The helper hands back an untyped Object, so onResult picks the binding by the
            // result's runtime class; a null result leaves the page unchanged.
            AdsHelper.loadNativeAd(activity, R.layout.layout_native_image_slider, true, new ResultCallback() {
                @Override
                public void onResult(Object ad) {
                    if (ad != null) {
                        if (ad instanceof AdView) {
                            AdView adView = (AdView) ad;
                            // A View can have only one parent, and addView throws
                            // IllegalStateException otherwise, so the banner is detached from any
                            // earlier container first.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            bannerContainer.addView(adView);
                            bannerContainer.setVisibility(View.VISIBLE);
                            // The qualified name is needed because the local adView banner shadows
                            // the field.
                            ImageSliderFragment.this.adView.setVisibility(View.GONE);
                            mediaView.setVisibility(View.GONE);
                            adView.b(new AdRequest.Builder().d());
                            return;
                        }
                        // Each native branch sets all three containers. Only the Facebook branch
                        // shows mediaView, which it hands to registerViewForInteraction, and the
                        // MoPub branch shows bannerContainer because bindMopubNativeAd puts its
                        // own view there.
                        if(ad instanceof  UnifiedNativeAd){
                            bannerContainer.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.GONE);
                            populateUnifiedAdView((UnifiedNativeAd) ad, adView);
                        }else if (ad instanceof NativeAdDetails) {
                            bannerContainer.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.GONE);
                            bindStartAppAd((NativeAdDetails) ad);
                            return;
                        }else if (ad instanceof NativeAd){
                            bannerContainer.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.VISIBLE);
                            bindFacebookNativeAd((NativeAd) ad);
                        } else if (ad instanceof com.mopub.nativeads.NativeAd){
                            bannerContainer.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.GONE);
                            mediaView.setVisibility(View.GONE);
                            bindMopubNativeAd((com.mopub.nativeads.NativeAd) ad);
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // When mediation yields nothing, the page falls back to the server ads rather
                    // than staying empty.
                    loadAdsFromServer();
                }
            });
        } else if (type == TYPE_SERVER_AD) {
                loadAdsFromServer();
        } else {
            // Cover branch: the ad layout is hidden and the bundled image at position is shown; a
            // position outside sliderImages throws ArrayIndexOutOfBoundsException.
            adView.setVisibility(View.GONE);
            imageView.setImageResource(ImageResources.sliderImages[position]);
            imageView.setOnClickListener(this::onCoverClick);
        }

        return rootView;
    }

    public final void loadAdsFromServer() {
        // Retrofit's Android callbacks run on the main thread, so both handlers change views
        // directly.
        AdApi.fetchAds(new Callback<NativeAdResponse>() {
            @Override
            public void onFailure(Call<NativeAdResponse> call, Throwable t) {
                // A network or parsing failure hides the ad layout and shows the no-network view
                // in its place.
                adView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<NativeAdResponse> call, Response<NativeAdResponse> response) {
                // body() is null for a non-2xx response; that case, a null list and an empty list
                // all leave the page unchanged.
                NativeAdResponse adResponse = response.body();
                if(adResponse != null){
                    ArrayList<NativeAdData> dataArr = adResponse.getAds();
                    if(dataArr == null){
                        return;
                    }
                    String appName = activity.getApplicationContext().getPackageName();

                    // With one ad it is always shown. With three ads, for example, index 1 is
                    // chosen when useSecondAd is true or when ad 0's package equals this app's
                    // package ignoring case; otherwise index 0 is chosen. A null package on ad 0
                    // makes equalsIgnoreCase return false, so ad 0 is shown.
                    if(dataArr.size() == 1){
                        showAd(dataArr.get(0));
                    }else if(dataArr.size() >= 2){
                        // skip the first ad when it promotes this app itself
                        if(useSecondAd){
                            showAd(dataArr.get(1));
                        }else if(appName.equalsIgnoreCase(dataArr.get(0).getPackageName())){
                            showAd(dataArr.get(1));
                        }else{
                            showAd(dataArr.get(0));
                        }
                    }
                }

            }
        });
    }

    /**
     * Binds a server ad into the adView layout: the icon and cover load through Picasso, the cover
     * is also shown blurred as a background, the media view and advertiser row are hidden, and
     * both the button and the whole layout open the ad's target.
     */
    public void showAd(NativeAdData data){
        RoundedImageView imvIcon = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_app_icon);
        TextView txtHeadline = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_headline);
        TextView txtBody = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_body);
        TextView txtSponsored = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_sponsor);
        LinearLayout adAdvertiserLayout = this.adView.findViewById(R.id.advertiserView);
        Button btnCallToAction = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_call_to_action);
        ImageView imvApp = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.imvCover);
        ImageView imvBlur = this.adView.findViewById(R.id.imvBlur);
        Picasso.get().load(data.getIconUrl()).into(imvIcon);
        Picasso.get().load(data.getImageUrl()).into(coverTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Picasso delivers Target callbacks on the main thread, so the sharp image is set
                // directly; the blur runs here synchronously and its result is posted to imvBlur.
                imvApp.setImageBitmap(bitmap);
                Bitmap blurBimap = BitmapUtils.blur(bitmap, 0.5F, 20);
                imvBlur.post(()-> imvBlur.setImageBitmap(blurBimap));
            }

            // An empty prepare or failure handler leaves imvApp and imvBlur showing whatever they
            // held before.
            @Override
            public void onPrepareLoad(Drawable errorDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
        });
        this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_media).setVisibility(View.GONE);
        btnCallToAction.setText(data.getCallToAction());
        txtHeadline.setText(data.getTitle());
        txtBody.setText(data.getDescription());
        imvApp.setVisibility(View.VISIBLE);
        txtSponsored.setVisibility(View.VISIBLE);
        adAdvertiserLayout.setVisibility(View.GONE);
        // The button and the whole layout lead to the same openAdTarget call.
        btnCallToAction.setOnClickListener((view)-> onButtonClick(data, view));
        adView.setOnClickListener((view)-> onRootClick(data, view));
    }

    private void onButtonClick(NativeAdData data, View view){
        openAdTarget(data);
    }

    private void onRootClick(NativeAdData data, View view){
        openAdTarget(data);
    }

    // opens the store page when the ad names a package, otherwise its URL
    public final void openAdTarget(NativeAdData data){
        // A non-empty package wins over the URL. With a package of "" or null, the ad's URL is
        // opened instead.
        if(data.getPackageName() != null && !data.getPackageName().isEmpty()){
            openPlayStore(data.getPackageName());
        }else{
            openUrl(data.getUrl());
        }
    }

    public final void openUrl(String url)
    {
         // An ad with no URL, or with one that no app opens, opens nothing.
         if (url == null) return;
         // ACTION_VIEW with the parsed URI lets the system choose whichever installed app handles
         // that scheme.
         Intent urlIntent = new Intent(Intent.ACTION_VIEW);
         urlIntent.setData(Uri.parse(url));
         try {
             startActivity(urlIntent);
         } catch (ActivityNotFoundException e) {
             e.printStackTrace();
         }
    }

    public final void openPlayStore(String appName){
        // The market scheme is handled by an installed store app; when none is present,
        // ActivityNotFoundException leads to the same details page through an http link.
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    /**
     * Binds a Facebook native ad into the shared adView layout. It fills the AdChoices container
     * and the text views, hides the cover image, stars view and ads label, and then lets the SDK
     * take over clicks through registerViewForInteraction.
     */
    public final void bindFacebookNativeAd(NativeAd nativeAd){
        if(nativeAd == null){
            return;
        }

        this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_media).setVisibility(View.GONE);
        NativeAdLayout nativeAdLayout = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.native_ad_container);
        LinearLayout adChoicesContainer = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);

        adChoicesContainer.setVisibility(View.VISIBLE);
        // Clearing first means that binding again replaces the options view instead of stacking a
        // second one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        ImageView nativeAdIconView = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.imvCover);
        RoundedImageView ad_app_icon = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_app_icon);
        TextView nativeAdTitle = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_headline);
        TextView nativeAdBody = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_body);
        TextView sponsoredTextAd = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_sponsor);



        // Despite its name, this variable holds the ad_stars view, which is hidden further down.
        View nativeAdCallToAction = this.adView.findViewById(R.id.ad_stars);
        Button ad_call_to_action = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_call_to_action);
        LinearLayout adChoicesContainerAd = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_choices_container);
        TextView adAdvertiserLayout=this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_advertiser);
        adChoicesContainerAd.setVisibility(View.VISIBLE);
        // The advertiser text view shows the social context, while the headline shows the
        // advertiser name.
        adAdvertiserLayout.setText(nativeAd.getAdSocialContext());
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        this.adView.findViewById(R.id.rlt_ads_label).setVisibility(View.GONE);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ad_app_icon);
        clickableViews.add(nativeAdTitle);
        // mediaView is the field found in onCreateView, which onResult made visible for this
        // branch.
        clickableViews.add(mediaView);
        // The button is optional in the layout; when present it stays INVISIBLE, keeping its
        // space, if the ad has no call to action, and only then is it added to the clickable
        // views.
        if(ad_call_to_action != null){
            ad_call_to_action.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            ad_call_to_action.setText(nativeAd.getAdCallToAction());
            clickableViews.add(ad_call_to_action);
        }
        sponsoredTextAd.setText(nativeAd.getSponsoredTranslation());
        nativeAdIconView.setVisibility(View.GONE);
        sponsoredTextAd.setVisibility(View.VISIBLE);
        nativeAdCallToAction.setVisibility(View.GONE);
        // Registered last, once the clickable list is complete; from here the SDK handles clicks
        // on those views instead of any listener set in this class.
        nativeAd.registerViewForInteraction(adView, mediaView,ad_app_icon, clickableViews);
    }

    /**
     * Asks MoPub's AdapterHelper to build the ad view and moves it into bannerContainer, which
     * onResult already made visible while hiding adView.
     */
    public final void bindMopubNativeAd(com.mopub.nativeads.NativeAd moPubNativeAd){
        if(moPubNativeAd == null){
            return;
        }

        AdapterHelper adapterHelper = new AdapterHelper(activity, 0,3);
        View adView = adapterHelper.getAdView(null, null, moPubNativeAd, new com.mopub.nativeads.ViewBinder.Builder(0).build());
        // The local adView shadows the field, so these lookups search the MoPub view, not the
        // fragment's layout.
        adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.imvCover).setVisibility(View.VISIBLE);
        adView.findViewById(R.id.imv_ad_label).setVisibility(View.VISIBLE);
        adView.findViewById(R.id.rlt_ads_label).setVisibility(View.GONE);
        adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.native_ad_media).setVisibility(View.GONE);
        adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_media).setVisibility(View.GONE);
        adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.advertiserView).setVisibility(View.GONE);


        // Clearing first keeps at most one ad view in the container when binding runs again.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
    }

    /**
     * Binds a StartApp ad the same way showAd binds a server ad, but the icon comes from the
     * secondary image URL, and clicks go to the SDK through registerViewForInteraction instead of
     * openAdTarget.
     */
    public final void bindStartAppAd(NativeAdDetails nativeAd){
        if(nativeAd == null) {
            return;
        }

        RoundedImageView imvIcon = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_app_icon);
        TextView txtHeadline = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_headline);
        TextView txtBody = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_body);
        TextView txtSponsored = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_sponsor);
        LinearLayout adAdvertiserLayout = this.adView.findViewById(R.id.advertiserView);
        Button btnCallToAction = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_call_to_action);
        ImageView imvApp = this.adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.imvCover);
        ImageView imvBlur = this.adView.findViewById(R.id.imvBlur);
        Picasso.get().load(nativeAd.getSecondaryImageUrl()).into(imvIcon);
        Picasso.get().load(nativeAd.getImageUrl()).into(coverTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Here the sharp cover is posted as well, so both images are set through the
                // view's message queue.
                imvApp.post(()-> imvApp.setImageBitmap(bitmap));
                Bitmap blurBimap = BitmapUtils.blur(bitmap, 0.5F, 20);
                imvBlur.post(()-> imvBlur.setImageBitmap(blurBimap));
            }

            @Override
            public void onPrepareLoad(Drawable errorDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
        });
        txtHeadline.setText(nativeAd.getTitle());
        txtBody.setText(nativeAd.getDescription());
        // The label depends only on isApp: true gives "Install", and false gives "Open".
        btnCallToAction.setText(nativeAd.isApp() ? "Install": "Open");
        imvApp.setVisibility(View.VISIBLE);
        txtSponsored.setVisibility(View.VISIBLE);
        adAdvertiserLayout.setVisibility(View.GONE);
        nativeAd.registerViewForInteraction(adView);
        adView.findViewById(luxury.art.live.face.camera.free.cute.funny.motion.sticker.R.id.ad_media).setVisibility(View.GONE);
    }

    /**
     * The listener is called only from the cover branch, so on ad pages it is never used.
     */
    public void setCoverClickListener(ImageSliderFragment.OnCoverClickListener coverClickListener) {
        this.coverClickListener = coverClickListener;
    }

    /**
     * Receives the position argument of the page whose cover was tapped.
     */
    public interface OnCoverClickListener {
        void onCoverClick(int position);
    }

    /**
     * Read only when a server response arrives, so it has to be set before then to take effect,
     * and it matters only when two or more ads come back.
     */
    public void setUseSecondAd(boolean useSecondAd) {
        this.useSecondAd = useSecondAd;
    }
}
