/*
 * Uses the DAOs from DBHelper_'s session the way two screens do. For AtHistory, each user's
 * earlier row is deleted and a new one inserted, and the newest five are read by descending Id.
 * For School, the stored rows are replaced with a new list, which is then searched with LIKE on
 * name or short name.
 */
package com.belnevia.msc.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnevia.msc.persistence.helper.DBHelper_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's database through DBHelper, used as the @-friend and school screens use it. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** AtFriendActivity: a user @-mentioned again moves to the top of the newest five. */
    @Test
    public void atHistoryKeepsTheNewestFiveOncePerUser() {
        AtHistoryDao dao = DBHelper_.getInstance_(app).getDaoSession(app).getAtHistoryDao();
        // User 12 appears twice; its second insert gets a higher Id than earlier rows, so it moves
        // to the top.
        for (long userId : new long[] {11, 12, 13, 14, 15, 16, 12}) {
            // Deleting the user's earlier row first keeps at most one row per user.
            dao.queryBuilder().where(AtHistoryDao.Properties.UserId.eq(userId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            AtHistory h = new AtHistory();
            h.setUserId(userId);
            h.setName("user" + userId);
            dao.insert(h);
        }
        List<Long> newest = new ArrayList<Long>();
        for (AtHistory h : dao.queryBuilder().limit(5).orderDesc(AtHistoryDao.Properties.Id).list()) {
            newest.add(h.getUserId());
        }
        // Trace: the rows left are 11, 13, 14, 15, 16 and the re-inserted 12; by descending Id
        // that gives 12, 16, 15, 14, 13, and the limit of 5 drops 11.
        assertEquals(Arrays.asList(12L, 16L, 15L, 14L, 13L), newest);
        assertEquals(6, dao.loadAll().size());

        dao.deleteAll();
        assertTrue(dao.loadAll().isEmpty());
    }

    /** ChooseSchoolActivity: the dictionary replaces the stored schools, searched by name or short name. */
    @Test
    public void schoolsAreReplacedAndFoundByNameOrShortName() {
        SchoolDao dao = DBHelper_.getInstance_(app).getDaoSession(app).getSchoolDao();
        dao.insertInTx(Arrays.asList(school("1", "旧大学", "旧大")));
        // Deleting every loaded row before inserting is what makes the insert a replacement; the
        // count of 3 below shows the old school is gone.
        dao.deleteInTx(dao.loadAll());
        dao.insertInTx(Arrays.asList(school("10284", "南京大学", "南大"), school("10286", "东南大学", "东大"),
                school("10287", "南京航空航天大学", "南航")));

        List<String> found = new ArrayList<String>();
        // "%南京%" matches the names 南京大学 and 南京航空航天大学, but not 东南大学, and none of the short names.
        // The expected order is the order of insertion, since no order is requested.
        for (School s : dao.queryBuilder().whereOr(SchoolDao.Properties.Name.like("%南京%"),
                SchoolDao.Properties.ShortName.like("%南京%")).build().list()) {
            found.add(s.getCode());
        }
        assertEquals(Arrays.asList("10284", "10287"), found);
        // 东南大学 does not contain 东大 as one run of characters, so only the short name 东大 matches,
        // giving one row.
        assertEquals(1, dao.queryBuilder().whereOr(SchoolDao.Properties.Name.like("%东大%"),
                SchoolDao.Properties.ShortName.like("%东大%")).build().list().size());
        assertEquals(3, dao.loadAll().size());
    }

    private static School school(String code, String name, String shortName) {
        School s = new School();
        s.setCode(code);
        s.setName(name);
        s.setShortName(shortName);
        return s;
    }
}
