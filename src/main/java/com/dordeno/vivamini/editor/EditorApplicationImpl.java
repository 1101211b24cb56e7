/*
 * Wires the editor's startup in order: TemplateApi gets a provider that turns a template file's
 * style info into a TemplateInfo. OssManager gets a listener that forwards its events to
 * user-behaviour logging. The editor SDK gets an SdkEventListener whose lookups resolve template
 * ids and file paths through TemplateApi. The asset copy thread is started only after SDK init
 * returns. If init throws, the thread never starts and AssetsCopyThread.assetsReady stays false.
 */
package com.dordeno.vivamini.editor;

import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.oss.OssManager;
import com.dordeno.mobile.component.oss.listener.OssEventListener;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.TemplateInfo;
import com.dordeno.mobile.component.template.TemplateInfoProvider;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.router.app.ub.UserBehaviourProxy;
import com.dordeno.jallarix.sdk.EditorSdk;
import com.dordeno.jallarix.sdk.SdkEventListener;
import com.dordeno.jallarix.sdk.xyt.XytUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * App lifecycle hook found through this router path. It sets up the template registry, OSS and
 * the editor SDK at startup.
 */
@Route(path = "/VideoEdit/AppLifeCycle")
public class EditorApplicationImpl extends BaseApplicationLifeCycle {

    public static final String TAG = "EditorApplicationImpl";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "EditorApplicationImpl onCreate");
        // Maps the style info read from a template file into the registry's TemplateInfo. When
        // the file yields no info it returns null.
        TemplateApi.init(AppContext.getApplication(), new TemplateInfoProvider() {
            @Override
            public TemplateInfo resolveInfo(String filePath) {
                XytUtil.EngineStyleInfo styleInfo = XytUtil.getXytExtInfo(filePath);
                if (styleInfo != null) {
                    TemplateInfo engineStyleInfo = new TemplateInfo();
                    engineStyleInfo.extraInfo = styleInfo.extraInfo;
                    engineStyleInfo.templateType = styleInfo.templateType;
                    // The registry keeps the numeric form of the template id.
                    engineStyleInfo.ttid = styleInfo.ttidLong;
                    engineStyleInfo.title = styleInfo.title;
                    engineStyleInfo.catagoryID = styleInfo.catagoryID;
                    engineStyleInfo.version = styleInfo.version;
                    engineStyleInfo.layoutFlag = styleInfo.layoutFlag;
                    engineStyleInfo.streamWidth = styleInfo.streamWidth;
                    engineStyleInfo.streamHeight = styleInfo.streamHeight;
                    engineStyleInfo.needDownload = styleInfo.needDownload;
                    engineStyleInfo.configureCount = styleInfo.configureCount;

                    return engineStyleInfo;
                }
                return null;
            }
        });

        OssManager.init(getApplication(), new OssEventListener() {
            @Override
            public void onEvent(String key, HashMap<String, String> map) {
                UserBehaviourProxy.logEvent(key, map);
            }
        });

        // Init and the thread start share one try, so an init exception skips the asset copy as
        // well as being logged.
        try {
            EditorSdk.getInstance().init(AppContext.getApplication()
                    , new EditorSdk.Config.Builder()
                            .setCallback(getEditTemplateListener())
                            .build());
            new AssetsCopyThread().start();
        } catch (Exception e) {
            Log.e(TAG, "editor sdk init failed", e);
        }
    }


    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        Log.d(TAG, "EditorApplicationImpl onCreateFinished");
    }

    /**
     * The SDK calls back through this listener to map template paths to ids and back, and ids to
     * extra files, always via the TemplateApi registry.
     */
    private SdkEventListener getEditTemplateListener() {
        return new SdkEventListener() {

            @Override
            public Long getIdByPath(String templatePath) {
                Log.d(TAG, " getTemplateID templatePath=" + templatePath + "");
                // The id is the file name between the last separator and ".xyt". For
                // "/t/ab12.xyt", start points after the slash and end at the dot, so "ab12" is
                // parsed as hex. With no separator, lastIndexOf gives -1, so start is 0.
                int start = templatePath.lastIndexOf(File.separator) + 1;
                int end = templatePath.lastIndexOf(".xyt");
                // A path without ".xyt" yields id 0 instead of being parsed.
                if (end < 0) {
                    return 0L;
                }
                String ttidStr = templatePath.substring(start, end);
                Log.d(TAG, " getTemplateID ttidStr=" + ttidStr + "");
                return TemplateApi.ttidHexToLong(ttidStr);
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, "editor sdk error " + msg);
            }

            @Override
            public String getPathByKey(Long templateID) {
                // Null id, or an id the registry does not know, gives null rather than a path.
                if (templateID == null) {
                    return null;
                }
                XytInfo xytInfo = TemplateApi.getInfoById(templateID.longValue());

                if (xytInfo == null) {
                    return null;
                }
                Log.d(TAG, "IEditTemplateListener getTemplatePath xytInfo.filePath=" + xytInfo.filePath);
                return xytInfo.filePath;
            }

            @Override
            public String getPathById(long templateID, int subTemplateID, int fileID) {
                String extraFile = null;
                Log.d(TAG, "IEditTemplateListener getTemplateExternalFile=");
                XytInfo xytInfo = TemplateApi.getInfoById(templateID);
                if (xytInfo == null) {
                    return null;
                }
                Log.d(TAG, "IEditTemplateListener xytInfo=" + xytInfo.extraInfo);
                Log.d(TAG, "IEditTemplateListener templateID=" + templateID + ",subTemplateID=" + subTemplateID + ",fileID=" + fileID);
                List<XytExtraInfo> listExtraInfo = TemplateApi.parseExtraInfos(xytInfo.extraInfo);
                if (listExtraInfo == null || listExtraInfo.size() == 0) {
                    return null;
                }
                for (XytExtraInfo xytExtraInfo : listExtraInfo) {
                    // A new Gson is built on each pass only to log the entry as JSON.
                    Log.d(TAG, "IEditTemplateListener xytExtraInfo=" + new Gson().toJson(xytExtraInfo));
                    if (xytExtraInfo.fileID == fileID && xytExtraInfo.subTemplateID == subTemplateID) {
                        // Stripping the template's file name from its path leaves the directory.
                        // For filePath "/t/a.xyt" with fileName "a.xyt" and an extra file "b.png",
                        // this gives "/t/b.png".
                        String tmpPath = xytInfo.filePath.replace(xytInfo.fileName, "");
                        extraFile = tmpPath + xytExtraInfo.fileName;
                        Log.d(TAG, "IEditTemplateListener extraFile=" + extraFile);
                        break;
                    }
                }
                return extraFile;
            }

            @Override
            public void reportEvent(String eventId, HashMap<String, String> hashMap) {
                // SDK events go to the same behaviour log as the OSS events above.
                UserBehaviourProxy.logEvent(eventId, hashMap);
            }
        };
    }

}
