// Stand-in for the app's backend (own code): part-time jobs, internships, employers, applications and their orders.
package com.belnevia.msc.standin;

import static com.belnevia.msc.standin.Store.err;

import com.belnevia.msc.openapi.comment.TCType;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TEmAuditType;
import com.belnevia.msc.openapi.parttime.TEmployer;
import com.belnevia.msc.openapi.parttime.TFreeTime;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtCheckResult;
import com.belnevia.msc.openapi.parttime.TPtCheckResultType;
import com.belnevia.msc.openapi.parttime.TPtCheckStatus;
import com.belnevia.msc.openapi.parttime.TPtDays;
import com.belnevia.msc.openapi.parttime.TPtMyStat;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtOrderPage;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.openapi.parttime.TPtProgress;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.openapi.parttime.TPtQueryOption;
import com.belnevia.msc.openapi.parttime.TPtScene;
import com.belnevia.msc.openapi.parttime.TPtSpecial;
import com.belnevia.msc.openapi.parttime.TPtStatus;
import com.belnevia.msc.openapi.parttime.TPtStock;
import com.belnevia.msc.openapi.parttime.TPtTotalStat;
import com.belnevia.msc.openapi.parttime.TPtType;
import com.belnevia.msc.openapi.practice.TPrOrder;
import com.belnevia.msc.openapi.practice.TPrOrderPage;
import com.belnevia.msc.openapi.practice.TPrOrderStatus;
import com.belnevia.msc.openapi.practice.TPrProgress;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticePage;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.openapi.type.TPair;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TUserPage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class JobArea implements TParttimeService.Iface, TPracticeService.Iface {

    static final long DAY = 86400000L;

    /** Checking out is allowed an hour after checking in. */
    static final long HOUR = 3600000L;

    /** The changes an order may make: the employer confirms or rejects, the student does the rest. */
    static final Map<TPtOrderStatus, Set<TPtOrderStatus>> MOVES = new EnumMap<TPtOrderStatus, Set<TPtOrderStatus>>(TPtOrderStatus.class);

    static {
        MOVES.put(TPtOrderStatus.JOIN, EnumSet.of(TPtOrderStatus.CONFIRM, TPtOrderStatus.REJECT, TPtOrderStatus.CANCEL));
        MOVES.put(TPtOrderStatus.CONFIRM, EnumSet.of(TPtOrderStatus.ACK, TPtOrderStatus.CANCEL));
        MOVES.put(TPtOrderStatus.ACK, EnumSet.of(TPtOrderStatus.WORKING, TPtOrderStatus.WORK_NOT, TPtOrderStatus.CANCEL));
        MOVES.put(TPtOrderStatus.WORKING, EnumSet.of(TPtOrderStatus.WORKED, TPtOrderStatus.RATED));
        MOVES.put(TPtOrderStatus.WORKED, EnumSet.of(TPtOrderStatus.CLEARED));
        MOVES.put(TPtOrderStatus.CLEARED, EnumSet.of(TPtOrderStatus.RATED));
    }

    private static final String[] STATUS_TITLES = { "待上岗", "已取消", "已结算", "已录用", "已报名", "已评价", "未录用", "已完工", "工作中", "未到岗" };

    private final Store store;

    JobArea(Store store) {
        this.store = store;
    }

    static boolean canMove(TPtOrderStatus from, TPtOrderStatus to) {
        Set<TPtOrderStatus> s = MOVES.get(from);
        return s != null && s.contains(to);
    }

    private static void move(Store.Order o, TPtOrderStatus to) throws TAppException {
        if (!canMove(o.status, to)) {
            throw err(400, "订单当前状态（" + STATUS_TITLES[o.status.ordinal()] + "）不能进行此操作");
        }
        o.status = to;
    }

    static long today() {
        return dayOf(System.currentTimeMillis());
    }

    /** The start of the calendar day that holds time. */
    static long dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The work days of a job record: days=offsets from today. */
    private static List<Long> days(Store.Rec pt) {
        List<Long> l = new ArrayList<Long>();
        for (String d : pt.list("days")) {
            l.add(today() + Long.parseLong(d.trim()) * DAY);
        }
        return l;
    }

    private static boolean active(Store.Order o) {
        return o.status != TPtOrderStatus.CANCEL && o.status != TPtOrderStatus.REJECT;
    }

    /** Places left on a day for a gender: stock=male,female per day less the active orders taking that day. */
    private int left(Store.Rec pt, long day, boolean female) {
        List<String> stock = pt.list("stock");
        int n = stock.size() > (female ? 1 : 0) ? Integer.parseInt(stock.get(female ? 1 : 0).trim()) : 0;
        for (Store.Order o : store.orders) {
            Store.Acc a = store.accs.get(o.userId);
            if (!o.practice && o.ptId == pt.id() && active(o) && o.days.contains(day) && a != null && (a.gender == TGender.FEMALE) == female) {
                n--;
            }
        }
        return Math.max(0, n);
    }

    private Store.Order myOrder(Store.Acc me, long ptId, boolean practice) {
        for (Store.Order o : store.orders) {
            if (me != null && o.userId == me.id && o.ptId == ptId && o.practice == practice && active(o)) {
                return o;
            }
        }
        return null;
    }

    // ---- jobs ----

    private Store.Rec employer(Store.Rec pt) throws TAppException {
        return store.rec("employer", pt.s("employer"));
    }

    TParttime parttime(Store.Rec r) throws TAppException {
        Store.Rec em = employer(r);
        TParttime p = new TParttime();
        p.setId(r.id());
        p.setEmployerId(em.id());
        p.setEmployerTitle(em.s("name"));
        p.setSalary(r.s("salary"));
        p.setSalaryUnitTitle(r.s("salaryUnit"));
        p.setTime(r.s("time"));
        p.setThumbUrl(r.s("thumbUrl"));
        // a job without its own contact names its employer's
        p.setContact(r.s("contact") != null ? r.s("contact") : em.s("contact"));
        p.setContactTel(r.s("contactTel") != null ? r.s("contactTel") : em.s("contactTel"));
        p.setStatus(r.s("status") != null ? TPtStatus.valueOf(r.s("status")) : TPtStatus.OPEN);
        // "type=" with no value: a kind of job this app version does not know (sent unset)
        p.setType(r.s("type") == null ? TPtType.A : r.s("type").isEmpty() ? null : TPtType.valueOf(r.s("type")));
        p.setGender(r.s("gender") != null ? TGender.valueOf(r.s("gender")) : TGender.UNKNOWN);
        p.setGtags(r.list("tags"));
        p.setScheduled(!r.list("days").isEmpty());
        p.setDays(r.b("allDays") ? TPtDays.ALL : null);
        p.setClearing(r.b("clearing"));
        p.setFullCtl(r.b("fullCtl"));
        p.setMore(r.list("days").size() > 1);
        p.setSvcId(em.l("admin"));
        Map<TPtSpecial, String> specials = new EnumMap<TPtSpecial, String>(TPtSpecial.class);
        for (String s : r.list("specials")) {
            specials.put(TPtSpecial.valueOf(s), s);
        }
        p.setSpecials(specials);
        p.setSpecialsRequired(!specials.isEmpty());
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("emp.credit.rank", em.s("rank") != null ? em.s("rank") : "0");
        attrs.put("category", r.s("cat"));
        for (String[] row : store.table("dict " + (r.b("practice") ? "pr.category" : "pt.category"))) {
            if (row[0].equals(r.s("cat"))) {
                attrs.put("industry", row[1]);
            }
        }
        p.setAttrs(attrs);
        TContent c = Store.content(r.id(), r.b("practice") ? TBiz.PRACTICE : TBiz.PARTTIME, r.s("title"), r.s("body"));
        c.setUrl("msc://parttime/" + r.key);
        c.setDate(today() - r.l("ago") * DAY);
        Store.Acc v = store.viewer();
        TContentStat st = new TContentStat();
        int joins = 0, rates = 0, sum = 0;
        for (Store.Order o : store.orders) {
            joins += !o.practice && o.ptId == r.id() && active(o) ? 1 : 0;
        }
        for (Store.Item i : rates(r.id())) {
            rates++;
            sum += i.rate;
        }
        st.setJoinCount(joins);
        st.setRateCount(rates);
        st.setRateAvg(rates > 0 ? sum / rates : 0);
        st.setFav(v != null && v.favs.contains(TBiz.PARTTIME + ":" + r.id()));
        Store.Order mine = myOrder(v, r.id(), false);
        st.setJoin(mine != null);
        c.setStat(st);
        List<TLocation> locs = locations(r, null);
        c.setLocation(locs.isEmpty() ? null : locs.get(0));
        p.setContent(c);
        p.setProgress(progress(mine));
        return p;
    }

    private static TPtProgress progress(Store.Order o) {
        TPtProgress p = new TPtProgress();
        p.setLabels(Arrays.asList("报名", "录用", "上岗", "完工", "结算"));
        int index = 0;
        if (o != null) {
            switch (o.status) {
            case CONFIRM:
            case ACK:
                index = 1;
                break;
            case WORKING:
                index = 2;
                break;
            case WORKED:
                index = 3;
                break;
            case CLEARED:
            case RATED:
                index = 4;
                break;
            default:
            }
        }
        p.setIndex(index);
        p.setSucc(o == null || active(o));
        return p;
    }

    private List<TLocation> locations(Store.Rec pt, TLocation from) {
        List<TLocation> l = new ArrayList<TLocation>();
        for (String[] row : store.table("locations " + pt.key)) {
            TLocation loc = new TLocation();
            loc.setAddress(row[0]);
            loc.setLatE6((int) (Double.parseDouble(row[1]) * 1e6));
            loc.setLngE6((int) (Double.parseDouble(row[2]) * 1e6));
            if (from != null && from.getLatE6() != null && from.getLngE6() != null && (from.getLatE6() != 0 || from.getLngE6() != 0)) {
                double dy = (loc.getLatE6() - from.getLatE6()) * 0.111, dx = (loc.getLngE6() - from.getLngE6()) * 0.111 * Math.cos(Math.toRadians(from.getLatE6() / 1e6));
                loc.setDistance((int) Math.sqrt(dx * dx + dy * dy));
            }
            l.add(loc);
        }
        return l;
    }

    private int distance(Store.Rec pt, TLocation from) {
        int best = Integer.MAX_VALUE;
        for (TLocation l : locations(pt, from)) {
            best = l.getDistance() != null ? Math.min(best, l.getDistance()) : best;
        }
        return best;
    }

    /** Open jobs (internships when practice) of the caller's city. */
    private List<Store.Rec> jobs(boolean practice) {
        Store.Acc caller = store.sessions.get(store.token);
        List<Store.Rec> l = new ArrayList<Store.Rec>();
        for (Store.Rec r : store.list("parttime")) {
            boolean city = caller == null || caller.domain == 0 || r.s("city") == null || r.s("city").equals(String.valueOf(caller.domain));
            if (r.b("practice") == practice && city && !"CLOSE".equals(r.s("status"))) {
                l.add(r);
            }
        }
        return l;
    }

    private TParttimePage page(List<Store.Rec> all, Long cursor, Integer pageSize) throws TAppException {
        TParttimePage p = new TParttimePage();
        for (Store.Rec r : Store.page(all, cursor, pageSize)) {
            p.getItems().add(parttime(r));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TParttime getParttime(Long id) throws TAppException {
        store.caller();
        Store.Rec r = store.rec("parttime", id);
        TParttime p = parttime(r);
        p.getContent().setBody(detailPage(r, p));
        p.getContent().setHtml(true);
        return p;
    }

    /** The detail page the app shows in its web view: the text, the places as map links, the contact's phone, and the share tags. */
    private String detailPage(Store.Rec r, TParttime p) throws TAppException {
        StringBuilder h = new StringBuilder("<html><head><title>").append(esc(r.s("title"))).append("</title>")
                .append("<meta property=\"og:description\" content=\"").append(esc(r.s("body"))).append("\"/>")
                .append("<meta property=\"og:url\" content=\"").append(store.base).append("/m/parttime/").append(r.key).append("\"/></head><body>")
                .append("<h3>").append(esc(r.s("title"))).append("</h3><p>").append(esc(r.s("body"))).append("</p>");
        if (r.s("salary") != null) {
            h.append("<p>薪资：").append(esc(r.s("salary"))).append(esc(r.s("salaryUnit") != null ? r.s("salaryUnit") : "")).append("</p>");
        }
        if (r.s("time") != null) {
            h.append("<p>时间：").append(esc(r.s("time"))).append("</p>");
        }
        for (TLocation l : locations(r, null)) {
            h.append("<p>地点：<a href=\"msc://location/").append(l.getLatE6()).append('/').append(l.getLngE6()).append("?loc=")
                    .append(URLEncoder.encode(l.getAddress(), StandardCharsets.UTF_8)).append("\">").append(esc(l.getAddress())).append("</a></p>");
        }
        if (p.getContactTel() != null) {
            h.append("<p>联系人：").append(esc(p.getContact() != null ? p.getContact() : "")).append(" <a href=\"tel:").append(esc(p.getContactTel())).append("\">")
                    .append(esc(p.getContactTel())).append("</a></p>");
        }
        h.append("<p>招聘单位：<a href=\"msc://pt/employer/").append(p.getEmployerId()).append("\">").append(esc(p.getEmployerTitle())).append("</a></p>");
        return h.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public TParttimePage getParttimes(Long cursor, Integer pageSize, TLocation tLocation) throws TAppException {
        store.caller();
        return near(page(jobs(false), cursor, pageSize), tLocation);
    }

    /** Each job's place with its distance from the caller's position. */
    private TParttimePage near(TParttimePage p, TLocation from) throws TAppException {
        for (TParttime t : p.getItems()) {
            List<TLocation> l = locations(store.rec("parttime", t.getId()), from);
            t.getContent().setLocation(l.isEmpty() ? null : l.get(0));
        }
        return p;
    }

    @Override
    public TParttimePage queryParttimes(Long cursor, Integer pageSize, TLocation location, TPtQuery q) throws TAppException {
        store.caller();
        TPtQuery query = q != null ? q : new TPtQuery();
        List<Store.Rec> l = jobs(Boolean.TRUE.equals(query.isPractice()));
        l.removeIf(r -> {
            String text = r.s("title") + " " + r.s("body") + " " + employerName(r);
            if (query.getKeyword() != null && !query.getKeyword().trim().isEmpty() && !text.contains(query.getKeyword().trim())) {
                return true;
            }
            if (query.getCatId() != null && query.getCatId() != 0 && !String.valueOf(query.getCatId()).equals(r.s("cat"))) {
                return true;
            }
            if (query.getAreaId() != null && query.getAreaId() != 0 && !String.valueOf(query.getAreaId()).equals(r.s("area"))) {
                return true;
            }
            if (query.getAbilityIds() != null && !query.getAbilityIds().isEmpty()) {
                boolean any = false;
                for (Integer a : query.getAbilityIds()) {
                    any |= r.list("abilities").contains(String.valueOf(a));
                }
                if (!any) {
                    return true;
                }
            }
            List<Long> days = days(r);
            if (query.getDays() != null && !query.getDays().isEmpty() && !r.b("allDays")) {
                days.removeIf(d -> query.getDays().stream().noneMatch(t -> dayOf(t) == d));
                if (days.isEmpty()) {
                    return true;
                }
            }
            if (query.getOption() == TPtQueryOption.WEEKEND) {
                boolean weekend = false;
                for (Long d : days(r)) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(d);
                    weekend |= c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
                }
                return !weekend;
            }
            return query.getOption() == TPtQueryOption.DAILY && !r.b("daily");
        });
        if (query.getOption() == TPtQueryOption.HIGH) {
            l.sort((a, b) -> Double.compare(number(b.s("salary")), number(a.s("salary"))));
        } else if (query.getOption() == TPtQueryOption.NEAREST) {
            l.sort((a, b) -> Integer.compare(distance(a, location), distance(b, location)));
        } else if (query.getOption() == TPtQueryOption.PUBLISHED) {
            l.sort((a, b) -> Long.compare(a.l("ago"), b.l("ago")));
        }
        return near(page(l, cursor, pageSize), location);
    }

    private String employerName(Store.Rec pt) {
        try {
            return employer(pt).s("name");
        } catch (TAppException e) {
            return "";
        }
    }

    private static double number(String s) {
        String n = s != null ? s.replaceAll("[^0-9.]", "") : "";
        return n.isEmpty() ? 0 : Double.parseDouble(n);
    }

    /** The jobs matching the caller's preferred categories and areas (every open job without a preference). */
    @Override
    public TParttimePage recommendParttimes(Long timeStamp, Long cursor, Integer pageSize) throws TAppException {
        Store.Acc caller = store.caller();
        List<Store.Rec> l = jobs(false);
        TPtPreference pref = caller.ptPref;
        if (pref != null) {
            Set<String> cats = codes(pref.getPtCats()), areas = codes(pref.getAreas());
            l.removeIf(r -> !cats.isEmpty() && !cats.contains(r.s("cat")) || !areas.isEmpty() && !areas.contains(r.s("area")));
        }
        TParttimePage p = page(l, cursor, pageSize);
        p.setTitle(pref != null ? "为你推荐" : "热门兼职");
        return p;
    }

    private static Set<String> codes(List<TItem> items) {
        Set<String> s = new LinkedHashSet<String>();
        for (TItem i : items != null ? items : new ArrayList<TItem>()) {
            s.add(i.getCode());
        }
        return s;
    }

    /** Other open jobs of the same category. */
    @Override
    public List<TParttime> getMoreParttimes(Long id, TLocation tLocation) throws TAppException {
        store.caller();
        Store.Rec pt = store.rec("parttime", id);
        List<TParttime> l = new ArrayList<TParttime>();
        for (Store.Rec r : jobs(pt.b("practice"))) {
            if (r != pt && String.valueOf(r.s("cat")).equals(pt.s("cat")) && l.size() < 5) {
                l.add(parttime(r));
            }
        }
        return l;
    }

    @Override
    public TParttimePage getFavParttimes(Long cursor, Integer pageSize, Boolean blPractice) throws TAppException {
        Store.Acc me = store.me();
        List<Store.Rec> l = new ArrayList<Store.Rec>();
        for (Store.Rec r : store.list("parttime")) {
            if (r.b("practice") == Boolean.TRUE.equals(blPractice) && me.favs.contains(TBiz.PARTTIME + ":" + r.key)) {
                l.add(r);
            }
        }
        return page(l, cursor, pageSize);
    }

    @Override
    public List<TLocation> getPtLocations(Long id) throws TAppException {
        store.caller();
        return locations(store.rec("parttime", id), null);
    }

    /** The places left per work day; for a signed-in caller, only once the job would take them (223, 246). */
    @Override
    public List<TPtStock> getPtStocks(Long id) throws TAppException {
        Store.Acc caller = store.caller();
        Store.Rec pt = store.rec("parttime", id);
        if (!caller.guest()) {
            eligible(caller, pt);
        }
        List<TPtStock> l = new ArrayList<TPtStock>();
        for (Long day : days(pt)) {
            if (day >= today()) {
                TPtStock s = new TPtStock();
                s.setDay(day);
                s.setMale(left(pt, day, false));
                s.setFemale(left(pt, day, true));
                l.add(s);
            }
        }
        return l;
    }

    @Override
    public List<TNPair> getQueryHints() throws TAppException {
        store.caller();
        List<TNPair> l = new ArrayList<TNPair>();
        for (String[] row : store.table("queryhints")) {
            l.add(PostArea.pair(Long.parseLong(row[0]), row[1]));
        }
        return l;
    }

    @Override
    public TUserPage getPartners(Long parttimeId, Long cursor, Integer pageSize) throws TAppException {
        Store.Acc caller = store.caller();
        Set<Long> ids = new LinkedHashSet<Long>();
        for (Store.Order o : store.orders) {
            if (!o.practice && parttimeId != null && o.ptId == parttimeId && active(o) && o.userId != caller.id) {
                ids.add(o.userId);
            }
        }
        TUserPage p = new TUserPage();
        for (Long id : Store.page(new ArrayList<Long>(ids), cursor, pageSize)) {
            p.getItems().add(store.user(id));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    // ---- employers and their rates ----

    @Override
    public TEmployer getEmployer(Long empId) throws TAppException {
        store.caller();
        Store.Rec r = store.rec("employer", empId);
        TEmployer e = new TEmployer();
        e.setId(r.id());
        e.setIntro(r.s("intro"));
        e.setAuditType(r.s("audit") != null ? TEmAuditType.valueOf(r.s("audit")) : TEmAuditType.NONE);
        TContent c = Store.content(r.id(), null, r.s("name"), r.s("intro"));
        c.getAttrs().put("trust", r.s("trust") != null ? r.s("trust") : "0");
        // the reviews of its jobs: the attitude (rate), the description's match and the pay, and all three
        int n = 0, rate = 0, match = 0, pay = 0;
        for (Store.Rec pt : store.list("parttime")) {
            for (Store.Item i : pt.l("employer") == r.id() ? rates(pt.id()) : new ArrayList<Store.Item>()) {
                n++;
                rate += i.rate;
                match += i.scores.size() > 0 ? i.scores.get(0) : i.rate;
                pay += i.scores.size() > 1 ? i.scores.get(1) : i.rate;
            }
        }
        TContentStat st = new TContentStat();
        st.setRateCount(n);
        st.setRateAvg(n > 0 ? rate / n : 0);
        st.setRate1Avg(n > 0 ? match / n : 0);
        st.setRate2Avg(n > 0 ? pay / n : 0);
        st.setRateAllAvg(n > 0 ? (rate + match + pay) / (3 * n) : 0);
        c.setStat(st);
        e.setContent(c);
        List<TFile> photos = new ArrayList<TFile>();
        for (String url : r.list("photos")) {
            TFile f = new TFile();
            f.setUrl(url);
            f.setThumbUrl(url);
            photos.add(f);
        }
        e.setPhotos(photos);
        return e;
    }

    @Override
    public TParttimePage getEmployerParttimes(Long empId, Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<Store.Rec> l = new ArrayList<Store.Rec>();
        for (Store.Rec r : store.list("parttime")) {
            if (String.valueOf(empId).equals(r.s("employer")) && !r.b("practice")) {
                l.add(r);
            }
        }
        return page(l, cursor, pageSize);
    }

    private List<Store.Item> rates(long ptId) {
        List<Store.Item> l = new ArrayList<Store.Item>();
        for (Store.Item i : store.items(TBiz.COMMENT)) {
            if (i.toBiz == TBiz.PARTTIME && i.toId == ptId && i.rate > 0) {
                l.add(i);
            }
        }
        return l;
    }

    private TCommentPage ratePage(List<Store.Item> all, Long cursor, Integer pageSize) {
        TCommentPage p = new TCommentPage();
        int floor = 0;
        List<TComment> l = new ArrayList<TComment>();
        for (Store.Item i : all) {
            TComment c = new TComment();
            c.setId(i.id);
            c.setFloor(++floor);
            c.setRate(i.rate);
            c.setType(store.tipOffs.contains(i) ? TCType.TIPOFF : null);
            c.setContent(store.content(i));
            l.add(c);
        }
        p.setTotal(l.size());
        p.setItems(Store.page(l, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    /** A job's tip-offs, then its rates and comments, the newest first. */
    @Override
    public TCommentPage getEmployerRates(Long parttimeId, Long cursor, Integer pageSize, Boolean flag) throws TAppException {
        store.caller();
        long id = store.rec("parttime", parttimeId).id();
        List<Store.Item> l = new ArrayList<Store.Item>();
        for (Store.Item t : store.tipOffs) {
            if (t.toBiz == TBiz.PARTTIME && t.toId == id) {
                l.add(0, t);
            }
        }
        for (Store.Item i : store.items(TBiz.COMMENT)) {
            if (i.toBiz == TBiz.PARTTIME && i.toId == id) {
                l.add(i);
            }
        }
        return ratePage(l, cursor, pageSize);
    }

    @Override
    public TCommentPage getRatesByEmployer(Long emplId, Long cursor, Integer pageSize, Boolean flag) throws TAppException {
        store.caller();
        List<Store.Item> l = new ArrayList<Store.Item>();
        for (Store.Rec r : store.list("parttime")) {
            if (String.valueOf(emplId).equals(r.s("employer"))) {
                l.addAll(rates(r.id()));
            }
        }
        l.sort((a, b) -> Long.compare(b.date, a.date));
        return ratePage(l, cursor, pageSize);
    }

    // ---- preference ----

    @Override
    public TPtPreference getPreference() throws TAppException {
        Store.Acc caller = store.caller();
        if (caller.ptPref == null) {
            TPtPreference p = new TPtPreference();
            p.setAreas(new ArrayList<TItem>());
            p.setPtCats(new ArrayList<TItem>());
            p.setFreeTimes(new ArrayList<TFreeTime>());
            p.setComplete(false);
            p.setNotice(true);
            return p;
        }
        return caller.ptPref;
    }

    @Override
    public TPtPreference updatePreference(TPtPreference ptPreference) throws TAppException {
        Store.Acc caller = store.caller();
        TPtPreference p = getPreference();
        UserArea.merge(p, ptPreference);
        p.setComplete(p.getPtCats() != null && !p.getPtCats().isEmpty() && p.getFreeTimes() != null && !p.getFreeTimes().isEmpty());
        caller.ptPref = p;
        return p;
    }

    @Override
    public void preferenceFeedback(Integer feedback) throws TAppException {
        store.caller().ptFeedback = true;
    }

    /** feedback: the server asks the caller about their job wishes (none set, and not answered yet). */
    @Override
    public TPtTotalStat getTotalStat() throws TAppException {
        Store.Acc caller = store.caller();
        TPtTotalStat s = new TPtTotalStat();
        s.setFeedback(!caller.ptFeedback && caller.ptPref == null);
        return s;
    }

    // ---- applying, and the order's way ----

    /** key 0: fine; 1: a warning to confirm (days full, or taken by another application); 2: the job takes no more applications. */
    @Override
    public TNPair checkOrderDays(Long id, List<Long> jobDays) throws TAppException {
        Store.Acc me = store.me();
        Store.Rec pt = store.rec("parttime", id);
        if (pt.s("status") != null && !"OPEN".equals(pt.s("status"))) {
            return PostArea.pair(2, "该兼职已停止报名");
        }
        SimpleDateFormat f = new SimpleDateFormat("M月d日");
        for (Long day : jobDays != null ? jobDays : new ArrayList<Long>()) {
            if (left(pt, day, me.gender == TGender.FEMALE) == 0) {
                return PostArea.pair(1, f.format(new Date(day)) + "已招满");
            }
            for (Store.Order o : store.orders) {
                if (o.userId == me.id && active(o) && o.ptId != pt.id() && o.days.contains(day)
                        && o.status != TPtOrderStatus.WORKED && o.status != TPtOrderStatus.CLEARED && o.status != TPtOrderStatus.RATED) {
                    return PostArea.pair(1, f.format(new Date(day)) + "与你已报名的兼职时间冲突");
                }
            }
        }
        return PostArea.pair(0, null);
    }

    /**
     * 223 when the job needs a certified real name, 246 when the resume lacks what the job requires,
     * 258 below the job's user level (1 + credit/20), 110 without any credit score and 111 below
     * the job's credit score.
     */
    private static void eligible(Store.Acc me, Store.Rec pt) throws TAppException {
        if (pt.b("needCert") && me.certified != TStatus.ENABLED) {
            throw err(223, "报名该兼职需要先完成实名认证");
        }
        for (String s : pt.list("specials")) {
            boolean has = s.equals("PHOTO") ? me.real.getPics() != null && !me.real.getPics().isEmpty()
                    : s.equals("HEALTH") ? Boolean.TRUE.equals(me.real.isHealth())
                    : s.equals("HW") ? me.real.getHeight() != null && me.real.getWeight() != null : me.real.getBankCard() != null;
            if (!has) {
                throw err(246, "请先完善诚信资料");
            }
        }
        if (1 + me.point / 20 < pt.i("level")) {
            throw err(258, "该兼职需要等级" + pt.i("level") + "以上才能报名");
        }
        if (pt.i("credit") > 0 && me.point <= 0) {
            throw err(110, "请先完成信用授权");
        }
        if (me.point < pt.i("credit")) {
            throw err(111, "信用分不足" + pt.i("credit") + "，暂时无法报名");
        }
    }

    /**
     * Applies for a job: 258 without a bound mobile, the refusals of eligible, 270 when every
     * chosen day is full. A job with autoConfirm is confirmed by its employer at once.
     */
    @Override
    public TPtOrder orderEx(Long id, List<Long> jobDays, TPtScene tPtScene) throws TAppException {
        Store.Acc me = store.me();
        Store.Rec pt = store.rec("parttime", id);
        if (pt.s("status") != null && !"OPEN".equals(pt.s("status"))) {
            throw err(400, "该兼职已停止报名");
        }
        if (myOrder(me, pt.id(), false) != null) {
            throw err(400, "你已经报名了该兼职");
        }
        if (me.mobile == null) {
            throw err(258, "请先绑定手机号");
        }
        eligible(me, pt);
        List<Long> days = days(pt);
        List<Long> chosen = new ArrayList<Long>();
        for (Long d : jobDays != null ? jobDays : new ArrayList<Long>()) {
            if (!days.contains(d)) {
                throw err(211, "所选日期不可报名");
            }
            if (left(pt, d, me.gender == TGender.FEMALE) > 0) {
                chosen.add(d);
            }
        }
        if (!days.isEmpty() && (jobDays == null || jobDays.isEmpty())) {
            throw err(400, "请选择工作日期");
        }
        if (!days.isEmpty() && chosen.isEmpty()) {
            throw err(270, "所选日期都已招满");
        }
        Store.Order o = new Store.Order();
        o.id = store.newId();
        o.userId = me.id;
        o.ptId = pt.id();
        o.days.addAll(chosen);
        store.orders.add(o);
        if (pt.b("autoConfirm")) {
            move(o, TPtOrderStatus.CONFIRM);
        }
        return order(o);
    }

    private Store.Order order(Long orderId, Store.Acc me) throws TAppException {
        for (Store.Order o : store.orders) {
            if (orderId != null && o.id == orderId && o.userId == me.id) {
                return o;
            }
        }
        throw err(404, "订单不存在");
    }

    private TPtOrder order(Store.Order o) throws TAppException {
        TPtOrder t = new TPtOrder();
        t.setId(o.id);
        t.setStatus(o.status);
        t.setStatusTitle(STATUS_TITLES[o.status.ordinal()]);
        t.setCancel(canMove(o.status, TPtOrderStatus.CANCEL));
        t.setResult(o.reason);
        boolean first = true;
        for (Store.Order other : store.orders) {
            first &= other.userId != o.userId || other.id >= o.id;
        }
        t.setFirst(first);
        SimpleDateFormat f = new SimpleDateFormat("M月d日");
        StringBuilder days = new StringBuilder();
        for (Long d : o.days) {
            days.append(days.length() > 0 ? "、" : "").append(f.format(new Date(d)));
        }
        t.setWorkDay(days.toString());
        t.setParttime(parttime(store.rec("parttime", o.ptId)));
        return t;
    }

    @Override
    public TPtOrder getPtOrder(Long orderId) throws TAppException {
        return order(order(orderId, store.me()));
    }

    /** type 7: applied or confirmed; 4: to work; 8: to be paid; 6: to be rated; practice 1..4: applied, confirmed, to work, refused; else all. */
    @Override
    public TPtOrderPage getPtOrders(Long cursor, Integer pageSize, Integer type, Boolean practice) throws TAppException {
        Store.Acc me = store.me();
        EnumSet<TPtOrderStatus> want = EnumSet.allOf(TPtOrderStatus.class);
        int t = type != null ? type : 0;
        if (Boolean.TRUE.equals(practice)) {
            want = t == 1 ? EnumSet.of(TPtOrderStatus.JOIN) : t == 2 ? EnumSet.of(TPtOrderStatus.CONFIRM)
                    : t == 3 ? EnumSet.of(TPtOrderStatus.ACK, TPtOrderStatus.WORKING) : t == 4 ? EnumSet.of(TPtOrderStatus.REJECT) : want;
        } else {
            want = t == 7 ? EnumSet.of(TPtOrderStatus.JOIN, TPtOrderStatus.CONFIRM) : t == 4 ? EnumSet.of(TPtOrderStatus.ACK, TPtOrderStatus.WORKING)
                    : t == 8 ? EnumSet.of(TPtOrderStatus.WORKED) : t == 6 ? EnumSet.of(TPtOrderStatus.CLEARED) : want;
        }
        List<Store.Order> l = new ArrayList<Store.Order>();
        for (int n = store.orders.size() - 1; n >= 0; n--) {
            Store.Order o = store.orders.get(n);
            Store.Rec pt = o.practice ? null : store.rec("parttime", o.ptId);
            if (o.userId == me.id && !o.practice && want.contains(o.status) && pt.b("practice") == Boolean.TRUE.equals(practice)) {
                l.add(o);
            }
        }
        TPtOrderPage p = new TPtOrderPage();
        for (Store.Order o : Store.page(l, cursor, pageSize)) {
            p.getItems().add(order(o));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TPair ack(Long confirmOrderId) throws TAppException {
        Store.Order o = order(confirmOrderId, store.me());
        move(o, TPtOrderStatus.ACK);
        return pair("ack", "已确认上岗，请按时到岗");
    }

    @Override
    public void cancel(Long orderId, String reason, Integer reasonId) throws TAppException {
        Store.Order o = order(orderId, store.me());
        move(o, TPtOrderStatus.CANCEL);
        o.reason = reason;
    }

    /** applyExtraGrade true checks in (on a work day), false checks out (an hour later at the earliest); each earns a point. */
    @Override
    public TPtCheckResult checkin(Long orderId, Boolean applyExtraGrade, TLocation location, String md5Appkey, List<Long> picIds) throws TAppException {
        Store.Acc me = store.me();
        Store.Order o = order(orderId, me);
        boolean in = !Boolean.FALSE.equals(applyExtraGrade);
        if (in && !o.days.isEmpty() && !o.days.contains(today())) {
            throw err(400, "今天不是工作日");
        }
        if (!in && o.status == TPtOrderStatus.WORKING && System.currentTimeMillis() - o.checkedIn < HOUR) {
            throw err(400, "签到后一小时才能签退");
        }
        move(o, in ? TPtOrderStatus.WORKING : TPtOrderStatus.WORKED);
        o.checkedIn = in ? System.currentTimeMillis() : o.checkedIn;
        UserArea.credit(store, me, in ? "签到" : "签退", 1);
        TPtCheckResult r = new TPtCheckResult();
        r.setType(TPtCheckResultType.CREDIT);
        r.setValue(1);
        r.setTitle(in ? "签到成功" : "签退成功");
        r.setMsg("信用分 +1");
        return r;
    }

    /** The student reports the pay received: the order is settled. */
    @Override
    public TPair complete(Long orderId, Integer salary) throws TAppException {
        Store.Order o = order(orderId, store.me());
        if (salary == null || salary <= 0) {
            throw err(400, "请输入真实的薪资");
        }
        move(o, TPtOrderStatus.CLEARED);
        o.salary = salary;
        return pair(String.format("%.2f", salary / 100.0), "工资已记录");
    }

    @Override
    public String rate(Long orderId, Integer rate, String content, List<Long> fileIds, List<Integer> scores) throws TAppException {
        Store.Acc me = store.me();
        Store.Order o = order(orderId, me);
        if (rate == null || rate < 1 || rate > 100) {
            throw err(400, "请选择评分");
        }
        move(o, TPtOrderStatus.RATED);
        Store.Item i = new Store.Item();
        i.id = store.newId();
        i.biz = TBiz.COMMENT;
        i.toBiz = TBiz.PARTTIME;
        i.toId = o.ptId;
        i.userId = me.id;
        i.rate = rate;
        i.body = content;
        if (fileIds != null) {
            i.files.addAll(fileIds);
        }
        if (scores != null) {
            i.scores.addAll(scores);
        }
        store.items.add(i);
        return "评价成功";
    }

    /** The caller's orders to check in or out today, and what to do next. */
    @Override
    public TPtMyStat getMyStat() throws TAppException {
        Store.Acc caller = store.caller();
        TPtMyStat s = new TPtMyStat();
        List<TPtCheckOrder> l = new ArrayList<TPtCheckOrder>();
        for (Store.Order o : store.orders) {
            if (o.userId != caller.id || o.practice || o.status != TPtOrderStatus.ACK && o.status != TPtOrderStatus.WORKING) {
                continue;
            }
            TPtCheckOrder c = new TPtCheckOrder();
            c.setId(o.id);
            c.setTitle(store.rec("parttime", o.ptId).s("title"));
            c.setStatus(o.status == TPtOrderStatus.WORKING ? System.currentTimeMillis() - o.checkedIn < HOUR ? TPtCheckStatus.BEFORE_CHECKOUT : TPtCheckStatus.CHECKOUT
                    : o.days.isEmpty() || o.days.contains(today()) ? TPtCheckStatus.CHECKIN : TPtCheckStatus.BEFORE_CHECKIN);
            l.add(c);
        }
        s.setCheckOrders(l);
        s.setCheckHint(l.isEmpty() ? null : "今天有" + l.size() + "份兼职需要打卡");
        return s;
    }

    private static TPair pair(String key, String value) {
        TPair p = new TPair();
        p.setKey(key);
        p.setValue(value);
        return p;
    }

    // ---- internships ----

    private TPractice practice(Store.Rec r) throws TAppException {
        Store.Rec em = store.rec("employer", r.s("employer"));
        TPractice p = new TPractice();
        p.setId(r.id());
        p.setEmployerId(em.id());
        p.setEmployerTitle(em.s("name"));
        p.setClosed(r.b("closed"));
        p.setDegreeTitle(r.s("degree"));
        p.setIndus(r.list("indus"));
        p.setSalary(r.s("salary"));
        p.setSalaryUnit(r.s("salaryUnit"));
        p.setThumbUrl(r.s("thumbUrl"));
        p.setWallUrl(r.s("wallUrl"));
        TContent c = Store.content(r.id(), TBiz.PRACTICE, r.s("title"), r.s("body"));
        Store.Acc v = store.viewer();
        TContentStat st = new TContentStat();
        st.setFav(v != null && v.favs.contains(TBiz.PRACTICE + ":" + r.key));
        st.setJoin(myOrder(v, r.id(), true) != null);
        c.setStat(st);
        p.setContent(c);
        TPrProgress pr = new TPrProgress();
        pr.setLabels(Arrays.asList("投递", "查看", "面试"));
        pr.setIndex(myOrder(v, r.id(), true) != null ? 1 : 0);
        pr.setSucc(true);
        p.setProgress(pr);
        return p;
    }

    private TPracticePage practices(List<Store.Rec> all, Long cursor, Integer pageSize) throws TAppException {
        TPracticePage p = new TPracticePage();
        for (Store.Rec r : Store.page(all, cursor, pageSize)) {
            p.getItems().add(practice(r));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TPractice getPractice(Long practiceId) throws TAppException {
        store.caller();
        return practice(store.rec("practice", practiceId));
    }

    @Override
    public TPracticePage getEmployerPractices(Long empId, Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<Store.Rec> l = new ArrayList<Store.Rec>();
        for (Store.Rec r : store.list("practice")) {
            if (String.valueOf(empId).equals(r.s("employer"))) {
                l.add(r);
            }
        }
        return practices(l, cursor, pageSize);
    }

    @Override
    public TPracticePage getFavPractices(Long cursor, Integer pageSize) throws TAppException {
        Store.Acc me = store.me();
        List<Store.Rec> l = new ArrayList<Store.Rec>();
        for (Store.Rec r : store.list("practice")) {
            if (me.favs.contains(TBiz.PRACTICE + ":" + r.key)) {
                l.add(r);
            }
        }
        return practices(l, cursor, pageSize);
    }

    /** Sends the resume to the internship: 270 while the resume lacks a name and an education. */
    @Override
    public String order(Long practiceId) throws TAppException {
        Store.Acc me = store.me();
        Store.Rec r = store.rec("practice", practiceId);
        if (r.b("closed")) {
            throw err(400, "该职位已停止招聘");
        }
        if (myOrder(me, r.id(), true) != null) {
            throw err(400, "你已经投递过该职位");
        }
        if (me.realName == null || me.resume.getEducations() == null || me.resume.getEducations().isEmpty()) {
            throw err(270, "请先完善简历");
        }
        Store.Order o = new Store.Order();
        o.id = store.newId();
        o.userId = me.id;
        o.ptId = r.id();
        o.practice = true;
        store.orders.add(o);
        return "投递成功";
    }

    private TPrOrder prOrder(Store.Order o) throws TAppException {
        TPrOrder t = new TPrOrder();
        t.setId(o.id);
        t.setPractice(practice(store.rec("practice", o.ptId)));
        t.setStatus(TPrOrderStatus.JOIN);
        t.setStatusTitle("已投递");
        return t;
    }

    @Override
    public TPrOrder getPrOrder(Long orderId) throws TAppException {
        Store.Order o = order(orderId, store.me());
        if (!o.practice) {
            throw err(404, "订单不存在");
        }
        return prOrder(o);
    }

    /** status 0: all; else TPrOrderStatus value + 1 (only JOIN orders are made here). */
    @Override
    public TPrOrderPage getPrOrders(Long cursor, Integer pageSize, Integer status) throws TAppException {
        Store.Acc me = store.me();
        List<Store.Order> l = new ArrayList<Store.Order>();
        for (int n = store.orders.size() - 1; n >= 0; n--) {
            Store.Order o = store.orders.get(n);
            if (o.userId == me.id && o.practice && (status == null || status == 0 || status == TPrOrderStatus.JOIN.getValue() + 1)) {
                l.add(o);
            }
        }
        TPrOrderPage p = new TPrOrderPage();
        for (Store.Order o : Store.page(l, cursor, pageSize)) {
            p.getItems().add(prOrder(o));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }
}
