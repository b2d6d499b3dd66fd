// Stand-in for the app's backend (own code): tweets, comments, feeds, likes, favourites, tip-offs, Q&A.
package com.belnevia.msc.standin;

import static com.belnevia.msc.standin.Store.err;

import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.feed.TBest;
import com.belnevia.msc.openapi.feed.TBestPage;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.feed.TFeedType;
import com.belnevia.msc.openapi.feed.TPtBest;
import com.belnevia.msc.openapi.feed.TPtBestItem;
import com.belnevia.msc.openapi.feed.TPtBestPage;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.question.TAnswerPage;
import com.belnevia.msc.openapi.question.TQUser;
import com.belnevia.msc.openapi.question.TQUserPage;
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.openapi.question.TQuestionPage;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.tweet.TTweetPage;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.tweet.TTweetType;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TInterestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PostArea implements TInterestService.Iface, TTweetService.Iface, TCommentService.Iface, TFeedService.Iface,
        TQuestionService.Iface {

    private final Store store;
    /** Likes and follows of things that are not posts (part-time jobs, boards, topics): "BIZ:id" → user ids. */
    private final Map<String, Set<Long>> marks = new HashMap<String, Set<Long>>();
    /** When each like of a post was given: "postId:userId" → time. */
    private final Map<String, Long> likedAt = new HashMap<String, Long>();

    PostArea(Store store) {
        this.store = store;
    }

    private Store.Item find(TBiz biz, Long id) {
        for (Store.Item i : store.items) {
            if (i.biz == biz && id != null && i.id == id) {
                return i;
            }
        }
        return null;
    }

    private Set<Long> marks(String key) {
        Set<Long> s = marks.get(key);
        if (s == null) {
            marks.put(key, s = new HashSet<Long>());
        }
        return s;
    }

    private Store.Item own(TBiz biz, Long id, Store.Acc me) throws TAppException {
        Store.Item i = store.item(biz, id);
        if (i.userId != me.id) {
            throw err(61, "没有权限进行此操作");
        }
        return i;
    }

    /** Posts of biz, newest first, without those of users the viewer banned. */
    private List<Store.Item> visible(TBiz biz) {
        Store.Acc v = store.viewer();
        List<Store.Item> l = store.items(biz);
        if (v != null) {
            l.removeIf(i -> v.bans.contains(i.userId));
        }
        return l;
    }

    // ---- interest ----

    @Override
    public void tipOff(TBiz biz, Long id, Short reason, String body) throws TAppException {
        Store.Acc me = store.caller();
        Store.Item t = new Store.Item();
        t.id = store.newId();
        t.userId = me.id;
        t.toBiz = biz;
        t.toId = id != null ? id : 0;
        t.point = reason != null ? reason : 0;
        t.body = body;
        store.tipOffs.add(t);
        System.out.println("[stand-in] tip-off on " + biz + " " + id + ": " + body);
    }

    @Override
    public Boolean toggleFav(TBiz biz, Long id) throws TAppException {
        Store.Acc me = store.me();
        String key = biz + ":" + id;
        if (!me.favs.remove(key)) {
            me.favs.add(key);
        }
        return me.favs.contains(key);
    }

    /** Answers how many now follow the thing. */
    @Override
    public Integer toggleFollow(TBiz biz, Long id) throws TAppException {
        Store.Acc me = store.me();
        Set<Long> s = marks("follow:" + biz + ":" + id);
        if (!s.remove(me.id)) {
            s.add(me.id);
        }
        return s.size();
    }

    /** Answers how many now like the thing. */
    @Override
    public Integer toggleLike(TBiz biz, Long id) throws TAppException {
        Store.Acc me = store.me();
        Store.Item i = find(biz, id);
        Set<Long> s = i != null ? i.likes : marks("like:" + biz + ":" + id);
        if (!s.remove(me.id)) {
            s.add(me.id);
            likedAt.put(id + ":" + me.id, System.currentTimeMillis());
        }
        return s.size();
    }

    // ---- tweets ----

    private TTweet tweet(Store.Item i) {
        TTweet t = new TTweet();
        t.setId(i.id);
        t.setPoint(i.point);
        t.setContent(store.content(i));
        return t;
    }

    @Override
    public TTweet getTweet(Long tweetId) throws TAppException {
        store.caller();
        Store.Item i = store.item(TBiz.TWEET, tweetId);
        i.reads++;
        return tweet(i);
    }

    @Override
    public TTweetPage getTweets(TTweetType type, Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        TTweetPage p = new TTweetPage();
        for (Store.Item i : Store.page(visible(TBiz.TWEET), cursor, pageSize)) {
            p.getItems().add(tweet(i));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    /** The user's first tweet in a board earns 2 points. */
    @Override
    public TTweet postTweet(String body, List<Long> fileIds, TLocation location, Long boardId) throws TAppException {
        Store.Acc me = store.me();
        if ((body == null || body.trim().isEmpty()) && (fileIds == null || fileIds.isEmpty())) {
            throw err(400, "内容不能为空");
        }
        if (boardId != null && boardId != 0) {
            store.rec("board", boardId);
        }
        boolean first = true;
        for (Store.Item t : store.items(TBiz.TWEET)) {
            first &= t.userId != me.id || boardId == null || t.boardId != boardId;
        }
        Store.Item i = post(TBiz.TWEET, me, body, fileIds);
        if (first) {
            i.point = 2;
            UserArea.credit(store, me, "首次在版块发动态", 2);
        }
        i.location = location;
        i.boardId = boardId != null ? boardId : 0;
        return tweet(i);
    }

    private Store.Item post(TBiz biz, Store.Acc me, String body, List<Long> fileIds) {
        Store.Item i = new Store.Item();
        i.id = store.newId();
        i.biz = biz;
        i.userId = me.id;
        i.body = body;
        if (fileIds != null) {
            i.files.addAll(fileIds);
        }
        store.items.add(i);
        return i;
    }

    @Override
    public void removeTweet(Long tweetId) throws TAppException {
        Store.Item t = own(TBiz.TWEET, tweetId, store.me());
        store.items.remove(t);
        store.items.removeIf(c -> c.toBiz == TBiz.TWEET && c.toId == t.id);
    }

    // ---- comments ----

    private List<Store.Item> comments(TBiz biz, Long bizId) {
        List<Store.Item> l = new ArrayList<Store.Item>();
        for (Store.Item i : store.items) {
            if (i.biz == TBiz.COMMENT && i.toBiz == biz && bizId != null && i.toId == bizId) {
                l.add(i);
            }
        }
        return l;
    }

    TComment comment(Store.Item i, int floor) {
        TComment c = new TComment();
        c.setId(i.id);
        c.setFloor(floor);
        c.setPoint(i.point);
        c.setRate(i.rate);
        c.setContent(store.content(i));
        Store.Item to = find(i.toBiz, i.toId);
        c.setToTitle(to != null ? (to.title != null ? to.title : to.body) : null);
        c.setToUrl(i.toBiz != null ? "msc://" + i.toBiz.name().toLowerCase() + "/" + i.toId : null);
        return c;
    }

    /** Oldest first, floor 1 up; flag asks for the newest first. */
    @Override
    public TCommentPage getComments(TBiz biz, Long bizId, Long cursor, Integer pageSize, Boolean flag) throws TAppException {
        store.caller();
        List<Store.Item> all = comments(biz, bizId);
        List<TComment> l = new ArrayList<TComment>();
        for (int n = 0; n < all.size(); n++) {
            l.add(comment(all.get(n), n + 1));
        }
        if (Boolean.TRUE.equals(flag)) {
            java.util.Collections.reverse(l);
        }
        TCommentPage p = new TCommentPage();
        p.setTotal(l.size());
        p.setItems(Store.page(l, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TComment postComment(TBiz biz, Long bizId, String body, List<Long> fileIds) throws TAppException {
        Store.Acc me = store.me();
        if (body == null || body.trim().isEmpty()) {
            throw err(400, "内容不能为空");
        }
        int floor = comments(biz, bizId).size() + 1;
        Store.Item c = post(TBiz.COMMENT, me, body, fileIds);
        c.toBiz = biz;
        c.toId = bizId != null ? bizId : 0;
        return comment(c, floor);
    }

    /** By its writer, or by the writer of what it comments on. */
    @Override
    public void removeComment(Long commentId) throws TAppException {
        Store.Acc me = store.me();
        Store.Item c = store.item(TBiz.COMMENT, commentId);
        Store.Item to = find(c.toBiz, c.toId);
        if (c.userId != me.id && (to == null || to.userId != me.id)) {
            throw err(61, "没有权限进行此操作");
        }
        store.items.remove(c);
    }

    // ---- feeds ----

    private TFeedPage feeds(List<Store.Item> all, Long cursor, Integer pageSize) {
        TFeedPage p = new TFeedPage();
        for (Store.Item i : Store.page(all, cursor, pageSize)) {
            TFeed f = new TFeed();
            f.setId(i.id);
            f.setContent(store.content(i));
            Store.Item to = find(i.toBiz, i.toId);
            f.setRelateTo(to != null ? store.content(to) : null);
            p.getItems().add(f);
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TBestPage getBests(Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<TBest> all = new ArrayList<TBest>();
        for (String[] row : store.table("bests")) {
            TBest b = new TBest();
            b.setTitle(row[0]);
            b.setDate((System.currentTimeMillis() / 86400000L - Long.parseLong(row[1])) * 86400000L);
            all.add(b);
        }
        TBestPage p = new TBestPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    /** order 1: the most liked and commented first; else the newest. */
    @Override
    public TFeedPage getBoardFeeds(Long boardId, Long cursor, Integer pageSize, Integer order) throws TAppException {
        store.caller();
        List<Store.Item> l = visible(TBiz.TWEET);
        l.removeIf(i -> boardId == null || i.boardId != boardId);
        if (order != null && order == 1) {
            l.sort((a, b) -> Integer.compare(heat(b), heat(a)));
        }
        return feeds(l, cursor, pageSize);
    }

    private int heat(Store.Item i) {
        return i.likes.size() + comments(i.biz, i.id).size();
    }

    /** FRIEND: tweets of whom the caller follows and the caller's own; FAV: favourite tweets; WITH_ME: see withMe. */
    @Override
    public TFeedPage getFeeds(TFeedType type, Long cursor, Integer pageSize) throws TAppException {
        Store.Acc me = store.me();
        if (type == TFeedType.WITH_ME) {
            return withMe(me, cursor, pageSize);
        }
        List<Store.Item> l = new ArrayList<Store.Item>();
        for (Store.Item t : visible(TBiz.TWEET)) {
            boolean match = type == TFeedType.FAV ? me.favs.contains(TBiz.TWEET + ":" + t.id)
                    : t.userId == me.id || me.follows.contains(t.userId);
            if (match) {
                l.add(t);
            }
        }
        return feeds(l, cursor, pageSize);
    }

    /**
     * What others did to the caller, newest first: comments on the caller's posts and comments,
     * tweets and comments naming "@" + the caller, and likes of the caller's posts (a row with no
     * kind, the liker as its user). The last page's cursor is 0.
     */
    private TFeedPage withMe(Store.Acc me, Long cursor, Integer pageSize) {
        List<TFeed> all = new ArrayList<TFeed>();
        for (Store.Item i : store.items) {
            Store.Item to = find(i.toBiz, i.toId);
            boolean reply = i.biz == TBiz.COMMENT && to != null && to.userId == me.id;
            boolean mention = (i.biz == TBiz.COMMENT || i.biz == TBiz.TWEET) && i.body != null && me.name != null && i.body.contains("@" + me.name);
            if (i.userId != me.id && (reply || mention)) {
                TFeed f = new TFeed();
                f.setId(i.id);
                f.setContent(store.content(i));
                if (to != null) {
                    f.getContent().setUrl(store.content(to).getUrl());
                    f.setRelateTo(store.content(to));
                }
                all.add(f);
            }
            for (Long by : i.userId == me.id ? i.likes : new HashSet<Long>()) {
                if (by != me.id) {
                    TFeed f = new TFeed();
                    f.setId(i.id);
                    f.setRelateTo(store.content(i));
                    f.setContent(Store.content(i.id, null, null, "赞了你"));
                    f.getContent().setUser(store.user(by));
                    f.getContent().setDate(likedAt.getOrDefault(i.id + ":" + by, i.date));
                    f.getContent().setUrl(f.getRelateTo().getUrl());
                    all.add(f);
                }
            }
        }
        all.sort((a, b) -> Long.compare(b.getContent().getDate(), a.getContent().getDate()));
        TFeedPage p = new TFeedPage();
        p.setItems(Store.page(all, cursor, pageSize));
        long next = Store.next(cursor, p.getItems());
        p.setCursor(next < all.size() ? next : 0L);
        return p;
    }

    /** ptbest records: mark, pic, url; their items in table "ptbest ID": title|body|btn|iconUrl|tag,tag. */
    @Override
    public TPtBestPage getPtBests(Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<TPtBest> all = new ArrayList<TPtBest>();
        for (Store.Rec r : store.list("ptbest")) {
            TPtBest b = new TPtBest();
            b.setId(r.id());
            b.setMark(r.s("mark"));
            b.setUrl(r.s("url"));
            TFile pic = new TFile();
            pic.setUrl(r.s("pic"));
            b.setPic(pic);
            List<TPtBestItem> items = new ArrayList<TPtBestItem>();
            for (String[] row : store.table("ptbest " + r.key)) {
                TPtBestItem i = new TPtBestItem();
                i.setTitle(AppArea.cell(row, 0));
                i.setBody(AppArea.cell(row, 1));
                i.setBtn(AppArea.cell(row, 2));
                i.setIconUrl(AppArea.cell(row, 3));
                i.setTags(AppArea.cell(row, 4) != null ? UserArea.list(row[4].split(",")) : new ArrayList<String>());
                i.setStatus(TStatus.ENABLED);
                items.add(i);
            }
            b.setItems(items);
            all.add(b);
        }
        TPtBestPage p = new TPtBestPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TFeedPage getTopicFeeds(String topicName, Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<Store.Item> l = visible(TBiz.TWEET);
        l.removeIf(i -> !AppArea.topicsOf(i.body).contains(topicName));
        return feeds(l, cursor, pageSize);
    }

    @Override
    public TFeedPage getUserFeeds(Long userId, Long cursor, Integer pageSize) throws TAppException {
        store.caller();
        List<Store.Item> l = store.items(TBiz.TWEET);
        l.removeIf(i -> userId == null || i.userId != userId);
        return feeds(l, cursor, pageSize);
    }

    // ---- questions and answers ----

    private TQUser quser(Store.Acc a) {
        TQUser q = new TQUser();
        q.setUser(store.user(a));
        q.setTitle(a.title);
        q.setWallUrl(a.wallUrl);
        Map<Integer, Integer> tagCounts = new LinkedHashMap<Integer, Integer>();
        for (Store.Item ans : store.items(TBiz.ANSWER)) {
            Store.Item q0 = find(TBiz.QUESTION, ans.toId);
            if (ans.userId == a.id && q0 != null) {
                for (Integer t : q0.tags) {
                    tagCounts.put(t, tagCounts.getOrDefault(t, 0) + 1);
                }
            }
        }
        List<TNPair> tags = new ArrayList<TNPair>();
        for (Integer t : tagCounts.keySet()) {
            TItem tag = tag(t);
            if (tag != null) {
                tags.add(pair(t, tag.getName()));
            }
        }
        q.setTags(tags);
        return q;
    }

    static TNPair pair(long key, String value) {
        TNPair p = new TNPair();
        p.setKey(key);
        p.setValue(value);
        return p;
    }

    /** An answer as the lists show it: its body a plain summary (the app sends "<!--md-->\n" and markdown, images as ![name](url)). */
    private TAnswer answer(Store.Item a) {
        TAnswer t = new TAnswer();
        t.setId(a.id);
        t.setQid(a.toId);
        t.setAnonymous(a.anonymous);
        t.setContent(store.content(a));
        String body = a.body != null ? a.body.replaceFirst("^<!--md-->\n", "") : "";
        t.getContent().setBody(body.replaceAll("!\\[[^\\]]*\\]\\([^)]*\\)", "[图片]").replaceAll("\\s+", " ").trim());
        Store.Item q = find(TBiz.QUESTION, a.toId);
        t.setQtitle(q != null ? q.title : null);
        Store.Acc u = store.accs.get(a.userId);
        t.setQuser(u != null && !a.anonymous ? quser(u) : null);
        return t;
    }

    private TQuestion question(Store.Item q) {
        TQuestion t = new TQuestion();
        t.setId(q.id);
        t.setAnonymous(q.anonymous);
        t.setContent(store.content(q));
        Store.Acc v = store.viewer();
        t.getContent().getStat().setFollow(v != null && marks("follow:" + TBiz.QUESTION + ":" + q.id).contains(v.id));
        Store.Item best = null;
        for (Store.Item a : store.replies(TBiz.QUESTION, q.id, TBiz.ANSWER)) {
            best = best == null || a.likes.size() > best.likes.size() ? a : best;
            t.getContent().getStat().setJoin(t.getContent().getStat().isJoin() || v != null && a.userId == v.id);
            t.getContent().getStat().setJoinCount(t.getContent().getStat().getJoinCount() + 1);
        }
        t.setAnswer(best != null ? answer(best) : null);
        List<TNPair> tags = new ArrayList<TNPair>();
        for (Integer id : q.tags) {
            TItem tag = tag(id);
            tags.add(pair(id, tag != null ? tag.getName() : null));
        }
        t.setTags(tags);
        return t;
    }

    /** A question tag: a row of a board's tag dictionary. */
    private TItem tag(Integer tagId) {
        for (Store.Rec b : store.list("board")) {
            for (String[] row : store.table("dict " + b.s("tagKey"))) {
                if (String.valueOf(tagId).equals(row[0])) {
                    return AppArea.dictItem(row);
                }
            }
        }
        return null;
    }

    @Override
    public TItem getQuestionTag(Integer tagId) throws TAppException {
        store.caller();
        TItem t = tag(tagId);
        if (t == null) {
            throw err(404, "没有这个分类");
        }
        int questions = 0, answers = 0;
        for (Store.Item q : store.items(TBiz.QUESTION)) {
            if (q.tags.contains(tagId)) {
                questions++;
                answers += store.replies(TBiz.QUESTION, q.id, TBiz.ANSWER).size();
            }
        }
        t.getAttrs().put("QUESTION", String.valueOf(questions));
        t.getAttrs().put("ANSWER", String.valueOf(answers));
        return t;
    }

    @Override
    public TAnswer getAnswer(Long answerId) throws TAppException {
        store.caller();
        Store.Item a = store.item(TBiz.ANSWER, answerId);
        a.reads++;
        TAnswer t = answer(a);
        t.getContent().setBody(a.body);
        return t;
    }

    @Override
    public TAnswerPage getAnswers(Long cursor, Integer pageSize, Long qid) throws TAppException {
        store.caller();
        List<Store.Item> l = store.replies(TBiz.QUESTION, qid != null ? qid : 0, TBiz.ANSWER);
        l.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
        return answers(l, cursor, pageSize);
    }

    private TAnswerPage answers(List<Store.Item> all, Long cursor, Integer pageSize) {
        TAnswerPage p = new TAnswerPage();
        for (Store.Item a : Store.page(all, cursor, pageSize)) {
            p.getItems().add(answer(a));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    private TQuestionPage questions(List<Store.Item> all, Long cursor, Integer pageSize) {
        TQuestionPage p = new TQuestionPage();
        for (Store.Item q : Store.page(all, cursor, pageSize)) {
            p.getItems().add(question(q));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TQUser getQUser(Long userId) throws TAppException {
        store.caller();
        return quser(store.acc(userId));
    }

    /** Who answered in the board, the most liked first. */
    @Override
    public TQUserPage getQUsers(Long cursor, Integer pageSize, Long boardId) throws TAppException {
        store.caller();
        Map<Long, Integer> likes = new HashMap<Long, Integer>();
        for (Store.Item a : store.items(TBiz.ANSWER)) {
            Store.Item q = find(TBiz.QUESTION, a.toId);
            if (q != null && boardId != null && q.boardId == boardId && !a.anonymous) {
                likes.put(a.userId, likes.getOrDefault(a.userId, 0) + a.likes.size());
            }
        }
        List<Long> ids = new ArrayList<Long>(likes.keySet());
        ids.sort((a, b) -> Integer.compare(likes.get(b), likes.get(a)));
        TQUserPage p = new TQUserPage();
        for (Long id : Store.page(ids, cursor, pageSize)) {
            p.getItems().add(quser(store.acc(id)));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    @Override
    public TQuestion getQuestion(Long qid) throws TAppException {
        store.caller();
        Store.Item q = store.item(TBiz.QUESTION, qid);
        q.reads++;
        return question(q);
    }

    /** type 1: the most answered first; else the newest. tagId 0: every tag. */
    @Override
    public TQuestionPage getQuestions(Long cursor, Integer pageSize, Long boardId, Integer type, Integer tagId) throws TAppException {
        store.caller();
        List<Store.Item> l = store.items(TBiz.QUESTION);
        l.removeIf(q -> boardId != null && boardId != 0 && q.boardId != boardId
                || tagId != null && tagId != 0 && !q.tags.contains(tagId));
        if (type != null && type == 1) {
            l.sort((a, b) -> Integer.compare(store.replies(TBiz.QUESTION, b.id, TBiz.ANSWER).size(),
                    store.replies(TBiz.QUESTION, a.id, TBiz.ANSWER).size()));
        }
        return questions(l, cursor, pageSize);
    }

    /** type 1: the user's favourite answers; else the answers the user wrote. userId 0: the caller. */
    @Override
    public TAnswerPage getUserAnswers(Long cursor, Integer pageSize, long userId, Integer type) throws TAppException {
        Store.Acc of = userId == 0 ? store.me() : store.acc(userId);
        List<Store.Item> l = store.items(TBiz.ANSWER);
        l.removeIf(a -> type != null && type == 1 ? !of.favs.contains(TBiz.ANSWER + ":" + a.id) : a.userId != of.id || a.anonymous && userId != 0);
        return answers(l, cursor, pageSize);
    }

    /** type 1: asked by the user; 2: followed by the user; else answered by the user. userId 0: the caller. */
    @Override
    public TQuestionPage getUserQuestions(Long cursor, Integer pageSize, long userId, Integer type) throws TAppException {
        Store.Acc of = userId == 0 ? store.me() : store.acc(userId);
        int t = type != null ? type : 0;
        List<Store.Item> l = store.items(TBiz.QUESTION);
        l.removeIf(q -> {
            if (t == 1) {
                return q.userId != of.id || q.anonymous && userId != 0;
            }
            if (t == 2) {
                return !marks("follow:" + TBiz.QUESTION + ":" + q.id).contains(of.id);
            }
            for (Store.Item a : store.replies(TBiz.QUESTION, q.id, TBiz.ANSWER)) {
                if (a.userId == of.id && !(a.anonymous && userId != 0)) {
                    return false;
                }
            }
            return true;
        });
        return questions(l, cursor, pageSize);
    }

    @Override
    public TAnswer postAnswer(Long qid, String content, Boolean anonymous) throws TAppException {
        Store.Acc me = store.me();
        Store.Item q = store.item(TBiz.QUESTION, qid);
        if (content == null || content.trim().isEmpty()) {
            throw err(400, "内容不能为空");
        }
        Store.Item a = post(TBiz.ANSWER, me, content, null);
        a.toBiz = TBiz.QUESTION;
        a.toId = q.id;
        a.anonymous = Boolean.TRUE.equals(anonymous);
        return answer(a);
    }

    @Override
    public TQuestion postQuestion(String title, String describe, List<Integer> tags, Boolean anonymous, Long boardId) throws TAppException {
        Store.Acc me = store.me();
        if (title == null || title.trim().isEmpty()) {
            throw err(400, "问题不能为空");
        }
        Store.Rec board = store.rec("board", boardId);
        if (board.b("qa") && !me.qa) {
            throw err(103, "需要邀请码才能进入");
        }
        Store.Item q = post(TBiz.QUESTION, me, describe, null);
        q.title = title;
        q.boardId = boardId;
        q.anonymous = Boolean.TRUE.equals(anonymous);
        if (tags != null) {
            q.tags.addAll(tags);
        }
        return question(q);
    }

    @Override
    public Integer toggleLikeAnswer(Long answerId) throws TAppException {
        Store.Acc me = store.me();
        Store.Item a = store.item(TBiz.ANSWER, answerId);
        if (!a.likes.remove(me.id)) {
            a.likes.add(me.id);
        }
        return a.likes.size();
    }
}
