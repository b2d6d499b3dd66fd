/*
 * Each test starts a fresh StandInServer and drives it only through Thrift-generated clients,
 * which send binary-protocol calls over HTTP, one URL path per service. Every client made in a
 * test carries the same random token header, so a session opened through one client (a guest
 * session or a login) is seen by the others in that test. The tests check cursor paging, the error
 * codes of refused logins and order steps, finding jobs by day, and the signs, types and statuses
 * of transactions. Refusals arrive as TAppException, and the code helper reduces them to their
 * numeric code.
 */
package com.belnevia.msc.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.openapi.pay.TAType;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.pay.TTChannel;
import com.belnevia.msc.openapi.pay.TTStatus;
import com.belnevia.msc.openapi.pay.TTransaction;
import com.belnevia.msc.openapi.tweet.TTweetPage;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.tweet.TTweetType;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.user.TSessionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's rules the app's jobs rest on, through generated clients over HTTP. */
public class StandInServerTest {

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own server and
     * none of the state a test changes reaches another.
     */
    private final StandInServer server = new StandInServer();
    /**
     * Random per test instance; a new client with this token sees the session an earlier client
     * opened, as aWrongPasswordIsRefused checks with getSession.
     */
    private final String token = UUID.randomUUID().toString();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the generated Client through its TProtocol constructor, by reflection. The URL is the
     * API URL plus "/" and the service name, and each call opens a new THttpClient.
     */
    private <T> T client(Class<T> clientClass, String service) throws Exception {
        THttpClient http = new THttpClient(server.getApiUrl() + "/" + service);
        http.setCustomHeader("token", token);
        return clientClass.getConstructor(TProtocol.class).newInstance(new TBinaryProtocol(http));
    }

    private TSessionService.Client sessions() throws Exception {
        return client(TSessionService.Client.class, "TSessionService");
    }

    /**
     * Gives back the code of the TAppException the call throws, and lets any other exception
     * propagate. A call that throws nothing fails the test; the return after fail exists only
     * because the compiler needs one.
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
    public void pagesFollowTheCursorWithoutGapsOrRepeats() throws Exception {
        // Jobs are listed under a guest session opened first.
        sessions().guest("device", 320100);
        TParttimeService.Client jobs = client(TParttimeService.Client.class, "TParttimeService");
        List<Long> ids = new ArrayList<Long>();
        long cursor = 0;
        TParttimePage page;
        // Reads pages of two from the last returned cursor and stops at the first short page. With
        // five jobs the pages hold 2, 2 and 1; with four, a final empty page ends the loop.
        do {
            page = jobs.getParttimes(cursor, 2, null);
            assertTrue(page.getItems().size() <= 2);
            for (TParttime p : page.getItems()) {
                ids.add(p.getId());
            }
            cursor = page.getCursor();
        } while (page.getItems().size() == 2);
        // No repeats: the ids collected across pages are all distinct.
        assertEquals(ids.size(), new HashSet<Long>(ids).size());
        // No gaps: the pages together hold as many jobs as one request for up to 100.
        assertEquals(ids.size(), jobs.getParttimes(0L, 100, null).getItems().size());
        // Past the end, the last cursor gives an empty page rather than starting over.
        assertEquals(0, jobs.getParttimes(cursor, 2, null).getItems().size());

        TTweetService.Client tweets = client(TTweetService.Client.class, "TTweetService");
        TTweetPage first = tweets.getTweets(TTweetType.ALL, 0L, 3);
        TTweetPage second = tweets.getTweets(TTweetType.ALL, first.getCursor(), 3);
        assertEquals(3, first.getItems().size());
        // The second page of three starts with the fourth item of a single page of six, so the
        // cursor resumes right after the third tweet.
        assertEquals(tweets.getTweets(TTweetType.ALL, 0L, 6).getItems().get(3).getId(), second.getItems().get(0).getId());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        TSessionService.Client s = sessions();
        // 201 for a wrong password on a known number, 204 for a number with no account, and 202
        // from getSession before any login.
        assertEquals(201, code(() -> s.login("13800000004", "wrong", (short) 0, 320100)));
        assertEquals(204, code(() -> s.login("13900000000", "123456", (short) 0, 320100)));
        assertEquals(202, code(s::getSession));
        assertEquals("阿杰", s.login("13800000004", "123456", (short) 0, 320100).getUser().getUser().getName());
        // The new client has no state of its own; the session comes from the shared token.
        assertEquals("阿杰", sessions().getSession().getUser().getUser().getName());
    }

    @Test
    public void anOrderMovesOnlyAlongTheAllowedChanges() throws Exception {
        sessions().login("13800000004", "123456", (short) 0, 320100);
        TParttimeService.Client jobs = client(TParttimeService.Client.class, "TParttimeService");
        // The first stock entry of job 401 gives the day to order.
        long today = jobs.getPtStocks(401L).get(0).getDay();
        long order = jobs.orderEx(401L, Collections.singletonList(today), null).getId();
        assertEquals(TPtOrderStatus.CONFIRM, jobs.getPtOrder(order).getStatus());
        // A confirmed order that nobody has acknowledged can be neither completed nor rated; both
        // give 400.
        assertEquals(400, code(() -> jobs.complete(order, 15000)));
        assertEquals(400, code(() -> jobs.rate(order, 5, "好", null, null)));
        // Acknowledging and then checking in (true) moves the order to WORKING.
        jobs.ack(order);
        jobs.checkin(order, true, null, null, null);
        assertEquals(TPtOrderStatus.WORKING, jobs.getPtOrder(order).getStatus());
        // cancel returns nothing, so the lambda returns null to be a Callable; a working order
        // cannot be cancelled.
        assertEquals(400, code(() -> {
            jobs.cancel(order, "有事", 1);
            return null;
        }));
        // checking out is allowed an hour after checking in
        assertEquals(400, code(() -> jobs.checkin(order, false, null, null, null)));
        // A second acknowledgement is refused and leaves the order WORKING.
        assertEquals(400, code(() -> jobs.ack(order)));
        assertEquals(TPtOrderStatus.WORKING, jobs.getPtOrder(order).getStatus());
        // a job at work is rated; the job's comments are listed among its rates, but not counted
        jobs.rate(order, 80, "好", null, null);
        assertEquals(TPtOrderStatus.RATED, jobs.getPtOrder(order).getStatus());
        // A plain comment on job 401, not a rate.
        client(TCommentService.Client.class, "TCommentService").postComment(TBiz.PARTTIME, 401L, "要穿工作服吗", null);
        // Two items are listed, the rate and the comment, yet the job's rate count below stays at
        // 1.
        assertEquals(2, jobs.getEmployerRates(401L, 0L, 20, true).getItems().size());
        assertEquals(1, (int) jobs.getParttime(401L).getContent().getStat().getRateCount());
    }

    @Test
    public void jobsAreFoundByTheCalendarDayOfTheDatesPicked() throws Exception {
        sessions().guest("device", 320100);
        TParttimeService.Client jobs = client(TParttimeService.Client.class, "TParttimeService");
        TPtQuery query = new TPtQuery();
        // the app sends a picked day at the time of day it was picked
        query.setDays(Collections.singletonList(jobs.getPtStocks(403L).get(1).getDay() + 15 * JobArea.HOUR));
        // A day with a time of day added must still select that calendar day, which here is
        // expected to match job 403 alone.
        List<TParttime> found = jobs.queryParttimes(0L, 20, null, query).getItems();
        assertEquals(1, found.size());
        assertEquals(403L, (long) found.get(0).getId());
    }

    @Test
    public void transactionsCarryTheAppsTypesSignsAndStatuses() throws Exception {
        // Logs in as a different user from the order test.
        sessions().login("13800000003", "123456", (short) 0, 320100);
        TPayService.Client pay = client(TPayService.Client.class, "TPayService");
        // Pays 2000 into trust through one channel, refunds it, then starts a 500 wallet charge.
        pay.charge(2000, TTChannel.TXBB, TAType.TRUST);
        pay.refund();
        pay.charge(500, TTChannel.ALIPAY, TAType.WALLET);
        // newest first: a charge waiting for its payment, the refund (4), the trust paid (3)
        List<TTransaction> l = pay.getTransactions(0L, 20, TAType.WALLET).getItems();
        // Amounts are signed from the wallet's side: paying trust takes 2000 out and the refund
        // puts 2000 back.
        assertEquals(Arrays.asList(500, 2000, -2000), l.stream().map(TTransaction::getAmount).collect(Collectors.toList()));
        assertEquals(Arrays.asList(0, 4, 3), l.stream().map(TTransaction::getType).collect(Collectors.toList()));
        // The 500 charge is still PENDING, while the trust payment has gone through as SUCCESS.
        assertEquals(TTStatus.PENDING, l.get(0).getStatus());
        assertEquals(TTStatus.SUCCESS, l.get(2).getStatus());
        // In the trust account the newest entry is the refund, so it shows as 2000 leaving.
        assertEquals(-2000, (int) pay.getTransactions(0L, 20, TAType.TRUST).getItems().get(0).getAmount());
    }
}
