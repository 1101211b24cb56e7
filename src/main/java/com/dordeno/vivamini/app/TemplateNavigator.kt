/*
 * Sends users from templates to the photo picker, the editor, the preview screens and settings,
 * all through static calls. launchGallery is the main entry: it blocks repeat taps with a shared
 * flag and asks for login before picking photos for a template. It then sets up the album from the
 * template's image counts and layoutType. The picker's result goes to openEditor, which converts
 * the template to the editor's type and chooses an editor entry.
 */
package com.dordeno.vivamini.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.common.FakeFragmentActivity
import com.dordeno.vivamini.app.common.FragmentProvider
import com.dordeno.vivamini.app.homeeffect.EffectPageFragment
import com.google.gson.Gson
import com.dordeno.vivamini.flutter.FlutterPreviewActivity
import com.dordeno.vivamini.flutter.FlutterSettingActivity
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.user.UserObserver
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.jallarix.common.LogUtilsV2
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class TemplateNavigator {

    companion object {

        /**
         * Shared gate: true lets a launch start. It is cleared on entry and set back only by the
         * delayed reset. It is volatile because the reset runs on the timer's thread, not the
         * caller's.
         */
        @Volatile
        private var inProgress = true

        fun launchGalleryDefault(activity: FragmentActivity) {
            launchGallery(activity, null, null)
        }

        fun showHomeEffect(
            activity: FragmentActivity,
            position:Int
        ){
            // Hosts EffectPageFragment for the given position inside FakeFragmentActivity through
            // a provider callback.
            FakeFragmentActivity.start(activity, object : FragmentProvider() {
                override fun providerView(activity: Activity): Fragment {
                  return EffectPageFragment.newInstance(position)
                }
            })
        }

        @SuppressLint("CheckResult")
        fun launchGallery(
            activity: FragmentActivity,
            template: TemplateInfo?,
            title: String?,
            closeAc: Boolean? = null
        ) {
            // Drops calls made before the gate is set again, e.g. a second tap within 350 ms of
            // the first action running.
            if (!inProgress) {
                return
            }
            inProgress = false
            // Allows the next launch once a short delay has passed
            val flagResetTimer = {
                Single.timer(350, TimeUnit.MILLISECONDS)
                    .subscribe({
                        inProgress =
                            true
                    }, {})
            }
            // With no template, the quick-make suggest preview opens instead of the album. In both
            // cases the gate is set again 350 ms later.
            val openAction = {
                if (template == null) {
                    EventTracker.trackOpenQuickMake(EventConfig.region)
                    openTemplateSuggestPreview(activity)
                } else {
                    goGallery(activity, template, title, closeAc)
                }
                flagResetTimer()
            }
            // A logged-out user with no template goes straight on. With a template, login starts,
            // and its completion callback removes the observer and sets the gate again.
            if (!UserRouter.hasLogin()) {
                if (template == null) {
                    openAction()
                    return
                }
                val observer = object : UserObserver {
                    override fun onUserChanged() {
                    }

                }
                UserRouter.addObserver(observer)
                UserRouter.startLogin(activity, Runnable {
                    UserRouter.removeObserver(observer)
                    flagResetTimer()
                })
            } else {
                openAction()
            }
        }

        private fun goGallery(
            activity: FragmentActivity,
            template: TemplateInfo,
            title: String?,
            closeAc: Boolean?
        ) {
            // Nothing opens once the activity is finishing.
            if (activity.isFinishing) {
                return
            }
            LogUtilsV2.e("goGallery  ${template.templateProductId}")
            EventTracker.trackGalleryPvUv(template.title, template.templateId)
            // The pick limit is the larger of the two counts: maxImageNum 3 and imageNum 5 allow
            // up to 5, and setMinCount also requires 5.
            val imgMaxCount = if (template.maxImageNum > template.imageNum) {
                template.maxImageNum
            } else template.imageNum
            val puzzle: com.huantansheng.easyphotos.builder.AlbumBuilder = EasyPhotos.createAlbum(activity, true,
                GlideImageEngine.getInstance()
            )
                .setFileProviderAuthority(activity.packageName + ".provider")
                .setCount(imgMaxCount).setMaxFileSize(50L * 1024 * 1024)
                .setMinCount(template.imageNum)
                .setGif(false)
                .filter(template.imageSelectTip, "null", "null")
            // layoutType "2" limits the album to videos, "3" switches it to the mosaic gallery,
            // and any other value keeps the default photo album.
            if ("2" == template.layoutType) {
                //设置支持视频Type
                puzzle.setFileType(arrayOf("video"))
            } else if ("3" == template.layoutType) {
                //设置拼图
                puzzle.setMosaicGallery(true)
            }
            puzzle.start(object : SelectCallback() {
                override fun onResult(
                    photos: ArrayList<Photo>,
                    paths: ArrayList<String>,
                    isOriginal: Boolean
                ) {
                    // An empty pick is tracked as a return from the gallery. Otherwise the editor
                    // opens first, and the calling activity is finished only when closeAc is
                    // exactly true; null or false keep it open.
                    if (paths.size > 0) {
                        openEditor(activity, paths, template, title)
                        if (closeAc == true) {
                            activity.finish()
                        }
                        EventTracker.trackGalleryProduce(template.title, template.templateId)
                    } else {
                        EventTracker.trackGalleryReturn(template.title, template.templateId)
                    }
                    LogUtilsV2.e(" " + paths + "  " + isOriginal)
                }
            })
        }

        fun openSettings(activity: FragmentActivity) {
            activity.startActivity(Intent(activity, FlutterSettingActivity::class.java))
        }

        /**
         * The JSON round trip copies only the fields whose names match in the bean class, so
         * renaming a field on either side silently drops it.
         */
        fun openEditor(
            activity: FragmentActivity,
            paths: ArrayList<String>,
            template: TemplateInfo?,
            title: String?
        ) {
            // The editor reads bean.TemplateInfo; the pick goes where the template's layout asks.
            val info = Gson().fromJson(Gson().toJson(template), com.dordeno.vivamini.bean.TemplateInfo::class.java)
            // Branch order matters. Type "1" with a non-empty pasterConfig and cropping gets the
            // for-result editor. Type "1" with cropping but an empty pasterConfig falls through to
            // openEditor. Type "2" with pasterConfig entries or video crop opens from the gallery.
            // Anything else, e.g. "3" or "1" without cropping, goes to goEditorPage.
            if ("1" == info.layoutType && info.pasterConfig.size > 0 && info.allowCropping) {
                EditorRouter.openEditorForResult(activity, info, paths, title, null, false)
            } else if ("2" == info.layoutType && (info.pasterConfig.size > 0 || info.isAllowingVideoCrop)) {
                EditorRouter.openEditorFromGallery(activity, info, paths, title, null)
            } else if (info.allowCropping && "1" == info.layoutType) {
                EditorRouter.openEditor(activity, info, paths, title, null)
            } else {
                EditorRouter.goEditorPage(activity, info, paths, title, null)
            }
        }

        fun openPreview(
            activity: FragmentActivity,
            template: TemplateInfo,
            position: Int,
            total: Int,
            templateGroupId: String?,
            hotCome: Boolean? = false,
            exception: Exception? = null
        ) {
            // Sends the template with its position, total, optional group id, exception and
            // hotCome flag. The jumpType is set to the templatepreview route.
            activity.startActivity(
                Intent(activity, FlutterPreviewActivity::class.java)
                    .putExtra("template", template)
                    .putExtra("position", position)
                    .putExtra("total", total)
                    .putExtra("templateGroupId", templateGroupId)
                    .putExtra("exception", exception)
                    .putExtra("hotCome", hotCome)
                    .putExtra("jumpType", "mini://templatepreview")

            )
        }

        fun openTemplateSuggestPreview(
            activity: FragmentActivity,
        ) {
            // Opens the same preview activity with only the suggest-preview jumpType and no
            // template extras.
            activity.startActivity(
                Intent(activity, FlutterPreviewActivity::class.java)
                    .putExtra("jumpType", "mini://template_suggest_preview")

            )
        }

        fun openPreviewDefault(
            activity: FragmentActivity,
            template: TemplateInfo
        ) {
            // Uses -1 for both position and total, no group id, and the defaults of false for
            // hotCome and null for exception.
            openPreview(activity, template, -1, -1, null)
        }
    }
}
