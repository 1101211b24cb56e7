/*
 * Keeps every XytInfo row in two in-memory maps, one keyed by ttidLong and one by filePath, backed
 * by the greenDAO XytInfoDao. The constructor loads and prunes the table once. After that, finds
 * read only the maps, while insertAll and deleteAll update the maps and the database together.
 */
package com.dordeno.mobile.component.template.cache.db;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.cache.XytCache;
import com.dordeno.mobile.component.template.model.DaoSession;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.model.XytInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DbXytCache implements XytCache {

    private XytInfoDao dao;
    private ConcurrentHashMap<String, XytInfo> pathCache;
    private ConcurrentHashMap<Long, XytInfo> idCache;

    public DbXytCache(DaoSession daoSession) {
        long start = System.currentTimeMillis();
        pathCache = new ConcurrentHashMap<>();
        idCache = new ConcurrentHashMap<>();
        if (daoSession == null) {
            return;
        }
        dao = daoSession.getXytInfoDao();
        List<XytInfo> list = dao.queryBuilder().list();
        List<XytInfo> deleteList = new ArrayList<>();
        // Rows from the SD card whose file is gone are deleted. A row whose path was already seen
        // is deleted as a duplicate, so each path keeps only the first row loaded.
        for (XytInfo xytInfo : list) {
            if (xytInfo.fromType == FromType.SDCard.value() && !new File(xytInfo.getFilePath()).exists()) {
                deleteList.add(xytInfo);
            } else {
                idCache.put(xytInfo.ttidLong, xytInfo);
                if (!pathCache.containsKey(xytInfo.filePath)) {
                    pathCache.put(xytInfo.filePath, xytInfo);
                } else {
                    deleteList.add(xytInfo);
                }
            }
        }
        dao.deleteInTx(deleteList);
        XytManager.log("--->XytDB-->CacheMap=" + pathCache.size() + ",QueryMap=" + idCache.size() + ",deleteList=" + deleteList.size() + ",cost=" + (System.currentTimeMillis() - start) + "ms");
    }

    @Override
    public void insertAll(List<XytInfo> list) {
        // idCache is updated for every record, but only records whose path is not yet cached are
        // persisted. For example, given three records where one path is already present, three ids
        // are mapped and two rows are inserted.
        long start = System.currentTimeMillis();
        List<XytInfo> notExists = new ArrayList<>();
        for (XytInfo info : list) {
            idCache.put(info.ttidLong, info);
            if (!pathCache.containsKey(info.filePath)) {
                pathCache.put(info.filePath, info);
                notExists.add(info);
            }
        }
        dao.insertOrReplaceInTx(notExists);
        XytManager.log("--->XytDB-->query xytList.size=" + list.size() + ",insert.size=" + notExists.size() + ",cost=" + (System.currentTimeMillis() - start) + "ms");
    }

    @Override
    public void deleteAll(List<XytInfo> list) {
        for (XytInfo info : list) {
            idCache.remove(info.ttidLong);
            pathCache.remove(info.filePath);
        }
        // The maps are cleared first, and then the rows are removed in a single transaction.
        dao.deleteInTx(list);
    }

    @Override
    public XytInfo findById(long id) {
        return idCache.get(id);
    }

    @Override
    public XytInfo findByPath(String path) {
        return pathCache.get(path);
    }


    @Override
    public HashMap<Long, XytInfo> snapshot() {
        // A copy is returned so that callers, such as the local install, can iterate over it while
        // deleteAll changes the live map.
        return new HashMap<>(idCache);
    }

}
