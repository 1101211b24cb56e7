/*
 * Caches one JSON string per URL in MMKV stores. setContext must run first; getStore then
 * initializes MMKV if its root directory is empty, turns the URL into a store ID, and reuses one
 * store per ID through a static map shared by every MmkvCache object. saveJson writes the text
 * under "info" and a millisecond timestamp under "time", and loadJson reads "info" back.
 */
package com.dordeno.mobile.platform.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class MmkvCache {

    private Context context;
    private static HashMap<String, MMKV> instances = new HashMap<>();

    /**
     * 设置上下文，用于MMKV初始化
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 使用MMKV前必须先初始化一次
     */
    private void  ensureInitialized(){
        if (context == null){
            throw new IllegalArgumentException("context must not be null;");
        }
        if(TextUtils.isEmpty(MMKV.getRootDir())){
            Log.d("ExampleHttpCore", "ExampleHttpCache init");
            MMKV.initialize(context);
        }
    }

    public MMKV getStore(String url){
        ensureInitialized();
        //去掉id中的特殊字符
        String mmkvId = url
                .replace("/", "")
                .replace(".", "")
                .replace(":","");
        MMKV instance = instances.get(mmkvId);
        if(instance==null){
            instance = MMKV.mmkvWithID(mmkvId);
            instances.put(mmkvId,instance);
        }
        return instance;
    }

    public String loadJson(String url){
        // Returns null when nothing was saved under this ID.
        return getStore(url).decodeString("info",null);
    }

    public void saveJson(String url,String jsonStr){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonStr)){
            throw new IllegalStateException("url="+url+",jsonStr="+jsonStr+" must not null;");
        }
        getStore(url).encode("info",jsonStr);
        getStore(url).encode("time",System.currentTimeMillis());
    }

}
