package com.dordeno.vivamini.app

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.vivamini.app.api.CoinActivityApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.CoinActivityRequest
import com.dordeno.vivamini.router.user.UserRouter
import com.peltebex.plugin.retrofit.RetrofitApiFactory
import com.elnerex.mobile.component.sharedpref.PrefStore
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import io.b.d.f
import io.b.d.g
import io.b.t

/**
 * Records live as one JSON list under refKey, each tagged with a user id, so lookups and removals
 * only ever match entries of the current account.
 */
class CoinActivityHelper private constructor() {
    private val prefName: String = "CoinAcvitityHepler"
    private val refKey:String = "CoinAcvitityRef"

    private val prefs: PrefStore = SharedPrefFactory.create(AppContext.getApplication().applicationContext, prefName)

    companion object {
        val instance: CoinActivityHelper = Holder.holder
    }

    // Holds the single shared instance
    private object Holder {
        val holder = CoinActivityHelper()
    }

    /**
     * All three tokens describe the same list type.
     */
    class SaveRecordListType : TypeToken<ArrayList<CoinActivityRequest>>()
    class LookupRecordListType : TypeToken<ArrayList<CoinActivityRequest>>()
    class RemoveRecordListType : TypeToken<ArrayList<CoinActivityRequest>>()

    fun saveActivityRecord (coinActivity: String?, productId: String?){
        if(coinActivity == null || productId == null||!UserRouter.isLogin()) return
        val json:String? = prefs.getString(refKey,null)
        /**
         * Gson returns null for a null string, so a first save starts from an empty list.
         */
        var list:ArrayList<CoinActivityRequest>? = Gson().fromJson<ArrayList<CoinActivityRequest>>(json,SaveRecordListType().type)
        if(list == null) list =  ArrayList<CoinActivityRequest>()
        else {
            for (item in list){
                // An existing record for this activity and user has its product replaced, so this
                // method keeps at most one entry per activity and user.
                if(coinActivity == item.coinActivityId && UserRouter.currentAccount()?.userId?.toString() == item.userId){
                    item.templateProductId = productId
                    prefs.setString(refKey,Gson().toJson(list))
                    return
                }
            }
        }
        val coinActivityRequest = CoinActivityRequest()
        coinActivityRequest.userId = UserRouter.currentAccount()?.userId?.toString()
        coinActivityRequest.coinActivityId = coinActivity
        coinActivityRequest.templateProductId = productId
        list.add(coinActivityRequest)
        prefs.setString(refKey,Gson().toJson(list))
        return
    }

    fun findActivityIdByTemplate(productId:String?):String?{
        if(productId == null)
            return null
        val json:String? = prefs.getString(refKey,null)
        var list:ArrayList<CoinActivityRequest>? = Gson().fromJson<ArrayList<CoinActivityRequest>>(json,LookupRecordListType().type)
        if(list == null)
            return null
        else {
            for (item in list){
                if(productId == item.templateProductId && UserRouter.currentAccount()?.userId?.toString() == item.userId){
                    return item.coinActivityId
                }
            }
        }
        return null
    }

    fun removeActivityRecord(coinActivity: String){
        if(!UserRouter.isLogin()) return
        val json:String? = prefs.getString(refKey,null)
        var list:ArrayList<CoinActivityRequest>? = Gson().fromJson<ArrayList<CoinActivityRequest>>(json,RemoveRecordListType().type)
        if(list == null) list =  ArrayList<CoinActivityRequest>()
        else {
            for (item in list){
                if(coinActivity == item.coinActivityId && UserRouter.currentAccount()?.userId?.toString() == item.userId){
                    // The method returns right after removing, so the loop never advances over the
                    // changed list, which would throw a ConcurrentModificationException.
                    list.remove(item)
                    prefs.setString(refKey,Gson().toJson(list))
                    return
                }
            }
        }
    }

    fun claimCoinActivity(temlateProductId:String?){
        val activityId:String? = findActivityIdByTemplate(temlateProductId)
        activityId?.let {
            RetrofitApiFactory.create(CoinActivityApi::class)
                .a(g<CoinActivityApi, t<ApiResult<Any>>> {
                    it.claim(activityId)
                })
                .a(f<ApiResult<Any>> {
                    // The record is dropped only on code 0; on another code or an error it stays,
                    // so a later call can claim again.
                    if (it.code == 0){
                        removeActivityRecord(activityId)
                    }
                }, f<Throwable> {

                })
        }
    }

}
