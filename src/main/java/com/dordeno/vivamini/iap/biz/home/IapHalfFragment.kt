/*
 * Shows a half-screen membership purchase page whose layout is picked from
 * AppRouter.getVipPageType(): 3 and 2 have their own layouts, and any other value falls back to
 * the default member layout. Once the view exists, onViewCreated sets up the purchase view and a
 * looping video. For type 3 only, it also hides the back arrow, lifts the title and fills a banner
 * carousel. View lookups here are null-tolerant, so a layout without a given view skips that step.
 */
package com.dordeno.vivamini.iap.biz.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dordeno.mobile.component.utils.SizeUtil
import com.dordeno.plugin.videoplayer.VideoPlayer
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.adapter.Iap3BannerBean
import com.dordeno.vivamini.iap.biz.adapter.IapBanner3Adapter
import com.dordeno.vivamini.router.app.AppRouter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.velnonex.rxlifehelper.RxLifeHelper2

open class IapHalfFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The router value is read again in onViewCreated, so both reads must agree for the type-3
        // setup to find its views.
        return when (AppRouter.getVipPageType()) {
            3 -> inflater.inflate(R.layout.frament_iap_half_pag3, container, false)
            2 -> inflater.inflate(R.layout.fragment_iap_half_member2, container, false)
            else -> inflater.inflate(R.layout.fragment_iap_half_member, container, false)
        }
    }

    private fun initView3() {
        // Zeroes the title's top margin only when its params are ConstraintLayout params, because
        // the safe cast leaves params null otherwise.
        view!!.findViewById<TextView?>(R.id.tvTitle)?.let {
            val params = view!!.findViewById<TextView?>(R.id.tvTitle)?.layoutParams as? ConstraintLayout.LayoutParams
            params?.topMargin = 0
            it.layoutParams = params
        }
        view!!.findViewById<ImageView?>(R.id.ivBack3)?.visibility = View.GONE
        initBanner()
    }

    private fun initBanner() {
        // Four fixed slides, each holding a title, a slash-separated feature line and a background
        // drawable.
        val banners = mutableListOf(
            Iap3BannerBean("独家特效", "动漫特效/飞天特效/人脸融合", R.drawable.bg_iap3_1),
            Iap3BannerBean("涨粉特效", "一键生成/抖音热门/专属素材", R.drawable.bg_iap3_2),
            Iap3BannerBean("千种模版", "节日祝福/宝妈专属/情感卡点", R.drawable.bg_iap3_3),
            Iap3BannerBean("专属权益", "制作加速/无水印/高清导出", R.drawable.bg_iap3_4)
        )
        // Banner setup is passed to RxLifeHelper2.async with this fragment as owner instead of
        // running inline.
        RxLifeHelper2.async(this) {
            val adapter = IapBanner3Adapter(banners, activity)
            view!!.findViewById<Banner<*, *>?>(R.id.banner)?.let {
                // The unchecked cast fixes the banner's generic types to the bean and adapter
                // built here.
                val banner = view!!.findViewById<Banner<*, *>?>(R.id.banner) as Banner<Iap3BannerBean, IapBanner3Adapter>
                banner.setIndicator(CircleIndicator(activity))
                banner.setIndicatorSelectedColorRes(R.color.white)
                banner.a(SizeUtil.dpToPixel(4f).toInt(), SizeUtil.dpToPixel(4f).toInt())
                banner.setIndicatorNormalColorRes(R.color.opacity_2_white)
                banner.setAdapter(adapter)?.start()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pay view type 2 is set for every page type, and the safe call skips layouts without
        // iapView.
        view.findViewById<IapGoodsView?>(R.id.iapView)?.setPayViewType(2)
        initExoplayer() //播放视频
        //样式三修改
        when (AppRouter.getVipPageType()) {
            3 -> initView3()
        }
    }


    fun initExoplayer() {
        if (view!!.findViewById<VideoPlayer?>(R.id.player) != null) {
            // Registering the player as a lifecycle observer lets it follow this fragment's
            // lifecycle events.
            lifecycle.addObserver(view!!.findViewById<VideoPlayer?>(R.id.player)!!)
            view!!.findViewById<VideoPlayer?>(R.id.player)!!.setController(false)
            view!!.findViewById<VideoPlayer?>(R.id.player)!!.setLooping(true)
            view!!.findViewById<VideoPlayer?>(R.id.player)!!
                .setUrl("file:///android_asset/vip_video.mp4")
        }
    }



    companion object {

        /**
         * Stores templateId under the key "templateId", so a null id is kept as a null entry.
         */
        fun newIns(templateId: String?): IapHalfFragment {
            val fragment = IapHalfFragment()
            val bundle = Bundle()
            bundle.putString("templateId", templateId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
