// Stand-in for the app's backend (own code): the in-memory data every handler shares.
package com.belnevia.msc.standin;

import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.type.TUserStat;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TRemindConf;
import com.belnevia.msc.openapi.user.TSnsBind;
import com.belnevia.msc.openapi.user.TUserProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows. Seed records ("@type key" followed by key=value lines) and
 * tables ("[name]" followed by rows of |-separated cells) come from the seed file; accounts,
 * sessions, posts, orders, messages and money are made from what clients send. All access runs
 * under the store's lock (the server handles one call at a time).
 */
final class Store {

    /** A seed record: its type, its key, and its fields in file order. */
    static final class Rec {
        final String type;
        final String key;
        final Map<String, String> f = new LinkedHashMap<String, String>();

        Rec(String type, String key) {
            this.type = type;
            this.key = key;
        }

        String s(String k) {
            return f.get(k);
        }

        long id() {
            return Long.parseLong(key);
        }

        long l(String k) {
            String v = f.get(k);
            return v == null || v.isEmpty() ? 0L : Long.parseLong(v);
        }

        int i(String k) {
            return (int) l(k);
        }

        boolean b(String k) {
            return "1".equals(f.get(k)) || "true".equals(f.get(k));
        }

        List<String> list(String k) {
            String v = f.get(k);
            return v == null || v.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(v.split(",")));
        }
    }

    /** A user: seeded or registered; guests are accounts with id 0 that only live in a session. */
    static final class Acc {
        long id;
        String mobile, password, name, sign, school, schoolCode, department, departmentCode, major, avatarUrl, wallUrl, title;
        String email, realName, idNo, degree, region, regionCode, inviteCode;
        TGender gender = TGender.UNKNOWN;
        short enterYear;
        int point, domain;
        long created = System.currentTimeMillis();
        TStatus certified = TStatus.DISABLED;
        TRealUser real = new TRealUser();
        TRealUser resume = new TRealUser();
        TRemindConf remind;
        short msgPrivacy;
        TPtPreference ptPref;
        boolean ptFeedback;
        boolean qa, official;
        long invitedBy;
        final List<Item> credits = new ArrayList<Item>();
        final List<TSnsBind> binds = new ArrayList<TSnsBind>();
        final Set<Long> follows = new HashSet<Long>(), bans = new HashSet<Long>();
        final Set<String> favs = new HashSet<String>();
        int balance, trust, coupons;
        String alipayAccount, alipayName, weixinName, weixinRealName;

        boolean guest() {
            return id <= 0;
        }
    }

    /** A posted thing: tweet, comment, question, answer, notice, post, rate. */
    static final class Item {
        long id, userId, date = System.currentTimeMillis();
        TBiz biz;
        TBiz toBiz;
        long toId, boardId;
        String title, body;
        boolean anonymous;
        int point, rate;
        TLocation location;
        List<Long> files = new ArrayList<Long>();
        List<Integer> tags = new ArrayList<Integer>();
        /** A job review's other scores (0-100): the description's match, then the pay. */
        List<Integer> scores = new ArrayList<Integer>();
        final Set<Long> likes = new HashSet<Long>();
        int reads;
    }

    /** An application for a part-time job (or, with practice set, an internship). */
    static final class Order {
        long id, userId, ptId;
        boolean practice;
        TPtOrderStatus status = TPtOrderStatus.JOIN;
        final List<Long> days = new ArrayList<Long>();
        String reason;
        int salary;
        long checkedIn;
    }

    /** A stored upload. */
    static final class Blob {
        long id;
        String name, space;
        byte[] bytes;
    }

    final String base;
    final Map<String, List<Rec>> recs = new HashMap<String, List<Rec>>();
    final Map<String, List<String[]>> tables = new LinkedHashMap<String, List<String[]>>();
    final Map<Long, Acc> accs = new LinkedHashMap<Long, Acc>();
    final Map<String, Acc> sessions = new HashMap<String, Acc>();
    final Map<String, String> sms = new HashMap<String, String>();
    final Map<String, Long> smsAt = new HashMap<String, Long>();
    final Map<String, String> verifyTokens = new HashMap<String, String>();
    final List<Item> items = new ArrayList<Item>();
    final Map<Long, Blob> blobs = new HashMap<Long, Blob>();
    final List<Item> tipOffs = new ArrayList<Item>();
    final List<Order> orders = new ArrayList<Order>();
    private long nextId = 10000;
    /** The token of the call being served. */
    String token;

    Store(String base) {
        this.base = base;
    }

    long newId() {
        return ++nextId;
    }

    // ---- seed ----

    void load(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        Rec rec = null;
        List<String[]> table = null;
        for (String line; (line = in.readLine()) != null;) {
            line = line.trim().replace("${base}", base);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("@")) {
                String[] h = line.substring(1).split("\\s+", 2);
                rec = new Rec(h[0], h.length > 1 ? h[1] : "");
                table = null;
                list(h[0]).add(rec);
            } else if (line.startsWith("[") && line.endsWith("]")) {
                rec = null;
                table = new ArrayList<String[]>();
                tables.put(line.substring(1, line.length() - 1).trim(), table);
            } else if (table != null) {
                table.add(line.split("\\|", -1));
            } else if (rec != null && line.contains("=")) {
                int eq = line.indexOf('=');
                rec.f.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            } else {
                throw new IOException("seed: line outside a record or table: " + line);
            }
        }
        for (Rec r : list("user")) {
            Acc a = new Acc();
            a.id = r.id();
            a.name = r.s("name");
            a.mobile = r.s("mobile");
            a.password = r.s("password");
            a.gender = r.f.containsKey("gender") ? TGender.valueOf(r.s("gender")) : TGender.UNKNOWN;
            a.school = r.s("school");
            a.schoolCode = r.s("schoolCode");
            a.sign = r.s("sign");
            a.title = r.s("title");
            a.avatarUrl = r.s("avatarUrl");
            a.enterYear = (short) r.i("enterYear");
            a.certified = r.b("certified") ? TStatus.ENABLED : TStatus.DISABLED;
            a.realName = r.s("realName");
            a.idNo = r.s("idNo");
            a.qa = r.b("qa");
            a.official = r.b("official");
            a.inviteCode = r.s("inviteCode");
            a.point = r.i("point");
            a.balance = r.i("balance");
            a.coupons = r.i("coupons");
            a.alipayAccount = r.s("alipay");
            a.alipayName = r.s("alipay") != null ? a.realName : null;
            if (r.s("cloudSign") != null) {
                TSnsBind cloud = new TSnsBind();
                cloud.setId(newId());
                cloud.setType(TSnsType.CLOUD);
                cloud.setSignature(r.s("cloudSign"));
                a.binds.add(cloud);
            }
            accs.put(a.id, a);
        }
        for (Rec r : list("order")) {
            Order o = new Order();
            o.id = r.id();
            o.userId = r.l("user");
            o.ptId = r.l("parttime");
            o.practice = r.b("practice");
            o.status = TPtOrderStatus.valueOf(r.s("status"));
            for (String d : r.list("days")) {
                o.days.add(JobArea.today() + Long.parseLong(d) * JobArea.DAY);
            }
            o.checkedIn = System.currentTimeMillis() - r.l("checkedIn") * 60000L;
            o.salary = r.i("salary");
            orders.add(o);
        }
        for (Rec r : list("tweet")) {
            Item t = new Item();
            t.id = r.id();
            t.biz = TBiz.TWEET;
            t.userId = r.l("user");
            t.boardId = r.l("board");
            t.body = r.s("body");
            t.point = r.i("point");
            t.date = System.currentTimeMillis() - r.l("ago") * 60000L;
            items.add(t);
        }
        for (Rec r : list("question")) {
            Item q = new Item();
            q.id = r.id();
            q.biz = TBiz.QUESTION;
            q.userId = r.l("user");
            q.boardId = r.l("board");
            q.title = r.s("title");
            q.body = r.s("body");
            for (String tag : r.list("tags")) {
                q.tags.add(Integer.valueOf(tag));
            }
            q.date = System.currentTimeMillis() - r.l("ago") * 60000L;
            items.add(q);
            if (r.s("answer") != null) {
                Item a = new Item();
                a.id = newId();
                a.biz = TBiz.ANSWER;
                a.toBiz = TBiz.QUESTION;
                a.toId = q.id;
                a.userId = r.l("answerUser");
                a.body = r.s("answer");
                items.add(a);
            }
        }
        for (String[] row : table("credits")) {
            Item c = new Item();
            c.id = newId();
            c.biz = TBiz.USER;
            c.point = Integer.parseInt(row[1]);
            c.title = row[2];
            c.date = System.currentTimeMillis() - Long.parseLong(row[3]) * JobArea.DAY;
            accs.get(Long.valueOf(row[0])).credits.add(c);
        }
    }

    List<Rec> list(String type) {
        List<Rec> l = recs.get(type);
        if (l == null) {
            recs.put(type, l = new ArrayList<Rec>());
        }
        return l;
    }

    Rec rec(String type, Object key) throws TAppException {
        for (Rec r : list(type)) {
            if (r.key.equals(String.valueOf(key))) {
                return r;
            }
        }
        throw err(404, "没有找到: " + type + " " + key);
    }

    List<String[]> table(String name) {
        List<String[]> t = tables.get(name);
        return t != null ? t : Collections.<String[]>emptyList();
    }

    /** A setting of the server's own (the "server" record). */
    String setting(String key) {
        for (Rec r : list("server")) {
            if (r.f.containsKey(key)) {
                return r.s(key);
            }
        }
        return null;
    }

    // ---- errors and sessions ----

    static TAppException err(int code, String message) {
        TAppException e = new TAppException();
        e.setCode(code);
        e.setMessage(message);
        return e;
    }

    static TAppException err(int code, String message, Map<String, String> params) {
        TAppException e = err(code, message);
        e.setParams(params);
        return e;
    }

    /** The caller's account (a guest has id 0); 202 when the token names no session. */
    Acc caller() throws TAppException {
        Acc a = token != null ? sessions.get(token) : null;
        if (a == null) {
            throw err(202, "会话无效，请重新登录");
        }
        return a;
    }

    /** The signed-in caller; 203 for a guest. */
    Acc me() throws TAppException {
        Acc a = caller();
        if (a.guest()) {
            throw err(203, "请先登录");
        }
        return a;
    }

    /** The caller if signed in, else null. */
    Acc viewer() {
        Acc a = token != null ? sessions.get(token) : null;
        return a != null && !a.guest() ? a : null;
    }

    Acc acc(Long id) throws TAppException {
        Acc a = id != null ? accs.get(id) : null;
        if (a == null) {
            throw err(404, "用户不存在");
        }
        return a;
    }

    Acc byMobile(String mobile) {
        for (Acc a : accs.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Checks and uses up the code last sent to mobile: 53 when wrong, 210 when none is pending. */
    void useSms(String mobile, String code) throws TAppException {
        String sent = sms.get(mobile);
        if (sent == null) {
            throw err(210, "验证码已过期");
        }
        if (!sent.equals(code)) {
            throw err(53, "验证码错误");
        }
        sms.remove(mobile);
    }

    // ---- building replies ----

    Item item(TBiz biz, Long id) throws TAppException {
        for (Item i : items) {
            if (i.biz == biz && id != null && i.id == id) {
                return i;
            }
        }
        throw err(404, "内容不存在");
    }

    List<Item> items(TBiz biz) {
        List<Item> l = new ArrayList<Item>();
        for (int n = items.size() - 1; n >= 0; n--) {
            if (items.get(n).biz == biz) {
                l.add(items.get(n));
            }
        }
        Collections.sort(l, (a, b) -> Long.compare(b.date, a.date));
        return l;
    }

    List<Item> replies(TBiz biz, long id, TBiz replyBiz) {
        List<Item> l = new ArrayList<Item>();
        for (Item i : items) {
            if (i.biz == replyBiz && i.toBiz == biz && i.toId == id) {
                l.add(i);
            }
        }
        return l;
    }

    TUser user(Acc a) {
        TUser u = new TUser();
        u.setId(a.id);
        u.setName(a.name);
        u.setGender(a.gender);
        u.setSchool(a.school);
        u.setOrgan(a.school);
        u.setRank((short) Math.min(16, 1 + a.point / 20));
        u.setDepartment(a.department);
        u.setEnterYear(a.enterYear);
        u.setSign(a.sign);
        u.setTitle(a.title);
        u.setAvatarUrl(a.avatarUrl);
        u.setLargeAvatarUrl(a.avatarUrl);
        u.setWallUrl(a.wallUrl);
        u.setCert(a.certified == TStatus.ENABLED ? 1 : 0);
        u.setStatus(TStatus.ENABLED);
        TUserStat st = new TUserStat();
        int fans = 0;
        for (Acc o : accs.values()) {
            fans += o.follows.contains(a.id) ? 1 : 0;
        }
        st.setFanCount(fans);
        st.setFollowCount(a.follows.size());
        Acc v = viewer();
        st.setFollow(v != null && v.follows.contains(a.id));
        st.setFan(v != null && a.follows.contains(v.id));
        st.setBan(v != null && v.bans.contains(a.id));
        Map<String, Integer> attrs = new HashMap<String, Integer>();
        int likes = 0, answers = 0, questions = 0;
        for (Item i : items) {
            if (i.userId == a.id && i.biz == TBiz.ANSWER) {
                answers++;
                likes += i.likes.size();
            }
            questions += i.userId == a.id && i.biz == TBiz.QUESTION ? 1 : 0;
        }
        attrs.put("credit", a.point);
        attrs.put("ANSWER_LIKE", likes);
        attrs.put("ANSWER", answers);
        attrs.put("QUESTION", questions);
        st.setAttrs(attrs);
        u.setStat(st);
        Map<String, String> info = new HashMap<String, String>();
        String level = a.point >= 100 ? "信用极好" : a.point >= 50 ? "信用良好" : "信用一般";
        info.put("creditName", level);
        info.put("creditDesc", level + "，当前信用分" + a.point);
        u.setAttrs(info);
        return u;
    }

    TUser user(long id) {
        Acc a = accs.get(id);
        if (a == null) {
            TUser u = new TUser();
            u.setId(id);
            return u;
        }
        return user(a);
    }

    TUserProfile profile(Acc a) {
        TUserProfile p = new TUserProfile();
        p.setUser(a.guest() ? guestUser() : user(a));
        p.setMobile(a.mobile);
        p.setEmail(a.email);
        p.setCertified(a.certified);
        p.setSchoolCode(a.schoolCode);
        p.setDepartmentCode(a.departmentCode);
        p.setMajor(a.major);
        p.setDegree(a.degree);
        p.setRealName(a.realName);
        p.setIdNo(a.idNo);
        p.setRegion(a.region);
        p.setRegionCode(a.regionCode);
        p.setPoint(a.point);
        p.setComplete(a.name != null && a.gender != TGender.UNKNOWN && a.schoolCode != null);
        return p;
    }

    /** The author of an anonymous post: a name and no id. */
    private static TUser anonymousUser() {
        TUser u = new TUser();
        u.setName("匿名用户");
        return u;
    }

    private TUser guestUser() {
        TUser u = new TUser();
        u.setId(0L);
        u.setName("游客");
        u.setAttrs(new HashMap<String, String>());
        u.setGender(TGender.UNKNOWN);
        return u;
    }

    TFile file(long id) {
        Blob b = blobs.get(id);
        TFile f = new TFile();
        f.setId(id);
        f.setUrl(base + "/fs/" + id);
        f.setThumbUrl(base + "/fs/" + id);
        f.setName(b != null ? b.name : null);
        f.setType(b != null && "msg-audio".equals(b.space) ? TFileType.AUDIO : TFileType.IMAGE);
        return f;
    }

    /** A content of a seeded thing: its id, kind, title and body, enabled, with empty attrs and files. */
    static TContent content(long id, TBiz biz, String title, String body) {
        TContent c = new TContent();
        c.setId(id);
        c.setBiz(biz);
        c.setTitle(title);
        c.setBody(body);
        c.setStatus(TStatus.ENABLED);
        c.setHtml(false);
        c.setLayout((short) 0);
        c.setAttrs(new HashMap<String, String>());
        c.setFiles(new ArrayList<TFile>());
        TContentStat st = new TContentStat();
        st.setCommentCount(0);
        st.setLikeCount(0);
        st.setReadCount(0);
        st.setJoinCount(0);
        st.setLike(false);
        st.setFav(false);
        c.setStat(st);
        return c;
    }

    TContent content(Item i) {
        TContent c = new TContent();
        c.setId(i.id);
        c.setBiz(i.biz);
        c.setTitle(i.title);
        c.setBody(i.body);
        c.setDate(i.date);
        c.setLocation(i.location);
        c.setStatus(TStatus.ENABLED);
        c.setHtml(false);
        c.setLayout((short) 0);
        boolean linked = i.biz == TBiz.TWEET || i.biz == TBiz.QUESTION || i.biz == TBiz.ANSWER;
        c.setUrl(linked ? "msc://" + i.biz.name().toLowerCase() + "/" + i.id : null);
        c.setUser(i.anonymous ? anonymousUser() : user(i.userId));
        Map<String, String> attrs = new HashMap<String, String>();
        for (Rec b : list("board")) {
            if (i.boardId != 0 && b.key.equals(String.valueOf(i.boardId))) {
                attrs.put("board", b.s("title"));
            }
        }
        c.setAttrs(attrs);
        List<TFile> files = new ArrayList<TFile>();
        for (Long f : i.files) {
            files.add(file(f));
        }
        c.setFiles(files);
        TContentStat st = new TContentStat();
        int comments = 0, rates = 0, rateSum = 0;
        for (Item o : items) {
            if (o.toBiz == i.biz && o.toId == i.id) {
                comments++;
                if (o.rate > 0) {
                    rates++;
                    rateSum += o.rate;
                }
            }
        }
        st.setCommentCount(comments);
        st.setLikeCount(i.likes.size());
        st.setReadCount(i.reads);
        st.setRateCount(rates);
        st.setRateAvg(rates > 0 ? rateSum / rates : 0);
        st.setJoinCount(0);
        Acc v = viewer();
        st.setLike(v != null && i.likes.contains(v.id));
        st.setFav(v != null && v.favs.contains(i.biz + ":" + i.id));
        st.setFollow(false);
        st.setJoin(false);
        c.setStat(st);
        return c;
    }

    /** A part of a list by cursor and page size: the cursor is the number of items already read. */
    static <T> List<T> page(List<T> all, Long cursor, Integer pageSize) {
        int from = (int) Math.min(all.size(), Math.max(0L, cursor != null ? cursor : 0L));
        int size = pageSize != null && pageSize > 0 ? pageSize : 20;
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The cursor that follows page, read from cursor. */
    static long next(Long cursor, List<?> page) {
        return (cursor != null ? Math.max(0L, cursor) : 0L) + page.size();
    }
}
