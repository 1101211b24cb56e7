/*
 * Editor provider contract that EditorRouter reaches through BizServiceManager: pages for image,
 * sticker and video editing, the export page, and a few status queries.
 */
package com.dordeno.vivamini.router.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.Serializable;
import java.util.ArrayList;

public interface EditorService extends IProvider {
    boolean goEditorPage(Context context, Serializable templateId, ArrayList<String> selectedMedia, String entryFrom, String mediaTypes);

    boolean goEditorPageShare(Context context, Serializable templateItemData, Serializable templateExtentInfo);

    Intent getExportIntent(Serializable filePath, Serializable streamSize );

    Long getCurrentProjectVideoId();

    /**
     * EditorRouter.isInstalled converts its String id with Long.decode before calling this, so a
     * non-numeric id throws NumberFormatException there and never reaches the provider.
     */
    boolean hasInstalled(long id);

    boolean issHD1080pSupport();

    /**
     * EditorRouter.openEditor passes its title argument into the sessionId slot and its sessionId
     * into reportSessionId; goStickerImg and goEditVideo receive the same order.
     */
    boolean goEditImg(Context context, Serializable template, ArrayList<String> pathList, String sessionId, String reportSessionId);

    /**
     * Started for result (request code 1010), so it needs an Activity.
     */
    boolean goStickerImg(Activity context, Serializable template, ArrayList<String> pathList, String sessionId, String reportSessionId, Boolean isVideoStyle);

    boolean goEditVideo(Context context, Serializable template, ArrayList<String> pathList, String sessionId, String reportSessionId);

    void goCartoonAvatar(Intent intent, Context context);

    /**
     * Opens the export screen with the caller's intent, whose extras pass through.
     */
    boolean goExportPage(Context context, Intent intent);
}
