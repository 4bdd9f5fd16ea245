/*
 * Part of the backend stand-in: one user account.
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

public class Account {
    public String uid;
    public String utype = "0";
    public String username = "";
    public String nikename = "";
    public String birthday = "";
    public String gender = "";
    public String email = "";
    public String address = "";
    public String intro = "";
    public String mobileChk = "1";
    public String emailChk = "0";
    public String img = "";
    public String mobile = "";
    /** md5 of the login password. */
    public String password = "";
    /** md5 of the payment password, "" while it is not set. */
    public String paypwd = "";
    /** The real-name submission: name, gender, id number and the paths of the two id photos. */
    public String realname = "";
    public String realnameGender = "";
    public String idcard = "";
    public List<String> idcardPhotos = new ArrayList<>();
    public String idcardState = "";
    public String idcardFailCause = "";
    public String shopState = "";
    public String shopFailCause = "";
    /** Wallet: balance in yuan, bound Alipay account and bank card ("" while unbound), money in and out. */
    public BigDecimal balance = BigDecimal.ZERO;
    public String alipay = "";
    public String alipayName = "";
    public String bank = "";
    public String bankCard = "";
    public String bankOwner = "";
    public final List<Finance> finances = new ArrayList<>();
    /**
     * The shop, empty until the first application: the fields user_reg_shop sends (key, cid, shopname,
     * intro, teaart_code, ...), then shop_id, shop_img, photo, contents and the counts user_shop_info shows.
     */
    public final Map<String, String> shop = new HashMap<>();

    /** The 18 keys that login and register answer with. */
    JsonObject profile() {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("utype", utype);
        o.addProperty("username", username);
        o.addProperty("nikename", nikename);
        o.addProperty("birthday", birthday);
        o.addProperty("gender", gender);
        o.addProperty("email", email);
        o.addProperty("address", address);
        o.addProperty("intro", intro);
        o.addProperty("mobile_chk", mobileChk);
        o.addProperty("email_chk", emailChk);
        o.addProperty("img", img);
        o.addProperty("mobile", mobile);
        o.addProperty("paypwd", paypwd.isEmpty() ? "0" : "1");
        o.addProperty("idcard_state", idcardState);
        o.addProperty("idcard_fail_cause", idcardFailCause);
        o.addProperty("shop_state", shopState);
        o.addProperty("shop_fail_cause", shopFailCause);
        return o;
    }
}
