/*
 * Binds ChatMessage lines to one of two layouts chosen by sender. The content type picks text,
 * HTML-parsed rich text, an image or a video cover. For the user's own lines, sendState drives a
 * spinner and a retry icon, and tapping the icon goes to the RetryListener, which the screen sets.
 */
package com.dordeno.moblie.component.feedback.detail

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.moblie.component.feedback.R
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogConst
import org.json.JSONObject

/**
 * Chat lines: the user's on one side (with sending and failed marks; tapping failed retries),
 * support's on the other. Text and rich text show as text, images and video covers as images.
 */
class FeedbackDetailListAdapter(data: MutableList<ChatMessage>) :
    BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder>(data) {

    interface RetryListener {
        fun onRetry(item: ChatMessage)
    }

    private var retryListener: RetryListener? = null

    /**
     * The item type comes from ChatMessage.getItemType, so fromUser chooses between the user
     * layout and the support layout.
     */
    init {
        addItemType(HistoryLogConst.FROM_USER, R.layout.qv_fbk_chat_item_user)
        addItemType(HistoryLogConst.FROM_US, R.layout.qv_fbk_chat_item_support)
    }

    fun setRetryListener(listener: RetryListener) {
        retryListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ChatMessage?) {
        item ?: return
        // Both layouts need ivImage, tvContent and tvVideo. Every branch below sets all three, so
        // a recycled holder keeps nothing visible from its previous line.
        val imageView = helper.getView<ImageView>(R.id.ivImage)
        when (item.answerType) {
            HistoryLogConst.CONTENT_TYPE_IMG -> {
                showImage(helper, imageView, item.fdkAnswer, false)
            }
            HistoryLogConst.CONTENT_TYPE_VIDEO -> {
                // The content must be the JSON text that addMediaMessage and onMediaUploaded
                // write. optString gives an empty cover when imgUrl is absent.
                val cover = JSONObject(item.fdkAnswer).optString("imgUrl")
                showImage(helper, imageView, cover, true)
            }
            HistoryLogConst.CONTENT_TYPE_RICH_TEXT -> {
                // FROM_HTML_MODE_LEGACY needs API 24; older devices use the one-argument form.
                val text = if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(item.fdkAnswer, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(item.fdkAnswer)
                }
                showText(helper, imageView, text)
            }
            else -> showText(helper, imageView, item.fdkAnswer)
        }
        // Only the user layout has these marks. In this adapter library, setGone(id, true) shows
        // the view, so the spinner shows while sending and the retry icon shows when failed. The
        // listener is set again on every bind so it refers to the current item after recycling.
        if (item.fromUser) {
            helper.setGone(R.id.pbSending, item.sendState == ChatMessage.STATE_SENDING)
            helper.setGone(R.id.ivRetry, item.sendState == ChatMessage.STATE_FAILED)
            helper.getView<View>(R.id.ivRetry).setOnClickListener { retryListener?.onRetry(item) }
        }
    }

    private fun showText(helper: BaseViewHolder, imageView: ImageView, text: CharSequence) {
        helper.setGone(R.id.tvContent, true)
        helper.setText(R.id.tvContent, text)
        helper.setGone(R.id.tvVideo, false)
        imageView.visibility = View.GONE
    }

    private fun showImage(helper: BaseViewHolder, imageView: ImageView, url: String, video: Boolean) {
        helper.setGone(R.id.tvContent, false)
        helper.setGone(R.id.tvVideo, video)
        imageView.visibility = View.VISIBLE
        // An empty url, such as a video whose cover could not be made, clears the image so no
        // earlier picture stays.
        if (url.isNotEmpty()) {
            Glide.with(imageView).load(url).into(imageView)
        } else {
            imageView.setImageDrawable(null)
        }
    }
}
