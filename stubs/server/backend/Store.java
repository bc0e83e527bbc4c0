package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement server's in-memory data (stubs/server): tables of JSON rows seeded from
 * seed.json, plus the sessions and SMS codes that requests create.
 */
public class Store {

    private static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000;

    private final JSONObject tables;
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsCodeExpiry = new HashMap<String, Long>();
    private final SecureRandom random = new SecureRandom();

    /** Seeded users give "password"; it is kept only as its hash. */
    public Store(JSONObject seed) {
        tables = seed;
        for (Object o : table("users")) {
            JSONObject user = (JSONObject) o;
            if (user.containsKey("password")) {
                user.put("passwordHash", hash(user.getString("phone"), (String) user.remove("password")));
            }
        }
    }

    public static Store fromSeed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            return new Store(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** The rows of a table, created empty when the seed has none. */
    public synchronized JSONArray table(String name) {
        JSONArray rows = tables.getJSONArray(name);
        if (rows == null) {
            tables.put(name, rows = new JSONArray());
        }
        return rows;
    }

    /** The first row whose key has the given value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Adds a row with the next free id and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        long id = 0;
        for (Object o : table(table)) {
            id = Math.max(id, ((JSONObject) o).getLongValue("id"));
        }
        row.put("id", id + 1);
        table(table).add(row);
        return row;
    }

    /** The seeded page of that name (seed key "pages"), or null. */
    public synchronized String page(String name) {
        JSONObject pages = tables.getJSONObject("pages");
        return pages == null ? null : pages.getString(name);
    }

    public synchronized String newSession(JSONObject user) {
        String token = new BigInteger(128, random).toString(36);
        sessions.put(token, user.getLongValue("id"));
        return token;
    }

    public synchronized JSONObject sessionUser(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** A new 6-digit code for the phone; it replaces any earlier one. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsCodeExpiry.put(phone, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS);
        return code;
    }

    /** The phone's latest unused code, or null: what the SMS would have told the user. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True, and the code is used up, when it is the phone's latest one and has not expired. */
    public synchronized boolean useSmsCode(String phone, String code) {
        Long expiry = smsCodeExpiry.get(phone);
        if (!code.equals(smsCodes.get(phone)) || expiry < System.currentTimeMillis()) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    public static String hash(String phone, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((phone + ":" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
