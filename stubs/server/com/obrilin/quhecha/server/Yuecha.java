/*
 * Part of the backend stand-in: one tea meet-up (yuecha) with its pictures, sign-ups and comments.
 */
package com.obrilin.quhecha.server;

import java.util.ArrayList;
import java.util.List;

public class Yuecha {
    public String id;
    /** The publisher's uid. */
    public String uid;
    public String title = "";
    public String contents = "";
    /** Start time as the app sends it, "yyyy-MM-dd HH:mm". */
    public String sdate = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public String address = "";
    /** Coordinates as sent ("" when unknown). */
    public String longitude = "";
    public String latitude = "";
    public String number = "";
    /** Gender limit: 不限, 男 or 女. */
    public String gender = "不限";
    /** 1 AA制 (with price), 2 我请客, 3 求请客; "0" when the app sent none. */
    public String type = "0";
    public String price = "";
    /**
     * 0 已发布, 1 报名中 (has sign-ups); closed: 3 已结束, -1 时间冲突, -2 约不到人, -3 内容不满意, -4 其他.
     * 2 已开始 is not stored: an open meet-up whose start time has passed shows it.
     */
    public String state = "0";
    public int click;
    public String regdate = "";
    /** Relative paths of the uploaded pictures. */
    public final List<String> images = new ArrayList<>();
    public final List<SignUp> signUps = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();

    public boolean closed() {
        return state.equals("3") || state.startsWith("-");
    }

    public SignUp signUp(String uid) {
        for (SignUp signUp : signUps) {
            if (signUp.uid.equals(uid)) {
                return signUp;
            }
        }
        return null;
    }

    public static class SignUp {
        public final String uid;
        public final String regdate;

        public SignUp(String uid, String regdate) {
            this.uid = uid;
            this.regdate = regdate;
        }
    }

    public static class Comment {
        public String id;
        public String uid;
        public String contents = "";
        /** Relative paths of the comment's pictures. */
        public final List<String> images = new ArrayList<>();
        public String regdate = "";
    }
}
