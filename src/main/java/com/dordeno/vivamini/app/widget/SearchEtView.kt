/*
 * Search box widget whose field is either editable or, with the etfoucsable attribute false,
 * disabled and touch-blocked so the whole view acts as one tappable area. The search key and the
 * clear icon both report through doSearch: a search passes the current or recommended text, and a
 * clear passes null. The hint and the empty-field fallback both come from the recommendation in
 * the app settings, and the hint is applied once at creation and again after 800 ms.
 */
package com.dordeno.vivamini.app.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.router.app.AppRouter
import kotlinx.android.synthetic.main.view_search.view.*

class SearchEtView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var etFocus = true

    var doSearch: ((String?) -> Unit)? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEtView)
        // Defaults to true, so the field stays editable when the attribute is absent.
        etFocus = typedArray.getBoolean(R.styleable.SearchEtView_etfoucsable, true)
        typedArray.recycle()

        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)
        if (etFocus) {
            et_search.isFocusable = true
            et_search.isEnabled = true
        } else {
            et_search.isFocusable = false
            et_search.isEnabled = false
        }
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // getText may write the recommended term into the field before passing it on.
                doSearch?.invoke(getText())
                true
            } else {
                false
            }
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {


            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The clear icon is shown only while the field has at least one character.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if ((p0?.length ?: 0) > 0) {
                    iv_clear?.visibility = VISIBLE
                }else{
                    iv_clear?.visibility = GONE
                }
            }

        })
        applyRecommendHint()
        // The hint is retried once; if settings still have no recommendation, the current hint
        // stays.
        et_search?.postDelayed({ applyRecommendHint() }, 800)
        iv_clear.setOnClickListener {
            et_search.setText("")
            // null tells the listener the search was cleared rather than run with an empty string.
            doSearch?.invoke(null)
        }
    }
    private fun applyRecommendHint() {
        AppRouter.getSettingUpInfo()?.let {
            it.search_recommend?.let { hint ->
                et_search.hint = context?.getString(R.string.all_searching, hint)
            }
        }
    }

    fun setText(search:String?){
        et_search?.setText(search)
    }
    fun getText(): String {
        // Example: an empty field with recommendation "cat" becomes "cat" and returns "cat"; with
        // no recommendation it returns "" and the field stays empty.
        return if (et_search.text.isEmpty()) {
            val defaultText = AppRouter.getSettingUpInfo()?.search_recommend
            if (defaultText != null) {
                et_search?.setText(defaultText)
                return defaultText
            } else {
                ""
            }
        } else {
            et_search.text.toString()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (etFocus) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Returning true intercepts every touch, so neither the field nor the clear icon gets
            // one.
            true
        }
    }
}
