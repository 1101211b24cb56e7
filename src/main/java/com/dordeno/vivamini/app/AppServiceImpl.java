/*
 * Answers router calls from other modules, mostly by opening a screen, either directly by intent
 * or through TemplateNavigator. Those methods return true once the start has been issued, not once
 * it has finished. The two product-id methods first fetch the template over Retrofit and then go
 * on to the same paths as their object overloads. Pages started from the application context, not
 * an activity, add FLAG_ACTIVITY_NEW_TASK. Several template-provider and link methods return empty
 * values or do nothing.
 */
package com.dordeno.vivamini.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.base.tools.ActivityUtil;
import com.dordeno.moblie.component.feedback.FeedbackHelper;
import com.dordeno.vivamini.app.common.FakeFragmentActivity;
import com.dordeno.vivamini.app.common.FragmentProvider;
import com.dordeno.vivamini.app.homeeffect.TemplatePackageFragment;
import com.dordeno.vivamini.app.ui.LoginOffActivity;
import com.dordeno.vivamini.router.app.TemplateDataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.peltebex.plugin.retrofit.AppRetrofit;
import com.dordeno.vivamini.app.api.ApiService;
import com.dordeno.vivamini.app.ui.MainActivity;
import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.AppConfig;
import com.dordeno.vivamini.model.TemplateInfo;
import com.dordeno.vivamini.router.app.AppService;
import com.velnonex.rxlifehelper.RxLifeHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Route(path = "/AppRouter/appService")
public class AppServiceImpl implements AppService {

    /**
     * Starts MainActivity with no "isMine" extra, unlike the next two methods, which set it to
     * true or false.
     */
    @Override
    public boolean goHomePage(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
        return true;
    }

    @Override
    public boolean goHomeMine(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("isMine", true));
        return true;
    }

    @Override
    public boolean goHomeEffect(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("isMine", false));
        return true;
    }

    /**
     * The JSON round trip copies fields by name between the two types; a null templateInfo
     * serializes to "null" and comes back as a null info.
     */
    @Override
    public boolean goDetailPage(FragmentActivity activity, Object templateInfo, Exception trace) {
        // The editor hands back its bean.TemplateInfo; the preview reads the model.
        TemplateInfo info = new Gson().fromJson(new Gson().toJson(templateInfo), TemplateInfo.class);
        TemplateNavigator.Companion.openPreview(activity, info, -1, -1, null, null, trace);
        return true;
    }

    @Override
    @SuppressLint("CheckResult")
    public boolean goDetailPage(FragmentActivity activity, String templateProductId, String template_product_id, Exception trace) {
        // Returns true at once, because the fetch runs asynchronously and is bound to the activity
        // so that it ends at ON_DESTROY. Only a response with data records the coin activity pair
        // and reaches the object overload; a response without data and without an error does
        // nothing.
        AppRetrofit.createSingle(ApiService.class)
                .flatMap(api -> api.getTemplateByProductId(templateProductId))
                .compose(RxLifeHelper.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe((first, throwable) -> {
                    if (first != null && first.getData() != null) {
                        CoinActivityHelper.Companion.getInstance().saveActivityRecord(template_product_id, templateProductId);
                        goDetailPage(activity, first.getData(), null);
                    } else if (throwable != null) {
                        Log.w("AppServiceImpl", "template request failed: " + templateProductId, throwable);
                    }
                });
        return true;
    }

    @Override
    public boolean goGallery(FragmentActivity activity, Object templateInfo) {
        // The cast needs the model TemplateInfo; any other type throws ClassCastException here.
        TemplateInfo info = (TemplateInfo) templateInfo;
        TemplateNavigator.Companion.launchGallery(activity, info, null, null);
        return true;
    }

    @Override
    public boolean goGalleryByTemplateProductId(FragmentActivity activity, String templateProductId, String coinActivityId) {
        // Moves the result to the main thread before launching the gallery; a failed request is
        // ignored, so nothing happens for the user.
        AppRetrofit.createSingle(ApiService.class).flatMap(api -> api.getTemplateByProductId(templateProductId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    TemplateNavigator.Companion.launchGallery(activity, response.getData(), coinActivityId, true);
                }, throwable -> {
                });
        return true;
    }

    @Override
    public void goHelperPage() {
        Context context = VivaMiniApplication.getAppContext();
        Intent intent = new Intent(context, HelpActivity.class);
        // The application context is not an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须要加
        context.startActivity(intent);
    }

    @Override
    public Activity getCurrentResumeAct() {
        // The activity last passed to onActivityResumed; it stays set after a pause and is null
        // before any resume or once it has been collected.
        return VivaMiniApplication.getResumedActivity();
    }

    @Override
    public boolean isQa() {
        return HelpActivity.QaSettings.isQaEnabled();
    }

    @Override
    public AppConfig getSettingUpInfo() {
        // Returns null while VersionUpdateManager holds no update data, otherwise that data's
        // payload.
        ApiResult<AppConfig> data = VersionUpdateManager.INSTANCE.getUpdateData();
        if (data != null) {
            return data.getData();
        }
        return null;
    }

    @Override
    public Single<ApiResult<AppConfig>> getSettingUpInfo(final FragmentActivity activity) {
        return VersionUpdateManager.INSTANCE.fetchUpdate(activity);
    }

    /**
     * Picks one picture and hands its path to the callback (the cartoon avatar flow).
     */
    @Override
    public boolean goCartoon(Context context, Function1<? super String, Unit> callback) {
        // Returns false without opening the album when the context yields no FragmentActivity.
        FragmentActivity activity = ActivityUtil.getFragmentActivity(context);
        if (activity == null) {
            return false;
        }
        // Opens a single-pick album without GIFs; the authority is the package name plus
        // ".provider", which must match a FileProvider declared under that authority.
        EasyPhotos.createAlbum(activity, true, GlideImageEngine.getInstance())
                .setFileProviderAuthority(activity.getPackageName() + ".provider")
                .setCount(1)
                .setGif(false)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        // When paths is empty the callback is not invoked; otherwise only the
                        // first path is passed.
                        if (paths.size() > 0) {
                            callback.invoke(paths.get(0));
                        }
                    }
                });
        return true;
    }

    /**
     * The app keeps no template provider; nothing calls these.
     */
    @Override
    public List<com.dordeno.vivamini.bean.TemplateInfo> getTemplateProviderData() {
        return new ArrayList<>();
    }

    @Override
    public void getMoreTemplateData(TemplateDataCallback templateDataCallback) {
        // Answers at once with an empty list, so a caller waiting on the callback is not left
        // hanging.
        templateDataCallback.onTemplateData(new ArrayList<>());
    }

    @Override
    public void disposeTemplateProvider() {
    }

    @Override
    public void gotoLoginOff() {
        Context context = VivaMiniApplication.getAppContext();
        // Needs FLAG_ACTIVITY_NEW_TASK for the same reason as goHelperPage, since this also starts
        // from the application context.
        context.startActivity(new Intent(context, LoginOffActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Nothing calls this, and no page names are known.
     */
    @Override
    public void startPage(String page) {
    }

    /**
     * The template package page: one group's templates, in the fragment host.
     */
    @Override
    public void goPackagePage(FragmentActivity appCompatActivity, String tmpId) {
        // tmpId is used as the group code; the fragment is built only when the provider's
        // providerView is called.
        FakeFragmentActivity.Companion.start(appCompatActivity, new PackagePageProvider(tmpId));
    }

    /**
     * Carries the group code to the fragment host; each providerView call creates a new
     * TemplatePackageFragment with an empty second argument.
     */
    private static class PackagePageProvider extends FragmentProvider {
        private final String groupCode;

        PackagePageProvider(String groupCode) {
            this.groupCode = groupCode;
        }

        @Override
        public Fragment providerView(Activity activity) {
            Fragment fragment = TemplatePackageFragment.Companion.newInstance(groupCode, "");
            // No pager marks it shown, so it is marked here: its list is set up once it resumes.
            fragment.setUserVisibleHint(true);
            return fragment;
        }
    }

    @Override
    public void goMidFeedBack(Activity fromActivity) {
        // Other activity types are ignored silently, since the feedback helper takes a
        // FragmentActivity.
        if (fromActivity instanceof FragmentActivity) {
            FeedbackHelper.openFeedback((FragmentActivity) fromActivity);
        }
    }

    /**
     * Nothing calls this, and no group links are known.
     */
    @Override
    public void joinWx(FragmentActivity activity, String urlType) {
    }

    /**
     * The config has no such list; AppRouter then keeps its defaults.
     */
    @Override
    public JsonObject getEffocacyList() {
        return null;
    }

    @Override
    public void init(Context context) {

    }
}
