/*
 * Part of the backend stand-in: the user's profile (api.md §2.4-2.9, §3.1, §3.5): send_email_code,
 * user_info, user_pass_edit, user_bind_mobile, user_bind_email, user_idcard, user_img_upload.
 * A real-name submission is reviewed at once, as the operator would: a well-formed one passes,
 * any other fails with its cause.
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonObject;

import java.util.List;

final class ProfileApi {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private ProfileApi() {
    }

    /** An endpoint that acts on the account named by the request's uid. */
    private abstract static class UserEndpoint implements BackendServer.Endpoint {
        private final Data data;

        UserEndpoint(Data data) {
            this.data = data;
        }

        @Override
        public String handle(Request request) {
            Account account = data.byUid(request.get("uid"));
            return account == null ? Reply.fail("用户不存在") : handle(request, account);
        }

        abstract String handle(Request request, Account account);
    }

    static void register(BackendServer server) {
        final Data data = server.data;
        server.add("send_email_code", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                String email = request.get("email");
                if (!email.matches(EMAIL)) {
                    return Reply.fail("邮箱格式不正确");
                }
                data.sendCode("email", email);
                return Reply.ok("验证码已发送");
            }
        });
        server.add("user_info", new UserEndpoint(data) {
            @Override
            String handle(Request request, Account account) {
                account.nikename = request.get("nikename");
                account.birthday = request.get("birthday");
                account.gender = request.get("gender");
                account.address = request.get("address");
                account.intro = request.get("intro");
                return Reply.ok("保存成功");
            }
        });
        // The app sends both passwords as they were typed.
        server.add("user_pass_edit", new UserEndpoint(data) {
            @Override
            String handle(Request request, Account account) {
                if (!account.password.equals(Data.md5(request.get("old_password")))) {
                    return Reply.fail("原密码错误");
                }
                if (request.get("new_password").length() < 6) {
                    return Reply.fail("新密码不能少于6位");
                }
                account.password = Data.md5(request.get("new_password"));
                return Reply.ok("密码修改成功");
            }
        });
        server.add("user_bind_mobile", new UserEndpoint(data) {
            @Override
            String handle(Request request, Account account) {
                String mobile = request.get("mobile");
                Account holder = data.account(mobile);
                if (holder != null && holder != account) {
                    return Reply.fail("该手机号已被绑定");
                }
                if (!data.useCode("mobile", mobile, request.get("mcode"))) {
                    return Reply.fail("验证码错误");
                }
                if (account.username.equals(account.mobile)) {
                    account.username = mobile;
                }
                account.mobile = mobile;
                account.mobileChk = "1";
                return Reply.ok("手机绑定成功");
            }
        });
        server.add("user_bind_email", new UserEndpoint(data) {
            @Override
            String handle(Request request, Account account) {
                String email = request.get("email");
                Account holder = data.account(email);
                if (holder != null && holder != account) {
                    return Reply.fail("该邮箱已被绑定");
                }
                if (!data.useCode("email", email, request.get("ecode"))) {
                    return Reply.fail("验证码错误");
                }
                account.email = email;
                account.emailChk = "1";
                return Reply.ok("邮箱绑定成功");
            }
        });
        server.add("user_idcard", new UserEndpoint(data) {
            @Override
            String handle(Request request, Account account) {
                account.realname = request.get("realname");
                account.realnameGender = request.get("gender");
                account.idcard = request.get("idcard");
                account.idcardPhotos = request.files("photo");
                String cause = review(account.realname, account.realnameGender, account.idcard, account.idcardPhotos);
                account.idcardState = cause.isEmpty() ? "1" : "-1";
                account.idcardFailCause = cause;
                return cause.isEmpty() ? Reply.ok("实名认证已通过") : Reply.fail("实名认证未通过：" + cause);
            }
        });
        server.add("user_img_upload", new UserEndpoint(data) {
            @Override
            String handle(Request request, Account account) {
                List<String> images = request.files("img");
                if (images.isEmpty()) {
                    return Reply.fail("请选择图片");
                }
                account.img = images.get(0);
                JsonObject userImg = new JsonObject();
                userImg.addProperty("img", account.img);
                return Reply.ok("头像上传成功", "userImg", userImg);
            }
        });
    }

    /** The operator's review of a real-name submission: "" when it passes, else the cause. */
    static String review(String name, String gender, String idcard, List<String> photos) {
        if (!name.matches("[\\p{IsHan}·]{2,15}")) {
            return "姓名有误";
        }
        if (!idcard.matches("[0-9]{17}[0-9Xx]")) {
            return "身份证号码格式不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECKS.charAt(sum % 11) != Character.toUpperCase(idcard.charAt(17))) {
            return "身份证号码校验不通过";
        }
        // The 17th digit is odd for men, even for women.
        if (!gender.equals((idcard.charAt(16) - '0') % 2 == 1 ? "男" : "女")) {
            return "性别与身份证号码不符";
        }
        if (photos.size() < 2) {
            return "请上传身份证正反面照片";
        }
        return "";
    }
}
