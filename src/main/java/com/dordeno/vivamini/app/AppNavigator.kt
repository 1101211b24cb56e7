/*
 * Routes user actions to screens: template previews, effect fragments, Flutter settings, the
 * EasyPhotos picker and the editor. The two picker entries, pickImage and openTemplateWithLogin,
 * share one volatile enabled flag. Each returns at once while the flag is false, clears it, and a
 * 350 ms Rx timer sets it back, so a second tap on either within that window is dropped. Without a
 * logged-in user they start login and register a placeholder LoginCallback, which the login
 * completion removes again. For a template, goGallery configures the picker from TemplateInfo
 * fields and hands the picked paths to one of four EditorRouter entries.
 */
package com.dordeno.vivamini.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.dordeno.base.tools.bindLifecycle
import com.dordeno.mini.event.EventConstants
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.common.FakeFragmentActivity
import com.dordeno.vivamini.app.common.FragmentProvider
import com.dordeno.vivamini.app.homeeffect.EffectFragment
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.flutter.FlutterPreviewActivity
import com.dordeno.vivamini.flutter.FlutterSettingActivity
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.user.LoginCallback
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.jallarix.common.LogUtilsV2
import io.reactivex.Single
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AppNavigator {
    /**
     * Every member lives in the companion, so callers need no instance and the enabled flag is
     * shared by every caller in the process.
     */
    companion object {
        // 防止重复点击的开关
        @Volatile
        private var enabled = true

        /**
         * Passes a null template and title, which openTemplateWithLogin treats as opening the
         * suggestion preview, with or without a logged-in user.
         */
        fun openGalleryDefault(activity: FragmentActivity) {
            openTemplateWithLogin(activity, null, null)
        }

        /**
         * Fallback editor entry, also used by goGallery when no other rule in its result handler
         * matches.
         */
        fun openEditorForPaths(
            activity: FragmentActivity,
            paths: ArrayList<String>,
            template: TemplateInfo?,
            title: String?
        ) {
            EditorRouter.launchEditor(activity, template, paths, title, null, null)
        }

        fun openFragmentByGroupId(activity: FragmentActivity, templateGroupId: String) {
            // The provider is an anonymous object, so the fragment is created only when the host
            // calls providerView, using the group id captured from this call.
            FakeFragmentActivity.start(activity, object: FragmentProvider() {
                override fun providerView(activity: Activity): Fragment {
                    return EffectFragment
                        .factory
                        .createForGroup(templateGroupId)
                }
            })
        }

        @SuppressLint("CheckResult")
        fun pickImage(activity: FragmentActivity, dataBack: (String) -> Unit){
            // Guard shared with openTemplateWithLogin: while a 350 ms reset is pending, a tap on
            // either is ignored.
            if (!enabled) {
                return
            }
            enabled = false
            // Schedules enabled = true after 350 ms; both the success and error branches reset it,
            // and bindLifecycle ties the timer to the activity.
            val flagReset = {
                Single
                    .timer(350L, TimeUnit.MILLISECONDS)
                    .bindLifecycle(activity)
                    .subscribe(
                        {
                            enabled = true
                        },
                        {
                            enabled = true
                        }
                    )
            }
            // Builds a single-image picker: exactly one item (count and min count 1), a size cap
            // of 50 * 1024 * 1024 = 52428800 bytes, no GIFs, and a FileProvider authority made of
            // the package name plus .provider.
            val action = {
                val builder = EasyPhotos.from(
                    activity,
                    true,
                    GlideImageEngine.getInstance()
                )
                    .setAuthority("${activity.packageName}.provider")
                    .setCount(1)
                    .setMinCount(1)
                    .setMaxFileSize(50 * 1024 * 1024L)
                    .setGif(false)
                    .filter(activity.getString(R.string.please_choose_one_img), "null", "null")
                //延迟350毫秒后恢复点击开关
                flagReset()
                builder.start(object : SelectCallback() {
                        override fun onResult(
                            photos: ArrayList<Photo>,
                            paths: ArrayList<String>,
                            isOriginal: Boolean
                        ) {
                            // Only the first path reaches dataBack; an empty result calls nothing
                            // and tracks nothing.
                            if (paths.size > 0) {
                                EventTracker.imagePicked()
                                dataBack(paths[0])
                            }
                        }
                    })
            }

            // Without a login the picker is not opened in this call; the login completion removes
            // the placeholder callback and re-enables taps after 350 ms.
            if (!UserRouter.isLoggedIn()) {
                // Its onLogin does nothing; it stays registered only until the login completion
                // runs.
                val callback: LoginCallback = object : LoginCallback{
                    override fun onLogin() {
                    }
                }

                UserRouter.addLoginCallback(callback)
                UserRouter.login(activity) {
                    UserRouter.removeLoginCallback(callback)

                    flagReset()
                }
            } else {
                action()
            }
        }

        @SuppressLint("CheckResult")
        fun openTemplateWithLogin(
            activity: FragmentActivity,
            template: TemplateInfo?,
            title: String?,
            closeAc: Boolean? = null
        ) {
            // Same guard as pickImage, sharing the same flag.
            if (!enabled) {
                return
            }
            enabled = false
            // Unlike the reset in pickImage, this timer is not bound to the activity lifecycle.
            val flagReset = {
                Single
                    .timer(350L, TimeUnit.MILLISECONDS)
                    .subscribe(
                        {
                            enabled = true
                        },
                        {
                        }
                    )
            }
            // A null template tracks the suggestion entry source and opens the suggestion preview;
            // otherwise goGallery runs. The reset is scheduled after either one.
            val action = {
                if (template == null){
                    EventTracker.suggestPreviewEnter(EventConstants.getSuggestFrom())
                    openTemplateSuggestPreview(activity)
                    flagReset()
                }else{
                    goGallery(activity, template, title, closeAc)
                    flagReset()
                }
            }
            if (!UserRouter.isLoggedIn()) {
                // With no template no login is needed; only template picks go through the login
                // flow.
                if (template == null){
                    action()
                }else {
                    val callback: LoginCallback = object : LoginCallback{
                        override fun onLogin() {
                        }
                    }

                    UserRouter.addLoginCallback(callback)
                    // The completion removes the placeholder callback and schedules the reset;
                    // goGallery is not called from here.
                    UserRouter.login(activity) {
                        UserRouter.removeLoginCallback(callback)
                        flagReset()
                    }
                }
            } else {
                action()
            }
        }

        fun openFlutterSettings(activity: FragmentActivity) {
            activity.startActivity(Intent(activity, FlutterSettingActivity::class.java))
        }

        private fun goGallery(
            activity: FragmentActivity,
            template: TemplateInfo,
            title: String?,
            closeAc: Boolean?
        ) {
            // Skips the picker and all tracking when the activity is already finishing.
            if (activity.isFinishing) {
                return
            }
            LogUtilsV2.e("goGallery  ${template.templateProductId}")
            EventTracker.galleryShow(template.title, template.templateId)
            val maxImageNum = template.maxImageNum
            val imageNum = template.imageNum
            // Takes the larger of the two limits, e.g. imageNum 3 and maxImageNum 2 give a count
            // of 3; imageNum is also the original-quality limit set below.
            val maxNum = if (imageNum > maxImageNum) imageNum else maxImageNum

            val builder = EasyPhotos.from(
                activity,
                "" != template.layoutType,
                GlideImageEngine.getInstance()
            )
            builder.setAuthority("${activity.packageName}.provider")
            builder.setCount(maxNum)
            builder.setMinCount(template.minImageNum)
            // 5 * 60 * 1000 = 300000; a minimum is added only when video crop is allowed and
            // videoDuration is non-zero, narrowed to Int.
            builder.setMaxVideoDuration(5 * 60 * 1000)

            if (template.isAllowingVideoCrop && template.videoDuration != 0L) {
                builder.setMinVideoDuration(template.videoDuration.toInt())
            }

            val chooseFileText = template.chooseFileText
            if (chooseFileText.size > 0){
                // sortBy reorders the template's own mutable list in place by first; the second
                // values in that order become the categories, e.g. [(2,b),(1,a)] gives [a,b].
                chooseFileText.sortBy { it.first }
                builder.setCategories(
                    chooseFileText.map { it.second }.toTypedArray()
                )
            }

            builder.setOriginalMaxCount(template.imageNum)
            builder.setGif(false)
            builder.filter(
                template.imageSelectTip,
                "null",
                "null"
            )

            // Only layoutType "2" restricts the picker to the video file type and only "3" turns
            // on the mosaic gallery; any other value keeps the defaults.
            if ("2" == template.layoutType) {
                builder.setFileType(arrayOf("video"))
            }else if ("3" == template.layoutType) {
                builder.setMosaicGallery(true)
            }

            builder.start(object : SelectCallback() {
                override fun onResult(
                    photos: ArrayList<Photo>,
                    paths: ArrayList<String>,
                    isOriginal: Boolean
                ) {
                    // The rules are checked in order and the first match wins. Type 1 with paster
                    // config and cropping goes to the result variant, type 2 with paster config to
                    // the gallery entry, type 1 with cropping alone to openEditor, type 2 with
                    // video crop to the gallery entry, and anything else to launchEditor. E.g.
                    // type 1, empty pasterConfig and allowCropping true go to startEditor.
                    if (paths.size > 0) {
                        if ("1" == template.layoutType
                            && template.pasterConfig.size > 0
                            && template.allowCropping
                        ) {
                            startEditorForResult(activity, paths, template, title)
                        }else if (template.pasterConfig.size > 0 && "2" == template.layoutType) {
                            startEditorDirect(activity, paths, template, title)
                        }else if (template.allowCropping && "1" == template.layoutType) {
                            startEditor(activity, paths, template, title)
                        }else if ("2" == template.layoutType && template.isAllowingVideoCrop) {
                            startEditorDirect(activity, paths, template, title)
                        } else {
                            openEditorForPaths(activity, paths, template, title)
                        }
                        // Only an explicit true closes the calling activity; null and false keep
                        // it open.
                        if (true == closeAc){
                            activity.finish()
                        }
                        EventTracker.galleryPicked(template.title, template.templateId)
                    } else {
                        // An empty result is tracked as a cancel, with no editor and no finish.
                        EventTracker.galleryCancel(template.title, template.templateId)
                    }

                    LogUtilsV2.e(" $paths  $isOriginal")
                }
            })
        }

        private fun startEditor(
            activity: FragmentActivity,
            list: ArrayList<String>,
            template: TemplateInfo?,
            title: String?
        ) {
            EditorRouter.openEditor(activity, template, list, title, null)
        }

        /**
         * Reached only for layoutType "1" templates that have paster config and allow cropping.
         */
        private fun startEditorForResult(
            activity: FragmentActivity,
            list: ArrayList<String>,
            template: TemplateInfo?,
            title: String?
        ) {
            EditorRouter.openEditorForResult(activity, template, list, title, null, false)
        }

        /**
         * Shared by both layoutType "2" branches of goGallery.
         */
        private fun startEditorDirect(
            activity: FragmentActivity,
            list: ArrayList<String>,
            template: TemplateInfo?,
            title: String?
        ) {
            EditorRouter.openEditorFromGallery(activity, template, list, title, null)
        }

        fun openTemplateSuggestPreview(activity: FragmentActivity) {
            // Sends only a jumpType route and no template extras, unlike openTemplatePreview.
            activity.startActivity(
                Intent(activity, FlutterPreviewActivity::class.java)
                    .putExtra("jumpType", "mini://template_suggest_preview")
            )
        }

        fun openFragmentByPosition(activity: FragmentActivity, position: Int) {
            // Same lazy provider as openFragmentByGroupId, but the fragment is created from a
            // position.
            FakeFragmentActivity.start(activity, object: FragmentProvider() {
                override fun providerView(activity: Activity): Fragment{
                    return EffectFragment
                        .factory
                        .create(position)
                }
            })
        }

        fun openTemplatePreviewDefault(activity: FragmentActivity, template: TemplateInfo) {
            // Uses -1 for position and total and a null group id; hotCome and exception keep their
            // defaults, false and null.
            openTemplatePreview(activity, template,-1, -1,null)
        }

        fun openTemplatePreview(activity: FragmentActivity, template: TemplateInfo, position: Int, total: Int, templateGroupId: String?, hotCome: Boolean? = false, exception: Exception? = null) {
            // An editType of 2 selects the templatepreview2 route and any other value selects
            // templatepreview; the template and exception also go into the Intent as extras.
            val editType = AppRouter.getEditType()
            activity.startActivity(
                Intent(activity, FlutterPreviewActivity::class.java)
                    .putExtra("template", template)
                    .putExtra("position", position)
                    .putExtra("total", total)
                    .putExtra("templateGroupId", templateGroupId)
                    .putExtra("exception", exception)
                    .putExtra("hotCome", hotCome)
                    .putExtra("jumpType", if (editType == 2) { "mini://templatepreview2" } else { "mini://templatepreview" })
            )
        }
    }
}
