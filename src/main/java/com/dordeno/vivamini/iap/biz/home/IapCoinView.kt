/*
 * A vertical layout that offers two coin packages for purchase. It queries the commerce endpoint
 * for commodities and fills the first two entries into the "60" and "200" rows. It tracks which
 * row is selected, and the recharge button buys the selected package's skuId. The selection is
 * mirrored into the host activity's intent extra, so a rebuilt view reading the same intent
 * restores it. A purchase needs login, pro users must first confirm in a dialog, and payViewType
 * decides which payment UI opens.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Space
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.mini.event.EventConfig
import com.dordeno.mobile.platform.httpcore.HttpCore
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.api.CommerceApi
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_iap_coin_bottom.view.*
import kotlinx.android.synthetic.main.view_iap_coin_top.view.*
import org.json.JSONObject
import java.util.Locale

class IapCoinView : LinearLayout {

    /**
     * Set by handleSkus from the first and second response items. Each stays null until the query
     * succeeds, and while null a recharge click on that row does nothing.
     */
    private var coin60Data: SkuDetailQueryResp.Data? = null
    private var coin200Data: SkuDetailQueryResp.Data? = null

    /**
     * Intent extra key under which the selected row is saved. True means the 60 row and false the
     * 200 row.
     */
    private val selectExtraKey = "IS_TEN_SELECT"

    private val commodityType = 1 //金币类型

    /**
     * Read from the XML attribute, defaulting to 2. createPayHandler opens the dialog channel for
     * 1 and the fragment for any other value.
     */
    var payViewType = 2

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            onError(e)
        }

        private fun onError(e: Throwable?) {

        }
    }

    /**
     * The SKU query starts at construction, and its results are written to the child views later
     * on the main thread.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        setBackgroundResource(R.color.color_ffffff)
        loadSkus()
        val ta = context.obtainStyledAttributes(attrs, R.styleable.IapCoinView)
        payViewType = ta.getInt(R.styleable.IapCoinView_payViewType, 2)
        ta.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val space = Space(context)
        // The space goes in at index 0 and the top layout is then inserted ahead of it. The bottom
        // layout is appended last, giving: top, space, any XML children, bottom.
        addView(space, 0)
        ((space.layoutParams as LayoutParams)).weight = 1.0f
        addView(LayoutInflater.from(context).inflate(R.layout.view_iap_coin_top, this, false), 0)
        addView(LayoutInflater.from(context).inflate(R.layout.view_iap_coin_bottom, this, false))
        // Listeners are set only now because they reference views from the two layouts just
        // inflated.
        setupListeners()
    }

    private fun setupListeners() {
        tvImmediateRecharge.paint?.isFakeBoldText = true
        tvImmediateRecharge.setOnClickListener {
            //弹出付款方式选择
            if (llCoin60.isSelected) {
                coin60Data?.let { data ->
                    purchase(EventConfig.ProductType.COIN_60, data.skuId)
                }
            } else if (llCoin200.isSelected) {
                coin200Data?.let { data ->
                    purchase(EventConfig.ProductType.COIN_200, data.skuId)
                }
            }
        }

        llCoin60.setOnClickListener {
            updateSelection(true)
        }

        llCoin200.setOnClickListener {
            updateSelection(false)
        }

        // The 60 row is the default. A saved extra overrides it: after the user picked 200 the
        // extra is false, so the 200 row comes back selected.
        var selected = true
        val currentActivity = ActivityUtil.getActivity(context)
        if (currentActivity != null) {
            val extra = currentActivity.intent?.getBooleanExtra(selectExtraKey, true)
            if (extra != null) {
                selected = extra
            }
        }
        updateSelection(selected)
    }

    private fun purchase(buyType: EventConfig.ProductType, skuId: String?) {
        // A logged-out user is sent to login and this purchase is abandoned, so they must tap
        // again.
        if (!UserRouter.hasLogin()) {
            UserRouter.startLogin(context as? FragmentActivity, null)
            return
        }

        // Pro users get a confirmation dialog, and payment starts only from its positive action.
        // If the context is not a FragmentActivity, nothing happens.
        if (IapRouter.isPro()) {
            val activity = context as? FragmentActivity
            if (activity != null) {
                val messageStr =
                    "你已经是会员，全场模版免费做。\r\n是否继续购买?"
                val messageDialogBuilder = MessageDialog.Builder()
                messageDialogBuilder.message = (
                    SpanTextBuilder(messageStr)
                        .absoluteSize(15)
                        .bold(messageStr)
                        .build()
                )
                messageDialogBuilder.positiveText = activity.getString(R.string.sure)
                messageDialogBuilder.positiveAction = {
                    if (skuId != null) {
                        createPayHandler().onPayFinished(buyType, skuId, false)
                    }
                }
                val mRefreshProDialog = messageDialogBuilder.create(activity)
                mRefreshProDialog.show()
            }
        } else {
            if (skuId != null) {
                createPayHandler().onPayFinished(buyType, skuId, false)
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        // Restoring state re-runs the query, so prices and SKU data are fetched again.
        loadSkus()
    }

    private fun loadSkus() {
        try {
            val jObj = JSONObject()
            // Country and language come from the fixed China locale, not from the device locale.
            jObj.put("countryCode", Locale.CHINA.country)
            jObj.put("commodityType", commodityType)
            jObj.put("lang", Locale.CHINA.language)
            val service = HttpCore.createService(
                CommerceApi::class.java,
                "api/rest/commerce/integrate/commodity/query"
            );

            // The same endpoint path is used both to create the service and to build the request
            // body.
            val task = JsonRequestBodyFactory
                .buildRequestBody("api/rest/commerce/integrate/commodity/query", jObj)
            service.queryCommodities(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(result: Any) {
                        // Errors from the request stream go to ErrorConsumer, and an unsuccessful
                        // response leaves the labels and SKU data untouched.
                        handleSkus(result as SkuDetailQueryResp)
                    }

                    fun handleSkus(resp: SkuDetailQueryResp?) {
                        if (resp?.success == true) {
                            resp.data?.firstOrNull()?.apply {
                                // The amount is divided by 100 and shown with two decimals (600
                                // becomes "6.00") inside the money_yuan string.
                                tv6Yuan.text =
                                    context.getString(R.string.money_yuan, String.format("%.2f", priceAmount / 100.0f))
                                tvCoin60.text = name
                                coin60Data = this
                            }
                            // If the response has only one item, the 200 row keeps its old text
                            // and coin200Data stays null.
                            resp.data?.getOrNull(1)?.apply {
                                tv18Yuan.text =
                                    context.getString(R.string.money_yuan, String.format("%.2f", priceAmount / 100.0f))
                                tvCoin200.text = name
                                coin200Data = this
                            }
                        }
                    }

                }, ErrorConsumer)
        } catch (e: Exception) {
            // Exceptions thrown while building the request are printed here, while failures after
            // subscribing go to ErrorConsumer.
            e.printStackTrace()
        }
    }

    private fun updateSelection(selected: Boolean) {
        // The 60 row's container, bold name and price take `selected`, and the 200 row's views
        // take the opposite value.
        llCoin60.isSelected = selected
        tvCoin60.paint?.isFakeBoldText = selected
        tv6Yuan.isSelected = selected

        llCoin200.isSelected = !selected
        tvCoin200.paint?.isFakeBoldText = !selected
        tv18Yuan.isSelected = !selected

        // The choice is written back into the activity intent, which is where setupListeners reads
        // it when the view is created again.
        val currentActivity = ActivityUtil.getActivity(context)
        if (currentActivity != null) {
            val intent = currentActivity.intent
            if (intent != null) {
                intent.putExtra(selectExtraKey, selected)
            }
        }
    }

    private fun createPayHandler(): PayListener {
        // Both branches cast the context, so the view must be hosted in an Activity for 1 and in a
        // FragmentActivity otherwise.
        return if (payViewType == 1) {
            ChannelCenterDialog(context as Activity)
        } else {
            PayChannelFragment(context as FragmentActivity)
        }
    }

}
