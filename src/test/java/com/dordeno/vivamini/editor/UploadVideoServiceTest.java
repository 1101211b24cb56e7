/*
 * Runs UploadVideoService on one video stored only in the local greenDAO table. The test inserts
 * the row, subscribes to EventData on the EventBus, starts the service with the row in the
 * "projectmine" list, then waits for the first event. It expects that event's position to be 1 and
 * the row to be gone from the DAO.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dordeno.base.tools.event.EventBus;
import com.dordeno.base.tools.event.payload.EventData;
import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.database.GreenDaoHelper;
import com.dordeno.vivamini.editor.service.UploadVideoService;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import database.greendao.vivamini.ProjectMineDao;
import stubserver.StubServer;

/**
 * The upload service as the video manager starts it for videos made offline: each is
 * uploaded, published, and removed from the local list.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoServiceTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void aLocalVideoIsUploadedPublishedAndRemovedFromTheLocalList() throws Exception {
        EditorTestSupport.startNetwork();
        ProjectMineDao dao = GreenDaoHelper.getInstance(EditorTestSupport.app()).getDaoSession().getProjectMineDao();
        ProjectMine local = new ProjectMine();
        local.setLocalUrl(EditorTestSupport.video("offline"));
        local.setTemplateProductId(1201L);
        local.setVideoDuration(5000L);
        local.setCreatedAt("2026-12-01 10:00:00");
        // greenDAO writes the new key back into local, which dao.load uses at the end.
        dao.insert(local);
        // A copy-on-write list lets the subscriber add while the polling loop reads without a
        // ConcurrentModificationException.
        List<EventData> events = new CopyOnWriteArrayList<>();
        // Subscribing before the service starts means no event published during the upload is
        // missed.
        EventBus.getInstance().toObservable(EventData.class).subscribe(events::add);

        ArrayList<ProjectMine> list = new ArrayList<>();
        list.add(local);
        Intent start = new Intent(EditorTestSupport.app(), UploadVideoService.class)
                .putParcelableArrayListExtra("projectmine", list);
        // Creates the service, then delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(UploadVideoService.class, start).create().startCommand(0, 1);

        EditorTestSupport.await(() -> !events.isEmpty());
        assertEquals(1, events.get(0).getPosition());
        // A null load means the service deleted the row by its local id.
        assertNull(dao.load(local.getLocalId()));
    }
}
