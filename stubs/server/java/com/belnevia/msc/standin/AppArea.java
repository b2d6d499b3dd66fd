// Stand-in for the app's backend (own code): app config, menus, dictionaries, boards, topics, events, votes, posts.
package com.belnevia.msc.standin;

import static com.belnevia.msc.standin.Store.err;

import com.belnevia.msc.openapi.activity.TActivity;
import com.belnevia.msc.openapi.activity.TActivityPage;
import com.belnevia.msc.openapi.activity.TActivityService;
import com.belnevia.msc.openapi.activity.TActivityType;
import com.belnevia.msc.openapi.app.TApp;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TInvite;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TDomain;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.dict.TSchool;
import com.belnevia.msc.openapi.post.TPostService;
import com.belnevia.msc.openapi.sysnotice.SysNotice;
import com.belnevia.msc.openapi.topic.TTopic;
import com.belnevia.msc.openapi.topic.TTopicService;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.openapi.type.TDeviceType;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.type.TTriple;
import com.belnevia.msc.openapi.vote.TVote;
import com.belnevia.msc.openapi.vote.TVoteItem;
import com.belnevia.msc.openapi.vote.TVoteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppArea implements SysNotice.Iface, TAppService.Iface, TDictService.Iface, TBoardService.Iface,
        TTopicService.Iface, TActivityService.Iface, TVoteService.Iface, TPostService.Iface {

    private static final long DAY = 86400000L;

    private final Store store;
    /** vote id → user id → the items that user chose. */
    private final Map<Long, Map<Long, Set<Long>>> ballots = new HashMap<Long, Map<Long, Set<Long>>>();

    AppArea(Store store) {
        this.store = store;
    }

    // ---- app ----

    @Override
    public TApp getApp(TDeviceType deviceType, String version, String appKey) {
        TApp app = new TApp();
        Map<String, String> configs = new LinkedHashMap<String, String>();
        for (Store.Rec r : store.list("config")) {
            configs.putAll(r.f);
        }
        app.setConfigs(configs);
        String latest = store.setting("latestVersion");
        app.setHasUpdate(version != null && latest != null && compareVersions(version, latest) < 0);
        return app;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static String inviteCode(Store.Acc a) {
        return a.inviteCode != null ? a.inviteCode : "M" + a.id;
    }

    @Override
    public TInvite getInvite() throws TAppException {
        Store.Acc me = store.me();
        TInvite i = new TInvite();
        i.setCode(inviteCode(me));
        int count = 0;
        for (Store.Acc a : store.accs.values()) {
            count += a.invitedBy == me.id ? 1 : 0;
        }
        i.setCount(count);
        i.setInvited(me.invitedBy != 0);
        return i;
    }

    /** Type 0: the app's invitation (once per user; false for an unknown code); 1: entry to the Q&A boards. */
    @Override
    public Boolean beInvite(String code, Integer type) throws TAppException {
        Store.Acc me = store.me();
        Store.Acc inviter = null;
        for (Store.Acc a : store.accs.values()) {
            if (a != me && inviteCode(a).equalsIgnoreCase(code != null ? code.trim() : "")) {
                inviter = a;
            }
        }
        if (type != null && type == 1) {
            if (inviter == null || !inviter.qa) {
                throw err(400, "邀请码无效");
            }
            me.qa = true;
            return true;
        }
        if (inviter == null || me.invitedBy != 0) {
            return false;
        }
        me.invitedBy = inviter.id;
        return true;
    }

    @Override
    public TMenu getMenu(String key, Long ts) {
        TMenu m = new TMenu();
        for (String[] row : store.table("menu " + key)) {
            com.belnevia.msc.openapi.app.TItem i = new com.belnevia.msc.openapi.app.TItem();
            i.setTitle(cell(row, 0));
            i.setSubTitle(cell(row, 1));
            i.setImgUrl(cell(row, 2));
            i.setUrl(cell(row, 3));
            i.setColor(cell(row, 4));
            i.setBody(cell(row, 5));
            i.setNeedLogin("1".equals(cell(row, 6)));
            m.getItems().add(i);
        }
        return m;
    }

    @Override
    public Map<String, TMenu> mgetMenu(Map<String, Long> keyTimestamps) {
        Map<String, TMenu> menus = new HashMap<String, TMenu>();
        if (keyTimestamps != null) {
            for (String key : keyTimestamps.keySet()) {
                menus.put(key, getMenu(key, keyTimestamps.get(key)));
            }
        }
        return menus;
    }

    static String cell(String[] row, int i) {
        return i < row.length && !row[i].isEmpty() ? row[i] : null;
    }

    // ---- dictionaries ----

    /** Items of a seeded dictionary; null when ts shows the caller already holds this version. */
    @Override
    public TDict getDict(String key, long ts) {
        long version = Long.parseLong(store.setting("dictTs") != null ? store.setting("dictTs") : "1");
        if (ts > 0 && ts >= version) {
            return null;
        }
        TDict d = new TDict();
        d.setTs(version);
        Store.Acc caller = store.sessions.get(store.token);
        String city = caller != null && caller.domain != 0 ? String.valueOf(caller.domain) : null;
        for (String[] row : store.table("dict " + key)) {
            TItem item = dictItem(row);
            if ("area".equals(key) && city != null && !city.equals(item.getParentCode())) {
                continue;
            }
            d.getItems().add(item);
        }
        return d;
    }

    /** A row code|name|parentCode|value|iconUrl|k:v;k:v. */
    static TItem dictItem(String[] row) {
        TItem i = new TItem();
        i.setCode(cell(row, 0));
        i.setName(cell(row, 1));
        i.setParentCode(cell(row, 2));
        i.setValue(cell(row, 3));
        i.setIconUrl(cell(row, 4));
        Map<String, String> attrs = new HashMap<String, String>();
        if (cell(row, 5) != null) {
            for (String kv : row[5].split(";")) {
                attrs.put(kv.substring(0, kv.indexOf(':')), kv.substring(kv.indexOf(':') + 1));
            }
        }
        i.setAttrs(attrs);
        return i;
    }

    @Override
    public List<TDomain> getDomains() {
        List<TDomain> l = new ArrayList<TDomain>();
        for (String[] row : store.table("domains")) {
            TDomain d = new TDomain();
            d.setId(Integer.valueOf(row[0]));
            d.setName(cell(row, 1));
            d.setSchool(cell(row, 2));
            d.setSchoolCode(cell(row, 3));
            l.add(d);
        }
        return l;
    }

    /** The squared distance in E6 units from location to a lat,lng pair in degrees. */
    private static double distance(TLocation l, String lat, String lng) {
        if (l == null || l.getLatE6() == null || l.getLngE6() == null || lat == null || lng == null) {
            return 0;
        }
        double dy = l.getLatE6() - Double.parseDouble(lat) * 1e6, dx = l.getLngE6() - Double.parseDouble(lng) * 1e6;
        return dx * dx + dy * dy;
    }

    @Override
    public TItem getNearestCity(TLocation location) throws TAppException {
        TItem best = null;
        double bestD = Double.MAX_VALUE;
        // No fix (0, 0): the first city, the default domain.
        TLocation at = location != null && Integer.valueOf(0).equals(location.getLatE6()) && Integer.valueOf(0).equals(location.getLngE6()) ? null : location;
        for (String[] row : store.table("dict city")) {
            TItem city = dictItem(row);
            double d = distance(at, city.getAttrs().get("lat"), city.getAttrs().get("lng"));
            if (d < bestD) {
                best = city;
                bestD = d;
            }
        }
        if (best == null) {
            throw err(404, "没有城市");
        }
        return best;
    }

    @Override
    public TSchool getNearestSchool(TLocation location) throws TAppException {
        List<TSchool> l = getNearestSchools(location);
        if (l.isEmpty()) {
            throw err(404, "没有学校");
        }
        return l.get(0);
    }

    @Override
    public List<TSchool> getNearestSchools(TLocation location) {
        List<Store.Rec> recs = new ArrayList<Store.Rec>(store.list("school"));
        recs.sort((a, b) -> Double.compare(distance(location, a.s("lat"), a.s("lng")), distance(location, b.s("lat"), b.s("lng"))));
        List<TSchool> l = new ArrayList<TSchool>();
        for (Store.Rec r : recs) {
            l.add(school(r));
        }
        return l;
    }

    @Override
    public TSchool getSchool(String schoolCode, Long ts) throws TAppException {
        return school(store.rec("school", schoolCode));
    }

    /** A school record: name, shortName, and dept.CODE=name|major,major. */
    static TSchool school(Store.Rec r) {
        TSchool s = new TSchool();
        s.setCode(r.key);
        s.setName(r.s("name"));
        s.setShortName(r.s("shortName"));
        List<TDepartment> depts = new ArrayList<TDepartment>();
        for (Map.Entry<String, String> e : r.f.entrySet()) {
            if (e.getKey().startsWith("dept.")) {
                TDepartment d = new TDepartment();
                d.setCode(e.getKey().substring(5));
                String[] parts = e.getValue().split("\\|", 2);
                d.setName(parts[0]);
                List<TItem> majors = new ArrayList<TItem>();
                if (parts.length > 1) {
                    int n = 0;
                    for (String m : parts[1].split(",")) {
                        TItem major = new TItem();
                        major.setCode(d.getCode() + String.format("%02d", ++n));
                        major.setName(m);
                        major.setParentCode(d.getCode());
                        majors.add(major);
                    }
                }
                d.setMajors(majors);
                depts.add(d);
            }
        }
        s.setDepartments(depts);
        return s;
    }

    /** A bank from the card number's prefix: left the bank, middle the card type. */
    @Override
    public TTriple getBankCard(String cardNo) throws TAppException {
        String no = cardNo != null ? cardNo.replace(" ", "") : "";
        for (String[] row : store.table("bankcards")) {
            if (no.length() >= 12 && no.startsWith(row[0])) {
                TTriple t = new TTriple();
                t.setLeft(cell(row, 1));
                t.setMiddle(cell(row, 2));
                return t;
            }
        }
        throw err(400, "无法识别的银行卡号");
    }

    // ---- boards and topics ----

    @Override
    public TBoard getBoard(Long boardId) throws TAppException {
        Store.Rec r = store.rec("board", boardId);
        Store.Acc caller = store.caller();
        if (r.b("qa") && !caller.qa) {
            throw err(103, "需要邀请码才能进入");
        }
        TBoard b = new TBoard();
        b.setId(r.id());
        b.setTitle(r.s("title"));
        b.setSubTitle(r.s("subTitle"));
        b.setColor(r.s("color"));
        b.setIconUrl(r.s("iconUrl"));
        b.setWallUrl(r.s("wallUrl"));
        b.setWallUrl1(r.s("wallUrl"));
        b.setAdKey(r.s("adKey"));
        b.setTagKey(r.s("tagKey"));
        List<TContent> tops = new ArrayList<TContent>(), bests = new ArrayList<TContent>();
        int count = 0;
        for (Store.Item t : store.items(TBiz.TWEET)) {
            if (t.boardId == r.id()) {
                count++;
                if (r.list("tops").contains(String.valueOf(t.id))) {
                    tops.add(store.content(t));
                } else if (t.point > 0) {
                    bests.add(store.content(t));
                }
            }
        }
        b.setCount(count);
        b.setTops(tops);
        b.setBests(bests);
        return b;
    }

    @Override
    public String getBoardsHtml() {
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (Store.Rec r : store.list("board")) {
            html.append("<li><a href=\"msc://").append(r.b("qa") ? "qboard" : "board").append('/').append(r.key).append("\">")
                    .append(r.s("title")).append("</a> ").append(r.s("subTitle") != null ? r.s("subTitle") : "").append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Topic names as the app puts them in a text: "#name#". */
    @Override
    public List<String> findTopics(String keyword, Integer count) {
        Set<String> names = new LinkedHashSet<String>();
        for (Store.Rec r : store.list("topic")) {
            names.add(r.key);
        }
        for (Store.Item t : store.items(TBiz.TWEET)) {
            names.addAll(topicsOf(t.body));
        }
        List<String> l = new ArrayList<String>();
        for (String n : names) {
            if ((keyword == null || n.contains(keyword)) && (count == null || l.size() < count)) {
                l.add("#" + n + "#");
            }
        }
        return l;
    }

    /** The #name# topics a text names. */
    static List<String> topicsOf(String body) {
        List<String> l = new ArrayList<String>();
        String[] parts = body != null ? body.split("#", -1) : new String[0];
        for (int i = 1; i + 1 < parts.length; i += 2) {
            if (!parts[i].trim().isEmpty()) {
                l.add(parts[i].trim());
            }
        }
        return l;
    }

    @Override
    public TTopic getTopic(String topicName) {
        TTopic t = new TTopic();
        t.setName("#" + topicName + "#");
        for (Store.Rec r : store.list("topic")) {
            if (r.key.equals(topicName)) {
                t.setImgUrl(r.s("imgUrl"));
            }
        }
        Set<Long> users = new HashSet<Long>();
        int feeds = 0;
        for (Store.Item i : store.items(TBiz.TWEET)) {
            if (topicsOf(i.body).contains(topicName)) {
                feeds++;
                users.add(i.userId);
            }
        }
        t.setFeedCount(feeds);
        t.setUserCount(users.size());
        return t;
    }

    // ---- events and votes ----

    @Override
    public TActivityPage getActivities(Long cursor, Integer pageSize, TActivityType type) throws TAppException {
        store.caller();
        long now = System.currentTimeMillis();
        List<TActivity> all = new ArrayList<TActivity>();
        for (Store.Rec r : store.list("event")) {
            TActivity a = activity(r);
            boolean match = type == null || type == TActivityType.ALL
                    || type == TActivityType.TODAY && a.getBeginAt() <= now && now < a.getEndAt()
                    || type == TActivityType.TO_BEGIN && a.getBeginAt() > now
                    || type == TActivityType.ENDED && a.getEndAt() <= now;
            if (match) {
                all.add(a);
            }
        }
        TActivityPage p = new TActivityPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TActivity getActivity(Long activityId) throws TAppException {
        store.caller();
        return activity(store.rec("event", activityId));
    }

    /** An event record: begin/end in days from today, title, summary, body, organizer, top, vote. */
    private TActivity activity(Store.Rec r) throws TAppException {
        long today = System.currentTimeMillis() / DAY * DAY;
        TActivity a = new TActivity();
        a.setId(r.id());
        a.setBeginAt(today + r.l("begin") * DAY);
        a.setEndAt(today + (r.l("end") + 1) * DAY);
        a.setOrganizer(r.s("organizer"));
        a.setSummary(r.s("summary"));
        a.setTop(r.i("top"));
        long now = System.currentTimeMillis();
        a.setType(a.getBeginAt() > now ? TActivityType.TO_BEGIN : a.getEndAt() <= now ? TActivityType.ENDED : TActivityType.TODAY);
        TContent c = Store.content(r.id(), TBiz.ACTIVITY, r.s("title"), r.s("body"));
        c.setDate(a.getBeginAt());
        c.setUrl("msc://activity/" + r.key);
        TLocation where = new TLocation();
        where.setAddress(r.s("address"));
        c.setLocation(where);
        c.getStat().setCommentCount(store.replies(TBiz.ACTIVITY, r.id(), TBiz.COMMENT).size());
        a.setContent(c);
        a.setVote(r.s("vote") != null);
        if (r.s("vote") != null) {
            a.setVoteInfo(vote(store.rec("vote", r.s("vote"))));
        }
        return a;
    }

    /** A vote record: title, limit, biz and bizId it belongs to, items=a,b,c (item ids are id*100+n), point earned by voting. */
    private TVote vote(Store.Rec r) {
        Map<Long, Set<Long>> votes = ballots.get(r.id());
        Store.Acc v = store.viewer();
        Set<Long> mine = votes != null && v != null ? votes.get(v.id) : null;
        TVote vote = new TVote();
        vote.setId(r.id());
        vote.setLimit(Math.max(1, r.i("limit")));
        vote.setVoted(mine != null);
        vote.setThumb(r.b("thumb"));
        vote.setContent(Store.content(r.id(), null, r.s("title"), r.s("title")));
        int total = 0;
        List<TVoteItem> items = new ArrayList<TVoteItem>();
        List<String> titles = r.list("items");
        for (int n = 0; n < titles.size(); n++) {
            long id = r.id() * 100 + n + 1;
            int count = 0;
            if (votes != null) {
                for (Set<Long> s : votes.values()) {
                    count += s.contains(id) ? 1 : 0;
                }
            }
            total += count;
            TVoteItem i = new TVoteItem();
            i.setId(id);
            i.setTitle(titles.get(n));
            i.setVoteCount(count);
            i.setVoted(mine != null && mine.contains(id));
            items.add(i);
        }
        for (TVoteItem i : items) {
            i.setVotePercent(total > 0 ? i.getVoteCount() * 100 / total : 0);
        }
        vote.setItems(items);
        vote.setPoint(0);
        return vote;
    }

    @Override
    public TVote getVote(TBiz biz, Long bizId) throws TAppException {
        store.caller();
        for (Store.Rec r : store.list("vote")) {
            if (biz != null && biz.name().equals(r.s("biz")) && String.valueOf(bizId).equals(r.s("bizId"))) {
                return vote(r);
            }
        }
        throw err(404, "没有投票");
    }

    @Override
    public TVote vote(Long voteId, Set<Long> itemIds) throws TAppException {
        Store.Acc me = store.me();
        Store.Rec r = store.rec("vote", voteId);
        Map<Long, Set<Long>> votes = ballots.get(r.id());
        if (votes == null) {
            ballots.put(r.id(), votes = new HashMap<Long, Set<Long>>());
        }
        if (votes.containsKey(me.id)) {
            throw err(400, "你已经投过票了");
        }
        if (itemIds == null || itemIds.isEmpty() || itemIds.size() > Math.max(1, r.i("limit"))) {
            throw err(400, "最多可选" + Math.max(1, r.i("limit")) + "项");
        }
        for (Long id : itemIds) {
            if (id == null || id / 100 != r.id() || id % 100 < 1 || id % 100 > r.list("items").size()) {
                throw err(400, "没有这个选项");
            }
        }
        votes.put(me.id, new HashSet<Long>(itemIds));
        TVote done = vote(r);
        if (r.i("point") > 0) {
            UserArea.credit(store, me, "参与投票", r.i("point"));
            done.setPoint(r.i("point"));
        }
        return done;
    }

    // ---- posts ----

    @Override
    public TContentPage getPosts(Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<TContent> all = new ArrayList<TContent>();
        for (Store.Rec r : store.list("post")) {
            TContent c = Store.content(r.id(), TBiz.POST, r.s("title"), r.s("body"));
            c.setUrl(r.s("url"));
            c.setDate(System.currentTimeMillis() - r.l("ago") * 60000L);
            all.add(c);
        }
        TContentPage p = new TContentPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }
    /** The subject's page the app's web view loads ({base}/p/post/{id}): its title, share tags and body; null for no such post. */
    static String postPage(Store store, String id) {
        for (Store.Rec r : store.list("post")) {
            if (r.key.equals(id)) {
                String title = JobArea.esc(r.s("title")), body = JobArea.esc(r.s("body"));
                return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title><meta property=\"og:description\" content=\""
                        + body + "\"/><meta property=\"og:url\" content=\"" + store.base + "/p/post/" + id + "\"/></head><body><h3>"
                        + title + "</h3><p>" + body + "</p></body></html>";
            }
        }
        return null;
    }
}
