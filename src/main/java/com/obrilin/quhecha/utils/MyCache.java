/*
 * Persists the signed-in user's profile fields and a few app-wide values in SharedPreferences,
 * with one static getter and one setter per key. The user fields live in the preferences file
 * named by MyConstants.USER_CACHE. The account number and three long values live in the file named
 * by MyConstants.APP_CACHE. Every getter falls back to a default (an empty string, or 60 for the
 * longs) when its key is absent. Every setter writes its single key with a synchronous commit on
 * the calling thread, and remove() wipes only the USER_CACHE file.
 */
package com.obrilin.quhecha.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyCache {
    /**
     * Clears every key in the USER_CACHE file at once, so each user getter then returns "".
     * APP_CACHE entries such as the account number are not touched unless both constants name the
     * same file.
     */
    public static void remove(Context context) {
        // getSharedPreferences returns the same in-process instance for a given name, so looking
        // it up again in every method reads and writes one shared map.
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.clear();
        // commit writes to disk before returning and reports success as a boolean. That boolean is
        // discarded here, so callers cannot tell whether the write reached storage.
        editor.commit();
    }

    public static String getUserId(Context context) {
        // Returns "" both when no id was ever stored and after remove(). Callers therefore cannot
        // tell an absent id from one stored as an empty string.
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.USER_ID, "");
    }

    public static void setUserId(Context context, String value) {
        // Each setter opens a fresh editor for one key, so updating several fields through
        // separate setters costs one synchronous disk write per field.
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        // SharedPreferences treats a null value as removing the key, so setUserId(context, null)
        // makes getUserId return "".
        editor.putString(MyConstants.USER_ID, value);
        editor.commit();
    }


    public static String getPassword(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.PASSWORD, "");
    }

    public static void setPassword(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.PASSWORD, value);
        editor.commit();
    }


    public static String getUType(Context context) {
        // The stored value is a plain string; callers parse it themselves if they need another
        // type.
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.U_TYPE, "");
    }

    public static void setUType(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.U_TYPE, value);
        editor.commit();
    }

    public static String getUserName(Context context) {
        // USER_NAME and NIKEN_NAME are separate keys, so setting one never changes the other.
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.USER_NAME, "");
    }

    public static void setUserName(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.USER_NAME, value);
        editor.commit();
    }


    public static String getNikenName(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.NIKEN_NAME, "");
    }

    public static void setNikenName(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.NIKEN_NAME, value);
        editor.commit();
    }


    public static String getBirthDay(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.BIRTH_DAY, "");
    }

    /**
     * Any string is accepted here with no format check; getBirthDay returns exactly the text last
     * stored.
     */
    public static void setBirthDay(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.BIRTH_DAY, value);
        editor.commit();
    }


    public static String getGender(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.GENDER, "");
    }

    public static void setGender(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.GENDER, value);
        editor.commit();
    }


    public static String getEmail(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.EMAIL, "");
    }

    /**
     * EMAIL and EMAIL_CHK are independent keys, so changing the address here leaves the stored
     * check value as it was.
     */
    public static void setEmail(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.EMAIL, value);
        editor.commit();
    }

    public static String getMobile(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.MOBILE, "");
    }

    /**
     * Likewise, changing the number here leaves MOBILE_CHK unchanged; callers keep the two in
     * step.
     */
    public static void setMobile(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.MOBILE, value);
        editor.commit();
    }


    public static String getAddress(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.ADDRESS, "");
    }

    public static void setAddress(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.ADDRESS, value);
        editor.commit();
    }


    public static String getIntro(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.INTRO, "");
    }

    public static void setIntro(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.INTRO, value);
        editor.commit();
    }


    public static String getMobileChk(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.MOBILE_CHK, "");
    }

    public static void setMobileChk(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.MOBILE_CHK, value);
        editor.commit();
    }


    public static String getEmailChk(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.EMAIL_CHK, "");
    }

    public static void setEmailChk(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.EMAIL_CHK, value);
        editor.commit();
    }

    public static String getImage(Context context) {
        // Holds whatever string setImage stored, with no validation or transformation on the way
        // in or out.
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.IMAGE, "");
    }

    public static void setImage(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.IMAGE, value);
        editor.commit();
    }


    public static String getPayPwd(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.PAY_PWD, "");
    }

    /**
     * Like every other user field, this value is cleared by remove() along with the rest of the
     * USER_CACHE file.
     */
    public static void setPayPwd(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.PAY_PWD, value);
        editor.commit();
    }

    public static String getIdcardState(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.IDCARD_STATE, "");
    }

    /**
     * State and fail cause are written by separate commits. A read between the two setter calls
     * can see the new state paired with the previous cause.
     */
    public static void setIdcardState(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.IDCARD_STATE, value);
        editor.commit();
    }


    public static String getIdcardFailCause(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.IDCARD_FAIL_CAUSE, "");
    }

    public static void setIdcardFailCause(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.IDCARD_FAIL_CAUSE, value);
        editor.commit();
    }


    public static String getShopState(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.SHOP_STATE, "");
    }

    /**
     * The shop state and shop fail cause follow the same two-key pattern as the ID-card pair, with
     * separate keys and separate commits.
     */
    public static void setShopState(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.SHOP_STATE, value);
        editor.commit();
    }


    public static String getShopFailCause(Context context) {
        return context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).getString(MyConstants.SHOP_FAIL_CAUSE, "");
    }

    public static void setShopFailCause(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.SHOP_FAIL_CAUSE, value);
        editor.commit();
    }

    public static String getAccountNumber(Context context) {
        // Read from APP_CACHE, so this value is not cleared by remove() when the two file names
        // differ; only removeAccountNumber drops it.
        return context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).getString(MyConstants.ACCOUNT_NUMBER, "");
    }

    public static void setAccountNumber(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(MyConstants.ACCOUNT_NUMBER, value);
        editor.commit();
    }

    public static long getPasswordSecond(Context context) {
        // Returns 60 when nothing is stored. If the key holds a non-long value, getLong throws
        // ClassCastException instead of falling back.
        return context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).getLong(MyConstants.PASSWORD_SECOND, 60L);
    }

    public static void setPasswordSecond(Context context, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).edit();
        // putLong stores the exact value given, including zero or negatives, and getPasswordSecond
        // returns it unchanged.
        editor.putLong(MyConstants.PASSWORD_SECOND, value);
        editor.commit();
    }

    public static long getMobilePasswordSecond(Context context) {
        // Each of the three long values has its own key and its own default of 60, so writing one
        // never affects the others.
        return context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).getLong(MyConstants.MOBILE_PASSWORD_SECOND, 60L);
    }

    public static void setMobilePasswordSecond(Context context, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).edit();
        editor.putLong(MyConstants.MOBILE_PASSWORD_SECOND, value);
        editor.commit();
    }
    public static long getEMailPasswordSecond(Context context) {
        return context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).getLong(MyConstants.EMAIL_PASSWORD_SECOND, 60L);
    }

    public static void setEMailPasswordSecond(Context context, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).edit();
        editor.putLong(MyConstants.EMAIL_PASSWORD_SECOND, value);
        editor.commit();
    }
    /**
     * Removes only ACCOUNT_NUMBER from APP_CACHE. getAccountNumber then returns "", while the
     * three long values keep their stored numbers.
     */
    public static void removeAccountNumber(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MyConstants.APP_CACHE, Context.MODE_PRIVATE).edit();
        editor.remove(MyConstants.ACCOUNT_NUMBER);
        editor.commit();
    }

}
