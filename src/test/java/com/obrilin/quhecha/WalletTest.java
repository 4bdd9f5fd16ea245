/*
 * Drives the wallet screens under Robolectric against the test server's account data (balance,
 * masked bindings, record counts, payment password, recharge, withdrawal and records) and asserts
 * both the widgets and what the server-side Account and Order objects end up holding. Each test
 * builds an account, logs it in, opens screens from the wallet with open, fills them with type and
 * click, and then waits for toasts or list counts because the screens get their data
 * asynchronously. PayTask.paid and WXAPIFactory.sentRequests are static switches and logs shared
 * by every test, so they are reset between tests.
 */
package com.obrilin.quhecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obrilin.quhecha.activity.AlipayBoundActivity;
import com.obrilin.quhecha.activity.BindBankCardActivity;
import com.obrilin.quhecha.activity.PaymentPasswordActivity;
import com.obrilin.quhecha.activity.RechargeActivity;
import com.obrilin.quhecha.activity.RecordActivity;
import com.obrilin.quhecha.activity.WalletActivity;
import com.obrilin.quhecha.activity.WithdrawCashActivity;
import com.obrilin.quhecha.activity.WithdrawCashConfirmActivity;
import com.obrilin.quhecha.server.Account;
import com.obrilin.quhecha.server.Finance;
import com.obrilin.quhecha.server.Order;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyEncryption;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletTest extends AppTest {

    /**
     * PayTask.paid is static and decides whether the Alipay stub reports a payment; resetting it
     * after each test keeps a paid recharge from crediting a later test's unpaid one.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    /** A logged-in account with a balance, a payment password 123456 and both bindings. */
    private static Account richAccount() {
        Account account = newAccount("secret1");
        // The balance of 100.00 is the ceiling that withdrawRefusals probes with 100.01; paypwd
        // holds the MD5 digest, which is what the password tests compare after a change.
        account.balance = new BigDecimal("100.00");
        account.paypwd = MyEncryption.md5("123456");
        account.alipay = "13812345678";
        account.bankCard = "6222020200001234";
        loggedIn(account);
        return account;
    }

    /** Opens the wallet as the "me" tab does and waits for the account's balance. */
    private static WalletActivity wallet(Account account) {
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        // The wallet's text is compared with the balance scaled to two places, so 100.00 must show
        // as "100.00"; setScale(2) without a rounding mode throws ArithmeticException for a
        // balance with more than two decimals.
        waitFor(() -> text(wallet, R.id.tv_amount_of_money).equals(account.balance.setScale(2).toPlainString()));
        return wallet;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceBindingsAndRecordCounts() {
        Account account = richAccount();
        // One positive Finance makes the income count 1 and leaves the expense count at 0;
        // incomeAndExpenseRecords shows that positive amounts go to income and negative ones to
        // expense.
        account.finances.add(new Finance("支付宝充值", new BigDecimal("100.00"), new BigDecimal("100.00"), "2024-05-01 10:00"));
        WalletActivity wallet = wallet(account);
        // Masking keeps the first 3 and last 4 characters of the Alipay account ("13812345678"
        // gives "138***5678") and the first 4 and last 4 of the card ("6222020200001234" gives
        // "6222***1234").
        assertEquals("138***5678", text(wallet, R.id.tv_alipay));
        assertEquals("6222***1234", text(wallet, R.id.tv_is_unionpay));
        assertEquals("收入记录(1)", text(wallet, R.id.tv_revenue));
        assertEquals("支出记录(0)", text(wallet, R.id.tv_pay));
        // "已设置" appears because richAccount gave the account a payment password.
        assertEquals("已设置", text(wallet, R.id.tv_payment_password_status));
    }

    @Test
    public void bindAlipayAndBankCard() {
        Account account = newAccount("secret1");
        loggedIn(account);
        WalletActivity wallet = wallet(account);
        // open taps the wallet row and hands back the screen it starts, so the binding screen is
        // exercised as a user would reach it.
        AlipayBoundActivity alipay = open(wallet, R.id.rl_alipay_binding, AlipayBoundActivity.class);
        type(alipay, R.id.et_alipay_account, "tea@example.com");
        type(alipay, R.id.et_your_real_name, "张三");
        click(alipay, R.id.btn_submit);
        // The toast is awaited before isFinishing, because the screen closes only after the server
        // accepts the binding.
        waitForToast("支付宝绑定成功");
        assertTrue(alipay.isFinishing());
        assertEquals("tea@example.com", account.alipay);

        BindBankCardActivity bank = open(wallet, R.id.rl_unionpay_binding, BindBankCardActivity.class);
        type(bank, R.id.et_bank, "工商银行");
        type(bank, R.id.et_credit_card_number, "6222020200005678");
        type(bank, R.id.et_your_real_name, "张三");
        click(bank, R.id.btn_submit);
        waitForToast("银行卡绑定成功");
        assertTrue(bank.isFinishing());
        assertEquals("6222020200005678", account.bankCard);

        // The wallet is reopened so that it reloads the account; wallet() waits only for the
        // balance, so the card text needs a wait of its own.
        WalletActivity again = wallet(account);
        waitFor(() -> text(again, R.id.tv_is_unionpay).equals("6222***5678"));
        assertEquals("tea***.com", text(again, R.id.tv_alipay));
    }

    @Test
    public void bindingsRefuseEmptyFields() {
        Account account = newAccount("secret1");
        loggedIn(account);
        AlipayBoundActivity alipay = Robolectric.setupActivity(AlipayBoundActivity.class);
        // An empty submit names the real name first, so the Alipay screen checks the name before
        // the account.
        click(alipay, R.id.btn_submit);
        waitForToast(alipay.getString(R.string.input_your_real_name));
        type(alipay, R.id.et_your_real_name, "张三");
        click(alipay, R.id.btn_submit);
        waitForToast(alipay.getString(R.string.input_alipay_account));

        BindBankCardActivity bank = Robolectric.setupActivity(BindBankCardActivity.class);
        // The bank screen checks the bank, then the card number, then the real name; each step
        // fills one more field to reach the next message.
        click(bank, R.id.btn_submit);
        waitForToast(bank.getString(R.string.input_account_bank));
        type(bank, R.id.et_bank, "工商银行");
        click(bank, R.id.btn_submit);
        waitForToast(bank.getString(R.string.input_credit_card_number));
        type(bank, R.id.et_credit_card_number, "6222020200005678");
        click(bank, R.id.btn_submit);
        waitForToast(bank.getString(R.string.input_your_real_name));
        // The refused submits leave both bindings as the empty strings a fresh account has.
        assertEquals("", account.alipay);
        assertEquals("", account.bankCard);
    }

    /** Fills and submits the payment password screen. */
    private static void submitPassword(PaymentPasswordActivity screen, String old, String password) {
        // The old-password field is typed even when it is hidden; on a first set, "" keeps it
        // empty.
        type(screen, R.id.et_past_password, old);
        type(screen, R.id.et_new_password, password);
        type(screen, R.id.et_new_password_copy, password);
        click(screen, R.id.btn_submit);
    }

    @Test
    public void setThenChangePaymentPassword() {
        Account account = newAccount("secret1");
        loggedIn(account);
        WalletActivity wallet = wallet(account);
        PaymentPasswordActivity set = open(wallet, R.id.rl_payment_password, PaymentPasswordActivity.class);
        // With no payment password yet, the old-password row is GONE, so setting needs no old
        // password.
        assertEquals(View.GONE, set.findViewById(R.id.ll_past_password).getVisibility());
        submitPassword(set, "", "123456");
        waitForToast("支付密码设置成功");
        assertEquals(MyEncryption.md5("123456"), account.paypwd);
        // Besides the server's digest, the app caches "1" locally as the flag that a payment
        // password exists.
        assertEquals("1", MyCache.getPayPwd(set));

        PaymentPasswordActivity change = open(wallet, R.id.rl_payment_password, PaymentPasswordActivity.class);
        // The account now has a password, so reopening from the same wallet shows the old-password
        // row.
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_past_password).getVisibility());
        submitPassword(change, "123456", "654321");
        waitForToast("支付密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals(MyEncryption.md5("654321"), account.paypwd);
    }

    @Test
    public void paymentPasswordRefusals() {
        Account account = richAccount();
        PaymentPasswordActivity screen = Robolectric.setupActivity(PaymentPasswordActivity.class);
        submitPassword(screen, "000000", "654321");
        // The wrong old password is refused with the server's message, and the stored digest stays
        // unchanged.
        waitForToast("原支付密码错误");
        // Only the copy changes (654320 against 654321) while the old password is still wrong, so
        // the mismatch check runs before the old password is sent.
        type(screen, R.id.et_new_password_copy, "654320");
        click(screen, R.id.btn_submit);
        waitForToast(screen.getString(R.string.passwords_are_not_consistent));
        // "12345" matches its copy but has five digits, so the six-digit rule refuses it.
        submitPassword(screen, "123456", "12345");
        waitForToast(screen.getString(R.string.input_password_six));
        assertEquals(MyEncryption.md5("123456"), account.paypwd);
    }

    /** Opens the recharge screen from the wallet and asks to recharge the amount by the selected way. */
    private static RechargeActivity recharge(Account account, String amount) {
        // The recharge screen's default way is Alipay; the WeChat test taps rl_weixin to switch.
        RechargeActivity recharge = open(wallet(account), R.id.btn_recharge, RechargeActivity.class);
        type(recharge, R.id.et_amount_of_charge, amount);
        return recharge;
    }

    /**
     * Returns this account's order with the greatest tradeNo by string comparison (for example
     * "…02" over "…01"), or null if it has none; this relies on trade numbers growing in the order
     * they are issued.
     */
    private static Order lastOrder(Account account) {
        Order last = null;
        for (Order order : server.data.orders.values()) {
            if (order.uid.equals(account.uid) && (last == null || order.tradeNo.compareTo(last.tradeNo) > 0)) {
                last = order;
            }
        }
        return last;
    }

    @Test
    public void rechargeByAlipayUnpaidCreditsNothing() {
        Account account = newAccount("secret1");
        loggedIn(account);
        RechargeActivity recharge = recharge(account, "50");
        click(recharge, R.id.btn_recharge_confirmation);
        waitForToast(recharge.getString(R.string.recharge_failure));
        // "50" typed on screen is stored as 50.00 on the order, but an unpaid order adds no
        // balance and no finance row.
        assertEquals(new BigDecimal("50.00"), lastOrder(account).money);
        assertEquals(false, lastOrder(account).paid);
        assertEquals(0, account.balance.signum());
        assertEquals(0, account.finances.size());
    }

    @Test
    public void rechargeByAlipayPaidCreditsTheBalance() {
        Account account = newAccount("secret1");
        loggedIn(account);
        // Set before the click, so the Alipay stub reports the payment and the server credits
        // 30.00 and logs "支付宝充值".
        PayTask.paid = true;
        RechargeActivity recharge = recharge(account, "30");
        click(recharge, R.id.btn_recharge_confirmation);
        waitForToast(recharge.getString(R.string.recharge_success));
        assertTrue(recharge.isFinishing());
        assertEquals(new BigDecimal("30.00"), account.balance);
        assertEquals("支付宝充值", account.finances.get(0).title);
    }

    @Test
    public void rechargeByWechatSendsThePayRequest() {
        Account account = newAccount("secret1");
        loggedIn(account);
        // sentRequests is static; clearing it keeps requests from earlier tests from satisfying
        // the emptiness check or the get(0) below.
        WXAPIFactory.sentRequests.clear();
        RechargeActivity recharge = recharge(account, "80");
        click(recharge, R.id.rl_weixin);
        click(recharge, R.id.btn_recharge_confirmation);
        // Without the WeChat package installed, the app warns and sends nothing.
        waitForToast(recharge.getString(R.string.no_micro_channel_installed));
        assertTrue(WXAPIFactory.sentRequests.isEmpty());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // Installing the package in the shadow PackageManager makes the app's installed-check pass
        // on the next tap.
        shadowOf(recharge.getPackageManager()).installPackage(wechat);
        click(recharge, R.id.btn_recharge_confirmation);
        waitFor(() -> !WXAPIFactory.sentRequests.isEmpty());
        PayReq req = (PayReq) WXAPIFactory.sentRequests.get(0);
        // The prepay id ties the request to the order the server just created: "wx" followed by
        // that order's tradeNo.
        assertEquals("wx" + lastOrder(account).tradeNo, req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(new BigDecimal("80.00"), lastOrder(account).money);
        // Sending the request alone credits nothing; the balance stays at zero.
        assertEquals(0, account.balance.signum());
    }

    /** From the wallet's withdraw screen, opens the confirmation for the row and withdraws. */
    private static void withdraw(WithdrawCashActivity screen, int row, String money, String password) {
        // row picks the destination (rl_alipay or rl_unionpay) on the withdraw screen; each call
        // opens a new confirmation screen.
        WithdrawCashConfirmActivity confirm = open(screen, row, WithdrawCashConfirmActivity.class);
        type(confirm, R.id.et_money, money);
        type(confirm, R.id.et_password, password);
        click(confirm, R.id.btn_ok);
    }

    @Test
    public void withdrawToAlipayAndBankCard() {
        Account account = richAccount();
        WithdrawCashActivity screen = open(wallet(account), R.id.btn_withdraw_cash, WithdrawCashActivity.class);
        // The withdraw screen masks the bindings the same way as the wallet.
        assertEquals("138***5678", text(screen, R.id.tv_alipay));
        assertEquals("6222***1234", text(screen, R.id.tv_is_unionpay));
        withdraw(screen, R.id.rl_alipay, "30", "123456");
        waitForToast("提现成功");
        withdraw(screen, R.id.rl_unionpay, "20.50", "123456");
        // The second withdrawal's toast is not awaited, so the test waits until the server logs
        // both finance rows.
        waitFor(() -> account.finances.size() == 2);
        // 100.00 − 30 − 20.50 = 49.50; rows are appended in order, and the bank withdrawal is
        // stored as −20.50.
        assertEquals(new BigDecimal("49.50"), account.balance);
        assertEquals("提现到支付宝", account.finances.get(0).title);
        assertEquals(new BigDecimal("-20.50"), account.finances.get(1).money);
    }

    @Test
    public void withdrawRefusals() {
        Account account = richAccount();
        WithdrawCashActivity screen = open(wallet(account), R.id.btn_withdraw_cash, WithdrawCashActivity.class);
        // A wrong six-digit password reaches the server and is refused there.
        withdraw(screen, R.id.rl_alipay, "30", "000000");
        waitForToast("支付密码错误");
        // 100.01 exceeds the 100.00 balance by one cent, which is enough for the refusal.
        withdraw(screen, R.id.rl_alipay, "100.01", "123456");
        waitForToast("余额不足");
        // A five-digit password is refused before anything is sent.
        withdraw(screen, R.id.rl_unionpay, "30", "12345");
        waitForToast(screen.getString(R.string.input_password_six));
        // None of the three refusals moves money or logs a finance row.
        assertEquals(new BigDecimal("100.00"), account.balance);
        assertTrue(account.finances.isEmpty());
    }

    @Test
    public void incomeAndExpenseRecords() {
        Account account = richAccount();
        // The third Finance value is the balance after the entry: 100 + 50 = 150, then 150 − 20 =
        // 130.
        account.finances.add(new Finance("支付宝充值", new BigDecimal("50.00"), new BigDecimal("150.00"), "2024-05-01 10:00"));
        account.finances.add(new Finance("提现到银行卡", new BigDecimal("-20.00"), new BigDecimal("130.00"), "2024-05-02 11:00"));
        WalletActivity wallet = wallet(account);
        // Each row gives the record screen's title, then the expected item title, time and signed
        // amount; income shows "+50.00" although it is stored as 50.00.
        for (String[] row : new String[][] {{"收入记录", "支付宝充值", "2024-05-01 10:00", "+50.00"},
                {"支出记录", "提现到银行卡", "2024-05-02 11:00", "-20.00"}}) {
            RecordActivity records = open(wallet, row[0].equals("收入记录") ? R.id.rl_income_record : R.id.rl_expenditure_record,
                    RecordActivity.class);
            assertEquals(row[0], text(records, R.id.tv_title));
            ListView list = records.findViewById(R.id.lv_list);
            // The list fills only after the server replies, so the count is awaited before the
            // rows are read.
            waitFor(() -> list.getAdapter().getCount() == 1);
            View item = list.getAdapter().getView(0, null, list);
            assertEquals(row[1], ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(row[2], ((TextView) item.findViewById(R.id.tv_time)).getText().toString());
            assertEquals(row[3], ((TextView) item.findViewById(R.id.tv_money)).getText().toString());
            // a pull down empties the list at once, the list told so, and fills it again
            drag(records.findViewById(R.id.xrv), 50, 400);
            // The check runs straight after the drag, before any reply, so the emptying is seen at
            // once.
            assertEquals(0, list.getCount());
            waitFor(() -> list.getCount() == 1);
        }
    }
}
