/*
 * Sends named analytics events through UserBehaviourProxy.logEvent, one method per event, and each
 * call builds a fresh hashMapOf of parameters. The object holds no state, so calls can come in any
 * order. Most methods share the template keys tt_tile and tt_id, while the pay, share-template and
 * video-picture methods use tt_title instead. A templateId typed Any? is sent through toString, so
 * null becomes the string "null", whereas String? parameters go in as they are. Several login and
 * quick-action methods return without logging when their argument is null.
 */
package com.dordeno.mini.event

import com.dordeno.vivamini.router.app.ub.UserBehaviourProxy

object EventTracker {
    fun trackIndexPvUv() {
        // No parameters; an empty map is sent, so the event carries only its name.
        UserBehaviourProxy.logEvent("index_pv_uv", hashMapOf())
    }

    fun trackIndexTemplateClick(templateName: String?, templateId: Any?) {
        // templateId is stringified, so an Int 12 is sent as "12" and null as "null".
        UserBehaviourProxy.logEvent("index_template_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackIndexCompilationClick(compilationName: String?) {
        // One key holding the compilation name; a null name is placed in the map as null.
        UserBehaviourProxy.logEvent("index_Compilation_click", hashMapOf("compilarion_tile" to compilationName))
    }

    fun trackIndexThemeClick(themeName: String?) {
        UserBehaviourProxy.logEvent("index_theme_click", hashMapOf("theme_tile" to themeName))
    }

    fun trackIndexReload() {
        UserBehaviourProxy.logEvent("index_reload", hashMapOf())
    }

    fun trackEditPvUv(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("edit_pv_uv", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackCompilationPvUv() {
        UserBehaviourProxy.logEvent("Compilation_pv_uv", hashMapOf())
    }

    fun trackCompilationThemeClick(themeName: String?) {
        UserBehaviourProxy.logEvent("Compilation_theme_click", hashMapOf("theme_tile" to themeName))
    }

    fun trackCompilationTemplateClick(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("Compilation_template_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackGalleryPvUv(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("Gallery_pv_uv", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    /**
     * Same two template keys as trackGalleryPvUv; only the event name tells produce apart from
     * page view.
     */
    fun trackGalleryProduce(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("Gallery_produce", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    /**
     * All three values are strings; clickAdd true with clickCount 3 sends "3", "true" and "false",
     * so image_choose and image_delete are always opposites.
     */
    fun trackGalleryOperationImage(clickCount: Int, clickAdd: Boolean) {
        UserBehaviourProxy.logEvent("Gallery_operation_image", hashMapOf(
                "image_choose_number" to clickCount.toString(),
                "image_choose" to clickAdd.toString(),
                "image_delete" to (!clickAdd).toString()
        ))
    }

    fun trackGalleryReturn(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("Gallery_return", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    /**
     * videoMaking goes through toString like templateId, so whatever string form the object has is
     * what gets logged.
     */
    fun trackVideoMakingPvUv(templateName: String?, templateId: Any?, videoMaking: Any?) {
        UserBehaviourProxy.logEvent("video_making_pv_uv", hashMapOf(
                "tt_tile" to templateName,
                "tt_id" to templateId.toString(),
                "video_making" to videoMaking.toString()
        ))
    }

    fun trackVideoMakingChooseImage(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_making_choose_image", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackVideoMakingReturn(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_making_return", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackVideoPvUv(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_pv_uv", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackVideoChangeClick(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_change_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackVideoReturnHomeClick(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_return_home_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    /**
     * The caller's pair becomes a third entry; if its key is tt_tile or tt_id, it replaces that
     * value, since later entries win in hashMapOf.
     */
    fun trackVideoShareClick(templateName: String?, templateId: Any?, pair: Pair<String, String>) {
        UserBehaviourProxy.logEvent("video_share_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString(), pair))
    }

    fun trackVideoReturn(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_return", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackVideoMakeSuccess(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("video_make_success", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    /**
     * fail_local and fail_Cloud are always opposite strings: isLocalFail true sends "true" and
     * "false", and false sends the reverse.
     */
    fun trackVideoMakeFail(templateName: String?, templateId: Any?, isLocalFail: Boolean) {
        UserBehaviourProxy.logEvent("video_make_fail", hashMapOf(
                "tt_tile" to templateName,
                "fail_local" to if (isLocalFail) "true" else "false",
                "fail_Cloud" to if (isLocalFail) "false" else "true",
                "tt_id" to templateId.toString()
        ))
    }

    fun trackTabbarIndexClick() {
        UserBehaviourProxy.logEvent("tabbar_index_click", hashMapOf())
    }

    fun trackTabbarMineClick() {
        UserBehaviourProxy.logEvent("tabbar_mine_click", hashMapOf())
    }

    fun trackMinePvUv() {
        UserBehaviourProxy.logEvent("mine_pv_uv", hashMapOf())
    }

    /**
     * Same shape as trackVideoShareClick; only the event name differs.
     */
    fun trackMineShareClick(templateName: String?, templateId: Any?, pair: Pair<String, String>) {
        UserBehaviourProxy.logEvent("mine_share_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString(), pair))
    }

    fun trackMineDownloadClick(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("mine_download_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackMineDeleteClick(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("mine_delete_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    fun trackMinePlayClick(templateName: String?, templateId: Any?) {
        UserBehaviourProxy.logEvent("mine_play_click", hashMapOf("tt_tile" to templateName, "tt_id" to templateId.toString()))
    }

    /**
     * The parameter named from is logged under resolving_power_type.
     */
    fun trackResolvingPowerTypeSuccess(from: String?) {
        UserBehaviourProxy.logEvent("resolving_power_type_success", hashMapOf("resolving_power_type" to from))
    }

    fun trackBuyVipPvUv(from: String?) {
        // from is logged under buy_from, the same key the pay events use for their first
        // parameter.
        UserBehaviourProxy.logEvent("buy_vip_pv_uv", hashMapOf("buy_from" to from))
    }

    /**
     * Unlike the earlier template events, these use tt_title and take templateId as String?, so a
     * null id is stored as null rather than "null".
     */
    fun trackPayClick(from: String?, productType: String?, templateName: String?, templateId: String?) {
        UserBehaviourProxy.logEvent("pay_click", hashMapOf("buy_from" to from,
                "tt_id" to templateId,
                "buy_type" to productType,
                "tt_title" to templateName))
    }

    /**
     * Adds pay_type, taken from channel, to the keys sent by trackPayClick.
     */
    fun trackPaySuccess(from: String?, productType: String?, channel: String?, templateName: String?, templateId: String?) {
        UserBehaviourProxy.logEvent("pay_success", hashMapOf("buy_from" to from,
                "tt_id" to templateId,
                "buy_type" to productType,
                "pay_type" to channel,
                "tt_title" to templateName))
    }

    fun trackVipPageFrom(it: String?) {
        UserBehaviourProxy.logEvent("VIP_page_from", hashMapOf("page" to it))
    }

    fun trackBuyDetainmentClick(it: String?) {
        // The parameter named it is the user's choice value, sent under User_choice; null is kept
        // as null.
        UserBehaviourProxy.logEvent("buy_detainment_click", hashMapOf("User_choice" to it))
    }

    /**
     * shareChannel is non-null, so only the title, id and page values can be null.
     */
    fun trackTemplateShare(templateName: String?, templateId: String?, shareChannel: String, source: String?) {
        UserBehaviourProxy.logEvent("template_share", hashMapOf("tt_title" to templateName, "tt_id" to templateId, "share_channel" to shareChannel, "page" to source))
    }

    fun trackVideoPicturePvUv(templateName: String?, templateId: String?) {
        UserBehaviourProxy.logEvent("video_picture_pvuv", hashMapOf("tt_title" to templateName, "tt_id" to templateId))
    }

    /**
     * download_result carries whatever string the caller passes; no values are checked here.
     */
    fun trackVideoPictureDownload(templateName: String?, templateId: String?, result: String?) {
        UserBehaviourProxy.logEvent("video_picture_download", hashMapOf("tt_title" to templateName, "tt_id" to templateId, "download_result" to result))
    }

    fun trackVideoDownloadState(templateName: String?, templateId: String?, result: String?) {
        // Same keys as trackVideoPictureDownload under a different event name.
        UserBehaviourProxy.logEvent("video_download_state", hashMapOf("tt_title" to templateName, "tt_id" to templateId, "download_result" to result))
    }

    fun trackDownloadAgainPopup() {
        // No parameters; the matching choice is logged separately by trackDownloadAgainChoice.
        UserBehaviourProxy.logEvent("download_again_Popup", hashMapOf())
    }

    fun trackDownloadAgainChoice(choice: String?) {
        // A null choice logs nothing; the smart cast then lets choice go in as non-null.
        choice ?: return
        UserBehaviourProxy.logEvent("download_again_choice", hashMapOf("User_choice" to choice))
    }

    fun trackLoginPvUv(openPage: String?) {
        // Skipped entirely when openPage is null, so no login view event is sent without a page.
        openPage ?: return
        UserBehaviourProxy.logEvent("login_pv_uv", hashMapOf("page" to openPage))
    }

    fun trackLoginClose(openPage: String?) {
        openPage ?: return
        UserBehaviourProxy.logEvent("login_close", hashMapOf("page" to openPage))
    }

    fun trackLoginSuccess(openPage: String?, loginType: String?) {
        // Both values must be non-null; if either is missing, the event is dropped rather than
        // logged with a partial map.
        if (openPage != null && loginType != null) {
            UserBehaviourProxy.logEvent("login_sucess", hashMapOf("page" to openPage, "login_type" to loginType))
        }
    }

    fun trackOpenQuickChange(openPage: String?) {
        openPage ?: return
        // The openPage value is logged under change_rumber rather than page, unlike
        // trackOpenQuickMake.
        UserBehaviourProxy.logEvent("open_quick_change", hashMapOf("change_rumber" to openPage))
    }

    fun trackOpenQuickMake(openPage: String?) {
        openPage ?: return
        UserBehaviourProxy.logEvent("open_quick_make", hashMapOf("page" to openPage))
    }

    /**
     * A push notification was opened; todoCode says which screen it leads to.
     */
    fun trackTodoCode(todoCode: String?) {
        UserBehaviourProxy.logEvent("push_todo_open", hashMapOf("todo_code" to todoCode))
    }

    /**
     * The log-off confirm dialog: true when the user submits, false when it closes without.
     */
    fun logDestroyIdClick(submitted: Boolean) {
        // submitted is sent as "true" or "false" via toString.
        UserBehaviourProxy.logEvent("destroy_id_click", hashMapOf("submit" to submitted.toString()))
    }
}
