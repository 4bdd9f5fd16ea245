/*
 * Part of the backend stand-in: accounts (api.md §2): send_mobile_code, register, login.
 */
package com.obrilin.quhecha.server;

final class AccountApi {
    private AccountApi() {
    }

    static void register(BackendServer server) {
        final Data data = server.data;
        server.add("send_mobile_code", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                String mobile = request.get("mobile");
                if (!mobile.matches("1[0-9]{10}")) {
                    return Reply.fail("手机号格式不正确");
                }
                data.sendCode("mobile", mobile);
                return Reply.ok("验证码已发送");
            }
        });
        // Sign-up for a new mobile; for a known mobile the same call resets the password.
        server.add("register", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                String mobile = request.get("mobile");
                String password = request.get("password");
                if (!mobile.matches("1[0-9]{10}") || password.isEmpty()) {
                    return Reply.fail("请填写手机号和密码");
                }
                if (!data.useCode("mobile", mobile, request.get("mcode"))) {
                    return Reply.fail("验证码错误");
                }
                Account account = data.account(mobile);
                if (account == null) {
                    account = new Account();
                    account.uid = String.valueOf(data.accounts.size() + 1);
                    account.mobile = mobile;
                    account.username = mobile;
                    account.nikename = mobile;
                    data.accounts.add(account);
                }
                account.password = Data.md5(password);
                return Reply.ok("注册成功", "register", account.profile());
            }
        });
        server.add("login", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.account(request.get("username"));
                if (account == null || !account.password.equals(Data.md5(request.get("password")))) {
                    return Reply.fail("账号或密码错误");
                }
                return Reply.ok("登录成功", "login", account.profile());
            }
        });
    }
}
