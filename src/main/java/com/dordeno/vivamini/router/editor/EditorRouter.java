package com.dordeno.vivamini.router.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordeno.vivamini.router.service.BizServiceManager;

import java.io.Serializable;
import java.util.ArrayList;

public class EditorRouter {
    /**
     * Long.decode accepts decimal, 0x hex and leading-zero octal, so "0x10" and "020" both give
     * 16. A null or non-numeric id throws, but only when a service is registered.
     */
    public static boolean isInstalled(String id){
        EditorService service = BizServiceManager.getService(EditorService.class);
        if(service != null){
            return service.hasInstalled(Long.decode(id));
        }
        return false;
    }

    /**
     * templateItemData is handed to the service's templateId parameter unchanged.
     */
    public static boolean goEditorPage(Context context, Serializable templateItemData, ArrayList<String> selectedMedia, String entryFrom, String mediaTypes){
        EditorService service = BizServiceManager.getService(EditorService.class);
        if(service != null){
            return service.goEditorPage(context, templateItemData, selectedMedia, entryFrom, mediaTypes);
        }
        return false;
    }

    /**
     * templateId and selectedMedia fill the service's templateItemData and templateExtentInfo
     * slots, in that order.
     */
    public static boolean goEditorPageShare(Context context, Serializable templateId, Serializable selectedMedia){
        EditorService service = BizServiceManager.getService(EditorService.class);
        if(service != null){
            return service.goEditorPageShare(context, templateId, selectedMedia);
        }
        return false;
    }

    public  static Intent getExportIntent(Serializable filePath, Serializable streamSize ){
        EditorService service = BizServiceManager.getService(EditorService.class);
        if(service != null){
            return service.getExportIntent(filePath, streamSize);
        }
        return null;
    }

    /**
     * Returns null without a service, so unboxing the result into a long throws.
     */
    public static Long getCurrentProjectVideoId(){
        EditorService service = BizServiceManager.getService(EditorService.class);
        if(service != null){
            return service.getCurrentProjectVideoId();
        }
        return null;
    }

    public static boolean isHD1080pSupport(){
        EditorService service = BizServiceManager.getService(EditorService.class);
        if(service != null){
            return service.issHD1080pSupport();
        }
        return false;
    }

    /**
     * The picked pictures go to the image editor (crop), one frame each.
     */
    public static boolean openEditor(Context context, Serializable template, ArrayList<String> paths, String title, String sessionId) {
        EditorService service = BizServiceManager.getService(EditorService.class);
        return service != null && service.goEditImg(context, template, paths, title, sessionId);
    }

    /**
     * The picked picture goes to the sticker editor, whose result (request 1010) comes back to the
     * activity. videoStyle is true when the picture is a frame of a video.
     */
    public static boolean openEditorForResult(Activity activity, Serializable template, ArrayList<String> paths, String title, String sessionId, Boolean videoStyle) {
        EditorService service = BizServiceManager.getService(EditorService.class);
        return service != null && service.goStickerImg(activity, template, paths, title, sessionId, videoStyle);
    }

    /**
     * The picked video goes to the video editor (trim and crop).
     */
    public static boolean openEditorFromGallery(Context context, Serializable template, ArrayList<String> paths, String title, String sessionId) {
        EditorService service = BizServiceManager.getService(EditorService.class);
        return service != null && service.goEditVideo(context, template, paths, title, sessionId);
    }

    /**
     * The files go straight to the export screen; imgUrls are pictures uploaded before, which are
     * not uploaded again.
     */
    public static boolean launchEditor(Context context, Serializable template, ArrayList<String> paths, String title, String sessionId, ArrayList<String> imgUrls) {
        return launch(context, template, paths, title, sessionId, imgUrls, null);
    }

    /**
     * The export screen for a project made before: it shares that project.
     */
    public static boolean launchEditor(Context context, Serializable template, Serializable projectMine) {
        return goEditorPageShare(context, template, projectMine);
    }

    public static boolean openEditor(Context context, Serializable template, Serializable projectMine) {
        return goEditorPageShare(context, template, projectMine);
    }

    public static Intent createEditorIntent(Serializable template, Serializable projectMine) {
        return getExportIntent(template, projectMine);
    }

    /**
     * After the video editor: a template with stickers goes on to the sticker editor on a frame of
     * the made video (hasSticker true), any other to the export screen.
     */
    public static boolean startEditor(Activity activity, Serializable template, ArrayList<String> paths, String title, String sessionId, Boolean hasSticker) {
        if (Boolean.TRUE.equals(hasSticker)) {
            return openEditorForResult(activity, template, paths, title, sessionId, true);
        }
        return launchEditor(activity, template, paths, title, sessionId, null);
    }

    /**
     * The export screen with the stickers as the user placed them.
     */
    public static boolean launch(Context context, Serializable template, ArrayList<String> paths, String title, String sessionId, ArrayList<String> imgUrls, ArrayList<? extends android.os.Parcelable> stickerList) {
        EditorService service = BizServiceManager.getService(EditorService.class);
        if (service == null) {
            return false;
        }
        Intent intent = new Intent()
                .putExtra("template", template)
                .putStringArrayListExtra("paths", paths)
                .putExtra("title", title)
                .putExtra("sessionId", sessionId)
                .putStringArrayListExtra("imgUrls", imgUrls);
        if (stickerList != null) {
            intent.putParcelableArrayListExtra("stickerList", new ArrayList<>(stickerList));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return service.goExportPage(context, intent);
    }

    /**
     * The video id of the project the export screen shows, or null.
     */
    public static Long currentProjectId() {
        return getCurrentProjectVideoId();
    }
}
