/*
 * Builds a native ad view from an ad entity. renderAd picks a layout resource from the numeric ad
 * type and inflates it. A chain of bind methods then finds child views by id, fills them with the
 * entity's text, images, ad-choices view and media view, and collects each result into a
 * NativeAdViewWrapper. Last, a per-type step resizes containers from the screen width and the
 * media's aspect ratio. The context, entity, inflated root, type and a view-id cache are instance
 * state that renderAd sets and every bind and resize helper reads, so those helpers only work
 * after renderAd; release clears that state.
 */
package com.dordeno.jallarix.module.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.base.tools.MSize;
import com.dordeno.base.tools.image.ImageLoader;
import com.dordeno.mobile.component.imageview.DynamicLoadingImageView;
import com.dordeno.jallarix.ads.entity.AdEntity;
import com.dordeno.jallarix.ads.utils.VivaAdLog;
import com.dordeno.jallarix.ads.views.AdViewInflaterSkeleton;
import com.dordeno.jallarix.ads.views.NativeAdViewWrapper;
import com.dordeno.jallarix.module.ad.R;
import com.dordeno.jallarix.module.ad.adsupport.ScreenUtil;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;

public class NativeAdViewInflater extends AdViewInflaterSkeleton {
    private static final String TAG = "a";
    protected Context context;
    protected AdEntity adEntity;
    protected View adView;
    /**
     * Read once in the constructor. Every width calculation except adjustMediaContainerSize uses
     * this snapshot rather than fresh screen metrics.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Maps view ids to views already found under adView. It is cleared on each inflate so an id
     * never resolves to a view from an earlier layout.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Set first in renderAd; decides the layout, call-to-action casing, image loading path and
     * which resize step runs.
     */
    private int adType;

    public NativeAdViewInflater() {
        displayMetrics = ScreenUtil.getDisplayMetrics2();
    }

    @Override
    public NativeAdViewWrapper renderAd(Context context, int adType, AdEntity adEntity) {
        // These fields must be set before inflateAdView, which reads adType and context. If the
        // type has no layout, renderAd returns null before onAdRendered is reported.
        this.adType = adType;
        this.adEntity = adEntity;
        // Stores the application context rather than the caller's; the image loads in the bind
        // methods also go through it.
        this.context = context.getApplicationContext();
        final View adView = inflateAdView();
        if (adView == null) {
            return null;
        }
        AdActionHandler.onAdRendered(adType, adEntity);
        NativeAdViewWrapper adViewWrapper = new NativeAdViewWrapper();
        adViewWrapper.setAdView(adView);
        final View callToActionView = bindCallToAction();
        adViewWrapper.setCallToActionView(callToActionView);
        adViewWrapper.setIconView(bindIcon());
        adViewWrapper.setIconContainerView(bindIconContainer());
        adViewWrapper.setTitleView(bindTitle());
        adViewWrapper.setAdChoiceView(bindAdChoices());
        adViewWrapper.setDescriptionView(bindDescription());
        adViewWrapper.setBgImageView(bindBackground());
        adViewWrapper.setMediaView(bindMedia());
        // Has to run after bindMedia: adjustMediaContainerSize returns early unless the media
        // container is visible, and bindMedia is what sets that visibility.
        applyLayoutAdjustments(adType, adView);
        // 这些类型把行动按钮注册为可点击视图
        if (adType == 27
                || adType == 2
                || adType == 3
                || adType == 9
                || adType == 13
                || adType == 12
                || adType == 50) {
            // The view passed here may be null when the layout has no call-to-action id; other
            // types never reach this call.
            adViewWrapper.asRegisterViewList(callToActionView);
        }
        return adViewWrapper;

    }

    @Override
    public void release() {
        // After release, renderAd must be called again before any find or bind method, since those
        // dereference adView and adEntity.
        adEntity = null;
        adView = null;
        viewCache.clear();
        context = null;
    }

    private View inflateAdView() {
        // Inflates with a null root, so the layout is not attached to any parent here. adView is
        // reset to null first, so an unsupported type cannot leave the previous root in place.
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = getLayoutResId(adType);
        adView = null;
        if (-1 != resId) {
            adView = inflater.inflate(resId, null);
        }
        if (viewCache != null) {
            viewCache.clear();
        }
        return adView;
    }

    /**
     * 根据 adType 返回对应的 layout 资源 ID
     *
     * @param adType 广告类型
     * @return layout 资源 ID，-1 表示不支持
     */
    protected int getLayoutResId(int adType) {
        // Several types share one layout, for example 25, 26 and 29 all use the video-fall layout.
        // Subclasses can override this to map more types; any -1 makes renderAd return null.
        int resId;
        switch (adType) {
            case 2:
                resId = R.layout.iap_ad_view_draft_list;
                break;
            case 3:
                resId = R.layout.iap_ad_view_draft_grid;
                break;
            case 4:
                resId = R.layout.iap_ad_view_template_theme;
                break;
            case 9:
                resId = R.layout.iap_ad_view_shuffle;
                break;
            case 10:
                resId = R.layout.iap_ad_view_template_fx;
                break;
            case 12:
                resId = R.layout.iap_ad_view_result_page;
                break;
            case 13:
                resId = R.layout.iap_ad_view_home;
                break;
            case 15:
                resId = R.layout.iap_ad_view_community_explorer;
                break;
            case 16:
                resId = R.layout.iap_ad_view_exit_dialog;
                break;
            case 17:
                resId = R.layout.iap_ad_view_draft_dialog;
                break;
            case 18:
                resId = R.layout.iap_ad_view_encourage_watermark;
                break;
            case 20:
                resId = R.layout.iap_ad_view_new_find;
                break;
            case 25:
            case 26:
            case 29:
                resId = R.layout.iap_ad_view_video_fall;
                break;
            case 27:
                resId = R.layout.iap_ad_view_splash;
                break;
            case 32:
                resId = R.layout.iap_ad_view_home_studio;
                break;
            case 34:
            case 36:
            case 37:
            case 42:
                resId = R.layout.iap_ad_view_encourage_template;
                break;
            case 35:
                resId = R.layout.iap_ad_view_splash_b;
                break;
            case 38:
            case 44:
                resId = R.layout.iap_ad_view_china_splash;
                break;
            case 50:
                resId = R.layout.iap_ad_view_draft_item;
                break;
            default:
                resId = -1;
                break;
        }
        return resId;
    }

    protected View findView(int viewId) {
        return findCachedView(viewId, adView);
    }

    /**
     * The cache is keyed by id alone, so a later lookup with a different parent still returns the
     * view cached under the first parent. Misses are not cached, so an id absent from the layout
     * is searched again on every call.
     */
    protected View findCachedView(int viewId, View parent) {
        View cached = null;
        if (viewCache != null) {
            cached = viewCache.get(viewId);
        }
        if (cached == null) {
            cached = parent.findViewById(viewId);
            if (cached != null && viewCache != null) {
                viewCache.put(viewId, cached);
            }
        }
        return cached;
    }

    /**
     * Keeps the layout's own text when the entity gives none. For the listed types the final text
     * is uppercased, whether it came from the entity or the layout, so "Install" becomes
     * "INSTALL".
     */
    protected View bindCallToAction() {
        TextView callToActionView = (TextView) findView(R.id.nativeAdCallToAction);
        if (callToActionView == null) {
            return null;
        }
        String callToActionStr = adEntity.getCallToAction();
        if (!TextUtils.isEmpty(callToActionStr)) {
            callToActionView.setText(callToActionStr);
        }
        if (adType == 12
                || adType == 13
                || adType == 15
                || adType == 20
                || adType == 27
                || adType == 35) {
            callToActionView.setText(callToActionView.getText().toString().toUpperCase());
        }
        return callToActionView;
    }

    protected View bindIconContainer() {
        ViewGroup iconContainer = (ViewGroup) findView(R.id.rl_native_banner_icon_container);
        if (iconContainer == null) {
            return null;
        }
        // Only type 2 with an entity-supplied icon view gets this treatment. The layout's icon is
        // made INVISIBLE, so it keeps its space, and the entity view is moved in to fill the
        // container. Other types return the container untouched.
        if (adType == 2
                && adEntity.getIconView() != null) {
            ImageView iconView = (ImageView) findView(R.id.nativeAdIcon);
            if (iconView != null) {
                iconView.setVisibility(View.INVISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Android's addView throws if the child already has a parent, so the view is detached
            // first.
            removeFromParent(adEntity.getIconView());
            iconContainer.addView(adEntity.getIconView(), layoutParams);
        }
        return iconContainer;
    }

    protected View bindIcon() {
        ImageView iconView = (ImageView) findView(R.id.nativeAdIcon);
        if (iconView == null) {
            return null;
        }
        String iconUrl = adEntity.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            // The cover URL stands in for a missing icon. If both are empty the image view is
            // returned with nothing loaded.
            iconUrl = adEntity.getCoverUrl();
        }
        if (TextUtils.isEmpty(iconUrl)) {
            return iconView;
        }
        VivaAdLog.e("iconUrl===", iconUrl);
        if (adType == 25
                || adType == 26
                || adType == 27
                || adType == 29
                || adType == 35) {
            // For these types the icon is drawn oval and only loads if the view is a
            // DynamicLoadingImageView; a plain ImageView here gets no image.
            if (iconView instanceof DynamicLoadingImageView) {
                DynamicLoadingImageView dynamicLoadImg = (DynamicLoadingImageView) iconView;
                dynamicLoadImg.setOval(true);
                ImageLoader.loadDynamicImage(iconUrl, dynamicLoadImg);
            }
        } else {
            ImageLoader.loadImage(context.getApplicationContext(), iconUrl, iconView);
        }
        return iconView;
    }

    protected View bindTitle() {
        TextView titleView = (TextView) findView(R.id.nativeAdTitle);
        if (titleView != null) {
            titleView.setText(adEntity.getTitle());
        }
        return titleView;
    }

    protected View bindAdChoices() {
        ViewGroup adChoicesContainer = (ViewGroup) findView(R.id.nativeAdChoices);
        if (adChoicesContainer == null) {
            return null;
        }
        // The container is shown only when the entity supplies its own view, which is detached
        // from any earlier parent before being added.
        View adChoicesView = adEntity.getAdChoicesView();
        if (adChoicesView != null) {
            removeFromParent(adChoicesView);
            adChoicesContainer.addView(adChoicesView);
            adChoicesContainer.setVisibility(View.VISIBLE);
        } else {
            // 广告商没有提供广告选择视图
            adChoicesContainer.setVisibility(View.GONE);
        }

        return adChoicesContainer;
    }

    protected View bindDescription() {
        TextView bodyView = (TextView) findView(R.id.nativeAdBody);
        if (bodyView != null) {
            bodyView.setText(adEntity.getDescription());
            bodyView.setVisibility(View.VISIBLE);
        }
        return bodyView;
    }

    protected View bindBackground() {
        ImageView bgImg = (ImageView) findView(R.id.nativeAdBg);
        // With no cover URL the view is returned without touching its visibility or image. Note
        // that bindMedia runs later and may hide this same view again.
        if (TextUtils.isEmpty(adEntity.getCoverUrl())) {
            return bgImg;
        }

        if (bgImg != null) {
            bgImg.setVisibility(View.VISIBLE);
            if (adType == 27
                    || adType == 35
                    || adType == 38) {
                // Types 27, 35 and 38 load the cover only into a DynamicLoadingImageView; any
                // other ImageView subclass is left empty.
                if (bgImg instanceof DynamicLoadingImageView) {
                    DynamicLoadingImageView dynamicLoadImg = (DynamicLoadingImageView) bgImg;
                    ImageLoader.loadDynamicImage(adEntity.getCoverUrl(), dynamicLoadImg);
                }
            } else {
                ImageLoader.loadImage(context.getApplicationContext(), adEntity.getCoverUrl(), bgImg);
            }

            VivaAdLog.e("coverUrl===", adEntity.getCoverUrl());
        }
        return bgImg;
    }

    /**
     * Returns the entity's media view, not the container, so the result can be null even when the
     * layout has a media container. With media, the container is shown and the background hidden;
     * without it, the reverse. Running after bindBackground, its visibility choice is the one that
     * stays.
     */
    protected View bindMedia() {
        View mediaView = adEntity.getMediaView();
        View bgImg = findView(R.id.nativeAdBg);
        ViewGroup mediaContainer = (ViewGroup) findView(R.id.nativeAdMediaContainer);
        if (mediaContainer != null) {
            if (mediaView != null) {
                ViewParent parent = mediaView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mediaView);
                }
                mediaContainer.addView(mediaView);
                mediaContainer.setVisibility(View.VISIBLE);
                if (bgImg != null) {
                    bgImg.setVisibility(View.GONE);
                }
            } else {
                if (bgImg != null) {
                    bgImg.setVisibility(View.VISIBLE);
                }
                mediaContainer.setVisibility(View.GONE);
            }
        }
        return mediaView;
    }

    /**
     * 根据 adType 应用额外的布局调整逻辑
     * 子类可以覆写此方法来添加自定义的布局调整
     *
     * @param adType 广告类型
     * @param adView 广告视图
     */
    protected void applyLayoutAdjustments(int adType, View adView) {
        // The default branch covers every type except 3, 32, 27 and 44. Layouts without a main
        // container simply return early inside it.
        switch (adType) {
            case 3:
                adjustSquareContainer(adView);
                break;
            case 32:
                adjustMainContainerSize(adView);
                break;
            case 27:
            case 44:
                adjustMediaContainerSize(adView);
                break;
            default:
                adjustMainContainerHeight(adType, adView);
                break;
        }
    }

    private void adjustMainContainerHeight(int adType, View adView) {
        if (adView == null) {
            return;
        }
        RelativeLayout mainContainerLayout = adView.findViewById(R.id.layout_main_container);
        if (mainContainerLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mainContainerLayout.getLayoutParams();
        // Assumes the main container sits in a RelativeLayout, so its layout params can be cast.
        RelativeLayout.LayoutParams rl_layoutParams = (RelativeLayout.LayoutParams) layoutParams;
        rl_layoutParams.width = displayMetrics.widthPixels;
        // The default height comes from a 256:125 ratio. For example, type 13 on a 1080 px screen
        // gives a width of 1080 and a height of 125/256×1080 = 527.
        rl_layoutParams.height = computeMediaHeight(256, 125);
        // Replaced by the media's own size only when the entity has a media view with positive
        // height. If the media width is 0 or less, computeScaledHeight returns the raw media
        // height.
        if (adEntity != null && adEntity.getMediaView() != null && adEntity.getMediaViewHeight() > 0) {
            int mediaViewHeight = adEntity.getMediaViewHeight();
            rl_layoutParams.height = computeMediaHeight(adEntity.getMediaViewWidth(), mediaViewHeight);
        }
        mainContainerLayout.setLayoutParams(layoutParams);

        if (adType == 17
                || adType == 16
                || adType == 34
                || adType == 36
                || adType == 37
                || adType == 42) {
            ImageView bgImg = (ImageView) findView(R.id.nativeAdBg);
            // Dialog and encourage types are capped so the container leaves room on screen; see
            // clampLayoutHeight.
            clampLayoutHeight(mainContainerLayout, bgImg, rl_layoutParams.height);
        }
    }

    private void adjustSquareContainer(View adView) {
        if (adView == null) {
            return;
        }
        RelativeLayout rlContainer = adView.findViewById(R.id.rl_ad_container);
        RelativeLayout.LayoutParams layoutParamsRoot = (RelativeLayout.LayoutParams) rlContainer.getLayoutParams();
        int MIN_OFFSET = ScreenUtil.dpToPx(65.0f);
        // Both sides use the same value, giving a square half the screen minus a margin. For
        // example, 1080 px with 65dp = 195 px gives 885/2 = 442. The params are changed in place
        // with no setLayoutParams call.
        layoutParamsRoot.width = (displayMetrics.widthPixels - MIN_OFFSET) / 2;
        layoutParamsRoot.height = (displayMetrics.widthPixels - MIN_OFFSET) / 2;
    }

    private void adjustMainContainerSize(View adView) {
        if (adView == null) {
            return;
        }
        RelativeLayout mainContainerLayout = adView.findViewById(R.id.layout_main_container);
        if (mainContainerLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mainContainerLayout.getLayoutParams();
        RelativeLayout.LayoutParams rl_layoutParams = (RelativeLayout.LayoutParams) layoutParams;
        // Sizes the container as one tile of a three-column row, creating params if the view had
        // none.
        MSize adLayoutSize = computeItemSize();
        if (rl_layoutParams == null) {
            rl_layoutParams = new RelativeLayout.LayoutParams(adLayoutSize.width, adLayoutSize.height);
        } else {
            rl_layoutParams.width = adLayoutSize.width;
            rl_layoutParams.height = adLayoutSize.height;
        }
        mainContainerLayout.setLayoutParams(rl_layoutParams);
    }

    private void adjustMediaContainerSize(View adView) {
        View nativeAdMediaContainer = adView.findViewById(R.id.nativeAdMediaContainer);

        if (nativeAdMediaContainer == null) {
            return;
        }

        int nativeAdMediaContainerVisibility = nativeAdMediaContainer.getVisibility();
        if (nativeAdMediaContainerVisibility != View.VISIBLE) {
            return;
        }

        int videoWidth;
        int videoHeight;
        // Missing media sizes default to a 2:1 ratio.
        if (adEntity.getMediaViewWidth() > 0) {
            videoWidth = adEntity.getMediaViewWidth();
        } else {
            videoWidth = 2;
        }

        if (adEntity.getMediaViewHeight() > 0) {
            videoHeight = adEntity.getMediaViewHeight();
        } else {
            videoHeight = 1;
        }

        // Unlike the other sizing helpers, this reads fresh display metrics instead of the
        // constructor snapshot.
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics2();
        int horizontalPadding = ScreenUtil.dpToPx(46.0f);
        int containerWidth = dm.widthPixels - horizontalPadding;
        // For example, 1080 px minus 46dp (138 px at density 3) = 942, and with no media size the
        // height is 942×1/2 = 471.
        int containerHeight = computeScaledHeight(containerWidth, videoWidth, videoHeight);

        ViewGroup.LayoutParams layoutParams = nativeAdMediaContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(containerWidth, containerHeight);
        }

        layoutParams.width = containerWidth;
        layoutParams.height = containerHeight;

        nativeAdMediaContainer.setLayoutParams(layoutParams);
    }

    private MSize computeItemSize() {
        // 计算广告View的尺寸
        int dp2px = ScreenUtil.dpToPx(3.5f);
        int dp_15 = ScreenUtil.dpToPx(15.0f);

        // Three tiles with two gaps and two side margins. If dpToPx gives 30 and 7 on a 1080 px
        // screen, the width is (1080−60−14)/3 = 335 and the height is 335/1.3392857 = 250.
        int width = (displayMetrics.widthPixels - dp_15 * 2 - dp2px * 2) / 3;
        int height = (int) (width / 1.3392857f);
        return new MSize(width, height);
    }

    /**
     * Chooses the width the media must fill: a fixed 315dp for dialog and encourage types, the
     * screen minus a side margin for types 2 and 9, and the full screen width otherwise. It then
     * scales the height to the media's ratio.
     */
    protected int computeMediaHeight(int videoWidth, int videoHeight) {
        int containerWidth;
        if (adType == 16
                || adType == 17
                || adType == 18
                || adType == 34
                || adType == 36
                || adType == 37
                || adType == 42) {
            containerWidth = ScreenUtil.dpToPx(315.0f);
        } else if (adType == 2) {
            containerWidth = displayMetrics.widthPixels - ScreenUtil.dpToPx(22.0f);
        } else if (adType == 9) {
            containerWidth = displayMetrics.widthPixels - ScreenUtil.dpToPx(30.0f);
        } else {
            containerWidth = displayMetrics.widthPixels;
        }
        return computeScaledHeight(containerWidth, videoWidth, videoHeight);
    }

    protected void clampLayoutHeight(RelativeLayout relativeLayout, ImageView bgImg, int layoutHeight) {
        if (relativeLayout == null
                || bgImg == null) {
            return;
        }
        RelativeLayout.LayoutParams rl_layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        if (rl_layoutParams == null) {
            return;
        }
        // A height of 0 or less, such as a negative raw media height passed through from
        // computeScaledHeight, is written as is without capping.
        if (layoutHeight <= 0) {
            rl_layoutParams.height = layoutHeight;
            relativeLayout.setLayoutParams(rl_layoutParams);
            return;
        }

        // The cap is the screen height minus 300dp. For example, 2400 px minus 900 px at density 3
        // gives 1500, so 1800 becomes 1500 and the background switches to center crop. Heights
        // within the cap keep the value the caller already set.
        int maxHight = displayMetrics.heightPixels - ScreenUtil.dpToPx(300.0f);
        if (layoutHeight > maxHight) {
            rl_layoutParams.height = maxHight;
            bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            relativeLayout.setLayoutParams(rl_layoutParams);
        }
    }

    private void removeFromParent(View view) {
        if (view != null) {

            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
    }

    /**
     * The result is videoHeight/videoWidth × originalWidth, truncated, so (1080, 16, 9) gives 607.
     * If either media dimension is 0 or less, it returns videoHeight itself, so (1080, 0, 500)
     * gives 500.
     */
    protected int computeScaledHeight(double originalWidth, double videoWidth, double videoHeight) {
        if (!(videoWidth <= 0) && !(videoHeight <= 0)) {
            return (int) (videoHeight / videoWidth * originalWidth);
        }
        return (int) videoHeight;

    }

}
