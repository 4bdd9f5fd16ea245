/*
 * Part of the backend stand-in: the wallet (api.md §4 and user_paypwd §2.7): balance, Alipay and
 * bank card bindings, payment password (kept as md5), withdrawals, the money history and
 * recharge orders. A recharge order credits the account only when its payment notice arrives
 * (alipay_notify, called by Alipay's servers, here the PayTask stand-in when a test has it pay).
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * An Alipay order string built here is signed with an md5 of its content and the merchant key,
 * even though it declares sign_type=RSA2. Alipay itself accepts only an RSA2 signature made with
 * the app's private key, so these order strings are not accepted by Alipay's real servers.
 */
final class WalletApi {
    static final String ALIPAY_APP_ID = "2016000000000000";
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WX_PARTNER_ID = "1400000000";
    /** The merchant key both payment channels sign with. */
    private static final String KEY = "quhecha-merchant-key";
    private static final int PAGE_SIZE = 10;

    private WalletApi() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A money amount in yuan: positive, at most two decimals; null otherwise. */
    private static BigDecimal amount(String text) {
        if (!text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0) {
            return null;
        }
        return new BigDecimal(text).setScale(2);
    }

    private static void book(Account account, String title, BigDecimal money) {
        account.balance = account.balance.add(money);
        account.finances.add(new Finance(title, money, account.balance, now()));
    }

    static void register(final BackendServer server) {
        final Data data = server.data;
        server.add("user_account", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                int income = 0;
                for (Finance finance : account.finances) {
                    income += finance.money.signum() > 0 ? 1 : 0;
                }
                JsonObject o = new JsonObject();
                o.addProperty("balance", account.balance.setScale(2).toPlainString());
                o.addProperty("alipay", account.alipay.isEmpty() ? "0" : account.alipay);
                o.addProperty("bank", account.bankCard.isEmpty() ? "0" : account.bankCard);
                o.addProperty("shouru", String.valueOf(income));
                o.addProperty("zhichu", String.valueOf(account.finances.size() - income));
                return Reply.ok("", "account", o);
            }
        });
        server.add("user_alipay", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                if (request.get("alipay").isEmpty() || request.get("uname").isEmpty()) {
                    return Reply.fail("请填写支付宝账号和真实姓名");
                }
                account.alipay = request.get("alipay");
                account.alipayName = request.get("uname");
                return Reply.ok("支付宝绑定成功");
            }
        });
        server.add("user_bank", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                if (request.get("bank").isEmpty() || request.get("uname").isEmpty()) {
                    return Reply.fail("请填写开户银行和真实姓名");
                }
                if (!request.get("code").matches("[0-9]{12,19}")) {
                    return Reply.fail("银行卡号不正确");
                }
                account.bank = request.get("bank");
                account.bankCard = request.get("code");
                account.bankOwner = request.get("uname");
                return Reply.ok("银行卡绑定成功");
            }
        });
        // key=paypwd sets the payment password, or changes it given the old one; key=check_paypwd checks it.
        server.add("user_paypwd", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                boolean oldMatches = !account.paypwd.isEmpty() && account.paypwd.equals(Data.md5(request.get("old_paypwd")));
                if (request.get("key").equals("check_paypwd")) {
                    return oldMatches ? Reply.ok("验证成功") : Reply.fail("支付密码错误");
                }
                if (!request.get("key").equals("paypwd")) {
                    return Reply.fail("未知操作");
                }
                if (request.get("new_paypwd").isEmpty()) {
                    return Reply.fail("请输入新的支付密码");
                }
                if (!account.paypwd.isEmpty() && !oldMatches) {
                    return Reply.fail("原支付密码错误");
                }
                boolean change = !account.paypwd.isEmpty();
                account.paypwd = Data.md5(request.get("new_paypwd"));
                return Reply.ok(change ? "支付密码修改成功" : "支付密码设置成功");
            }
        });
        server.add("user_withdraw", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                String to = request.get("account");
                if (!to.equals("alipay") && !to.equals("bank")) {
                    return Reply.fail("请选择提现账户");
                }
                if (to.equals("alipay") ? account.alipay.isEmpty() : account.bankCard.isEmpty()) {
                    return Reply.fail(to.equals("alipay") ? "请先绑定支付宝" : "请先绑定银行卡");
                }
                if (account.paypwd.isEmpty()) {
                    return Reply.fail("请先设置支付密码");
                }
                if (!account.paypwd.equals(Data.md5(request.get("paypwd")))) {
                    return Reply.fail("支付密码错误");
                }
                BigDecimal money = amount(request.get("money"));
                if (money == null) {
                    return Reply.fail("请输入正确的提现金额");
                }
                if (money.compareTo(account.balance) > 0) {
                    return Reply.fail("余额不足");
                }
                book(account, to.equals("alipay") ? "提现到支付宝" : "提现到银行卡", money.negate());
                return Reply.ok("提现成功");
            }
        });
        // money=1 lists income, money=-1 expense; newest first, PAGE_SIZE a page.
        server.add("user_finance", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                int sign = request.get("money").equals("-1") ? -1 : 1;
                int page = request.get("page").matches("[1-9][0-9]*") ? Integer.parseInt(request.get("page")) : 1;
                JsonArray list = new JsonArray();
                int seen = 0;
                for (int i = account.finances.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
                    Finance finance = account.finances.get(i);
                    if (finance.money.signum() == sign && seen++ >= (page - 1) * PAGE_SIZE) {
                        JsonObject o = new JsonObject();
                        o.addProperty("title", finance.title);
                        o.addProperty("money", (sign > 0 ? "+" : "") + finance.money.toPlainString());
                        o.addProperty("balance", finance.balance.toPlainString());
                        o.addProperty("regdate", finance.regdate);
                        list.add(o);
                    }
                }
                return Reply.ok("", "userFinancial", list);
            }
        });
        server.add("wxpay_unifieorder", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Order order = newOrder(data, request, "wxpay");
                if (order == null) {
                    return Reply.fail(data.byUid(request.get("uid")) == null ? "请先登录" : "请输入正确的充值金额");
                }
                JsonObject o = new JsonObject();
                o.addProperty("appid", WX_APP_ID);
                o.addProperty("partnerid", WX_PARTNER_ID);
                // The prepay id is built locally from the trade number, without calling WeChat
                // Pay. In WeChat Pay the prepay id comes back from its unified order API, so
                // WeChat would not recognise this id.
                o.addProperty("prepayid", "wx" + order.tradeNo);
                o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                o.addProperty("sign", Data.md5("appid=" + WX_APP_ID + "&noncestr=" + o.get("noncestr").getAsString()
                        + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID + "&prepayid=" + o.get("prepayid").getAsString()
                        + "&timestamp=" + o.get("timestamp").getAsString() + "&key=" + KEY).toUpperCase());
                return Reply.ok("", "unifieDorder", o);
            }
        });
        server.add("alipay_unifieorder", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Order order = newOrder(data, request, "alipay");
                if (order == null) {
                    return Reply.fail(data.byUid(request.get("uid")) == null ? "请先登录" : "请输入正确的充值金额");
                }
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", order.tradeNo);
                biz.addProperty("total_amount", order.money.toPlainString());
                biz.addProperty("subject", "去喝茶余额充值");
                biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
                // The notify_url points at 127.0.0.1. Alipay's servers cannot reach a loopback
                // address, so here payment notices arrive only from callers on the same machine.
                String content = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                        + "&method=alipay.trade.app.pay&notify_url=" + enc("http://127.0.0.1:" + server.port() + "/json/alipay_notify.php")
                        + "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
                JsonObject o = new JsonObject();
                // The sign is an md5 of the content followed by the key, and it is appended
                // without URL encoding. Alipay expects an RSA2 signature in this position, so its
                // SDK would reject this string.
                o.addProperty("orderInfo", content + "&sign=" + Data.md5(content + KEY));
                return Reply.ok("", "unifieDorder", o);
            }
        });
        // Alipay's asynchronous payment notice: credits the order once; Alipay wants "success" back.
        server.add("alipay_notify", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Order order = data.orders.get(request.get("out_trade_no"));
                String status = request.get("trade_status");
                if (order == null || !order.channel.equals("alipay") || !ALIPAY_APP_ID.equals(request.get("app_id"))
                        || !(status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))
                        || amount(request.get("total_amount")) == null || amount(request.get("total_amount")).compareTo(order.money) != 0) {
                    return "failure";
                }
                if (!order.paid) {
                    order.paid = true;
                    book(data.byUid(order.uid), "支付宝充值", order.money);
                }
                return "success";
            }
        });
    }

    /** A new unpaid recharge order for the request's uid and money; null if either is wrong. */
    private static Order newOrder(Data data, Request request, String channel) {
        BigDecimal money = amount(request.get("money"));
        if (data.byUid(request.get("uid")) == null || money == null) {
            return null;
        }
        Order order = new Order(String.format("QHC%08d", data.orders.size() + 1), request.get("uid"), channel, money);
        data.orders.put(order.tradeNo, order);
        return order;
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
