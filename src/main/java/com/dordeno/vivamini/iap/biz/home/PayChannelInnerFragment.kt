package com.dordeno.vivamini.iap.biz.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dordeno.mini.event.EventAssist
import com.dordeno.vivamini.iap.R
import com.velnonex.rxlifehelper.a

/**
 * 支付中心 page
 */
class PayChannelInnerFragment(val act: FragmentActivity) : Fragment(), IPayChannelView {

    companion object {
        const val TAG = "PayChannelInnerFragment"
        private const val GOOD_ID = "goodId"
        private const val BUY_TYPE = "buyType"
        private const val NEED_PAY_CANCEL = "needPayCancel"
    }

    override fun pay(buyType: EventAssist.BuyType, goodsId: String, needPayCancel: Boolean) {
        // If a fragment is already added under TAG, the call returns, so the page is never stacked
        // twice.
        if (act.supportFragmentManager.findFragmentByTag(TAG) != null) {
            return
        }
        // The values are passed through the host activity's intent, and onViewCreated reads them
        // back with the same keys.
        act.intent.putExtra(GOOD_ID, goodsId)
        act.intent.putExtra(BUY_TYPE, buyType)
        act.intent.putExtra(NEED_PAY_CANCEL, needPayCancel)
        act.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_right_in, 0, 0, R.anim.slide_right_out)
            .add(android.R.id.content, this, TAG)
            .addToBackStack(TAG)
            .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.view_iap_inner_pay, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setGoodsId(act.intent.getStringExtra(GOOD_ID))
        // The cast assumes pay() stored a BuyType. If the extra is missing, the cast to a non-null
        // type throws.
        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setBuyType(act.intent.getSerializableExtra(BUY_TYPE) as EventAssist.BuyType)
        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setNeedPayCancel(act.intent.getBooleanExtra(NEED_PAY_CANCEL, false))
        // The activity finishes only when the callback reports shouldFinish. Otherwise the page
        // stays open.
        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setOnPayBack { shouldFinish ->
            a {
                if (shouldFinish) {
                    act.finish()
                }
            }
        }

        this.view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Pops the entry that pay() added to the back stack, which plays slide_right_out.
            act.supportFragmentManager.popBackStack()
        }
    }
}
