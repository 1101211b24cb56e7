/*
 * A compound view of share-site items that routes a tapped item's site id either to a
 * VideoShareAction, once action params were set, or else to a SharePresenter created on first use.
 * Callers supply params through setShareParams and hook onShareClick and goShareEndListener, which
 * the share classes invoke. An optional XML attribute gives every FrameLayout item a foreground. A
 * looping tip animation is cancelled on detach and restarted on attach.
 */
package com.dordeno.vivamini.sns.share

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.vivamini.sns.R

class ShareView : LinearLayout {

    /**
     * Starts as the given context and is replaced by the resolved FragmentActivity when there is
     * one. Layout inflation uses it.
     */
    private var hostContext: Context
    private var videoShareField: SharePresenter? = null
    private var videoShareAction: VideoShareAction? = null
    private var tipAnimator: ObjectAnimator? = null

    /**
     * The getter never returns null. Whenever the field is null, including after null is assigned,
     * it creates and caches a presenter with default params.
     */
    var videoShare: SharePresenter?
        get() {
            if (videoShareField == null) {
                videoShareField = SharePresenter(this, SharePresenter.ShareParams())
            }
            return videoShareField
        }
        set(value) {
            videoShareField = value
        }

    var onShareClick: ((shareSite: Int) -> Unit)? = null
    var goShareEndListener: (() -> Unit)? = null

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        hostContext = ctx
        ActivityUtil.getFragmentActivity(ctx)?.let {
            hostContext = it
        }

        LayoutInflater.from(hostContext).inflate(R.layout.view_share, this, true)
        applyItemForeground(context, attrs)

        // Each item passes its share site id
        findViewById<FrameLayout>(R.id.flWechat).setOnClickListener {
            shareTo(7)
        }

        findViewById<FrameLayout>(R.id.flQQ).setOnClickListener {
            shareTo(11)
        }

        findViewById<FrameLayout>(R.id.flFriendCircle).setOnClickListener {
            shareTo(6)
        }
        findViewById<FrameLayout>(R.id.flTik).setOnClickListener {
            shareTo(50)
        }
        findViewById<FrameLayout>(R.id.flQuaiShou).setOnClickListener {
            shareTo(53)
        }
        findViewById<FrameLayout>(R.id.flMore).setOnClickListener {
            shareTo(100)
        }
    }

    fun setShareParams(presenterParams: SharePresenter.ShareParams? = null, actionParams: VideoShareAction.ShareParams? = null) {
        presenterParams?.let {
            // Goes through the getter, so a presenter is created first if none exists, then hands
            // the values to its data's copyFrom.
            videoShare?.data?.copyFrom(it)
        }
        actionParams?.let {
            // Each call builds a new action, whose init hides some items.
            videoShareAction = VideoShareAction(this, it)
        }
    }

    private fun shareTo(site: Int) {
        // Nothing here clears the action, so the presenter handles taps only until action params
        // arrive.
        if (videoShareAction != null) {
            videoShareAction!!.shareToPlatform(site)
        } else {
            videoShare?.requestShare(site)
        }
    }

    private fun applyItemForeground(context: Context, attrs: AttributeSet?) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ShareView)
        // -1 marks the attribute as absent, in which case no foreground is applied.
        val itemForegroundResourceId = styledAttrs.getResourceId(R.styleable.ShareView_itemForeground, -1)
        styledAttrs.recycle()

        if (itemForegroundResourceId != -1) {
            for (i in 0 until findViewById<ConstraintLayout>(R.id.llShare).childCount) {
                (findViewById<ConstraintLayout>(R.id.llShare).getChildAt(i) as? FrameLayout)?.foreground =
                    ContextCompat.getDrawable(context, itemForegroundResourceId)
            }
        }
    }

    /**
     * Shows the tip and moves it between 10 and 30 px, reversing every 500 ms, forever. Each call
     * starts another animator in place of the previous one.
     */
    fun playTipAnimation() {
        findViewById<ImageView>(R.id.iv_tip_douyin).visibility = View.VISIBLE
        tipAnimator?.cancel()
        val translationY = ObjectAnimator.ofFloat(findViewById<View>(R.id.iv_tip_douyin), "translationY", 10f, 30f)
        tipAnimator = translationY
        translationY.duration = 500
        translationY.repeatMode = ObjectAnimator.REVERSE
        translationY.repeatCount = ValueAnimator.INFINITE
        translationY.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tipAnimator?.let {
            // Resumes an animator that onDetachedFromWindow cancelled. It exists only after
            // playTipAnimation has run.
            if (!it.isStarted) it.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled before detaching so the infinite animation does not keep running for a view
        // that is off-screen.
        tipAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
