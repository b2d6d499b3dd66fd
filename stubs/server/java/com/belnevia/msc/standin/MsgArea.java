// Stand-in for the app's backend (own code): private messages, and the group conversations of part-time jobs.
package com.belnevia.msc.standin;

import static com.belnevia.msc.standin.Store.err;

import com.belnevia.msc.openapi.msg.TCMsg;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.openapi.msg.TConversationPage;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgPage;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MsgArea implements TMsgService.Iface, TChatService.Iface {

    private static final class Msg {
        long id, from, to, date = System.currentTimeMillis();
        String body;
        Long fileId;
        boolean read;
        final Set<Long> removedBy = new HashSet<Long>();
    }

    /** A part-time job's group: its members are the employer's admin and whoever applied. */
    private static final class Conv {
        String id, title;
        long ptId, admin;
        final Set<Long> left = new HashSet<Long>(), banned = new HashSet<Long>(), dnd = new HashSet<Long>();
        final List<Store.Item> notices = new ArrayList<Store.Item>();
        int msgs;
    }

    private final Store store;
    private final List<Msg> msgs = new ArrayList<Msg>();
    private final Map<String, Conv> convs = new LinkedHashMap<String, Conv>();
    /** The groups their admins dismissed: never made again. */
    private final Set<String> dismissed = new HashSet<String>();

    MsgArea(Store store) {
        this.store = store;
    }

    // ---- private messages ----

    private TMsg msg(Msg m, long userId) {
        TMsg t = new TMsg();
        t.setId(m.id);
        t.setBody(m.body);
        t.setDate(m.date);
        t.setLayout((short) 0);
        t.setFile(m.fileId != null && m.fileId != 0 ? store.file(m.fileId) : null);
        t.setUser(store.user(userId));
        return t;
    }

    private List<Msg> with(Store.Acc me, long other) {
        List<Msg> l = new ArrayList<Msg>();
        for (Msg m : msgs) {
            if (!m.removedBy.contains(me.id) && (m.from == me.id && m.to == other || m.from == other && m.to == me.id)) {
                l.add(m);
            }
        }
        return l;
    }

    /** One row per user the caller talks with, the latest message first; EMP: official accounts, PRIV: the others. */
    @Override
    public TMsgPage getLatestMsgs(Long cursor, Integer pageSize, TMsgType type) throws TAppException {
        Store.Acc me = store.me();
        Map<Long, Msg> latest = new LinkedHashMap<Long, Msg>();
        Map<Long, Integer> unread = new HashMap<Long, Integer>();
        for (int n = msgs.size() - 1; n >= 0; n--) {
            Msg m = msgs.get(n);
            long other = m.from == me.id ? m.to : m.from;
            Store.Acc o = store.accs.get(other);
            if ((m.from == me.id || m.to == me.id) && !m.removedBy.contains(me.id)
                    && (o != null && o.official) == (type == TMsgType.EMP)) {
                if (!latest.containsKey(other)) {
                    latest.put(other, m);
                }
                unread.put(other, unread.getOrDefault(other, 0) + (m.to == me.id && !m.read ? 1 : 0));
            }
        }
        List<TMsg> all = new ArrayList<TMsg>();
        for (Map.Entry<Long, Msg> e : latest.entrySet()) {
            TMsg t = msg(e.getValue(), e.getKey());
            t.setUnread(unread.get(e.getKey()));
            all.add(t);
        }
        TMsgPage p = new TMsgPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    /** Nothing to prompt: no employer sends invitations here. */
    @Override
    public TMsg getPromptMsg(Long id) throws TAppException {
        store.caller();
        return null;
    }

    /**
     * The talk with a user, oldest first, cursors being message ids. prev true: the newest pageSize
     * messages when cursor is 0, else every message after cursor; prev false: pageSize messages
     * before cursor. cursor answers the newest id read, prevCursor the oldest.
     */
    @Override
    public TMsgPage getUserMsgs(Long userId, Long cursor, Integer pageSize, Boolean prev) throws TAppException {
        Store.Acc me = store.me();
        long other = store.acc(userId).id;
        long c = cursor != null ? cursor : 0L;
        int size = pageSize != null && pageSize > 0 ? pageSize : 20;
        List<Msg> all = with(me, other), l = new ArrayList<Msg>();
        if (Boolean.TRUE.equals(prev)) {
            for (Msg m : all) {
                if (m.id > c) {
                    l.add(m);
                }
            }
            if (c == 0 && l.size() > size) {
                l = new ArrayList<Msg>(l.subList(l.size() - size, l.size()));
            }
        } else {
            for (Msg m : all) {
                if (m.id < c) {
                    l.add(m);
                }
            }
            l = new ArrayList<Msg>(l.subList(Math.max(0, l.size() - size), l.size()));
        }
        TMsgPage p = new TMsgPage();
        for (Msg m : l) {
            m.read |= m.to == me.id;
            p.getItems().add(msg(m, m.from));
        }
        p.setCursor(!l.isEmpty() && Boolean.TRUE.equals(prev) ? l.get(l.size() - 1).id : c);
        p.setPrevCursor(!l.isEmpty() ? l.get(0).id : c);
        return p;
    }

    @Override
    public void removeMsgs(List<Long> msgIds) throws TAppException {
        Store.Acc me = store.me();
        for (Msg m : msgs) {
            if (msgIds != null && msgIds.contains(m.id) && (m.from == me.id || m.to == me.id)) {
                m.removedBy.add(me.id);
            }
        }
    }

    @Override
    public void removeMsgsWithUser(Long userId) throws TAppException {
        Store.Acc me = store.me();
        for (Msg m : with(me, userId != null ? userId : 0)) {
            m.removedBy.add(me.id);
        }
    }

    /** Refused (61) when the receiver banned the sender, or takes messages only from whom they follow. */
    @Override
    public TMsg sendMsg(Long userId, String body, Long fileId) throws TAppException {
        Store.Acc me = store.me();
        Store.Acc to = store.acc(userId);
        if (to == me) {
            throw err(400, "不能给自己发私信");
        }
        if (to.bans.contains(me.id) || to.msgPrivacy == 1 && !to.follows.contains(me.id)) {
            throw err(61, "对方不接收你的私信");
        }
        if ((body == null || body.isEmpty()) && (fileId == null || fileId == 0)) {
            throw err(400, "内容不能为空");
        }
        Msg m = new Msg();
        m.id = store.newId();
        m.from = me.id;
        m.to = to.id;
        m.body = body;
        m.fileId = fileId;
        msgs.add(m);
        return msg(m, me.id);
    }

    // ---- group conversations ----

    private Set<Long> members(Conv c) {
        Set<Long> s = new LinkedHashSet<Long>();
        if (c.admin != 0) {
            s.add(c.admin);
        }
        for (Store.Order o : store.orders) {
            if (o.ptId == c.ptId && o.status != TPtOrderStatus.CANCEL && o.status != TPtOrderStatus.REJECT) {
                s.add(o.userId);
            }
        }
        s.removeAll(c.left);
        return s;
    }

    /** A job's group "pt-{job}", made on first use unless dismissed; 61 for a non-member. */
    private Conv conv(String convId, Store.Acc me) throws TAppException {
        Conv c = convs.get(convId);
        if (c == null && convId != null && convId.matches("pt-\\d+") && !dismissed.contains(convId)) {
            Store.Rec pt = store.rec("parttime", convId.substring(3));
            c = new Conv();
            c.id = convId;
            c.ptId = pt.id();
            c.title = pt.s("title");
            c.admin = store.rec("employer", pt.s("employer")).l("admin");
            convs.put(convId, c);
        }
        if (c == null) {
            throw err(404, "群聊不存在");
        }
        if (!members(c).contains(me.id)) {
            throw err(61, "你不在这个群聊中");
        }
        return c;
    }

    private TConversation conversation(Conv c, Store.Acc me) {
        TConversation t = new TConversation();
        t.setId(c.id);
        t.setTitle(c.title);
        t.setMemberCount(members(c).size());
        t.setAdmin(c.admin == me.id);
        t.setDnd(c.dnd.contains(me.id));
        t.setUrl("msc://parttime/" + c.ptId);
        Map<String, String> attrs = new HashMap<String, String>();
        Store.Rec pt = store.list("parttime").stream().filter(r -> r.id() == c.ptId).findFirst().orElse(null);
        attrs.put("date", pt != null ? pt.s("time") : null);
        attrs.put("addr", pt != null && !store.table("locations " + pt.key).isEmpty() ? store.table("locations " + pt.key).get(0)[0] : null);
        attrs.values().removeIf(v -> v == null);
        t.setAttrs(attrs);
        return t;
    }

    @Override
    public TConversation getConversation(String convId) throws TAppException {
        Store.Acc me = store.me();
        return conversation(conv(convId, me), me);
    }

    /** The group of a part-time job (made on first use); only its members get it. */
    @Override
    public TConversation getConversationByBiz(TBiz biz, Long bizConvId) throws TAppException {
        Store.Acc me = store.me();
        if (biz != TBiz.PARTTIME) {
            throw err(404, "群聊不存在");
        }
        return conversation(conv("pt-" + bizConvId, me), me);
    }

    @Override
    public TConversationPage getConversations(Long cursor, Integer pageSize) throws TAppException {
        Store.Acc me = store.me();
        for (Store.Order o : store.orders) {
            if (!o.practice && !convs.containsKey("pt-" + o.ptId)) {
                try {
                    conv("pt-" + o.ptId, me);
                } catch (TAppException e) {
                    // not a member (a cancelled order, another's job), or dismissed
                }
            }
        }
        List<TConversation> all = new ArrayList<TConversation>();
        for (Conv c : convs.values()) {
            if (members(c).contains(me.id)) {
                all.add(conversation(c, me));
            }
        }
        TConversationPage p = new TConversationPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TUserPage getMembers(String convId, Long cursor, Integer pageSize) throws TAppException {
        Conv c = conv(convId, store.me());
        TUserPage p = new TUserPage();
        for (Long id : Store.page(new ArrayList<Long>(members(c)), cursor, pageSize)) {
            TUser u = store.user(id);
            u.getStat().setBan(c.banned.contains(id));
            p.getItems().add(u);
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public List<TUser> findMembers(String convId, String keyword, Integer pageSize) throws TAppException {
        Conv c = conv(convId, store.me());
        List<TUser> l = new ArrayList<TUser>();
        for (Long id : members(c)) {
            TUser u = store.user(id);
            if (u.getName() != null && keyword != null && u.getName().contains(keyword)
                    && (pageSize == null || pageSize <= 0 || l.size() < pageSize)) {
                l.add(u);
            }
        }
        return l;
    }

    @Override
    public Map<Long, TUser> mgetUser(String convId, List<Long> userIds) throws TAppException {
        Conv c = conv(convId, store.me());
        Map<Long, TUser> m = new HashMap<Long, TUser>();
        Set<Long> members = members(c);
        for (Long id : userIds != null ? userIds : new ArrayList<Long>()) {
            if (members.contains(id)) {
                m.put(id, store.user(id));
            }
        }
        return m;
    }

    /** Messages themselves travel through the chat relay; the server checks the sender and names the message. */
    @Override
    public TCMsg sendMsg(String convId, TCMsg msg) throws TAppException {
        Conv c = conv(convId, store.me());
        if (c.banned.contains(store.me().id)) {
            throw err(61, "你已被禁言");
        }
        c.msgs++;
        msg.setId(c.id + "-" + store.newId());
        return msg;
    }

    @Override
    public TContentPage getNotices(String convId, Long cursor, Integer pageSize) throws TAppException {
        Conv c = conv(convId, store.me());
        List<TContent> all = new ArrayList<TContent>();
        for (int n = c.notices.size() - 1; n >= 0; n--) {
            all.add(store.content(c.notices.get(n)));
        }
        TContentPage p = new TContentPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    private Conv admin(String convId) throws TAppException {
        Store.Acc me = store.me();
        Conv c = conv(convId, me);
        if (c.admin != me.id) {
            throw err(61, "只有群主可以操作");
        }
        return c;
    }

    @Override
    public TContent sendNotice(String convId, String body) throws TAppException {
        Conv c = admin(convId);
        if (body == null || body.trim().isEmpty()) {
            throw err(400, "内容不能为空");
        }
        Store.Item n = new Store.Item();
        n.id = store.newId();
        n.biz = TBiz.MSG;
        n.userId = c.admin;
        n.body = body;
        c.notices.add(n);
        return store.content(n);
    }

    @Override
    public void removeNotice(Long noticeId) throws TAppException {
        Store.Acc me = store.me();
        for (Conv c : convs.values()) {
            if (c.admin == me.id && c.notices.removeIf(n -> noticeId != null && n.id == noticeId)) {
                return;
            }
        }
        throw err(404, "公告不存在");
    }

    @Override
    public Boolean toggleBanUser(String convId, Long userId) throws TAppException {
        Conv c = admin(convId);
        if (userId == null || !members(c).contains(userId) || userId == c.admin) {
            throw err(400, "不能禁言该用户");
        }
        if (!c.banned.remove(userId)) {
            c.banned.add(userId);
        }
        return c.banned.contains(userId);
    }

    /** Do-not-disturb, for the caller's own membership only. */
    @Override
    public Boolean toggleDnd(String convId, Long userId) throws TAppException {
        Store.Acc me = store.me();
        Conv c = conv(convId, me);
        if (!c.dnd.remove(me.id)) {
            c.dnd.add(me.id);
        }
        return c.dnd.contains(me.id);
    }

    /** The admin dismisses the group; anyone else leaves it. */
    @Override
    public void dismissConversation(String convId) throws TAppException {
        Store.Acc me = store.me();
        Conv c = conv(convId, me);
        if (c.admin == me.id) {
            convs.remove(convId);
            dismissed.add(convId);
        } else {
            c.left.add(me.id);
        }
    }
}
