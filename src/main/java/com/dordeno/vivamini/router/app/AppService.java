/*
 * Declares the app-level operations another module supplies as an ARouter IProvider: page
 * navigation, the resumed activity, a QA flag, app configuration, template data, and a JSON
 * settings object. AppRouter wraps most of these; goHomePage, the Single-returning
 * getSettingUpInfo and disposeTemplateProvider have no wrapper there.
 */
package com.dordeno.vivamini.router.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.JsonObject;
import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.AppConfig;
import com.dordeno.vivamini.bean.TemplateInfo;

import io.reactivex.Single;

import java.util.List;

public interface AppService extends IProvider {

    boolean goHomePage(Context context);

    boolean goDetailPage(FragmentActivity caller, String productId, String productToken, Exception ex);

    boolean goDetailPage(FragmentActivity caller, Object productDataObj, Exception ex);

    boolean goHomeMine(FragmentActivity caller);

    boolean goHomeEffect(FragmentActivity caller);

    boolean goGallery(FragmentActivity caller, Object generateId);

    boolean goGalleryByTemplateProductId(FragmentActivity caller, String templateId, String productId);

    boolean goCartoon(Context context, Function1<? super String, Unit> callback);

    void goHelperPage();

    Activity getCurrentResumeAct();

    boolean isQa();

    AppConfig getSettingUpInfo();

    /**
     * An asynchronous form of getSettingUpInfo that emits the AppConfig inside an ApiResult
     * through an RxJava Single.
     */
    Single<ApiResult<AppConfig>> getSettingUpInfo(FragmentActivity caller);

    List<TemplateInfo> getTemplateProviderData();

    void getMoreTemplateData(TemplateDataCallback templateDataCallback);

    void disposeTemplateProvider();

    void gotoLoginOff();

    void startPage(String page);

    void goPackagePage(FragmentActivity appCompatActivity, String tmpId);

    void goMidFeedBack(Activity fromActivity);

    void joinWx(FragmentActivity activity, String urlType);

    /**
     * AppRouter reads edit_type and vipPageType from this object and uses its defaults when the
     * object is null.
     */
    JsonObject getEffocacyList();

}
