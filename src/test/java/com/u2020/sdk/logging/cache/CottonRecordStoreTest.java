/*
 * Checks CottonRecordStore against a test database. Inserted rows read back field for field, and a
 * null action name makes insert return -1. query filters on the interval flag with a row limit,
 * oldest action time first, and update and delete act on rows matched by id.
 */
package com.u2020.sdk.logging.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.model.ReportInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CottonRecordStoreTest {

    /**
     * Joins every field into one comma-separated string, so a whole row is compared in one
     * assertion.
     */
    private static String row(ReportInfo r) {
        return r.getId() + "," + r.getUserId() + "," + r.getUserAccount() + "," + r.getActionName() + ","
                + r.getActionTime() + "," + r.getInterval() + "," + r.getContent();
    }

    @Test
    public void rowsRoundTripAndQueryFiltersOnIntervalOldestFirstWithLimit() {
        DatabaseConfig config = new DatabaseConfig();
        config.setContext(RuntimeEnvironment.getApplication());
        config.setName("cotton_test.db");
        config.setVersion(2);
        CottonRecordStore store = new CottonRecordStore(new DatabaseHelper(config));

        long late = store.insert(new ReportInfo("u1", "n1", "onLogin", 200, 1, "{\"a\":1}"));
        long other = store.insert(new ReportInfo("u2", "n2", "onView", 50, 0, "{}"));
        long early = store.insert(new ReportInfo("u3", "n3", "onPay", 100, 1, "{}"));
        // Row ids grow in insert order, whatever the action times.
        assertTrue(late > 0 && other > late && early > other);
        assertEquals(-1, store.insert(new ReportInfo("u4", "n4", null, 1, 1, "{}"))); // action name is NOT NULL

        // Arguments are the interval value and a row limit: flag 1, up to 20 rows; early, at time
        // 100, precedes late, at time 200, though inserted after it.
        List<ReportInfo> flagged = store.query(new String[]{"1", "20"});
        assertEquals(2, flagged.size());
        assertEquals(early + ",u3,n3,onPay,100,1,{}", row(flagged.get(0)));
        assertEquals(late + ",u1,n1,onLogin,200,1,{\"a\":1}", row(flagged.get(1)));
        assertEquals(1, store.query(new String[]{"1", "1"}).size());
        assertEquals(3, store.queryAll().size());

        String[] id = {String.valueOf(late)};
        assertEquals(1, store.update(new ReportInfo("u9", "n9", "onBind", 300, 0, "[]"), "id= ?", id));
        assertEquals(1, store.query(new String[]{"1", "20"}).size());
        // queryAll follows id order: late, the first row inserted, still comes first after its
        // action time became 300.
        assertEquals(late + ",u9,n9,onBind,300,0,[]", row(store.queryAll().get(0)));

        assertEquals(1, store.delete("id= ?", id));
        assertEquals(0, store.delete("id= ?", id));
        assertEquals(2, store.queryAll().size());
        assertEquals(other, store.queryAll().get(0).getId());
        store.db.close();
    }
}
