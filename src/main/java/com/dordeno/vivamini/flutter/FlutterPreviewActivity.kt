/*
 * Shows a template preview as a Flutter page inside a new-engine Flutter fragment, and passes back
 * presses to that fragment. On create it converts the incoming template extra to the model type,
 * sets up the exit ad and requests a settings JSON to keep its template_prenote_h5 value. When the
 * intent carries an exception, it shows one dialog that leads back to the gallery or on to the
 * editor. A later intent replaces the template and may show another such dialog. The ad and the
 * template flag set here are cleared in onDestroy.
 */
package com.dordeno.vivamini.flutter

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.containers.FlutterFragment
import com.dordeno.base.tools.CompileWrongDialog
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.errors.MessageException
import com.dordeno.base.tools.errors.SessionPathException
import com.dordeno.base.tools.untilDestroy
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.flutter.api.FlutterApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.jallarix.module.ad.AdFacade
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.config.RequestConfig

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.lang.ref.WeakReference

class FlutterPreviewActivity : AppCompatActivity() {
    /**
     * Set only when the settings request succeeds; errors are dropped, so reading it before then
     * or after a failed request throws.
     */
    lateinit var templatePrenoteH5: String
    lateinit var template: TemplateInfo
    /**
     * Starts at 0 and becomes 100 for any template whose makeType isn't 1.
     */
    private var makeProgress = 0
    /**
     * Held weakly so this field doesn't keep a dialog alive; used to skip building a new dialog
     * while one is still showing.
     */
    private var errorDialog: WeakReference<Dialog>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)

        // The suggest-preview route opens the page without reading a template, so template stays
        // uninitialized on that path.
        val type = intent.getStringExtra("jumpType")
        if (type == "mini://template_suggest_preview") {
            setupFragment()
            IapRouter.flagShareFrom("快速制作页")
            return
        }

        // Must run before the template extra is read, so that a bean.TemplateInfo from a caller is
        // already the model type the cast below expects.
        toModelTemplate(intent)
        if (intent.getSerializableExtra("template") == null) {
            finish()
            return
        }

        IapRouter.flagShareFrom("模版预览页")
        setupFragment()

        // Assigned after setupFragment, which may already have built an error dialog; its
        // listeners read template only when tapped, and by then it is set.
        template = intent.getSerializableExtra("template") as TemplateInfo
        IapRouter.flagTemplateInfo(template.title, template.id)
        if (template.makeType != 1) {
            makeProgress = 100
        }
        EventTracker.trackEditPvUv(template.title, template.templateId)
    }

    /**
     * Puts the Flutter fragment for the jumpType URL under TAG, the tag onBackPressed looks it up
     * by, then handles any pending exception, the exit ad and the settings request.
     */
    private fun setupFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                android.R.id.content,
                FlutterFragment.NewEngineFragmentBuilder(FlutterPreviewFragment::class.java)
                    .url(intent.getStringExtra("jumpType"))
                    .build(),
                TAG
            )
            .commit()

        showExceptionDialog(intent)

        initAd()
        fetchPrenoteH5()
    }

    /**
     * Binds and initializes exit ad 19; onDestroy releases the same 19, so the numbers must match.
     */
    private fun initAd() {
        AdFacade.exitAdHelper().bindExitAd(19, this)
        AdFacade.exitAdHelper().initExitAd(this, 19)
    }

    /**
     * Creates the API, calls getSetting, turns the JSON string in data into AppConfig and keeps
     * its template_prenote_h5; any error is swallowed.
     */
    private fun fetchPrenoteH5() {
        // load the settings json and parse it on the main thread
        FlutterApi::class.async4Api
            .flatMap(TemplateRequestMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .map(ResponseParser)
            .observeOn(AndroidSchedulers.mainThread())
            .untilDestroy(this)
            .subscribe(Consumer { templatePrenoteH5 = it.data.template_prenote_h5 }, NoOpErrorConsumer)
    }

    /**
     * Maps the API instance to the settings request, built with the shared request config.
     */
    object TemplateRequestMapper : Function<FlutterApi, Single<ApiResult<String>>> {
        override fun apply(obj: FlutterApi): Single<ApiResult<String>> = obj.getSetting(RequestConfig.getRequestConfig())
    }

    object ResponseParser : Function<ApiResult<String>, ApiResult<AppConfig>> {
        override fun apply(obj: ApiResult<String>): ApiResult<AppConfig> {
            return ApiResult<AppConfig>().apply {
                code = obj.code
                // data holds JSON text; the result keeps code and message as received and carries
                // the parsed AppConfig.
                data = Gson().fromJson<AppConfig>(obj.data, object : TypeToken<AppConfig>() {}.type)
                message = obj.message
            }
        }
    }

    /**
     * Drops errors from the settings request, which leaves templatePrenoteH5 unset.
     */
    object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * super isn't called, so the activity closes only if the fragment does it; if no fragment is
     * found under TAG, back does nothing.
     */
    override fun onBackPressed() {
        (supportFragmentManager
            .findFragmentByTag(TAG) as? FlutterPreviewFragment)
            ?.onBackPressed()
    }

    /**
     * Picks a dialog by exception type: MessageException gets one button back to the gallery,
     * SessionPathException gets layoutMode 2 with the gallery or the editor opened with the
     * exception's paths and session id, and anything else gets a generic message dialog.
     */
    private fun showExceptionDialog(intent: Intent?) {
        // Returning here also keeps the exception extra, so a later call can still show it.
        if (errorDialog?.get()?.isShowing == true) return

        intent?.apply {
            // apply is inline, so this return leaves showExceptionDialog itself when the intent
            // has no exception.
            val exception = getSerializableExtra("exception") ?: return
            if (exception is MessageException) {
                // The exception message is put into the title string and then colored on its own
                // within it.
                val string = getString(R.string.video_made_pic_error_title, exception.message)
                val dialogBuilder = CompileWrongDialog.Builder().apply {
                    message = SpanTextBuilder(string)
                        .colorResource(R.color.black)
                        .colorResourceFor(R.color.color_fe4741, exception.message)
                        .build()
                    messageGravity = Gravity.START
                    cancelText = getString(R.string.made_image_again)
                    cancelListener = { AppRouter.goGallery(this@FlutterPreviewActivity, template) }
                    layoutMode = 1
                }
                dialogBuilder.create(this@FlutterPreviewActivity).apply {
                    errorDialog = WeakReference(this)
                    show()
                }
            } else if (exception is SessionPathException) {
                val string = getString(R.string.video_made_pic_not_fit_title, exception.message)
                val dialogBuilder = CompileWrongDialog.Builder().apply {
                    message = SpanTextBuilder(string)
                        .colorResource(R.color.black)
                        .colorResourceFor(R.color.color_fe4741, exception.message)
                        .build()
                    messageGravity = Gravity.START
                    cancelText = getString(R.string.choice_image_again)
                    continueText = getString(R.string.continue_choose_img)
                    layoutMode = 2
                    cancelListener = {
                        AppRouter.goGallery(
                            this@FlutterPreviewActivity,
                            template
                        )
                    }
                    continueListener = {
                        EditorRouter.goEditorPage(
                            activity,
                            template,
                            exception.paths,
                            null,
                            exception.sessionId
                        )
                    }
                }
                dialogBuilder.create(this@FlutterPreviewActivity).apply {
                    errorDialog = WeakReference(this)
                    show()
                }
            } else {
                // Title and body are joined by a newline, and only the title part is made bold.
                val message =
                    getString(R.string.video_made_error_title) + "\n" + getString(R.string.video_made_error_message)
                val dialogBuilder = MessageDialog.Builder().apply {
                    @Suppress("USELESS_CAST")
                    this.message = SpanTextBuilder(message as String)
                        .bold(getString(R.string.video_made_error_title))
                        .build() as CharSequence
                    gravity = Gravity.START
                    positiveText = getString(R.string.choice_image_again)
                    positiveAction = { AppRouter.goGallery(this@FlutterPreviewActivity, template) }
                }
                dialogBuilder.create(this@FlutterPreviewActivity).apply {
                    show()
                    errorDialog = WeakReference(this)
                }
            }
        }

        // the exception is shown only once
        intent?.removeExtra("exception")
    }

    /**
     * A caller may pass the editor's bean.TemplateInfo; the page and its fragment read the model.
     */
    private fun toModelTemplate(intent: Intent?) {
        (intent?.getSerializableExtra("template") as? com.dordeno.vivamini.bean.TemplateInfo)?.let {
            // Copies through a JSON round trip, so only fields whose JSON names match in both
            // classes carry over.
            intent.putExtra("template", Gson().fromJson(Gson().toJson(it), TemplateInfo::class.java))
        }
    }

    /**
     * setIntent isn't called, so the intent property still holds the launch intent; the new one is
     * passed on explicitly and the fragment is not rebuilt.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        toModelTemplate(intent)

        // A new intent with no template left after conversion closes the page.
        val temp = (intent?.getSerializableExtra("template") as? TemplateInfo) ?: run {
            finish()
            return
        }
        this.template = temp
        showExceptionDialog(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes initAd and clears the template info flagged in onCreate.
        AdFacade.exitAdHelper().unInitExitAd(19)
        IapRouter.flagTemplateInfo(null, null)
    }

    companion object {
        /**
         * Fragment tag shared by setupFragment and onBackPressed.
         */
        private val TAG = FlutterPreviewActivity::class.java.canonicalName
    }
}
