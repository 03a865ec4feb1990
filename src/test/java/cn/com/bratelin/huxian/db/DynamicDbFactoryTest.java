/*
 * Checks DynamicDbFactory on NoticeModel rows in one sequence: save, update, list, count, find and
 * delete. Saving an obj_id a second time replaces the row instead of adding one. The test resets
 * first so that only its own rows are counted.
 */
package cn.com.bratelin.huxian.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.bratelin.huxian.TestSupport;
import cn.com.bratelin.huxian.model.db.NoticeModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.db.sqlite.WhereBuilder;

@RunWith(RobolectricTestRunner.class)
public class DynamicDbFactoryTest {

    private static NoticeModel notice(String id, String time, String title) {
        NoticeModel notice = new NoticeModel();
        notice.setObjId(id);
        notice.setRecordTime(time);
        notice.setTitle(title);
        return notice;
    }

    @Test
    public void savesUpdatesListsCountsFindsAndDeletes() throws Exception {
        TestSupport.reset();
        DynamicDbFactory db = new DynamicDbFactory(RuntimeEnvironment.getApplication());
        db.saveOrUpdate(notice("a", "2026-01-01 08:00:00", "first"));
        db.saveOrUpdate(notice("b", "2026-03-01 08:00:00", "second"));
        // Same obj_id "a": this replaces the first row's title and time, so two rows remain.
        db.saveOrUpdate(notice("a", "2026-02-01 08:00:00", "first, changed"));

        // Row b's time is later than the updated time of a, so b coming first shows that true
        // sorts newest first.
        List<NoticeModel> list = db.getList(NoticeModel.class, null, "record_time", true);
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).getObjId());
        assertEquals("first, changed", list.get(1).getTitle());
        assertEquals(1, db.count(NoticeModel.class, WhereBuilder.b("title", "=", "second")));
        assertEquals("2026-02-01 08:00:00", db.findByFiled(NoticeModel.class, "obj_id", "a").getRecordTime());

        // The row to delete is looked up first; delete takes the stored entity, not an id.
        db.delete(db.findByFiled(NoticeModel.class, "obj_id", "a"));
        assertNull(db.findByFiled(NoticeModel.class, "obj_id", "a"));
        assertEquals(1, db.getList(NoticeModel.class, null).size());
    }
}
