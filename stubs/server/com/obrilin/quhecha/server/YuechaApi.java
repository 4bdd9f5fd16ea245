/*
 * Part of the backend stand-in: tea meet-ups (api.md §3.2, §6.1 to §6.8): user_idcard_check,
 * yuecha_whether, yuecha_list, yuecha_mylist, yuecha_detail, yuecha_comment_list, yuecha_baoming_list,
 * yuecha_edit and yuecha_do with key add (with an id, an edit of the caller's own meet-up), comment_add,
 * baoming, cancel and cancel_baoming. Distances are measured from the position the caller sends.
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class YuechaApi {
    private YuechaApi() {
    }

    private static final int PAGE_SIZE = 10;

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setLenient(false);
        return format;
    }

    private static String now() {
        return format().format(new Date());
    }

    static void register(BackendServer server) {
        final Data data = server.data;
        server.add("user_idcard_check", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                JsonObject o = new JsonObject();
                o.addProperty("idcard_state", account.idcardState);
                return Reply.ok("", "userIdcardCheck", o);
            }
        });
        // The map tab's radar range, and whether the caller has a meet-up of their own still open.
        server.add("yuecha_whether", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Yuecha going = null;
                for (Yuecha yuecha : data.yuechas) {
                    going = yuecha.uid.equals(request.get("uid")) && !yuecha.closed() ? yuecha : going;
                }
                JsonObject o = new JsonObject();
                o.addProperty("range", data.range);
                o.addProperty("huodong", going == null ? "发布约茶，约附近的茶友喝茶" : "您的约茶「" + going.title + "」进行中");
                o.addProperty("huodong_chk", going == null ? "0" : "1");
                return Reply.ok("", "yuechaWhether", o);
            }
        });
        // Meet-ups near the caller, nearest first; those without a position come last.
        server.add("yuecha_list", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                final double[] here = position(request.get("longitude"), request.get("latitude"));
                List<Yuecha> sorted = new ArrayList<>(data.yuechas);
                Collections.sort(sorted, new Comparator<Yuecha>() {
                    @Override
                    public int compare(Yuecha a, Yuecha b) {
                        return Double.compare(distance(here, a), distance(here, b));
                    }
                });
                JsonArray list = new JsonArray();
                for (Yuecha yuecha : page(sorted, request.get("page"))) {
                    list.add(item(data, yuecha, here));
                }
                return Reply.ok("", "yuechaList", list);
            }
        });
        // A user's meet-ups, newest first: key fabu those published, key baoming those signed up for.
        server.add("yuecha_mylist", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                String uid = request.get("uid");
                boolean published = request.get("key").equals("fabu");
                if (data.byUid(uid) == null) {
                    return Reply.fail("用户不存在");
                }
                List<Yuecha> mine = new ArrayList<>();
                for (Yuecha yuecha : data.yuechas) {
                    if (published ? yuecha.uid.equals(uid) : yuecha.signUp(uid) != null) {
                        mine.add(0, yuecha);
                    }
                }
                JsonArray list = new JsonArray();
                for (Yuecha yuecha : page(mine, request.get("page"))) {
                    list.add(item(data, yuecha, position(request.get("longitude"), request.get("latitude"))));
                }
                return Reply.ok("", "yuechaMylist", list);
            }
        });
        server.add("yuecha_detail", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Yuecha yuecha = data.yuecha(request.get("id"));
                if (yuecha == null) {
                    return Reply.fail("约茶不存在");
                }
                yuecha.click++;
                Account publisher = publisher(data, yuecha);
                JsonObject o = item(data, yuecha, position(request.get("longitude"), request.get("latitude")));
                o.addProperty("longitude", coordinate(yuecha.longitude));
                o.addProperty("latitude", coordinate(yuecha.latitude));
                o.addProperty("is_baoming", yuecha.signUp(request.get("uid")) != null ? "1" : "0");
                o.addProperty("ugender", publisher.gender);
                o.addProperty("contents", yuecha.contents);
                o.addProperty("uid", yuecha.uid);
                JsonArray images = new JsonArray();
                for (String image : yuecha.images) {
                    images.add(image);
                }
                o.add("images", images);
                return Reply.ok("", "yuechaDetail", o);
            }
        });
        // Newest comment first.
        server.add("yuecha_comment_list", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Yuecha yuecha = data.yuecha(request.get("id"));
                if (yuecha == null) {
                    return Reply.fail("约茶不存在");
                }
                List<Yuecha.Comment> comments = new ArrayList<>(yuecha.comments);
                Collections.reverse(comments);
                JsonArray list = new JsonArray();
                for (Yuecha.Comment comment : page(comments, request.get("page"))) {
                    Account author = data.byUid(comment.uid);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", comment.id);
                    o.addProperty("nikename", author == null ? "" : author.nikename);
                    o.addProperty("uimg", author == null ? "" : author.img);
                    o.addProperty("images", String.join(",", comment.images));
                    o.addProperty("contents", comment.contents);
                    o.addProperty("regdate", comment.regdate);
                    list.add(o);
                }
                return Reply.ok("", "yuechaCommentList", list);
            }
        });
        // Only the publisher sees who signed up.
        server.add("yuecha_baoming_list", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Yuecha yuecha = data.yuecha(request.get("id"));
                if (yuecha == null) {
                    return Reply.fail("约茶不存在");
                }
                if (!yuecha.uid.equals(request.get("uid"))) {
                    return Reply.fail("只有发布活动的本人才能查看");
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("id", yuecha.id);
                detail.addProperty("baoming_counts", String.valueOf(yuecha.signUps.size()));
                JsonArray list = new JsonArray();
                for (Yuecha.SignUp signUp : page(yuecha.signUps, request.get("page"))) {
                    Account account = data.byUid(signUp.uid);
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", signUp.uid);
                    o.addProperty("nikename", account == null ? "" : account.nikename);
                    o.addProperty("uimg", account == null ? "" : account.img);
                    o.addProperty("regdate", signUp.regdate);
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("yuechaDetail", detail);
                o.add("yuechaBaomingList", list);
                return Reply.envelope("1", "", o);
            }
        });
        // A meet-up as the publisher entered it, to fill the publish screen again.
        server.add("yuecha_edit", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Yuecha yuecha = data.yuecha(request.get("id"));
                if (yuecha == null) {
                    return Reply.fail("约茶不存在");
                }
                if (!yuecha.uid.equals(request.get("uid"))) {
                    return Reply.fail("只能编辑自己发布的约茶");
                }
                JsonObject o = new JsonObject();
                o.addProperty("latitude", yuecha.latitude);
                o.addProperty("longitude", yuecha.longitude);
                o.addProperty("province", yuecha.province);
                o.addProperty("city", yuecha.city);
                o.addProperty("area", yuecha.area);
                o.addProperty("address", yuecha.address);
                o.addProperty("title", yuecha.title);
                o.addProperty("contents", yuecha.contents);
                o.addProperty("number", yuecha.number);
                o.addProperty("sdate", yuecha.sdate);
                o.addProperty("type", yuecha.type);
                o.addProperty("price", yuecha.price);
                o.addProperty("gender", yuecha.gender);
                return Reply.ok("", "yuchaEdit", o);
            }
        });
        server.add("yuecha_do", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("请先登录");
                }
                switch (request.get("key")) {
                    case "add":
                        return add(data, account, request);
                    case "comment_add":
                        return comment(data, account, request);
                    case "baoming":
                        return signUp(data, account, request);
                    case "cancel":
                        return close(data, account, request);
                    case "cancel_baoming":
                        return giveUp(data, account, request);
                    default:
                        return Reply.fail("未知操作");
                }
            }
        });
    }

    private static String add(Data data, Account account, Request request) {
        if (!account.idcardState.equals("1")) {
            return Reply.fail("实名认证未通过");
        }
        // With an id the publisher saves an edit of that meet-up.
        Yuecha edited = data.yuecha(request.get("id"));
        if (!request.get("id").isEmpty() && (edited == null || !edited.uid.equals(account.uid))) {
            return Reply.fail("只能编辑自己发布的约茶");
        }
        Yuecha yuecha = new Yuecha();
        yuecha.title = request.get("title");
        yuecha.sdate = request.get("sdate");
        yuecha.number = request.get("number");
        yuecha.contents = request.get("contents");
        yuecha.longitude = request.get("longitude");
        yuecha.latitude = request.get("latitude");
        yuecha.type = request.get("type");
        yuecha.price = request.get("price");
        if (yuecha.title.isEmpty()) {
            return Reply.fail("请输入标题");
        }
        try {
            format().parse(yuecha.sdate);
        } catch (ParseException e) {
            return Reply.fail("请选择约茶时间");
        }
        if (position(yuecha.longitude, yuecha.latitude) == null) {
            return Reply.fail("未获取到位置，请稍后再试");
        }
        if (!yuecha.number.matches("[1-9][0-9]{0,3}")) {
            return Reply.fail("请输入约茶人数");
        }
        if (yuecha.type.equals("1") && yuecha.price.isEmpty()) {
            return Reply.fail("请输入AA制费用");
        }
        if (yuecha.contents.isEmpty()) {
            return Reply.fail("请输入活动描述");
        }
        yuecha.id = String.valueOf(data.yuechas.size() + 1);
        yuecha.uid = account.uid;
        yuecha.province = request.get("province");
        yuecha.city = request.get("city");
        yuecha.area = request.get("area");
        yuecha.address = request.get("address");
        yuecha.gender = request.get("gender");
        yuecha.regdate = now();
        yuecha.images.addAll(request.files("photo"));
        if (edited == null) {
            data.yuechas.add(yuecha);
            return Reply.ok("发布成功");
        }
        // An edit keeps the meet-up's id, state, clicks, date, sign-ups, comments and pictures; new pictures are added.
        yuecha.id = edited.id;
        yuecha.state = edited.state;
        yuecha.click = edited.click;
        yuecha.regdate = edited.regdate;
        yuecha.images.addAll(0, edited.images);
        yuecha.signUps.addAll(edited.signUps);
        yuecha.comments.addAll(edited.comments);
        data.yuechas.set(data.yuechas.indexOf(edited), yuecha);
        return Reply.ok("修改成功");
    }

    private static String comment(Data data, Account account, Request request) {
        Yuecha yuecha = data.yuecha(request.get("id"));
        if (yuecha == null) {
            return Reply.fail("约茶不存在");
        }
        if (request.get("contents").isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        Yuecha.Comment comment = new Yuecha.Comment();
        comment.id = String.valueOf(yuecha.comments.size() + 1);
        comment.uid = account.uid;
        comment.contents = request.get("contents");
        comment.images.addAll(request.files("photo"));
        comment.regdate = now();
        yuecha.comments.add(comment);
        return Reply.ok("评论成功");
    }

    private static String signUp(Data data, Account account, Request request) {
        Yuecha yuecha = data.yuecha(request.get("id"));
        if (yuecha == null) {
            return Reply.fail("约茶不存在");
        }
        if (yuecha.uid.equals(account.uid)) {
            return Reply.fail("不能报名自己发布的约茶");
        }
        if (yuecha.signUp(account.uid) != null) {
            return Reply.fail("您已报名，请勿重复报名");
        }
        if (yuecha.closed() || started(yuecha)) {
            return Reply.fail("约茶已结束报名");
        }
        if (yuecha.signUps.size() >= Integer.parseInt(yuecha.number)) {
            return Reply.fail("报名人数已满");
        }
        yuecha.signUps.add(new Yuecha.SignUp(account.uid, now()));
        yuecha.state = "1";
        return Reply.ok("报名成功");
    }

    /** The publisher closes an open meet-up, its state telling why (api.md §6.8). */
    private static String close(Data data, Account account, Request request) {
        Yuecha yuecha = data.yuecha(request.get("id"));
        if (yuecha == null || !yuecha.uid.equals(account.uid)) {
            return Reply.fail("只能关闭自己发布的约茶");
        }
        if (yuecha.closed()) {
            return Reply.fail("约茶已关闭");
        }
        if (!request.get("state").matches("3|-[1-4]")) {
            return Reply.fail("请选择关闭原因");
        }
        yuecha.state = request.get("state");
        return Reply.ok("约茶已关闭");
    }

    private static String giveUp(Data data, Account account, Request request) {
        Yuecha yuecha = data.yuecha(request.get("id"));
        Yuecha.SignUp signUp = yuecha == null ? null : yuecha.signUp(account.uid);
        if (signUp == null) {
            return Reply.fail("您未报名该约茶");
        }
        yuecha.signUps.remove(signUp);
        if (yuecha.signUps.isEmpty() && yuecha.state.equals("1")) {
            yuecha.state = "0";
        }
        return Reply.ok("已放弃报名");
    }

    private static Account publisher(Data data, Yuecha yuecha) {
        Account account = data.byUid(yuecha.uid);
        return account == null ? new Account() : account;
    }

    private static boolean started(Yuecha yuecha) {
        try {
            return format().parse(yuecha.sdate).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The 17 keys of a list item. */
    private static JsonObject item(Data data, Yuecha yuecha, double[] here) {
        Account publisher = publisher(data, yuecha);
        JsonObject o = new JsonObject();
        o.addProperty("id", yuecha.id);
        o.addProperty("img", yuecha.images.isEmpty() ? "" : yuecha.images.get(0));
        o.addProperty("title", yuecha.title);
        o.addProperty("address", yuecha.address);
        o.addProperty("click", String.valueOf(yuecha.click));
        o.addProperty("number", yuecha.number);
        o.addProperty("gender", yuecha.gender);
        o.addProperty("comment_counts", String.valueOf(yuecha.comments.size()));
        o.addProperty("baoming_counts", String.valueOf(yuecha.signUps.size()));
        o.addProperty("start_date", yuecha.sdate);
        o.addProperty("state", !yuecha.closed() && started(yuecha) ? "2" : yuecha.state);
        double distance = distance(here, yuecha);
        o.addProperty("juli", Double.isInfinite(distance) ? ""
                : distance < 1000 ? Math.round(distance) + "m" : String.format(Locale.US, "%.1fkm", distance / 1000));
        o.addProperty("nikename", publisher.nikename);
        o.addProperty("uimg", publisher.img);
        o.addProperty("type", yuecha.type);
        o.addProperty("utype", publisher.utype);
        o.addProperty("price", yuecha.price);
        return o;
    }

    /** {longitude, latitude}, or null when either is missing or not a number. */
    private static double[] position(String longitude, String latitude) {
        try {
            return new double[]{Double.parseDouble(longitude), Double.parseDouble(latitude)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres; infinite when a position is unknown. */
    private static double distance(double[] here, Yuecha yuecha) {
        double[] there = position(yuecha.longitude, yuecha.latitude);
        if (here == null || there == null) {
            return Double.POSITIVE_INFINITY;
        }
        double lat1 = Math.toRadians(here[1]);
        double lat2 = Math.toRadians(there[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(there[0] - here[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Page "1", "2", ... of the list; past the end an empty list. */
    private static <T> List<T> page(List<T> all, String page) {
        int number = page.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(page) : 1;
        int from = Math.min(all.size(), (number - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }
}
