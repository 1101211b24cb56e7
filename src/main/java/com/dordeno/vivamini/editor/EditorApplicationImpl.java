package com.dordeno.vivamini.editor;

import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.oss.OssManager;
import com.dordeno.mobile.component.oss.listener.OssEventListener;
import com.dordeno.mobile.component.template.XytEngineInfo;
import com.dordeno.mobile.component.template.XytEngineInfoProvider;
import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.ApplicationHolder;
import com.dordeno.vivamini.router.app.ub.UserBehaviorRouter;
import com.dordeno.jallarix.sdk.IEditTemplateListener;
import com.dordeno.jallarix.sdk.XySDKClient;
import com.dordeno.jallarix.sdk.xyt.XytUtil;
import com.peltebex.plugin.retrofit.client.RetrofitClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * App lifecycle hook found through this router path. It sets up the template manager, remote
 * config, OSS and the editor SDK at startup.
 */
@Route(path = "/VideoEdit/AppLifeCycle")
public class EditorApplicationImpl extends BaseApplicationLifeCycle {

    public static final String TAG = "EditorApplicationImpl";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "EditorApplicationImpl onCreate");
        // Maps the style info read from a template file into XytEngineInfo. When the file yields
        // no info it returns null.
        XytManager.init(ApplicationHolder.getApplication(), new XytEngineInfoProvider() {
            @Override
            public XytEngineInfo getXytEngineInfo(String filePath) {
                XytUtil.EngineStyleInfo styleInfo = XytUtil.getXytExtInfo(filePath);
                if (styleInfo != null) {
                    XytEngineInfo engineStyleInfo = new XytEngineInfo();
                    engineStyleInfo.extraInfo = styleInfo.extraInfo;
                    engineStyleInfo.templateType = styleInfo.templateType;
                    engineStyleInfo.ttidLong = styleInfo.ttidLong;
                    engineStyleInfo.title = styleInfo.title;
                    engineStyleInfo.categoryId = styleInfo.catagoryID;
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

        XytManager.initRemoteConfig(RetrofitClient.Companion.getConfig(), null);
        OssManager.init(getApplication(), new OssEventListener() {
            @Override
            public void onEvent(String key, HashMap<String, String> map) {
                UserBehaviorRouter.onEvent(key, map);
            }
        });

        try {
            // The copy thread starts only after SDK init returns. If init throws, the thread never
            // starts and assetsReady stays false.
            XySDKClient.getInstance().init(ApplicationHolder.getApplication()
                    , new XySDKClient.VeSdkInitData.Builder()
                            .iEditTemplateListener(getEditTemplateListener())
                            .strIDPrjSaveFail(R.string.ve_msg_project_save_failed)
                            .strIDSdcardFull(R.string.ve_sdcard_full_tip)
                            .build());
            new AssetsCopyThread().start();
        } catch (Exception e) {

        }
    }


    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        Log.d(TAG, "EditorApplicationImpl onCreateFinished");
    }

    private IEditTemplateListener getEditTemplateListener() {
        return new IEditTemplateListener() {

            @Override
            public Long getTemplateID(String templatePath) {
                Log.d(TAG, " getTemplateID templatePath=" + templatePath + "");
                // Takes the name between the last separator and ".xyt". For example,
                // "/a/b/abc.xyt" gives start 5 and end 8, so "abc". A path with no separator
                // starts at 0.
                int start = templatePath.lastIndexOf(File.separator) + 1;
                int end = templatePath.lastIndexOf(".xyt");
                // A path without ".xyt" maps to ID 0.
                if (end < 0) {
                    return 0L;
                }
                String ttidStr = templatePath.substring(start, end);
                Log.d(TAG, " getTemplateID ttidStr=" + ttidStr + "");
                return XytManager.getTtidLong(ttidStr);
            }

            @Override
            public void installTemplate(String templatePath) {
                // Always throws UnsupportedOperationException.
                throw new UnsupportedOperationException("No Implementation");
            }

            @Override
            public String getTemplatePath(Long templateID) {
                // A null ID and an unknown template both give null.
                if (templateID == null) {
                    return null;
                }
                XytInfo xytInfo = XytManager.getXytInfo(templateID.longValue());

                if (xytInfo == null) {
                    return null;
                }
                Log.d(TAG, "IEditTemplateListener getTemplatePath xytInfo.filePath=" + xytInfo.filePath);
                return xytInfo.filePath;
            }

            @Override
            public String getTemplateExternalFile(long templateID, int subTemplateID, int fileID) {
                String extraFile = null;
                Log.d(TAG, "IEditTemplateListener getTemplateExternalFile=");
                XytInfo xytInfo = XytManager.getXytInfo(templateID);
                if (xytInfo == null) {
                    return null;
                }
                Log.d(TAG, "IEditTemplateListener xytInfo=" + xytInfo.extraInfo);
                Log.d(TAG, "IEditTemplateListener templateID=" + templateID + ",subTemplateID=" + subTemplateID + ",fileID=" + fileID);
                List<XytExtraInfo> listExtraInfo = XytManager.parseExtraInfo(xytInfo.extraInfo);
                if (listExtraInfo == null || listExtraInfo.size() == 0) {
                    return null;
                }
                for (XytExtraInfo xytExtraInfo : listExtraInfo) {
                    Log.d(TAG, "IEditTemplateListener xytExtraInfo=" + new Gson().toJson(xytExtraInfo));
                    // The first entry matching both fileID and subTemplateID wins. If none
                    // matches, the result is null.
                    if (xytExtraInfo.fileID == fileID && xytExtraInfo.subTemplateID == subTemplateID) {
                        // Builds the extra file's path in the template's own folder. For example,
                        // "/t/a.xyt" with fileName "a.xyt" gives "/t/", and then "/t/b.png".
                        // replace removes every occurrence of fileName in the path.
                        String tmpPath = xytInfo.filePath.replace(xytInfo.fileName, "");
                        extraFile = tmpPath + xytExtraInfo.fileName;
                        Log.d(TAG, "IEditTemplateListener extraFile=" + extraFile);
                        break;
                    }
                }
                return extraFile;
            }

            @Override
            public void onEventReport(String s, HashMap<String, String> hashMap) {
                UserBehaviorRouter.onEvent(s, hashMap);
            }
        };
    }

}
