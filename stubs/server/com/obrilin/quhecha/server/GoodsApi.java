/*
 * Part of the backend stand-in: searching the goods that shops release (api.md §5.6, §5.7):
 * filter.php gives the category, price, grade and distance choices; goods_search.php lists the
 * goods kept in Data.goods that match the chosen category, in the chosen order, by pages, with
 * each one's distance from the position the caller sends.
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoodsApi {
    private GoodsApi() {
    }

    private static final int PAGE_SIZE = 10;
    /** Category paths as user_shop_goods_do gives them ("0,1,3"); a choice matches its own path and all below it. */
    private static final String[][] TEA = {{"全部茶叶", "0,1"}, {"绿茶", "0,1,3"}, {"红茶", "0,1,4"}, {"白茶", "0,1,5"},
            {"黑茶", "0,1,6"}, {"黄茶", "0,1,7"}, {"青茶", "0,1,8"}, {"茶食品", "0,1,9"}, {"花茶", "0,1,10"}};
    private static final String[][] TEA_SET = {{"全部茶具", "0,2"}, {"茶壶", "0,2,11"}, {"茶杯", "0,2,12"}, {"茶盏", "0,2,13"},
            {"茶台", "0,2,14"}, {"茶空间", "0,2,15"}, {"茶附件", "0,2,16"}};
    /** The orders, each "title", "order" value; the app sends all of them as the one param "order". */
    private static final String[][] PRICE = {{"价格从低到高", "price_asc"}, {"价格从高到低", "price_desc"}};
    private static final String[][] GRADE = {{"评分从高到低", "grade_desc"}, {"评分从低到高", "grade_asc"}};
    private static final String[][] RANGE = {{"离我最近", "range_asc"}, {"离我最远", "range_desc"}};

    static void register(BackendServer server) {
        final Data data = server.data;
        server.add("filter", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                JsonArray categories = new JsonArray();
                categories.add(category("全部分类", new String[][]{{"全部", "0"}}));
                categories.add(category("茶叶", TEA));
                categories.add(category("茶具", TEA_SET));
                JsonObject o = new JsonObject();
                o.add("filterCat", categories);
                o.add("filterPrice", orders(PRICE));
                o.add("filterGrade", orders(GRADE));
                o.add("filterRange", orders(RANGE));
                return Reply.envelope("1", "", o);
            }
        });
        server.add("goods_search", new BackendServer.Endpoint() {
            @Override
            public String handle(Request request) {
                String cid = request.get("cid");
                final String order = request.get("order");
                if (!order.matches("|(price|grade|range)_(asc|desc)")) {
                    return Reply.fail("排序方式不正确");
                }
                if (!request.get("page").matches("[1-9][0-9]{0,5}")) {
                    return Reply.fail("页码不正确");
                }
                final double[] here = position(request.get("longitude"), request.get("latitude"));
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> good : data.goods) {
                    if (cid.isEmpty() || cid.equals("0") || good.get("cid").equals(cid) || good.get("cid").startsWith(cid + ",")) {
                        found.add(good);
                    }
                }
                Collections.sort(found, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        if (order.isEmpty()) {// newest first
                            return Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id"));
                        }
                        String key = order.substring(0, order.indexOf('_'));
                        int sign = order.endsWith("_asc") ? 1 : -1;
                        if (key.equals("range")) {// goods or caller without a position last, either way
                            double da = distance(here, a);
                            double db = distance(here, b);
                            return da < 0 || db < 0 ? Boolean.compare(da < 0, db < 0) : sign * Double.compare(da, db);
                        }
                        return sign * Double.compare(number(a, key), number(b, key));
                    }
                });
                int from = Math.min(found.size(), (Integer.parseInt(request.get("page")) - 1) * PAGE_SIZE);
                JsonArray list = new JsonArray();
                for (Map<String, String> good : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
                    double distance = distance(here, good);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", good.get("id"));
                    o.addProperty("type", good.get("cid").startsWith("0,1,") ? "tea" : "tea_set");
                    o.addProperty("title", good.get("title"));
                    o.addProperty("juli", distance < 0 ? "-1" : distance < 1000 ? Math.round(distance) + "m"
                            : String.format(Locale.US, "%.1fkm", distance / 1000));
                    o.addProperty("img", good.get("photo").split(",")[0]);
                    o.addProperty("price", good.get("price"));
                    o.addProperty("intro", good.get("contents"));
                    o.addProperty("sold", value(good, "sold"));
                    o.addProperty("grade", value(good, "grade"));
                    o.addProperty("collect_nums", value(good, "collect_nums"));
                    list.add(o);
                }
                return Reply.ok("", "goodsSearchList", list);
            }
        });
    }

    private static JsonObject category(String title, String[][] subCats) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (String[] sub : subCats) {
            JsonObject s = new JsonObject();
            s.addProperty("title", sub[0]);
            s.addProperty("cid", sub[1]);
            list.add(s);
        }
        o.add("subCat", list);
        return o;
    }

    private static JsonArray orders(String[][] orders) {
        JsonArray list = new JsonArray();
        for (String[] order : orders) {
            JsonObject o = new JsonObject();
            o.addProperty("title", order[0]);
            o.addProperty("order", order[1]);
            list.add(o);
        }
        return list;
    }

    /** Counts that nothing in the API sets yet (sales, grade, collections) are "0" until a good has them. */
    private static String value(Map<String, String> good, String key) {
        String value = good.get(key);
        return value == null || value.isEmpty() ? "0" : value;
    }

    private static double number(Map<String, String> good, String key) {
        try {
            return Double.parseDouble(value(good, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {longitude, latitude}, or null when either is missing or not a number. */
    private static double[] position(String longitude, String latitude) {
        try {
            return new double[]{Double.parseDouble(longitude), Double.parseDouble(latitude)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres; -1 when either position is unknown. */
    private static double distance(double[] here, Map<String, String> good) {
        double[] there = position(good.get("longitude"), good.get("latitude"));
        if (here == null || there == null) {
            return -1;
        }
        double lat1 = Math.toRadians(here[1]);
        double lat2 = Math.toRadians(there[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(there[0] - here[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
