/*
 * Router-registered IAP service that opens purchase pages, records analytics context into
 * EventConfig, answers pro-status queries from IapManager's purchase warehouse, and keeps a cached
 * coin account. Coin data comes from the commerce account query built by getCoin; refreshCoin and
 * getCoinAccountByNet store the result in coinAccount and notify coinRegistry's observers.
 * reduceCoin calls a coin API and asks for a refresh when it succeeds.
 */
package com.dordeno.vivamini.iap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mini.event.EventConfig;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.peltebex.plugin.retrofit.AppRetrofit;
import com.dordeno.vivamini.iap.biz.api.CoinApi;
import com.dordeno.vivamini.iap.biz.api.CommerceApi;
import com.dordeno.vivamini.iap.biz.home.FuncDescribeDialog;
import com.dordeno.vivamini.iap.biz.home.IapCoinFullActivity;
import com.dordeno.vivamini.iap.biz.home.IapFullActivity;
import com.dordeno.vivamini.iap.biz.home.IapHalfActivity;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.CoinAccount;
import com.dordeno.vivamini.router.iap.IIapService;
import com.dordeno.vivamini.router.iap.IapObserver;
import com.dordeno.vivamini.router.iap.IapRouter;
import com.dordeno.vivamini.router.user.UserRouter;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

@Route(path = "/VideoIap/IapService")
public class IapRouterServiceImpl implements IIapService {

    /**
     * Last fetched coin account, or null when none was fetched or the last asynchronous fetch
     * failed; volatile because the main-thread subscriber and blocking callers on other threads
     * both write it.
     */
    private volatile CoinAccount coinAccount = null;
    private IapObserverRegistry coinRegistry = new IapObserverRegistry();

    @Override
    public void init(Context context) {

    }

    @Override
    public void tryRefreshIap() {
        IapManager.getInstance().refresh();
    }

    @Override
    public void launchIapPage(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, IapFullActivity.class));
    }

    @Override
    public void launchIapPage(FragmentActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, IapFullActivity.class), requestCode);
    }

    @Override
    public void launchIapHalfPage(FragmentActivity activity, Bundle bundle) {
        Intent intent = new Intent(activity, IapHalfActivity.class);
        // The caller's bundle is nested under the "bundle" extra rather than merged into the
        // intent's own extras.
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void launchIapHalfPage(FragmentActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, IapHalfActivity.class), requestCode);
    }

    @Override
    public void flagTemplateInfo(String uploadID, String channel) {
        // Records the channel and stores uploadID as EventConfig's device id for later events.
        EventConfig.INSTANCE.setChannel(channel);
        EventConfig.INSTANCE.setDeviceId(uploadID);
    }

    @Override
    public void flagIapFrom(String from) {
        EventConfig.INSTANCE.setSource(from);
    }

    @Override
    public void flagShareFrom(String from) {
        // The share source is stored in EventConfig's version field.
        EventConfig.INSTANCE.setVersion(from);
    }

    @Override
    public Dialog showIapFuncDesDialog(FragmentActivity activity) {
        Dialog iapFuncDesDialog = new FuncDescribeDialog(activity);
        // Shown before returning, so the caller only needs the handle to dismiss it.
        iapFuncDesDialog.show();
        return iapFuncDesDialog;
    }

    @Override
    public boolean isPro() {
        return IapManager.getInstance().hasAnyPro();
    }

    @Override
    public long getEndTimestamp() {
        VipInfo item = getPurchase();
        // 0 when no purchase record exists.
        return item != null ? item.getEndTime() : 0;
    }

    @Override
    public boolean isProBefore() {
        VipInfo item = getPurchase();
        // True only for an existing record that is no longer valid; false when no record exists.
        return item!=null ? !item.isValid() : false;
    }

    /**
     * Returns the first non-null record in warehouse order, or null when the list is null, empty
     * or holds only nulls.
     */
    private VipInfo getPurchase(){
        List<VipInfo> info = IapManager.getInstance().getProviderPurchase().getAll();
        for(int i=0;info != null && i< info.size();i++){
            VipInfo item = info.get(i);
            if (item != null){
                return item;
            }
        }
        return null;
    }

    @Override
    public void goCoinActivity(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, IapCoinFullActivity.class));
    }

    @Override
    public void refreshCoin() {
        // The result is handled on the main thread; every outcome, failure included, updates
        // coinAccount and notifies observers, so none keeps a stale account.
        getCoin().observeOn(AndroidSchedulers.mainThread()).subscribe(userInfoResponse -> {
            // Only the first account in the list is used; a null response, null data or an empty
            // list clears the cache.
            if (userInfoResponse !=null&& userInfoResponse.getData() != null&&userInfoResponse.getData().size()>0) {
                coinAccount = userInfoResponse.getData().get(0);
                coinRegistry.notifyObservers();
            } else {
                coinAccount = null;
                coinRegistry.notifyObservers();
            }
        }, error -> {
            coinAccount = null;
            coinRegistry.notifyObservers();
        });
    }

    private Single<ApiResult<List<CoinAccount>>> getCoin() {
        try {
            // Logged-out users get an immediate error Single, so refreshCoin clears the account
            // and getCoinAccountByNet returns null.
            if (!UserRouter.hasLogin()) {
                return Single.error(new NullPointerException("empty Token"));
            }
            JSONObject bodyJson = new JSONObject();
            // With no user info the token is sent as an empty string.
            bodyJson.put("token", UserRouter.getUserInfo() == null ? "" : UserRouter.getUserInfo().token);

            CommerceApi api = HttpCore.createService(CommerceApi.class,
                    "/api/rest/commerce/integrate/virtual/account/query");
            // The body is built for the same path the service was created with; the network call
            // runs on the io scheduler.
            return api.queryVirtualAmount(JsonRequestBodyFactory.buildRequestBody(
                    "/api/rest/commerce/integrate/virtual/account/query", bodyJson))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Failures while building the request, such as JSON errors, surface as an error Single
            // instead of being thrown.
            return Single.error(e);
        }
    }

    @Override
    public CoinAccount getCoinAccount() {
        return coinAccount;
    }

    @Override
    public CoinAccount getCoinAccountByNet() {
        try {
            // Blocks the calling thread until the request finishes; an error, null data or an
            // empty list throws here, so null is returned and the previous coinAccount stays, with
            // no notification.
            coinAccount = getCoin().blockingGet().getData().get(0);
            coinRegistry.notifyObservers();
            return coinAccount;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void addObserver(IapObserver observer) {
        coinRegistry.addObserver(observer);
    }

    @Override
    public void removeObserver(IapObserver observer) {
        coinRegistry.removeObserver(observer);
    }

    @Override
    public void reduceCoin(String reduceCount) {
        // Asks CoinApi to deduct reduceCount coins; on response code 0 a coin refresh is requested
        // through IapRouter, other codes are ignored, and errors are only printed.
        AppRetrofit.createSingle(CoinApi.class)
                .flatMap(caller -> caller.reduceCoin(reduceCount))
                .subscribe(new Consumer<ApiResult<Object>>() {
                    @Override
                    public void accept(ApiResult<Object> response) throws Exception {
                        handleResult(response);
                    }

                    public void handleResult(ApiResult<Object> result) throws Exception {
                        if(result.getCode()==0) {
                            IapRouter.refreshCoin();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) throws Exception {
                        error.printStackTrace();
                    }
                });

    }
}
