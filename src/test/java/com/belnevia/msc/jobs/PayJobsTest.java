package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BindAliPayActivity_;
import com.belnevia.msc.activities.BindWxPayActivity_;
import com.belnevia.msc.activities.ItegrityActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MyWalletActivity_;
import com.belnevia.msc.activities.PayResultActivity_;
import com.belnevia.msc.activities.PayTrustActivity_;
import com.belnevia.msc.activities.PaymentDetailActivity_;
import com.belnevia.msc.activities.PaymentInfoActivity_;
import com.belnevia.msc.activities.TrustRefundActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.activities.WithDrawActivity_;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallet, withdrawing, the transactions, the trust deposit. */
public class PayJobsTest extends JobTest {

    @Test
    public void theWalletShowsTheBalanceInYuanAndNoTrustAndClosesOnALoadError() throws Exception {
        // Account 13800000003 opens with 120.00, the trust shown as 未缴纳 (not paid) and 2张待使用 (two
        // waiting to be used).
        Activity wallet = wallet("13800000003");
        assertTrue(texts(wallet), texts(wallet).contains("120.00|") && texts(wallet).contains("未缴纳") && texts(wallet).contains("2张待使用|"));
        // With the server stopped, the reload that onResume starts fails, and the wallet answers a
        // failed load by finishing.
        server.stop();
        ReflectionHelpers.callInstanceMethod(wallet, "onResume");
        until(wallet::isFinishing);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void aBoundAlipayAccountTakesAWithdrawalWithinTheBalanceAndTheRecordIsListed() throws Exception {
        Activity wallet = wallet("13800000003");
        wallet.findViewById(R.id.btn_withdraw).performClick();
        Activity withdraw = next();
        assertTrue(withdraw instanceof WithDrawActivity_);
        // Gives the withdraw screen time to load before the Alipay option is picked and the bind
        // row tapped.
        run(1000);
        withdraw.findViewById(R.id.act_withdraw_rb_aliPay).performClick();
        withdraw.findViewById(R.id.act_withdraw_rl_bindAccount).performClick();
        Activity bind = next();
        assertTrue(bind instanceof BindAliPayActivity_);
        run(500);
        type(bind, R.id.et_account, "beili@example.com");
        type(bind, R.id.et_alipay_name, "李北");
        bind.findViewById(R.id.btn_save).performClick();
        // The bound name shows on the withdraw screen once the bind screen has saved and finished.
        until(bind::isFinishing);
        run(500);
        assertTrue(texts(withdraw), texts(withdraw).contains("李北"));
        type(withdraw, R.id.act_withdraw_et_idNum, "11010519491231002X");
        // 130 exceeds the 120.00 balance, so saving is refused with the over-step toast and no
        // screen opens; 60 then fits within it.
        type(withdraw, R.id.act_withdraw_et_amount, "130");
        // code() reads the SMS code sent to account 13800000003, which is the account signed in
        // here.
        type(withdraw, R.id.passwordRetrivedPhoneValidate, code(withdraw));
        withdraw.findViewById(R.id.act_withdraw_tv_save).performClick();
        assertEquals(withdraw.getString(R.string.act_withdraw_input_amout_overStep), ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.act_withdraw_et_amount, "60");
        withdraw.findViewById(R.id.act_withdraw_tv_save).performClick();
        // An accepted withdrawal opens the transaction list, where it shows as -60.00 and 处理中
        // (processing) under the Alipay address.
        Activity list = next();
        assertTrue(list instanceof PaymentDetailActivity_);
        until(() -> texts(list).contains("beili@example.com"));
        assertTrue(texts(list), texts(list).contains("提现到支付宝 beili@example.com") && texts(list).contains("|-60.00|处理中|"));
        ReflectionHelpers.callInstanceMethod(withdraw, "onDestroy");
    }

    @Test
    public void aWeChatPayoutAccountIsBoundAndShownOnTheWithdrawScreen() throws Exception {
        Activity wallet = wallet("13800000003");
        wallet.findViewById(R.id.btn_withdraw).performClick();
        Activity withdraw = next();
        run(1000);
        // With no payout method picked, the bind row opens the WeChat bind screen.
        withdraw.findViewById(R.id.act_withdraw_rl_bindAccount).performClick();
        Activity bind = next();
        assertTrue(bind instanceof BindWxPayActivity_);
        run(500);
        type(bind, R.id.tvRealName, "李北");
        bind.findViewById(R.id.btnSave).performClick();
        // Only the real name is typed; the nickname 南小北 comes back from the server and must reach
        // both the bind screen and the withdraw screen's account name.
        until(() -> "南小北".equals(text(bind, R.id.tvNickName)) && "南小北".equals(text(withdraw, R.id.act_withdraw_tv_accountName)));
        assertEquals("南小北", text(bind, R.id.tvNickName));
        assertEquals("南小北", text(withdraw, R.id.act_withdraw_tv_accountName));
        ReflectionHelpers.callInstanceMethod(withdraw, "onDestroy");
    }

    @Test
    public void theTrustPaidFromTheWalletIsListedInTheHistoryWithItsDetail() throws Exception {
        payTrustFromWallet(wallet("13800000003"));
        Activity list = link("msc://pay/history");
        assertTrue(list instanceof PaymentDetailActivity_);
        until(() -> texts(list).contains("缴纳诚信金"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        // Scans the adapter for the first row whose text holds 缴纳诚信金 and clicks it by position,
        // passing the position as the id as well.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).contains("缴纳诚信金")) {
                rows.performItemClick(null, i, i);
                break;
            }
        }
        Activity info = next();
        assertTrue(info instanceof PaymentInfoActivity_);
        // The detail shows the 20.00 trust as an outflow, -20.00, with 交易成功 and the 支付 type.
        assertTrue(texts(info), texts(info).contains("-20.00|交易成功|") && texts(info).contains("|支付|"));
    }

    @Test
    public void theTrustPaidFromTheWalletMovesTheBalanceAndARefundBringsItBack() throws Exception {
        Activity wallet = wallet("13800000003");
        payTrustFromWallet(wallet);
        // Paying the 20.00 trust from the 120.00 balance leaves 100.00, and the trust line reads
        // 20.00元.
        until(() -> texts(wallet).contains("100.00"));
        assertTrue(texts(wallet), texts(wallet).contains("100.00|") && texts(wallet).contains("20.00元"));
        wallet.findViewById(R.id.btnItegrity).performClick();
        Activity trust = next();
        run(1000);
        // Once the trust is paid, the same action button opens the refund screen instead of the
        // pay screen.
        trust.findViewById(R.id.btnAction).performClick();
        Activity refund = next();
        assertTrue(refund instanceof TrustRefundActivity_);
        run(1000);
        refund.findViewById(R.id.btnSureUpdate).performClick();
        until(refund::isFinishing);
        // The wallet is resumed by hand after the refund screen closes so it loads again; the
        // balance returns to 120.00 and the trust to 未缴纳.
        ReflectionHelpers.callInstanceMethod(wallet, "onResume");
        until(() -> texts(wallet).contains("120.00"));
        assertTrue(texts(wallet), texts(wallet).contains("120.00|") && texts(wallet).contains("未缴纳"));
    }

    @Test
    public void anOutsidePaymentIsLeftUnpaidAndSaysSoFromTheTrustScreenAndFromAPage() throws Exception {
        // Account 13800000004 cannot cover the trust, so the pay screen shows 余额不足 and confirming
        // goes to an outside payment instead.
        Activity wallet = wallet("13800000004");
        wallet.findViewById(R.id.btnItegrity).performClick();
        Activity trust = next();
        run(1000);
        trust.findViewById(R.id.btnAction).performClick();
        Activity pay = next();
        assertTrue(pay instanceof PayTrustActivity_);
        run(1000);
        assertTrue(texts(pay), texts(pay).contains("余额不足"));
        pay.findViewById(R.id.btnSureUpdate).performClick();
        payOutside(pay);
        Activity result = next();
        assertTrue(result instanceof PayResultActivity_);
        assertTrue(texts(result), texts(result).contains("充值失败！") && pay.isFinishing());
        Activity web = start(WebBroswerActivity_.intent(app).webUrl("http://example.org/shop").get());
        Object js = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("TXBB_ANDROID_SDK");
        // The JavaScript object is only known as Object here, so callPay is looked up by
        // reflection; setAccessible lets invoke call it even when the object's class is not
        // public.
        Method callPay = js.getClass().getMethod("callPay", String.class, String.class, String.class);
        callPay.setAccessible(true);
        // The arguments are a charge marked paid false, then the page for a paid charge, then the
        // page for an unpaid one.
        callPay.invoke(js, "{\"id\":\"ch_9\",\"object\":\"charge\",\"paid\":false}", "http://example.org/paid", "http://example.org/unpaid");
        payOutside(web);
        // The web screen finishes and opens the page given for an unpaid charge.
        assertEquals("http://example.org/unpaid", next().getIntent().getStringExtra("webUrl"));
        assertTrue(web.isFinishing());
    }

    /** Follows the pay entry the caller started through the pay stand-in, and hands the answer back to the caller. */
    private void payOutside(Activity caller) throws Exception {
        // Polls until the caller has started the pay entry, then takes that intent off the started
        // queue.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent entry = shadowOf(app).getNextStartedActivity();
        Activity wx = start(entry);
        // The entry screen starts the payment screen while it starts up, so that intent is the
        // next one queued.
        Intent payIntent = shadowOf(app).getNextStartedActivity();
        Activity payment = start(payIntent);
        // Results go back innermost first: the payment screen's answer to the entry screen, so
        // that it can set its own result, then that result to the caller against the entry intent
        // it started.
        shadowOf(wx).receiveResult(payIntent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        shadowOf(caller).receiveResult(entry, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
    }

    /**
     * Pays the trust from a wallet holding 120.00, which fits account 13800000003: waits for the
     * pay screen to show that balance, confirms and expects 充值成功！, then resumes the wallet so it
     * loads the new balance.
     */
    private void payTrustFromWallet(Activity wallet) throws Exception {
        wallet.findViewById(R.id.btnItegrity).performClick();
        Activity trust = next();
        assertTrue(trust instanceof ItegrityActivity_);
        run(1000);
        trust.findViewById(R.id.btnAction).performClick();
        Activity pay = next();
        assertTrue(pay instanceof PayTrustActivity_);
        until(() -> texts(pay).contains("余额120.00元"));
        pay.findViewById(R.id.btnSureUpdate).performClick();
        Activity result = next();
        assertTrue(result instanceof PayResultActivity_);
        assertTrue(texts(result), texts(result).contains("充值成功！"));
        ReflectionHelpers.callInstanceMethod(wallet, "onResume");
    }

    /**
     * Signs in and starts the launcher before opening the wallet link; returns once a figure
     * ending in .00 shows, which means the balance has loaded.
     */
    private Activity wallet(String account) throws Exception {
        signIn(account);
        start(MscLauncherActivity_.intent(app).get());
        run(1000);
        Activity wallet = link("msc://pay");
        assertTrue(wallet instanceof MyWalletActivity_);
        until(() -> texts(wallet).contains(".00|"));
        return wallet;
    }

    /** Taps "get code" on the screen's phone check, and answers the code the server sent. */
    private String code(Activity screen) throws Exception {
        screen.findViewById(R.id.passwordRetrivedPhoneValidateGet).performClick();
        // The code is read for 13800000003 whatever screen is passed, so callers sign in with that
        // account.
        until(() -> server.getSmsCode("13800000003") != null);
        return server.getSmsCode("13800000003");
    }
}
