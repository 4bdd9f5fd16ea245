/*
 * Part of the backend stand-in: shops and goods (api.md §3.3, §3.4, §5.1 to §5.4, §8): user_shop_check,
 * user_reg_shop, user_shop_info, user_shop_info_edit, user_shop_info_do, user_shop_goods_do and
 * user_shop_serve_list. The operator's review of a shop application is done at once: a complete
 * application passes, one that lacks what its kind needs fails with a cause.
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {
    private ShopApi() {
    }

    /** Application key to utype, shop type text and the number of photos the kind needs. */
    private static final List<String> KEYS = Arrays.asList("tea_art", "tea_house", "tea_grower", "tea_factory", "tea_merchant");
    private static final String[] TYPES = {"茶艺师", "茶馆", "茶农", "茶厂", "茶商"};
    private static final int[] PHOTOS = {3, 2, 1, 2, 2};
    private static final List<String> CATEGORIES = Arrays.asList("0,1,3", "0,1,4", "0,1,5", "0,1,6", "0,1,7", "0,1,8",
            "0,1,9", "0,1,10", "0,2,11", "0,2,12", "0,2,13", "0,2,14", "0,2,15", "0,2,16");
    private static final List<String> TEXTURES = Arrays.asList("金属", "紫砂", "玻璃", "陶瓷", "木制");
    private static final String[] GOODS_FIELDS = {"cid", "title", "price", "old_price", "nums", "weight", "yieldly",
            "contents", "range", "transport", "longitude", "latitude", "address", "attribute", "size", "texture"};
    private static final String[] ATTRIBUTE_PHOTOS = {"gaoshan_photo", "pinpai_photo", "huojiang_photo"};
    private static final String[] ATTRIBUTE_NAMES = {"高山茶", "品牌茶", "获奖茶"};

    static void register(BackendServer server) {
        final Data data = server.data;
        server.add("user_shop_check", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                if (account == null) {
                    return Reply.fail("用户不存在");
                }
                JsonObject o = new JsonObject();
                o.addProperty("utype", account.utype);
                o.addProperty("idcard_state", account.idcardState);
                o.addProperty("shop_state", account.shopState);
                return Reply.ok("", "userShopCheck", o);
            }
        });
        server.add("user_reg_shop", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = data.byUid(request.get("uid"));
                int kind = KEYS.indexOf(request.get("key"));
                if (account == null) {
                    return Reply.fail("用户不存在");
                }
                if (kind < 0) {
                    return Reply.fail("申请类型不正确");
                }
                if (account.shopState.equals("1")) {
                    return Reply.fail("您已开通店铺");
                }
                account.shop.clear();
                for (String field : new String[]{"key", "cid", "shopname", "intro", "teaart_code", "support_invoice_genre",
                        "invoice", "latitude", "longitude", "province", "city", "area", "address"}) {
                    account.shop.put(field, request.get(field));
                }
                List<String> photos = request.files("photo");
                account.shop.put("photo", String.join(",", photos));
                String cause = review(kind, account.shop, photos.size());
                if (cause != null) {
                    account.shopState = "-1";
                    account.shopFailCause = cause;
                    return Reply.ok("店铺审核未通过：" + cause);
                }
                account.shopState = "1";
                account.shopFailCause = "";
                account.utype = String.valueOf(kind + 1);
                account.shop.put("shop_id", account.uid);
                account.shop.put("shop_img", photos.get(0));
                account.shop.put("contents", "");
                for (String count : new String[]{"day_order", "day_click", "all_click", "collect_nums"}) {
                    account.shop.put(count, "0");
                }
                return Reply.ok("店铺审核通过");
            }
        });
        server.add("user_shop_info", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = shopOwner(data, request);
                if (account == null) {
                    return Reply.fail("您还没有店铺");
                }
                JsonObject o = new JsonObject();
                o.addProperty("shop_id", account.shop.get("shop_id"));
                o.addProperty("shop_name", account.shop.get("shopname"));
                o.addProperty("shop_type", TYPES[KEYS.indexOf(account.shop.get("key"))]);
                o.addProperty("shop_img", account.shop.get("shop_img"));
                for (String count : new String[]{"day_order", "day_click", "all_click", "collect_nums"}) {
                    o.addProperty(count, account.shop.get(count));
                }
                return Reply.ok("", "userShopInfo", o);
            }
        });
        server.add("user_shop_info_edit", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = shopOwner(data, request);
                if (account == null || !account.shop.get("shop_id").equals(request.get("shop_id"))) {
                    return Reply.fail("店铺不存在");
                }
                Map<String, String> shop = account.shop;
                JsonObject o = new JsonObject();
                o.addProperty("category", shop.get("cid"));
                o.addProperty("address", shop.get("province") + shop.get("city") + shop.get("area") + shop.get("address"));
                o.addProperty("teaart_code", shop.get("teaart_code"));
                o.addProperty("shop_name", shop.get("shopname"));
                o.addProperty("contents", shop.get("contents"));
                o.addProperty("intro", shop.get("intro"));
                return Reply.ok("", "userShopInfoEdit", o);
            }
        });
        server.add("user_shop_info_do", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = shopOwner(data, request);
                if (account == null || !account.shop.get("shop_id").equals(request.get("shop_id"))) {
                    return Reply.fail("店铺不存在");
                }
                account.shop.put("intro", request.get("intro"));
                account.shop.put("contents", request.get("contents"));
                return Reply.ok("保存成功");
            }
        });
        server.add("user_shop_goods_do", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = shopOwner(data, request);
                if (account == null) {
                    return Reply.fail("请先开通店铺");
                }
                if (!request.get("key").equals("add")) {
                    return Reply.fail("不支持的操作");
                }
                String cause = checkGoods(request);
                if (cause != null) {
                    return Reply.fail(cause);
                }
                Map<String, String> good = new LinkedHashMap<>();
                good.put("id", String.valueOf(data.goods.size() + 1));
                good.put("uid", account.uid);
                good.put("shop_id", account.shop.get("shop_id"));
                for (String field : GOODS_FIELDS) {
                    good.put(field, request.get(field));
                }
                good.put("photo", String.join(",", request.files("photo")));
                for (String name : ATTRIBUTE_PHOTOS) {
                    List<String> file = request.files(name);
                    good.put(name, file.isEmpty() ? "" : file.get(0));
                }
                data.goods.add(good);
                return Reply.ok("发布成功");
            }
        });
        server.add("user_shop_serve_list", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                Account account = shopOwner(data, request);
                if (account == null) {
                    return Reply.fail("您还没有店铺");
                }
                if (account.shop.get("key").equals("tea_merchant")) {
                    return Reply.fail("茶商没有个人服务");
                }
                JsonArray list = new JsonArray();
                for (Map<String, String> service : data.services) {
                    if (!service.get("uid").equals(account.uid)) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    for (String field : new String[]{"id", "title", "price", "intro"}) {
                        o.addProperty(field, service.get(field));
                    }
                    JsonArray comments = new JsonArray();
                    for (Map<String, String> comment : data.serviceComments) {
                        if (comment.get("serve_id").equals(service.get("id"))) {
                            JsonObject c = new JsonObject();
                            for (String field : new String[]{"nikename", "uimg", "regdate", "contents", "grade"}) {
                                c.addProperty(field, comment.get(field));
                            }
                            comments.add(c);
                        }
                    }
                    o.add("comments", comments);
                    list.add(o);
                }
                return Reply.ok("", "userShopServeList", list);
            }
        });
    }

    /** The account of the request's uid when it has a shop that passed review. */
    private static Account shopOwner(Data data, Request request) {
        Account account = data.byUid(request.get("uid"));
        return account != null && account.shopState.equals("1") ? account : null;
    }

    /** The operator's review: null when the application has what its kind needs, else the cause. */
    private static String review(int kind, Map<String, String> shop, int photos) {
        if (shop.get("shopname").isEmpty()) {
            return "缺少店铺名称";
        }
        String code = shop.get("teaart_code");
        if (kind == 0 && code.isEmpty()) {
            return "缺少茶艺师等级编号";
        }
        if ((kind == 1 || kind > 2) && !code.matches("[0-9]{12}|[0-9]{15}")) {
            return "营业执照注册号应为12或15位数字";
        }
        if (photos < PHOTOS[kind]) {
            return kind == 0 ? "缺少头像或身份证正反面照片" : "缺少头像或证件照片";
        }
        return null;
    }

    /** Checks a good to add: null when complete, else what is missing. */
    private static String checkGoods(Request request) {
        String cid = request.get("cid");
        if (!CATEGORIES.contains(cid)) {
            return "商品种类不正确";
        }
        for (String field : new String[]{"title", "price", "old_price", "nums", "weight", "yieldly", "contents"}) {
            if (request.get(field).isEmpty()) {
                return "请填写完整的商品信息";
            }
        }
        if (!request.get("price").matches("[0-9]+(\\.[0-9]{1,2})?") || !request.get("old_price").matches("[0-9]+(\\.[0-9]{1,2})?")) {
            return "价格格式不正确";
        }
        if (!request.get("nums").matches("[0-9]+")) {
            return "商品数量不正确";
        }
        String transport = request.get("transport");
        if (!transport.equals("1") && !(transport.equals("2") && !request.get("range").isEmpty())) {
            return "请选择物流方式和送货范围";
        }
        if (request.files("photo").isEmpty()) {
            return "请上传商品图片";
        }
        if (cid.startsWith("0,1,")) {
            String attribute = request.get("attribute");
            if (!attribute.matches("([123],)+")) {
                return "请选择商品属性";
            }
            for (int i = 0; i < ATTRIBUTE_PHOTOS.length; i++) {
                if (attribute.contains(String.valueOf(i + 1)) && request.files(ATTRIBUTE_PHOTOS[i]).isEmpty()) {
                    return "请上传" + ATTRIBUTE_NAMES[i] + "图片";
                }
            }
        } else if (request.get("size").isEmpty() || !TEXTURES.contains(request.get("texture"))) {
            return "请填写商品尺寸和材质";
        }
        return null;
    }
}
