package com.dordeno.mobile.component.template;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.util.TemplateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The Api for the user
 */
public class TemplateApi {

    /**
     * Init
     *
     * @param context  the context
     * @param provider provide the template info,such as title/type and so on
     */
    public static void init(Context context, TemplateInfoProvider provider) {
        // Must run before any other call here, because the database and cache are created during
        // this call. Later calls are ignored.
        XytManager.getInstance().init(context, provider);
    }

    /**
     * Install local assets xyt templates, only once per app version
     * <p>
     * file path like:assets_android://xxx/0x1234.xyt
     *
     * @param list     local xyt path list
     * @param callback install callback,callback in the main thread
     */
    public static void installLocal(List<String> list, InstallCallback callback) {
        // Skipped entirely when the stored app version equals the current one, and in that case
        // the callback never fires.
        XytManager.getInstance().installLocal(list, callback);
    }

    /**
     * Install SDCard xyt templates
     * <p>
     * file path like:xxx/0x1234.xyt
     *
     * @param list     SDCard xyt path list
     * @param callback install callback,callback in the main thread
     */
    public static void installBatch(List<String> list, InstallCallback callback) {
        // Paths already installed or missing on disk are skipped. Only new ones are resolved and
        // stored.
        XytManager.getInstance().installBatch(list, callback);
    }

    /**
     * Install zip,and the zip contains xyt files
     *
     * @param zipPath  the zip path
     * @param callback install callback,callback in the main thread
     */
    public static void installZip(String zipPath, InstallCallback callback) {
        // The zip is extracted next to itself and deleted once its templates are stored.
        XytManager.getInstance().installZip(zipPath, callback);
    }

    /**
     * Check template if already installed
     *
     * @param ttidLong The LongHex of ttid,you can get it from XytInfo.ttidHexStr by ttidHexToLong()
     */
    @Deprecated
    public static boolean isTemplateExists(long ttidLong) {
        return XytManager.getInstance().isTemplateExists(ttidLong);
    }

    /**
     * Get The template detail info
     *
     * @param ttidLong The LongHex of ttid,you can get it from XytInfo.ttidHexStr by ttidHexToLong()
     * @return XytInfo detail information
     */
    public static XytInfo getInfoById(long ttidLong) {
        // Returns null when the ttid is not in the cache.
        return XytManager.getInstance().getInfoById(ttidLong);
    }

    /**
     * Get The template detail info
     *
     * @param filePath The xyt filePath,you can get it from XytInfo.filePath
     * @return XytInfo detail information
     */
    public static XytInfo getInfoByPath(String filePath) {
        return XytManager.getInstance().getInfoByPath(filePath);
    }

    /**
     * Template id Hex-->(String)-->Long
     *
     * @param hexId The string of templateId
     * @return The LongHex of ttid,you can get it from XytInfo.ttidHexStr by ttidHexToLong()
     */
    public static long ttidHexToLong(String hexId) {
        return TemplateUtils.parseHexId(hexId);
    }

    /**
     * Parse XytInfo.extraInfo to xyt extra information
     *
     * @param extraInfo xyt extra Values
     * @return a list of XytExtraInfo
     */
    public static List<XytExtraInfo> parseExtraInfos(String extraInfo) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds XytExtraInfo
        // objects rather than maps. Null or empty input yields null.
        Type listType = new TypeToken<ArrayList<XytExtraInfo>>() {
        }.getType();
        return new Gson().fromJson(extraInfo, listType);
    }

    /**
     * Install the template in the Assets
     *
     * @param assetsPath the assets path
     * @param callback   install callback,callback in the main thread
     */
    public static void installAsset(String assetsPath, InstallCallback callback) {
        // Runs on the same single install thread, queued behind earlier installs.
        XytManager.getInstance().installAsset(assetsPath, callback);

    }
}
