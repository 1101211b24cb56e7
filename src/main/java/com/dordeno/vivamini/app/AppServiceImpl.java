package com.dordeno.vivamini.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltebex.plugin.retrofit.AppRetrofit;
import com.dordeno.vivamini.app.api.ApiService;
import com.dordeno.vivamini.app.ui.MainActivity;
import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.AppConfig;
import com.dordeno.vivamini.model.TemplateInfo;
import com.dordeno.vivamini.router.app.AppService;
import com.velnonex.rxlifehelper.RxLifeHelper;

import io.b.a.b.a_2;
import io.b.r;

@Route(path = "/AppRouter/appService")
public class AppServiceImpl implements AppService {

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

    @Override
    public boolean goDetailPage(FragmentActivity activity, Object templateInfo, Exception trace) {
        TemplateInfo info = (TemplateInfo) templateInfo;
        TemplateNavigator.Companion.openDetail(activity, info, -1, -1, null, null, trace);
        return true;
    }

    @Override
    @SuppressLint("CheckResult")
    public boolean goDetailPage(FragmentActivity activity, String templateProductId, String template_product_id, Exception trace) {
        AppRetrofit.createSingle(ApiService.class)
                .a(api -> api.getTemplateByProductId(templateProductId))
                .a(RxLifeHelper.b(activity, Lifecycle.Event.ON_DESTROY))
                .a((first, throwable) -> {
                    // Navigates only when the response carries a template. It binds the product
                    // first, then reuses the Object overload.
                    if (first != null && first.getData() != null) {
                        CoinActivityHelper.Companion.getInstance().bindTemplateProduct(template_product_id, templateProductId);
                        goDetailPage(activity, first.getData(), null);
                    }
                });
        return true;
    }

    @Override
    public boolean goGallery(FragmentActivity activity, Object templateInfo) {
        TemplateInfo info = (TemplateInfo) templateInfo;
        TemplateNavigator.Companion.openGallery(activity, info, null, null);
        return true;
    }

    @Override
    public boolean goGalleryByTemplateProductId(FragmentActivity activity, String templateProductId, String coinActivityId) {
        AppRetrofit.createSingle(ApiService.class).a(api -> api.getTemplateByProductId(templateProductId))
                .a(a_2.a())
                .a(response -> {
                    TemplateNavigator.Companion.openGallery(activity, response.getData(), coinActivityId, true);
                }, throwable -> {
                });
        return true;
    }

    @Override
    public void goHelperPage() {
        // Starts from the application context, not an Activity.
        Context context = VivaMiniApplication.getAppContext();
        Intent intent = new Intent(context, HelpActivity.class);
        // A non-Activity context has no task, so Android rejects the start unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须要加
        context.startActivity(intent);
    }

    @Override
    public Activity getCurrentResumeAct() {
        return VivaMiniApplication.getResumedActivity();
    }

    @Override
    public boolean isQa() {
        return HelpActivity.Companion.isQa();
    }

    @Override
    public AppConfig getSettingUpInfo() {
        ApiResult<AppConfig> data = VersionUpdateManager.Companion.getLatestData();
        if (data != null) {
            return data.getData();
        }
        return null;
    }

    @Override
    public r<ApiResult<AppConfig>> getSettingUpInfo(final FragmentActivity activity) {
        return VersionUpdateManager.Companion.fetchVersionData(activity);
    }

    @Override
    public void init(Context context) {

    }
}
