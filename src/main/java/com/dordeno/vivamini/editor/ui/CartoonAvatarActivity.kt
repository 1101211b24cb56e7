/*
 * Lets a logged-in user pick one photo and one cartoon template from a paged two-column grid, then
 * has MakeImagePresenter turn them into an image. A finished image opens in SaveCartoonDialog, and
 * a failure goes to ErrorMessageHelper, which can retry. getData appends pages of templates to the
 * adapter, and the adapter's load-more callback calls it again. currentPosition records which
 * template is checked. For a non-pro user, a paid template goes first to showCostCoinDialog. That
 * method either confirms the coin cost or starts a recharge, and absListener replays the stored
 * coinBack once the purchase reloads.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.ProgressDialogHelper
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.errors.SessionPathException
import com.dordeno.base.tools.showToast
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.adapter.CartoonSuggestAdapter
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.editor.utils.ErrorMessageHelper
import com.dordeno.vivamini.router.iap.IapResultListener
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.dordeno.vivamini.router.user.isLogin
import com.dordeno.vivamini.router.user.login
import com.dordeno.jallarix.common.LogUtils
import com.peltebex.plugin.retrofit.api
import com.velnonex.rippledrawable.RippleLayout
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

class CartoonAvatarActivity : AppCompatActivity() {

    /**
     * The next page to request; it starts at 1 and advances only after a non-empty page has been
     * added.
     */
    private var currentPage = 1
    var pageSize = 10
    /**
     * Holds the chosen photo path; showChosenImg clears it before adding, so it holds either no
     * path or one, and makeImg refuses to run while it is empty.
     */
    private lateinit var imgPaths: java.util.ArrayList<String>
    private lateinit var makeImagePresenter: MakeImagePresenter
    private val REQUST_PAY: Int = 996
    lateinit var carToonadapter: CartoonSuggestAdapter
    /**
     * A one-shot action stored by showChargeDialog; onPurchaseReload runs it and then clears it.
     */
    private var coinBack: (() -> Unit)? = null
    /**
     * Index into the adapter data of the checked template; makeImg reads it with getOrNull, so an
     * index past the end makes makeImg return without doing anything.
     */
    private var currentPosition = 0
    /**
     * The pro state captured when the activity is created; onPurchaseReload compares it with the
     * current state to detect a switch to pro.
     */
    private var isProNow = IapServiceHolder.isPro()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cartoon_avatar)
        StatusBarUtil.setTransparent(this)
        findViewById<View>(R.id.ivClose)?.setOnClickListener {
            finish()
        }
        imgPaths = ArrayList()
        // Every outcome dismisses the loading dialog first, because makeImg showed that dialog
        // before starting the presenter.
        makeImagePresenter = MakeImagePresenter(this) { status, outputPath, exportStatus, e ->
            ProgressDialogHelper.dismissLoading()
            if (exportStatus === ExportPresenter.ExportStatus.FAIL) {
                // This retry picks a new photo and then makes the image with needGetCoin true, so
                // the coin confirmation is not asked again.
                ErrorMessageHelper.handleMessage(e,this@CartoonAvatarActivity, {
                    chooseImg {
                        makeImg(true)
                    }
                },{
                    // Called for a SessionPathException (error 5100); the retry reuses its sessionId
                    // with pretreatment turned off.
                    val sessionId = (e as? SessionPathException)?.sessionId
                    makeImg(true, disablePretreatment = true, sessinonId = sessionId)
                })
            } else if (exportStatus === ExportPresenter.ExportStatus.COMPLETE) {
                outputPath?.let {
                    showImageDialog(it)
                }
            }
        }
        initView()
        // A photo picked before this screen (the tip screen's pick) is the one to make.
        intent.getStringExtra("path")?.let { showChosenImg(it) }
        getData()
    }

    fun showImageDialog(it: String) {
        val saveCartoonDialog = SaveCartoonDialog(this, it)
        saveCartoonDialog.listener = { isChoose ->
            if (isChoose) {
                ToastUtil.showToast(this@CartoonAvatarActivity, getString(R.string.avatal_has_saved_change_another_style_to_make))
            }
        }
        saveCartoonDialog.show()
    }

    /**
     * A non-empty page is appended and load-more marked complete. A null response or a non-zero
     * code marks load-more failed, since null?.code is not 0. Code 0 with no records ends
     * load-more. For example, if page 1 returns 10 records, items 0–9 are added, item 0 is checked
     * and currentPage becomes 2.
     */
    private fun getData() {
        launchWithLifecycle {
            val api = ComApi::class.api()
            val pageTemplate = api.pageTemplateByGroupId("quying_image_index", page = currentPage, pageSize = pageSize)
            awaitLifecycle()
            Log.e("getData", "getData")
            if (pageTemplate != null && pageTemplate.data?.records?.isNotEmpty() == true) {
                carToonadapter.addData(pageTemplate.data?.records!!)
                carToonadapter.notifyDataSetChanged()
                carToonadapter.loadMoreComplete()
                if (currentPage == 1) {
                    // Checking item 0 on the first page matches currentPosition's starting value
                    // of 0, so the highlighted template is the one makeImg will use.
                    carToonadapter.data[0].isChecked = true
                }
                currentPage++
            } else if (pageTemplate?.code != 0) {
                carToonadapter.loadMoreFail()
            } else {
                carToonadapter.loadMoreEnd()
            }
            // Runs after every outcome, so a first page too short to fill the list stops
            // triggering further loads.
            carToonadapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rvSuggest))
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rvSuggest).apply {
            layoutManager = GridLayoutManager(this@CartoonAvatarActivity, 2)
        }
        carToonadapter = CartoonSuggestAdapter(R.layout.item_cartoon_template)
        findViewById<RecyclerView>(R.id.rvSuggest)?.apply {
            adapter = carToonadapter
        }
        findViewById<RippleLayout>(R.id.rlStartMake)?.setOnClickListener {
            makeImg(false)
        }
        carToonadapter.setEnableLoadMore(true)
        carToonadapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getData()
        }, findViewById(R.id.rvSuggest))
        // Load-more fires once the list scrolls within 5 items of its end, before the user reaches
        // the bottom.
        carToonadapter.setPreLoadNumber(5)
        // Unchecks every item, checks the clicked one and stores its index; map is used here only
        // for its side effect.
        carToonadapter.setOnItemClickListener { adapter, view, position ->
            val data = carToonadapter.data
            data.map { it.isChecked = false }
            data[position].isChecked = true
            adapter.notifyDataSetChanged()
            currentPosition = position
        }
        findViewById<ImageView>(R.id.ivChooseImg)?.setOnClickListener {
            chooseImg()
        }

        // History needs login. It then asks for the first page of the user's images and opens the
        // history screen only if the total is above 0; a null response counts as 0 and shows the
        // no-data toast.
        findViewById<RippleLayout>(R.id.tpCtoonList)?.setOnClickListener {
            if (!isLogin()) {
                login(this, null)
                return@setOnClickListener
            }
            launchWithLifecycle {
                val api = ComApi::class.api()
                val paymentRecords = api.imagePage(1, pageSize)
                awaitLifecycle()
                if ((paymentRecords?.data?.total ?: 0) > 0) {
                    startActivityForResult(Intent(this@CartoonAvatarActivity, CartoonHistoryListActivity::class.java), REQUST_HISTORY)
                } else {
                    ToastUtil.showToast(this@CartoonAvatarActivity, getString(R.string.you_have_no_cartoon_data))
                }
            }
        }
    }

    val REQUST_HISTORY = 1000

    /**
     * The guards run in order: login, a chosen photo, a valid template, then payment. needGetCoin
     * true means the caller already dealt with coins, through the confirm dialog or an error
     * retry. disablePretreatment and sessinonId pass straight to the presenter and are null for a
     * plain button press.
     */
    fun makeImg(needGetCoin: Boolean, disablePretreatment: Boolean? = null, sessinonId: String? = null) {

        if (!isLogin()) {
            login(this, null)
            return
        }

        if (imgPaths.size < 1) {
            showToast(getString(R.string.please_choose_img))
            return
        }

        val info = carToonadapter.data.getOrNull(currentPosition) ?: return

        // For example, a non-pro user presses start (needGetCoin false) on a template with
        // isNeedPay set and gets the coin dialog instead; pro users and free templates go straight
        // on.
        if(!IapServiceHolder.isPro() && !needGetCoin && info.isNeedPay){
            showCostCoinDialog(info)
            return
        }

        EventTracker.trackGalleryProduce(info.title, info.templateId)

        ProgressDialogHelper.showLoading(WeakReference(this), false, getString(R.string.in_making), null, -1L)
        launchWithLifecycle {
            makeImagePresenter.makeImg(info, imgPaths, disablePretreatment, sessinonId)
        }
    }

    /**
     * showChargeDialog registers this on each recharge, and onDestroy removes it.
     */
    var absListener: IapResultListener = object : IapResultListener() {
        override fun onPayResult(
            payScene: Int,
            isPaySucc: Boolean,
            productId: String?,
            sceneSubInfo: String?
        ) {
            super.onPayResult(payScene, isPaySucc, productId, sceneSubInfo)
            LogUtils.e("onPayResult", "$isPaySucc  $sceneSubInfo")
        }

        // Runs any pending coinBack at most once. If the user has become pro since the activity
        // was created, the pay dialog is shown with the old isProNow value.
        override fun onPurchaseReload() {
            super.onPurchaseReload()
            coinBack?.invoke()
            coinBack = null
            if(!isProNow && IapServiceHolder.isPro()){
                IapServiceHolder.showPayDialog(this@CartoonAvatarActivity, isProNow)
            }
        }

    }



    @SuppressLint("CheckResult")
    fun showCostCoinDialog(templateInfo: TemplateInfo) {
        // Does nothing unless the user is not pro, the template is paid and its price is positive.
        // A missing or unparseable balance counts as 0. For example, with a price of 20, a balance
        // of "35" shows the confirmation, while "12" starts a recharge for "20" whose coinBack
        // runs this check again.
        if(!IapServiceHolder.isPro() && templateInfo.isNeedPay && templateInfo.virtualCurrencyPrice>0) {
            IapServiceHolder.fetchCoinBalance().observeOn(AndroidSchedulers.mainThread()).subscribe({
                val intValue = it?.amount?.toIntOrNull()?:0
                if(intValue >= templateInfo.virtualCurrencyPrice){
                    MessageDialog.Builder().apply {
                        title = getString(R.string.message_tip_notice)
                        message = String.format(
                                getString(R.string.cost_coin),
                                templateInfo.virtualCurrencyPrice
                            )
                        cancelText = getString(R.string.cancel)
                        positiveText = getString(R.string.sure)
                        gravity = Gravity.START
                        positiveAction = {
                            makeImg(true)
                        }
                    }
                        .create(this)
                        .apply {
                            setOnDismissListener {

                            }
                            show()
                        }
                }else{
                    showChargeDialog(templateInfo.virtualCurrencyPrice.toString()) {
                        showCostCoinDialog(templateInfo)
                    }
                }
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * 虚拟币充值
     */
    fun showChargeDialog(virtualCurrencyPrice: String?,coinBack: (()-> Unit)? = null) {
        val bundle = Bundle()
        bundle.putString("virtualCurrencyPrice", virtualCurrencyPrice)
        // A price of "0" stores no callback, so a recharge for it re-runs nothing when the
        // purchase reloads.
        if ("0" != virtualCurrencyPrice) {
            this.coinBack = coinBack
        }
        IapServiceHolder.addListener(absListener)
        IapServiceHolder.startPay(this, bundle, REQUST_PAY)
    }

    /**
     * Allows a single image of up to 50 MB (1024*1024*50 bytes), with GIFs excluded; after a pick,
     * onChosen runs only if a path came back.
     */
    fun chooseImg(onChosen:(()-> Unit)? = null) {
        EasyPhotos.createAlbum(this, true, com.dordeno.vivamini.app.GlideImageEngine.getInstance())
            .setFileProviderAuthority("$packageName.provider")
            .setCount(1)
            .setMinCount(1)
            .setMaxFileSize(1024*1024*50L)
            .setGif(false)
            .filter(getString(R.string.please_choose_one_img), "null", "null")
            .start(object : SelectCallback() {
                override fun onResult(photos: java.util.ArrayList<Photo>, paths: java.util.ArrayList<String>, isOriginal: Boolean) {
                    if (paths.size > 0) {
                        showChosenImg(paths.get(0))
                        onChosen?.invoke()
                    }
                }
            })
    }

    /**
     * Shows the change icon, enables the start label and replaces any earlier path, keeping
     * imgPaths at one entry.
     */
    private fun showChosenImg(path: String) {
        findViewById<ImageView>(R.id.ivChange)?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tvStartMake)?.setEnabled(true)
        imgPaths.clear()
        imgPaths.add(path)
        Glide.with(this@CartoonAvatarActivity).load(path).into(findViewById<ImageView>(R.id.ivChooseImg))
    }

    /**
     * An OK result from the history screen shows the no-data toast; other request codes, including
     * REQUST_PAY, get no handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == REQUST_HISTORY) {
            ToastUtil.showToast(this, getString(R.string.you_have_no_cartoon_data))
        }
    }

    /**
     * Unregisters the purchase listener so IapServiceHolder stops calling back into this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        IapServiceHolder.removeListener(absListener)
    }

}
