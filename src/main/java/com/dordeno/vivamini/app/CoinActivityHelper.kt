/*
 * Keeps a JSON list in a preference store that links a coin activity id to a template product id
 * for each logged-in user, and claims an activity's coins over the network. The save, find and
 * remove methods each read the whole list with Gson and match entries whose user id equals the
 * current user's uid. When the list changes, they write the whole list back. claimCoinActivity
 * calls the server, and on result code 0 it removes the claimed record, so a record lives from its
 * save until a successful claim.
 */
package com.dordeno.vivamini.app

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.CoinActivityRequest
import com.dordeno.vivamini.router.user.UserRouter
import com.peltebex.plugin.retrofit.async4Api
import com.elnerex.mobile.component.sharedpref.PrefStore
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

class CoinActivityHelper private constructor() {
    private val prefName: String = "CoinAcvitityHepler"
    private val refKey:String = "CoinAcvitityRef"

    /**
     * Created along with the instance, so the application from AppContext must be available before
     * instance is first read.
     */
    private val prefs: PrefStore = SharedPrefFactory.create(AppContext.getApplication().applicationContext, prefName)

    companion object {
        val instance: CoinActivityHelper = Holder.holder
    }

    // Holds the single shared instance
    private object Holder {
        val holder = CoinActivityHelper()
    }

    /**
     * Each TypeToken subclass captures the generic list type, so Gson rebuilds
     * ArrayList<CoinActivityRequest> rather than a list of raw maps.
     */
    class SaveRecordListType : TypeToken<ArrayList<CoinActivityRequest>>()
    class LookupRecordListType : TypeToken<ArrayList<CoinActivityRequest>>()
    class RemoveRecordListType : TypeToken<ArrayList<CoinActivityRequest>>()

    fun saveActivityRecord (coinActivity: String?, productId: String?){
        if(coinActivity == null || productId == null||!UserRouter.hasLogin()) return
        val json:String? = prefs.getString(refKey,null)
        /**
         * Gson yields null when nothing is stored, and the next line turns that into an empty
         * list.
         */
        var list:ArrayList<CoinActivityRequest>? = Gson().fromJson<ArrayList<CoinActivityRequest>>(json,SaveRecordListType().type)
        if(list == null) list =  ArrayList<CoinActivityRequest>()
        else {
            for (item in list){
                // An entry for the same activity and user is updated in place and saved, so saving
                // again replaces its product id instead of adding a second entry.
                if(coinActivity == item.coinActivityId && UserRouter.getUserInfo()?.uid?.toString() == item.userId){
                    item.templateProductId = productId
                    prefs.putString(refKey,Gson().toJson(list))
                    return
                }
            }
        }
        val coinActivityRequest = CoinActivityRequest()
        coinActivityRequest.userId = UserRouter.getUserInfo()?.uid?.toString()
        coinActivityRequest.coinActivityId = coinActivity
        coinActivityRequest.templateProductId = productId
        list.add(coinActivityRequest)
        prefs.putString(refKey,Gson().toJson(list))
        return
    }

    /**
     * Returns the activity id of the first entry whose template product id and user id match the
     * current user, or null when nothing is stored or nothing matches.
     */
    fun findActivityIdByTemplate(productId:String?):String?{
        if(productId == null)
            return null
        val json:String? = prefs.getString(refKey,null)
        var list:ArrayList<CoinActivityRequest>? = Gson().fromJson<ArrayList<CoinActivityRequest>>(json,LookupRecordListType().type)
        if(list == null)
            return null
        else {
            for (item in list){
                if(productId == item.templateProductId && UserRouter.getUserInfo()?.uid?.toString() == item.userId){
                    return item.coinActivityId
                }
            }
        }
        return null
    }

    fun removeActivityRecord(coinActivity: String){
        if(!UserRouter.hasLogin()) return
        val json:String? = prefs.getString(refKey,null)
        var list:ArrayList<CoinActivityRequest>? = Gson().fromJson<ArrayList<CoinActivityRequest>>(json,RemoveRecordListType().type)
        // With nothing stored there is nothing to remove, and the fresh empty list is not written
        // back.
        if(list == null) list =  ArrayList<CoinActivityRequest>()
        else {
            for (item in list){
                if(coinActivity == item.coinActivityId && UserRouter.getUserInfo()?.uid?.toString() == item.userId){
                    // Returning right after the removal keeps the for-each loop from stepping on
                    // over a changed list, which would throw ConcurrentModificationException.
                    list.remove(item)
                    prefs.putString(refKey,Gson().toJson(list))
                    return
                }
            }
        }
    }

    /**
     * Claims the coins of an activity whose share succeeded (the id comes from the share data).
     */
    fun claimCoinActivity(activityId:String?){
        activityId?.let {
            ApiService::class.async4Api
                .flatMap {
                    it.completeCoinActivity(activityId)
                }
                .subscribe({
                    // Only result code 0 removes the stored record; other codes, and errors that
                    // the empty handler swallows, leave it in place.
                    if (it.code == 0){
                        removeActivityRecord(activityId)
                    }
                }, {

                })
        }
    }

}
