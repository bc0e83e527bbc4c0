/*
 * Registers the server's routes for SMS codes, phone login (by password, or by code, which also
 * creates the user if new and sets the password), profile edits, user info and stored HTML pages.
 * Handlers read and change the store's users table and report bad input by throwing Failure with a
 * status, a code and a message; view drops passwordHash from user answers.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * The replacement server's users (stubs/server): SMS codes,
 * login, register or reset with a code, profile and user info; and the seeded pages.
 */
class UserEndpoints {

    /** The profile fields a user edits. */
    private static final String[] PROFILE = {"username", "firstName", "lastName", "gender", "birthYear",
            "birthMonth", "birthDay", "email", "contactPhone", "organization", "street"};

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/ayrest/user/smsCode", request -> {
            String phone = phone(request);
            String code = store.newSmsCode(phone);
            System.out.println("SMS code for " + phone + ": " + code);
            return ReplacementServer.ok("isNewUser", store.find("users", "phone", phone) == null);
        });

        server.route("/ayrest/user/telLogin", request -> {
            String phone = phone(request);
            String password = request.text("password");
            String code = request.text("code");
            JSONObject user = store.find("users", "phone", phone);
            if (code.isEmpty()) {
                if (user == null || !Store.hash(phone, password).equals(user.getString("passwordHash"))) {
                    throw new ReplacementServer.Failure(401, 1, "手机号或密码错误");
                }
            } else {
                if (!store.useSmsCode(phone, code)) {
                    throw new ReplacementServer.Failure(400, 2, "验证码错误");
                }
                if (password.length() < 6) {
                    throw new ReplacementServer.Failure(400, 4, "密码至少6位");
                }
                if (user == null) {
                    user = new JSONObject();
                    user.put("phone", phone);
                    for (String key : PROFILE) {
                        user.put(key, "");
                    }
                    store.insert("users", user);
                }
                user.put("passwordHash", Store.hash(phone, password));
            }
            String token = store.newSession(user);
            request.replyHeaders.put("Set-Cookie", "AYSESSION=" + token + "; Path=/");
            return ReplacementServer.ok("token", token, "user", view(user));
        });

        server.route("/ayrest/user/edit", request -> {
            JSONObject user = server.sessionUser(request);
            for (String key : PROFILE) {
                if (request.data.containsKey(key)) {
                    user.put(key, request.text(key));
                }
            }
            return ReplacementServer.ok();
        });

        server.route("/ayrest/user/info", request -> view(server.sessionUser(request)));

        server.route("/pages/", request -> {
            String page = store.page(request.rest);
            if (page == null) {
                throw new ReplacementServer.Failure(404, 404, "no page " + request.rest);
            }
            return new ReplacementServer.Reply("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String phone(Request request) {
        String phone = request.text("phone");
        if (!phone.matches("\\d{11}")) {
            throw new ReplacementServer.Failure(400, 3, "请输入11位手机号");
        }
        return phone;
    }

    /** The user as answers show it: no password, with its showName. */
    static JSONObject view(JSONObject user) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(user));
        o.remove("passwordHash");
        String name = user.getString("username");
        if (name == null || name.isEmpty()) {
            name = user.getString("lastName") + user.getString("firstName");
        }
        o.put("showName", name.isEmpty() ? user.getString("phone") : name);
        return o;
    }
}
