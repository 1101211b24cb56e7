package com.dordeno.jallarix.sdk.studio;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.FileUtils;

public class DraftInfoMgr {

    /**
     * A draft counts as exported while its exported file exists and it was not modified since.
     */
    public static boolean isExported(DraftInfo draftInfo) {
        return draftInfo != null
                && !TextUtils.isEmpty(draftInfo.strPrjExportURL)
                && FileUtils.exists(draftInfo.strPrjExportURL)
                && draftInfo.iIsModified != 1;
    }
}
