package com.dordeno.vivamini.iap.biz.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dordeno.mini.event.EventConfig
import com.dordeno.vivamini.iap.R

/**
 * Shown by passing itself to a transaction in onPayFinished; reads its goods data back from its
 * fragment arguments, which outlive a rotation or a process restore.
 */
class PayChannelFragment() : Fragment(), PayListener {

    private lateinit var act: FragmentActivity

    constructor(act: FragmentActivity) : this() {
        this.act = act
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page recreated by the system after a rotation or process restore gets its host here.
        act = requireActivity()
    }

    companion object {
        private const val FRAGMENT_TAG = "PayChannelInnerFragment"
    }

    override fun onPayFinished(buyType: EventConfig.ProductType, goodsId: String, needPayCancel: Boolean) {
        // When a lookup by FRAGMENT_TAG returns non-null, nothing is written and no transaction is
        // made, so repeated calls add one instance at most.
        if (act.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            return
        }
        // These keys must match the reads in onViewCreated, which need these arguments set before
        // the view is created.
        arguments = Bundle().apply {
            putString("goodId", goodsId)
            putSerializable("buyType", buyType)
            putBoolean("needPayCancel", needPayCancel)
        }
        act.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_right_in, 0, 0, R.anim.slide_right_out)
            .add(android.R.id.content, this, FRAGMENT_TAG)
            .addToBackStack(FRAGMENT_TAG)
            .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_iap_inner_pay, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PayChannelView>(R.id.pCChannel).goodsId = requireArguments().getString("goodId")
        requireView().findViewById<PayChannelView>(R.id.pCChannel).buyType = requireArguments().getSerializable("buyType") as EventConfig.ProductType
        requireView().findViewById<PayChannelView>(R.id.pCChannel).needPayCancel = requireArguments().getBoolean("needPayCancel", false)
        // Only a true result finishes the whole host activity; false leaves this page open.
        requireView().findViewById<PayChannelView>(R.id.pCChannel).onPayBack = {
            if(it) act.finish()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            act.supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
