// Stand-in for the app's backend (own code): sessions, accounts, sms codes, profiles, settings, relations.
package com.belnevia.msc.standin;

import static com.belnevia.msc.standin.Store.err;

import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TPair;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TExperience;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TRecommendType;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TRelationType;
import com.belnevia.msc.openapi.user.TRemindConf;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TSnsBind;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.openapi.user.TUserSetting;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class UserArea implements TSessionService.Iface, TUserService.Iface, TUserConfService.Iface, TRelationService.Iface {

    private static final String MOBILE = "^1\\d{10}$";

    private final Store store;
    private final Random random = new Random();

    UserArea(Store store) {
        this.store = store;
    }

    // ---- sessions ----

    private TSession bind(Store.Acc a) throws TAppException {
        if (store.token == null || store.token.isEmpty()) {
            throw err(400, "缺少会话令牌");
        }
        store.sessions.put(store.token, a);
        return session(a);
    }

    private TSession session(Store.Acc a) {
        TSession s = new TSession();
        s.setUser(store.profile(a));
        return s;
    }

    @Override
    public TSession getSession() throws TAppException {
        return session(store.caller());
    }

    @Override
    public TSession guest(String deviceId, Integer domainCode) throws TAppException {
        Store.Acc g = new Store.Acc();
        g.domain = domainCode != null ? domainCode : 0;
        return bind(g);
    }

    /** loginType 1: account is the mobile and password the sms code (a new mobile gets an account); else password. */
    @Override
    public TSession login(String account, String password, Short loginType, Integer domainCode) throws TAppException {
        Store.Acc a;
        if (loginType != null && loginType == 1) {
            if (account == null || !account.matches(MOBILE)) {
                throw err(213, "手机号格式不正确");
            }
            store.useSms(account, password);
            a = store.byMobile(account);
            if (a == null) {
                a = newAcc(account);
            }
        } else {
            a = store.byMobile(account);
            for (Store.Acc o : store.accs.values()) {
                a = a == null && account != null && account.equals(o.name) ? o : a;
            }
            if (a == null) {
                throw err(204, "账号不存在");
            }
            if (a.password == null || !a.password.equals(password)) {
                throw err(201, "账号或密码错误");
            }
        }
        if (domainCode != null && domainCode != 0) {
            a.domain = domainCode;
        }
        return bind(a);
    }

    /** A new account, in the city of the session it replaces, named after its mobile's last digits until renamed. */
    private Store.Acc newAcc(String mobile) {
        Store.Acc a = new Store.Acc();
        a.id = store.newId();
        a.mobile = mobile;
        a.name = "同学" + mobile.substring(mobile.length() - 4);
        Store.Acc before = store.sessions.get(store.token);
        a.domain = before != null ? before.domain : 0;
        store.accs.put(a.id, a);
        return a;
    }

    @Override
    public void logout() {
        store.sessions.remove(store.token);
    }

    /**
     * A partner's (CLOUD) signature signs in the account it is bound to; a platform's token the
     * account bound to it, or a new account (no mobile yet) bound to it.
     */
    @Override
    public TSession snsLogin(TSnsBind tSnsBind) throws TAppException {
        for (Store.Acc a : store.accs.values()) {
            for (TSnsBind b : a.binds) {
                if (b.getType() == tSnsBind.getType() && (b.getType() == TSnsType.CLOUD ? b.getSignature().equals(tSnsBind.getSignature())
                        : b.getAccessToken().equals(tSnsBind.getAccessToken()))) {
                    return bind(a);
                }
            }
        }
        if (tSnsBind.getType() == TSnsType.CLOUD) {
            throw err(201, "签名无效");
        }
        Store.Acc a = new Store.Acc();
        a.id = store.newId();
        a.name = "同学" + a.id;
        Store.Acc before = store.sessions.get(store.token);
        a.domain = before != null ? before.domain : 0;
        store.accs.put(a.id, a);
        tSnsBind.setId(store.newId());
        a.binds.add(tSnsBind);
        return bind(a);
    }

    // ---- accounts ----

    @Override
    public Integer sendVerifySms(String mobile, String deviceId, Boolean register, Boolean voice) throws TAppException {
        if (mobile == null || !mobile.matches(MOBILE)) {
            throw err(213, "手机号格式不正确");
        }
        if (Boolean.TRUE.equals(register) && store.byMobile(mobile) != null) {
            throw err(211, "该手机号已被注册");
        }
        Long last = store.smsAt.get(mobile);
        if (last != null && System.currentTimeMillis() - last < 60000L) {
            throw err(52, "操作太频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.sms.put(mobile, code);
        store.smsAt.put(mobile, System.currentTimeMillis());
        System.out.println("[stand-in] sms " + (Boolean.TRUE.equals(voice) ? "(voice) " : "") + "to " + mobile + ": " + code);
        return 60;
    }

    @Override
    public String getVerifyToken(String mobile, String verifySms) throws TAppException {
        store.useSms(mobile, verifySms);
        String t = UUID.randomUUID().toString();
        store.verifyTokens.put(t, mobile);
        return t;
    }

    @Override
    public TSession registerUser(String verifyCode, TUserForm form) throws TAppException {
        String mobile = form.getMobile();
        if (mobile == null || !mobile.matches(MOBILE)) {
            throw err(213, "手机号格式不正确");
        }
        if (store.byMobile(mobile) != null) {
            throw err(211, "该手机号已被注册");
        }
        checkName(form.getName(), null);
        store.useSms(mobile, form.getVerifySms());
        Store.Acc a = newAcc(mobile);
        a.password = form.getPassword();
        for (Store.Acc o : store.accs.values()) {
            a.invitedBy = o != a && AppArea.inviteCode(o).equalsIgnoreCase(String.valueOf(form.getInviteCode()).trim()) ? o.id : a.invitedBy;
        }
        apply(a, form);
        return bind(a);
    }

    @Override
    public void resetPassword(String verifyCode, String password) throws TAppException {
        String mobile = store.verifyTokens.remove(verifyCode);
        if (mobile == null) {
            throw err(210, "验证码已过期，请重新获取");
        }
        Store.Acc a = store.byMobile(mobile);
        if (a == null) {
            throw err(204, "账号不存在");
        }
        a.password = password;
    }

    @Override
    public Boolean hasPassword() throws TAppException {
        return store.me().password != null;
    }

    @Override
    public Boolean isUserNameUsed(String name) throws TAppException {
        Store.Acc me = store.viewer();
        for (Store.Acc a : store.accs.values()) {
            if (a != me && name != null && name.equals(a.name)) {
                return true;
            }
        }
        return false;
    }

    private void checkName(String name, Store.Acc me) throws TAppException {
        for (Store.Acc a : store.accs.values()) {
            if (a != me && name != null && name.equals(a.name)) {
                throw err(208, "该昵称已被使用");
            }
        }
    }

    @Override
    public TUser getUser(Long id) throws TAppException {
        store.caller();
        return store.user(store.acc(id));
    }

    /** The caller's own profile in full; another user's without contact data. */
    @Override
    public TUserProfile getUserProfile(Long userId, Long ts) throws TAppException {
        Store.Acc caller = store.caller();
        if (userId == null || userId == 0 || userId == caller.id) {
            return store.profile(caller);
        }
        TUserProfile p = store.profile(store.acc(userId));
        p.setMobile(null);
        p.setIdNo(null);
        p.setEmail(null);
        return p;
    }

    @Override
    public TUserPage findUsers(String keyword, Boolean flag, Long cursor, Integer pageSize) throws TAppException {
        Store.Acc caller = store.caller();
        List<Store.Acc> found = new ArrayList<Store.Acc>();
        for (Store.Acc a : store.accs.values()) {
            if (a != caller && a.name != null && keyword != null && a.name.contains(keyword.trim())) {
                found.add(a);
            }
        }
        return users(found, cursor, pageSize);
    }

    private TUserPage users(List<Store.Acc> all, Long cursor, Integer pageSize) {
        TUserPage p = new TUserPage();
        for (Store.Acc a : Store.page(all, cursor, pageSize)) {
            p.getItems().add(store.user(a));
        }
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    /** POINT: the users with most points; AT: whom the caller follows, then the others. */
    @Override
    public List<TUser> recommendUsers(TRecommendType type, Integer count) throws TAppException {
        Store.Acc caller = store.caller();
        List<Store.Acc> all = new ArrayList<Store.Acc>();
        for (Store.Acc a : store.accs.values()) {
            if (a != caller && !caller.bans.contains(a.id) && a.name != null
                    && (type == TRecommendType.AT || !caller.follows.contains(a.id))) {
                all.add(a);
            }
        }
        if (type == TRecommendType.AT) {
            all.sort((a, b) -> Boolean.compare(!caller.follows.contains(a.id), !caller.follows.contains(b.id)));
        } else {
            all.sort((a, b) -> Integer.compare(b.point, a.point));
        }
        List<TUser> l = new ArrayList<TUser>();
        for (Store.Acc a : all.subList(0, Math.min(all.size(), count != null ? count : 10))) {
            l.add(store.user(a));
        }
        return l;
    }

    @Override
    public TContentPage getCredits(Long cursor, Integer pageSize) throws TAppException {
        Store.Acc me = store.me();
        List<TContent> all = new ArrayList<TContent>();
        for (Store.Item i : me.credits) {
            TContent c = new TContent();
            c.setId(i.id);
            c.setTitle(i.title);
            c.setBody((i.point >= 0 ? "+" : "") + i.point);
            c.setLayout((short) i.point);
            c.setDate(i.date);
            all.add(0, c);
        }
        TContentPage p = new TContentPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    // ---- the caller's own data ----

    private void apply(Store.Acc a, TUserForm f) throws TAppException {
        if (f.getName() != null) {
            checkName(f.getName(), a);
            a.name = f.getName();
        }
        a.gender = f.getGender() != null ? f.getGender() : a.gender;
        a.enterYear = f.getEnterYear() != null ? f.getEnterYear() : a.enterYear;
        a.sign = f.getSign() != null ? f.getSign() : a.sign;
        a.email = f.getEmail() != null ? f.getEmail() : a.email;
        a.idNo = f.getIdNo() != null ? f.getIdNo() : a.idNo;
        a.major = f.getMajor() != null ? f.getMajor() : a.major;
        a.domain = f.getDomain() != null ? f.getDomain() : a.domain;
        if (f.getSchoolCode() != null) {
            a.schoolCode = f.getSchoolCode();
            a.school = AppArea.school(store.rec("school", f.getSchoolCode())).getName();
        }
        if (f.getDepartmentCode() != null && a.schoolCode != null) {
            a.departmentCode = f.getDepartmentCode();
            String dept = store.rec("school", a.schoolCode).s("dept." + f.getDepartmentCode());
            a.department = dept != null ? dept.split("\\|")[0] : null;
        }
        a.avatarUrl = f.getAvatar() != null ? store.file(f.getAvatar()).getUrl() : a.avatarUrl;
        a.wallUrl = f.getWall() != null ? store.file(f.getWall()).getUrl() : a.wallUrl;
    }

    /** A guest may only change its city. */
    @Override
    public void updateUser(TUserForm form) throws TAppException {
        Store.Acc caller = store.caller();
        if (caller.guest() && form.getDomain() != null) {
            caller.domain = form.getDomain();
            return;
        }
        apply(store.me(), form);
    }

    @Override
    public void updatePassword(String oldPassword, String password) throws TAppException {
        Store.Acc me = store.me();
        if (me.password != null && !me.password.equals(oldPassword)) {
            throw err(209, "密码错误");
        }
        me.password = password;
    }

    /** A new mobile for the caller: the sms code sent to it, and (when one is set) the token of the old one. */
    @Override
    public void updateMobile(String verifyCode, String verifySms, String mobile, Boolean force) throws TAppException {
        Store.Acc me = store.me();
        if (me.mobile != null && !me.mobile.equals(store.verifyTokens.get(verifyCode))) {
            throw err(210, "请先验证原手机号");
        }
        takeMobile(me, mobile, verifySms, force);
        store.verifyTokens.remove(verifyCode);
    }

    /** 211 (with the holder's name and date) when another account holds the mobile, unless force moves it. */
    private void takeMobile(Store.Acc me, String mobile, String verifySms, Boolean force) throws TAppException {
        if (mobile == null || !mobile.matches(MOBILE)) {
            throw err(213, "手机号格式不正确");
        }
        Store.Acc holder = store.byMobile(mobile);
        if (holder != null && holder != me && !Boolean.TRUE.equals(force)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", holder.name);
            params.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(holder.created)));
            throw err(211, "该手机号已被其他账号绑定", params);
        }
        if (holder != me) {
            store.useSms(mobile, verifySms);
        }
        if (holder != null && holder != me) {
            holder.mobile = null;
        }
        me.mobile = mobile;
    }

    @Override
    public TRealUser getRealUser() throws TAppException {
        Store.Acc me = store.me();
        TRealUser r = me.real;
        r.setName(me.realName);
        r.setMobile(me.mobile);
        r.setGender(me.gender);
        r.setSchool(me.school);
        r.setEnterYear(me.enterYear);
        r.setMajor(me.major);
        r.setEmail(me.email);
        r.setDegree(me.degree);
        r.setCertified(me.certified);
        r.setVerifySms(null);
        r.setPercent(percent(r));
        return r;
    }

    /** The share of the real-user fields that are filled, 0..100. */
    static int percent(TRealUser r) {
        Object[] fields = { r.getName(), r.getMobile(), r.getGender(), r.getSchool(), r.getHeight(), r.getWeight(),
                r.getResidence(), r.getIntroduction(), r.getBankCard(), r.getEducations() };
        int n = 0;
        for (Object o : fields) {
            n += o != null && !(o instanceof List && ((List<?>) o).isEmpty()) ? 1 : 0;
        }
        return n * 100 / fields.length;
    }

    @Override
    public void updateRealUser(TRealUser realUser, Boolean force) throws TAppException {
        Store.Acc me = store.me();
        if (realUser.getMobile() != null && !realUser.getMobile().equals(me.mobile)) {
            takeMobile(me, realUser.getMobile(), realUser.getVerifySms(), force);
        }
        merge(me.real, realUser);
        me.realName = realUser.getName() != null ? realUser.getName() : me.realName;
        me.gender = realUser.getGender() != null ? realUser.getGender() : me.gender;
        me.school = realUser.getSchool() != null ? realUser.getSchool() : me.school;
        me.major = realUser.getMajor() != null ? realUser.getMajor() : me.major;
        me.email = realUser.getEmail() != null ? realUser.getEmail() : me.email;
        me.degree = realUser.getDegree() != null ? realUser.getDegree() : me.degree;
        me.enterYear = realUser.getEnterYear() != null ? realUser.getEnterYear() : me.enterYear;
        me.regionCode = realUser.getResidenceCode() != null ? realUser.getResidenceCode() : me.regionCode;
        me.region = realUser.getResidence() != null ? realUser.getResidence() : me.region;
    }

    @Override
    public TRealUser getResume() throws TAppException {
        Store.Acc me = store.me();
        TRealUser r = me.resume;
        merge(r, getRealUser());
        r.setPercent(percent(r));
        // every section is a list, empty until the user adds to it
        r.setEducations(r.getEducations() != null ? r.getEducations() : new ArrayList<TExperience>());
        r.setPractices(r.getPractices() != null ? r.getPractices() : new ArrayList<TExperience>());
        r.setCampuss(r.getCampuss() != null ? r.getCampuss() : new ArrayList<TExperience>());
        r.setCerts(r.getCerts() != null ? r.getCerts() : new ArrayList<String>());
        r.setTags(r.getTags() != null ? r.getTags() : new ArrayList<String>());
        r.setPics(r.getPics() != null ? r.getPics() : new ArrayList<TFile>());
        return r;
    }

    @Override
    public void updateResume(TRealUser realUser) throws TAppException {
        Store.Acc me = store.me();
        merge(me.resume, realUser);
        updateRealUser(realUser, false);
    }

    /** Copies every field set in from onto into (the generated structs' getX/setX pairs). */
    static void merge(Object into, Object from) {
        for (Method get : from.getClass().getMethods()) {
            String n = get.getName();
            String field = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
            if (field == null || get.getParameterCount() != 0 || get.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                Object v = get.invoke(from);
                if (v != null) {
                    into.getClass().getMethod("set" + field, get.getReturnType()).invoke(into, v);
                }
            } catch (NoSuchMethodException e) {
                // a getter without a setter
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Checks the caller's real name and id number (18 characters, with a valid check digit): certified when they hold. */
    @Override
    public void submitCertificate() throws TAppException {
        Store.Acc me = store.me();
        if (me.realName == null || me.idNo == null) {
            throw err(400, "请先填写真实姓名和身份证号");
        }
        if (!validIdNo(me.idNo)) {
            throw err(400, "身份证号码不正确");
        }
        me.certified = TStatus.AUDITING;
    }

    static boolean validIdNo(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    @Override
    public TRemindConf getRemindConf() throws TAppException {
        Store.Acc me = store.me();
        if (me.remind == null) {
            TRemindConf c = new TRemindConf();
            c.setAtMe(true);
            c.setComment(true);
            c.setConv(true);
            c.setMsg(true);
            c.setSound(true);
            c.setVibrate(true);
            c.setChannels(new ArrayList<String>());
            TPair night = new TPair();
            night.setKey("23:00");
            night.setValue("07:00");
            c.setNight(night);
            me.remind = c;
        }
        return me.remind;
    }

    @Override
    public TRemindConf updateRemind(TRemindConf remindConf) throws TAppException {
        merge(getRemindConf(), remindConf);
        return getRemindConf();
    }

    @Override
    public TUserSetting getSetting() throws TAppException {
        TUserSetting s = new TUserSetting();
        s.setMsgPrivacy(store.me().msgPrivacy);
        return s;
    }

    @Override
    public void updateSetting(TUserSetting userSetting) throws TAppException {
        Store.Acc me = store.me();
        me.msgPrivacy = userSetting.getMsgPrivacy() != null ? userSetting.getMsgPrivacy() : me.msgPrivacy;
    }

    @Override
    public List<TSnsBind> getSnsBinds() throws TAppException {
        return store.me().binds;
    }

    /** Binds a platform's token to the caller, in place of the caller's earlier one of that platform; refused when another account holds it. */
    @Override
    public TSnsBind addSnsBind(TSnsBind tSnsBind) throws TAppException {
        Store.Acc me = store.me();
        for (Store.Acc a : store.accs.values()) {
            for (TSnsBind b : a.binds) {
                if (a != me && b.getType() == tSnsBind.getType() && tSnsBind.getAccessToken().equals(b.getAccessToken())) {
                    throw err(400, "该账号已被其他用户绑定");
                }
            }
        }
        me.binds.removeIf(b -> b.getType() == tSnsBind.getType());
        tSnsBind.setId(store.newId());
        me.binds.add(tSnsBind);
        return tSnsBind;
    }

    @Override
    public void removeSnsBind(Long id) throws TAppException {
        Store.Acc me = store.me();
        if (!me.binds.removeIf(b -> id != null && id.equals(b.getId()))) {
            throw err(404, "没有这个绑定");
        }
    }

    // ---- relations ----

    /** Answers the relation after the change: -1 banned, 0 none, 1 following, 2 following each other. */
    @Override
    public Integer changeRelation(Long userId, TRelationAction action) throws TAppException {
        Store.Acc me = store.me();
        Store.Acc other = store.acc(userId);
        if (other == me) {
            throw err(400, "不能对自己操作");
        }
        switch (action) {
        case FOLLOW:
            me.follows.add(other.id);
            me.bans.remove(other.id);
            break;
        case UN_FOLLOW:
            me.follows.remove(other.id);
            break;
        case BAN:
            me.bans.add(other.id);
            me.follows.remove(other.id);
            break;
        case UN_BAN:
            me.bans.remove(other.id);
            break;
        }
        return me.bans.contains(other.id) ? -1 : !me.follows.contains(other.id) ? 0 : other.follows.contains(me.id) ? 2 : 1;
    }

    /** FOLLOW: whom the user follows; FAN: who follows the user; BAN: whom the user banned. No user: the caller. */
    @Override
    public TUserPage getRelationUsers(Long userId, TRelationType type, Long cursor, Integer pageSize) throws TAppException {
        Store.Acc of = userId == null || userId == 0 ? store.me() : store.acc(userId);
        List<Store.Acc> all = new ArrayList<Store.Acc>();
        for (Store.Acc a : store.accs.values()) {
            boolean match = type == TRelationType.FOLLOW ? of.follows.contains(a.id)
                    : type == TRelationType.FAN ? a.follows.contains(of.id) : of.bans.contains(a.id);
            if (match) {
                all.add(a);
            }
        }
        return users(all, cursor, pageSize);
    }

    /** Adds points to a user's credit log. */
    static void credit(Store store, Store.Acc a, String reason, int points) {
        Store.Item i = new Store.Item();
        i.id = store.newId();
        i.biz = TBiz.USER;
        i.title = reason;
        i.point = points;
        a.point += points;
        a.credits.add(i);
    }

    static List<String> list(String... s) {
        return new ArrayList<String>(Arrays.asList(s));
    }
}
