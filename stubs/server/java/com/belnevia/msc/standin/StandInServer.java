// Stand-in for the app's backend (own code): small, in memory, only the methods the app calls.
package com.belnevia.msc.standin;

import com.belnevia.msc.openapi.activity.TActivityService;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.post.TPostService;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.sysnotice.SysNotice;
import com.belnevia.msc.openapi.topic.TTopicService;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.openapi.vote.TVoteService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * The backend stand-in. POST {base}/api/{Service} carries one Thrift binary call (the session
 * token in header "token"); {base}/fs/upload takes multipart uploads and {base}/fs/{id} serves
 * them back; GET {base}/p/post/{id} serves a subject's page. It starts from the seed file (system
 * property "standin.seed", default stubs/server/seed.txt) and keeps everything else in memory.
 */
public class StandInServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.txt";

    private HttpServer http;
    private Store store;
    private final Map<String, TProcessor> processors = new HashMap<String, TProcessor>();

    public synchronized void start() throws IOException {
        start(0);
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        try (InputStream in = new FileInputStream(System.getProperty("standin.seed", DEFAULT_SEED))) {
            store.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        AppArea app = new AppArea(store);
        UserArea user = new UserArea(store);
        PostArea post = new PostArea(store);
        MsgArea msg = new MsgArea(store);
        JobArea job = new JobArea(store);
        processors.put("SysNotice", new SysNotice.Processor(app));
        processors.put("TAppService", new TAppService.Processor(app));
        processors.put("TDictService", new TDictService.Processor(app));
        processors.put("TBoardService", new TBoardService.Processor(app));
        processors.put("TTopicService", new TTopicService.Processor(app));
        processors.put("TActivityService", new TActivityService.Processor(app));
        processors.put("TVoteService", new TVoteService.Processor(app));
        processors.put("TPostService", new TPostService.Processor(app));
        processors.put("TSessionService", new TSessionService.Processor(user));
        processors.put("TUserService", new TUserService.Processor(user));
        processors.put("TUserConfService", new TUserConfService.Processor(user));
        processors.put("TRelationService", new TRelationService.Processor(user));
        processors.put("TInterestService", new TInterestService.Processor(post));
        processors.put("TTweetService", new TTweetService.Processor(post));
        processors.put("TCommentService", new TCommentService.Processor(post));
        processors.put("TFeedService", new TFeedService.Processor(post));
        processors.put("TQuestionService", new TQuestionService.Processor(post));
        processors.put("TMsgService", new TMsgService.Processor(msg));
        processors.put("TChatService", new TChatService.Processor(msg));
        processors.put("TParttimeService", new TParttimeService.Processor(job));
        processors.put("TPracticeService", new TPracticeService.Processor(job));
        processors.put("TPayService", new TPayService.Processor(new PayArea(store)));
        http.createContext("/api/", this::api);
        http.createContext("/fs/", this::fs);
        http.createContext("/p/post/", this::page);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The url the app's apiUrl setting takes: {base}/api. */
    public String getApiUrl() {
        return store.base + "/api";
    }

    /** The last sms code sent to mobile and not yet used, as the server logged it. */
    public String getSmsCode(String mobile) {
        synchronized (store) {
            return store.sms.get(mobile);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        TProcessor p = processors.get(path.substring(path.lastIndexOf('/') + 1));
        if (p == null || !"POST".equals(ex.getRequestMethod())) {
            answer(ex, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream body = ex.getRequestBody()) {
            synchronized (store) {
                store.token = ex.getRequestHeaders().getFirst("token");
                p.process(new TBinaryProtocol(new TIOStreamTransport(body)), new TBinaryProtocol(new TIOStreamTransport(out)));
            }
        } catch (Exception e) {
            answer(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(ex, 200, "application/x-thrift", out.toByteArray());
    }

    private void fs(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("upload".equals(name) && "POST".equals(ex.getRequestMethod())) {
            byte[] json;
            synchronized (store) {
                json = Uploads.upload(store, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            }
            answer(ex, json != null ? 200 : 400, "application/json", json != null ? json : new byte[0]);
            return;
        }
        Store.Blob b = null;
        if (name.matches("\\d{1,18}")) {
            synchronized (store) {
                b = store.blobs.get(Long.parseLong(name));
            }
        }
        if (b == null) {
            answer(ex, 404, "text/plain", new byte[0]);
        } else {
            answer(ex, 200, "application/octet-stream", b.bytes);
        }
    }

    /** GET {base}/p/post/{id}: the subject's web page. */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String html;
        synchronized (store) {
            html = AppArea.postPage(store, path.substring(path.lastIndexOf('/') + 1));
        }
        if (html == null) {
            answer(ex, 404, "text/plain", new byte[0]);
        } else {
            answer(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server alone (port from the first argument, else a free one) and prints where. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on port " + server.getPort() + ", apiUrl " + server.getApiUrl());
    }
}
