/*
 * Part of the backend stand-in: everything the server keeps, in memory, and the folder that holds
 * the uploaded files.
 */
package com.obrilin.quhecha.server;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
    final File root;
    private final SecureRandom random = new SecureRandom();
    private int uploads;

    public final List<Account> accounts = new ArrayList<>();
    /** Codes sent by SMS or e-mail and not used yet: "key:address" to the code. */
    public final Map<String, String> codes = new HashMap<>();
    /** Radius in metres of the map tab's radar search (yuecha_whether). */
    public int range = 8000;
    /** Tea meet-ups, in the order they were published. */
    public final List<Yuecha> yuechas = new ArrayList<>();
    /** Recharge orders, by their out_trade_no. */
    public final Map<String, Order> orders = new HashMap<>();
    /** Goods released by shops, each keyed as user_shop_goods_do sends it (api.md §5.4), plus id, uid and shop_id. */
    public final List<Map<String, String>> goods = new ArrayList<>();
    /** Personal services that shops offer: id, uid (the shop's owner), title, price, intro. */
    public final List<Map<String, String>> services = new ArrayList<>();
    /** Comments on those services: serve_id, nikename, uimg, regdate, contents, grade (of 5). */
    public final List<Map<String, String>> serviceComments = new ArrayList<>();

    Data(File root) {
        this.root = root;
    }

    /** Stores an uploaded file and returns its path relative to the server's root. */
    synchronized String store(String fileName, byte[] body, int offset, int length) throws IOException {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "upload/" + (++uploads) + ext;
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, offset, offset + length));
        return path;
    }

    public File file(String path) {
        return new File(root, path);
    }

    /** The account whose mobile, e-mail or user name is the given name. */
    public Account account(String name) {
        for (Account account : accounts) {
            if (!name.isEmpty() && (name.equals(account.mobile) || name.equals(account.email) || name.equals(account.username))) {
                return account;
            }
        }
        return null;
    }

    public Yuecha yuecha(String id) {
        for (Yuecha yuecha : yuechas) {
            if (yuecha.id.equals(id)) {
                return yuecha;
            }
        }
        return null;
    }

    public Account byUid(String uid) {
        for (Account account : accounts) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** Makes a new six-digit code for the address and prints it, as the SMS or mail gateway would send it. */
    String sendCode(String key, String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key + ":" + address, code);
        System.out.println("[code] " + key + " to " + address + ": " + code);
        return code;
    }

    /** True when the code is the one sent for the address; a code works once. */
    boolean useCode(String key, String address, String code) {
        String sent = codes.get(key + ":" + address);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(key + ":" + address);
        return true;
    }

    /** Passwords are kept as md5: a 32-digit hex value is taken as md5 already, anything else is hashed. */
    static String md5(String password) {
        if (password.matches("[0-9a-fA-F]{32}")) {
            return password.toLowerCase();
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
