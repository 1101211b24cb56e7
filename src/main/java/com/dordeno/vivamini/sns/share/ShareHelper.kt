/*
 * Fires off ShareApi queries by id or by text and discards their results. Each method returns at
 * once on null input, builds the call from RetrofitApiFactory, subscribes with an empty success
 * consumer and prints the stack trace of any error. Nothing is returned to the caller and the
 * subscriptions are not kept, so the calls cannot be cancelled.
 */
package com.dordeno.vivamini.sns.share

import android.annotation.SuppressLint
import com.peltebex.plugin.retrofit.RetrofitApiFactory
import com.dordeno.vivamini.sns.share.api.ShareApi
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object ShareHelper {

    @SuppressLint("CheckResult")
    fun loadById(id:Long?){
        // A null id means no request is made at all.
        if (id == null) return
        RetrofitApiFactory.create(ShareApi::class)
            .a(
                Function { api: ShareApi ->
                    api.queryById(id)
                }
            )
            .a(
                Schedulers.b()
            )
            .subscribe(
                Consumer {  },
                Consumer { it.printStackTrace() }
            )
    }

    @SuppressLint("CheckResult")
    fun loadByName(name:String?){
        // Same flow as loadById, but the text goes to queryByText.
        if (name == null) return
        RetrofitApiFactory.create(ShareApi::class)
            .a(
                Function { api: ShareApi ->
                    api.queryByText(name)
                }
            )
            .a(
                Schedulers.b()
            )
            .subscribe(
                Consumer {  },
                Consumer { it.printStackTrace() }
            )
    }


}
