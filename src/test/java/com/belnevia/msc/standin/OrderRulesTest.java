/*
 * Starts a fresh StandInServer for each test and calls its Thrift API over HTTP as seed users.
 * as() logs in through TSessionService and returns a TParttimeService client that sends the same
 * token header. code() turns an expected TAppException into its code. The tests cover the allowed
 * order status moves, refused applications and the check-in and rating steps.
 */
package com.belnevia.msc.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtCheckStatus;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.openapi.parttime.TPtStock;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.user.TSessionService;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's rules for applications and orders. */
public class OrderRulesTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The part-time service as a seed user (3, 4, 5, 10). */
    private TParttimeService.Client as(int user) throws Exception {
        // Each call makes a new random token, so every as() call opens its own session, even for
        // the same user.
        String token = UUID.randomUUID().toString();
        THttpClient http = new THttpClient(server.getApiUrl() + "/TSessionService");
        http.setCustomHeader("token", token);
        // Worked example: user 4 logs in as "13800000004".
        new TSessionService.Client(new TBinaryProtocol(http)).login(String.format("138%08d", user), "123456", (short) 0, 320100);
        http = new THttpClient(server.getApiUrl() + "/TParttimeService");
        http.setCustomHeader("token", token);
        return new TParttimeService.Client(new TBinaryProtocol(http));
    }

    /**
     * Returns the TAppException code. Any other exception passes through unchanged, and a normal
     * return fails the test; the return 0 only satisfies the compiler.
     */
    private static int code(Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (TAppException e) {
            return e.getCode();
        }
        fail("no TAppException");
        return 0;
    }

    @Test
    public void ordersMoveOnlyAlongTheirWay() {
        // The allowed moves are JOIN to CONFIRM, ACK to CANCEL, and CLEARED or WORKING to RATED.
        // The refused ones are JOIN to ACK, WORKING to CANCEL and RATED back to JOIN.
        assertTrue(JobArea.canMove(TPtOrderStatus.JOIN, TPtOrderStatus.CONFIRM));
        assertTrue(JobArea.canMove(TPtOrderStatus.ACK, TPtOrderStatus.CANCEL));
        assertTrue(JobArea.canMove(TPtOrderStatus.CLEARED, TPtOrderStatus.RATED));
        assertTrue(JobArea.canMove(TPtOrderStatus.WORKING, TPtOrderStatus.RATED));
        assertFalse(JobArea.canMove(TPtOrderStatus.JOIN, TPtOrderStatus.ACK));
        assertFalse(JobArea.canMove(TPtOrderStatus.WORKING, TPtOrderStatus.CANCEL));
        assertFalse(JobArea.canMove(TPtOrderStatus.RATED, TPtOrderStatus.JOIN));
    }

    @Test
    public void applyingIsRefusedWithoutCertificationResumeDataLevelCreditOrPlacesOrTwice() throws Exception {
        final TParttimeService.Client jobs4 = as(4);
        assertEquals(223, code(() -> jobs4.getPtStocks(403L)));
        assertEquals(246, code(() -> jobs4.orderEx(404L, null, null)));
        assertEquals(258, code(() -> jobs4.getPtStocks(409L)));
        // Job 410 gives 111 for user 4 but 110 for user 10, so the refusal depends on the user as
        // well as the job.
        assertEquals(111, code(() -> jobs4.orderEx(410L, null, null)));
        final TParttimeService.Client jobs10 = as(10);
        assertEquals(110, code(() -> jobs10.orderEx(410L, null, null)));
        TPtStock day = as(3).getPtStocks(402L).get(0);
        // User 3 takes the first stock day of job 402, which makes that day's order CONFIRM.
        assertEquals(TPtOrderStatus.CONFIRM, as(3).orderEx(402L, Collections.singletonList(day.getDay()), null).getStatus());
        final TParttimeService.Client jobs5 = as(5);
        assertEquals(1, (long) jobs5.checkOrderDays(402L, Collections.singletonList(day.getDay())).getKey());
        // User 5 asks for the same day that user 3 already holds and is refused with 400.
        assertEquals(400, code(() -> jobs5.orderEx(402L, Collections.singletonList(day.getDay()), null)));
    }

    @Test
    public void checkingOutWaitsAnHourAndReviewsScoreUpTo100() throws Exception {
        final TParttimeService.Client jobs = as(4);
        long today = jobs.getPtStocks(401L).get(0).getDay();
        final long id = jobs.orderEx(401L, Collections.singletonList(today), null).getId();
        // Acknowledging the order puts its check record at CHECKIN, and checkin with true moves it
        // to BEFORE_CHECKOUT.
        jobs.ack(id);
        assertEquals(TPtCheckStatus.CHECKIN, jobs.getMyStat().getCheckOrders().get(0).getStatus());
        jobs.checkin(id, true, null, null, null);
        assertEquals(TPtCheckStatus.BEFORE_CHECKOUT, jobs.getMyStat().getCheckOrders().get(0).getStatus());
        // The same call with false, made right after check-in, is refused with 400.
        assertEquals(400, code(() -> jobs.checkin(id, false, null, null, null)));
        final TParttimeService.Client jobs5 = as(5);
        // A score of 101 is refused with 400, while 100 is accepted. The averages read back equal
        // this single review's 100 and 80.
        assertEquals(400, code(() -> jobs5.rate(602L, 101, "", null, null)));
        assertEquals("评价成功", jobs5.rate(602L, 100, "好", null, Collections.singletonList(80)));
        assertEquals(100, (int) jobs5.getEmployer(2L).getContent().getStat().getRateAvg());
        assertEquals(80, (int) jobs5.getEmployer(2L).getContent().getStat().getRate1Avg());
    }
}
