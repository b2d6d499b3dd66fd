// Stand-in for the app's backend (own code): wallet and trust accounts, transactions, withdrawals; outside payment answers unpaid.
package com.belnevia.msc.standin;

import static com.belnevia.msc.standin.Store.err;

import com.belnevia.msc.openapi.pay.TAType;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.pay.TTChannel;
import com.belnevia.msc.openapi.pay.TTStatus;
import com.belnevia.msc.openapi.pay.TTransaction;
import com.belnevia.msc.openapi.pay.TTransactionPage;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PayArea implements TPayService.Iface {

    /** Transaction types as the app names them (PayUtils): a charge, a withdrawal, a payment, a refund (2, job income, is not paid here). */
    static final int CHARGE = 0, WITHDRAW = 1, PAY = 3, REFUND = 4;

    /** Withdrawal bounds, the trust money asked for, and below which amount Alipay charges a fee (cents). */
    private static final int WITHDRAW_MIN = 1000, WITHDRAW_MAX = 500000, TRUST_AMOUNT = 2000, ALIPAY_FEE_LIMIT = 5000;

    private static final class Tx {
        long id, userId, date = System.currentTimeMillis();
        TAType account;
        int amount, type;
        TTStatus status;
        String title;
    }

    private final Store store;
    private final List<Tx> txs = new ArrayList<Tx>();

    PayArea(Store store) {
        this.store = store;
    }

    /** A transaction of the account: amount in cents, below 0 for money out. */
    private Tx tx(Store.Acc a, TAType account, int type, int amount, TTStatus status, String title) {
        Tx t = new Tx();
        t.id = store.newId();
        t.userId = a.id;
        t.account = account;
        t.type = type;
        t.amount = amount;
        t.status = status;
        t.title = title;
        txs.add(t);
        return t;
    }

    @Override
    public TAccount getAccount() throws TAppException {
        Store.Acc me = store.me();
        TAccount a = new TAccount();
        a.setBalance(me.balance);
        a.setCoupons(me.coupons);
        a.setAlipayAccount(me.alipayAccount);
        a.setAlipayName(me.alipayName);
        a.setWeixinName(me.weixinName);
        a.setWeixinRealName(me.weixinRealName);
        a.setIdNo(me.idNo);
        a.setWithdrawMin(WITHDRAW_MIN);
        a.setWithdrawMax(WITHDRAW_MAX);
        a.setAlipayWdDesc("提现金额" + WITHDRAW_MIN / 100 + "元起");
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("trust_balance", String.valueOf(me.trust));
        attrs.put("trust_amount", String.valueOf(TRUST_AMOUNT));
        attrs.put("fastclear_amount", "0");
        attrs.put("alipayFeeLimit", String.valueOf(ALIPAY_FEE_LIMIT));
        attrs.put("alipayFeeAlert", "提现金额低于" + ALIPAY_FEE_LIMIT / 100 + "元将收取1元手续费，确定提现吗？");
        attrs.put("trustRefundDesc", me.trust > 0 ? "退还后诚信金将回到钱包" : "没有可退还的诚信金");
        a.setAttrs(attrs);
        return a;
    }

    @Override
    public Integer getBalance(TAType accountType) throws TAppException {
        Store.Acc me = store.me();
        return accountType == TAType.TRUST ? me.trust : me.balance;
    }

    @Override
    public TTransactionPage getTransactions(Long cursor, Integer pageSize, TAType accountType) throws TAppException {
        Store.Acc me = store.me();
        List<TTransaction> all = new ArrayList<TTransaction>();
        for (int n = txs.size() - 1; n >= 0; n--) {
            Tx t = txs.get(n);
            if (t.userId == me.id && (accountType == null || t.account == accountType)) {
                TTransaction x = new TTransaction();
                x.setId(t.id);
                x.setAmount(t.amount);
                x.setType(t.type);
                x.setStatus(t.status);
                x.setTitle(t.title);
                x.setDate(t.date);
                x.setBody(t.status == TTStatus.PENDING && t.type == CHARGE ? "未支付" : null);
                all.add(x);
            }
        }
        TTransactionPage p = new TTransactionPage();
        p.setItems(Store.page(all, cursor, pageSize));
        p.setCursor(Store.next(cursor, p.getItems()));
        return p;
    }

    /**
     * Pays into an account. TXBB moves the money from the wallet at once; any other channel gets
     * a charge for the outside payment, which stays unpaid here (key: the transaction, value: the
     * charge).
     */
    @Override
    public TNPair charge(Integer amount, TTChannel channel, TAType accountType) throws TAppException {
        Store.Acc me = store.me();
        if (amount == null || amount <= 0) {
            throw err(400, "金额不正确");
        }
        TAType to = accountType != null ? accountType : TAType.WALLET;
        if (channel == TTChannel.TXBB) {
            if (to == TAType.WALLET || me.balance < amount) {
                throw err(400, "钱包余额不足");
            }
            me.balance -= amount;
            me.trust += amount;
            tx(me, TAType.WALLET, PAY, -amount, TTStatus.SUCCESS, "缴纳诚信金");
            return PostArea.pair(tx(me, TAType.TRUST, CHARGE, amount, TTStatus.SUCCESS, "缴纳诚信金").id, null);
        }
        Tx t = tx(me, to, CHARGE, amount, TTStatus.PENDING, to == TAType.TRUST ? "缴纳诚信金" : "钱包充值");
        String ch = channel == TTChannel.WEIXIN ? "wx" : "alipay";
        return PostArea.pair(t.id, "{\"id\":\"ch_" + t.id + "\",\"object\":\"charge\",\"paid\":false,\"amount\":" + amount
                + ",\"channel\":\"" + ch + "\",\"order_no\":\"" + t.id + "\"}");
    }

    /** The trust money goes back to the wallet; answers the refund's number. */
    @Override
    public String refund() throws TAppException {
        Store.Acc me = store.me();
        if (me.trust <= 0) {
            throw err(400, "没有可退还的诚信金");
        }
        int amount = me.trust;
        me.trust = 0;
        me.balance += amount;
        tx(me, TAType.TRUST, REFUND, -amount, TTStatus.SUCCESS, "退还诚信金");
        return "退款单号 " + tx(me, TAType.WALLET, REFUND, amount, TTStatus.SUCCESS, "诚信金退款").id;
    }

    @Override
    public TAccount updateAccount(TAccount account) throws TAppException {
        Store.Acc me = store.me();
        me.alipayAccount = account.getAlipayAccount() != null ? account.getAlipayAccount() : me.alipayAccount;
        me.alipayName = account.getAlipayName() != null ? account.getAlipayName() : me.alipayName;
        me.weixinName = account.getWeixinName() != null ? account.getWeixinName() : me.weixinName;
        me.weixinRealName = account.getWeixinRealName() != null ? account.getWeixinRealName() : me.weixinRealName;
        me.idNo = account.getIdNo() != null ? account.getIdNo() : me.idNo;
        return getAccount();
    }

    /** The WeChat account the token grants (the caller's own) becomes the payout account, under the caller's name. */
    @Override
    public TAccount bindWeixin(String weixinToken) throws TAppException {
        Store.Acc me = store.me();
        if (weixinToken == null || weixinToken.isEmpty()) {
            throw err(400, "微信授权失败");
        }
        me.weixinName = me.name;
        return getAccount();
    }

    /** Needs a certified real name (223), the sms code sent to the caller's mobile, and the money. */
    @Override
    public String withdraw(Integer amount, String securityCode, TTChannel channel) throws TAppException {
        Store.Acc me = store.me();
        if (me.certified != TStatus.ENABLED) {
            throw err(223, "为保障提现安全，请先进行实名认证");
        }
        String to = channel == TTChannel.ALIPAY ? me.alipayAccount : channel == TTChannel.WEIXIN ? me.weixinName : null;
        if (to == null) {
            throw err(400, channel == TTChannel.WEIXIN ? "请先绑定微信账号" : "请先绑定支付宝账号");
        }
        if (amount == null || amount < WITHDRAW_MIN || amount > WITHDRAW_MAX) {
            throw err(400, "提现金额须在" + WITHDRAW_MIN / 100 + "到" + WITHDRAW_MAX / 100 + "元之间");
        }
        if (amount > me.balance) {
            throw err(400, "余额不足");
        }
        store.useSms(me.mobile, securityCode);
        me.balance -= amount;
        boolean fee = channel == TTChannel.ALIPAY && amount < ALIPAY_FEE_LIMIT;
        tx(me, TAType.WALLET, WITHDRAW, -amount, TTStatus.PENDING, (channel == TTChannel.ALIPAY ? "提现到支付宝 " : "提现到微信 ") + to + (fee ? "（含手续费1元）" : ""));
        return "提现申请已提交";
    }
}
