package com.dordeno.vivamini.iap.biz.home

import android.content.Context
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
class PayChannelInnerFragment() : Fragment(), IPayChannelView {

    lateinit var act: FragmentActivity
        private set

    constructor(act: FragmentActivity) : this() {
        this.act = act
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page recreated by the system after a rotation or process restore gets its host here.
        act = requireActivity()
    }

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
        // The values are passed through the fragment arguments, which outlive a rotation or a
        // process restore, and onViewCreated reads them back with the same keys.
        arguments = Bundle().apply {
            putString(GOOD_ID, goodsId)
            putSerializable(BUY_TYPE, buyType)
            putBoolean(NEED_PAY_CANCEL, needPayCancel)
        }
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

        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setGoodsId(requireArguments().getString(GOOD_ID))
        // The cast assumes pay() stored a BuyType. If the argument is missing, the cast to a non-null
        // type throws.
        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setBuyType(requireArguments().getSerializable(BUY_TYPE) as EventAssist.BuyType)
        this.view!!.findViewById<PayChannelView>(R.id.pCChannel).setNeedPayCancel(requireArguments().getBoolean(NEED_PAY_CANCEL, false))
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
