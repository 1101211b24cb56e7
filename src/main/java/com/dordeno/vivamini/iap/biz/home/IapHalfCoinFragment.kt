/*
 * Shows the user's coin balance from IapRouter and, when a price was given, a line with the coins
 * needed plus a tip. newInstance is the entry point: it stores the price in the arguments bundle,
 * which onViewCreated reads once the layout exists.
 */
package com.dordeno.vivamini.iap.biz.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.router.iap.IapRouter

class IapHalfCoinFragment : Fragment() {
    companion object {
        /**
         * A null price is still stored; onViewCreated then leaves the need-count and tip views at
         * their layout visibility.
         */
        fun newInstance(virtualCurrencyPrice: String?): IapHalfCoinFragment {
            val bundle = Bundle()
            bundle.putString("virtualCurrencyPrice", virtualCurrencyPrice)
            val fragment = IapHalfCoinFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_iap_half_coin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvCoin = requireView().findViewById<TextView>(R.id.tvCoin)
        tvCoin?.text = IapRouter.getCoinAmount()
        arguments?.let { args ->
            args.getString("virtualCurrencyPrice")?.let {
                val tvCoinNumNeed = requireView().findViewById<TextView>(R.id.tvCoinNeedNum)
                tvCoinNumNeed.visibility = View.VISIBLE
                val tvTip = requireView().findViewById<TextView>(R.id.tvCoinTip)
                tvTip.visibility = View.VISIBLE
                // Formats the price into effect_need_coin_num, so a price of 30 fills that
                // string's placeholder with 30.
                tvCoinNumNeed.text = getString(R.string.effect_need_coin_num, it)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
