package com.dordeno.vivamini.iap.biz.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.iap.IapRouter

open class IapCoinHalfFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vipPageType = AppRouter.getVipPageType()
        // Values 2 and 3 select the alternate coin layouts; null or any other value, for example
        // 5, falls through to the default layout.
        return if (vipPageType != null && vipPageType.toInt() == 2) {
            inflater.inflate(R.layout.fragment_iap_half_coin2, container, false)
        } else if (vipPageType != null && vipPageType.toInt() == 3) {
            inflater.inflate(R.layout.fragment_iap_half_coin3, container, false)
        } else {
            inflater.inflate(R.layout.fragment_iap_half_coin, container, false)
        }
    }

    /**
     * The coin-count label is always filled, while the need-count and tip labels are changed only
     * when a price argument is present; otherwise they keep the visibility set in the inflated
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvCoin)?.text =
            IapRouter.VipChecker.getCoinNumText()
        arguments?.getString("virtualCurrencyPrice")?.let {
            requireView().findViewById<TextView>(R.id.tvCoinNeedNum).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCoinTip).visibility = View.VISIBLE
            // The price string is substituted into the effect_need_coin_num resource format.
            requireView().findViewById<TextView>(R.id.tvCoinNeedNum).text =
                getString(R.string.effect_need_coin_num, it)
        }
    }

    companion object {
        /**
         * Arguments go through a Bundle so the framework can restore them when it recreates the
         * fragment. A null price is stored as null, so the need-count and tip labels stay as the
         * layout sets them.
         */
        fun newIns(virtualCurrencyPrice: String?, templateId: String?): IapCoinHalfFragment {
            val bundle = Bundle()
            bundle.putString("virtualCurrencyPrice", virtualCurrencyPrice)
            bundle.putString("templateId", templateId)
            val iapCoinHalfFragment = IapCoinHalfFragment()
            iapCoinHalfFragment.arguments = bundle
            return iapCoinHalfFragment
        }
    }


}
