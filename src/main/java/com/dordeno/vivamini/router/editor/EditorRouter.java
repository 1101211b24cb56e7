package com.dordeno.vivamini.router.editor;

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
}
