// Backend stand-in (test source root): account endpoints: SMS-code sign-up, sign-in, oauth, email
// sign-up, password reset, profile, password, disable, phone binding, default avatars.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import static backend.Backend.*;
import static backend.Store.*;

class Account {
    static void routes() {
        open("POST", "/api/users/register_code", r -> {
            if (byLogin(r.s("phone")) != null) throw fail("该手机号已注册");
            sendCode("register", r.s("phone"));
            return null;
        });
        open("POST", "/api/users", r -> {
            checkCode("register", r.s("phone"), r.s("sms_code"));
            if (byLogin(r.s("phone")) != null) throw fail("该手机号已注册");
            return signIn(newUser(r, "phone", "name", "password"));
        });
        open("POST", "/api/users_by_email", r -> {
            if (!r.has("email") || byLogin(r.s("email")) != null) throw fail("该邮箱已注册");
            return signIn(newUser(r, "email", "name", "password"));
        });
        open("POST", "/api/users/sign_in", r -> {
            JsonObject u = r.has("phone") ? byLogin(r.s("phone")) : users.get(sessions.get(r.s("token")));
            if (u == null || r.has("phone") && !Objects.equals(r.s("password"), str(u, "password"))) throw fail("账号或密码错误");
            return signIn(u);
        });
        open("POST", "/api/users/oauth", r -> {
            JsonObject u = users.values().stream().filter(x -> r.s("uid").equals(str(x, "uid")) && r.s("provider").equals(str(x, "provider")))
                    .findFirst().orElse(null);
            if (u == null) {
                u = newUser(r, "uid", "provider");
                u.addProperty("name", r.s("nick_name"));
                u.addProperty("avatar", r.s("avatar_url"));
            }
            return signIn(u);
        });
        open("POST", "/api/users/reset_password_code", r -> {
            if (byLogin(r.s("phone")) == null) throw fail("该手机号未注册");
            sendCode("reset", r.s("phone"));
            return null;
        });
        open("POST", "/api/users/reset_password", r -> {
            checkCode("reset", r.s("phone"), r.s("sms_code"));
            byLogin(r.s("phone")).addProperty("password", r.s("password"));
            return null;
        });
        on("GET", "/api/sgr/my/profile", r -> {
            long topics = mine("topics", r).count(), cookbooks = mine("cookbooks", r).filter(c -> c.get("is_public").getAsBoolean()).count();
            return o("user", bean(r.user), "publish_count", topics + cookbooks, "publish_topic_count", topics, "publish_cookbook_count", cookbooks,
                    "collect_count", mine("collections", r).count(),
                    "show_score_alert", mine("app_scores", r).count() == 0, "share_data", catalog.get("share_app"), "join_group_url", catalog.get("join_group_url"),
                    "message_count", Community.unread(Stream.concat(Community.myComments(r), Community.myLikes(r)), r));
        });
        on("PUT", "/api/my/profile", r -> {
            if (r.has("name")) r.user.addProperty("name", r.s("name"));
            if (r.has("avatar") || r.files.containsKey("avatar")) r.user.addProperty("avatar", r.fileOrText("avatar"));
            return null;
        });
        on("PUT", "/my/password", r -> {
            r.user.addProperty("password", r.s("password"));
            return null;
        });
        on("PUT", "/api/my/disable", r -> {
            r.user.addProperty("disabled", true);
            sessions.values().removeIf(id -> id == r.uid());
            return null;
        });
        on("POST", "/api/sgr/my/binding_phone_code", r -> {
            if (byLogin(r.s("phone")) != null) throw fail("该手机号已被绑定");
            sendCode("binding", r.s("phone"));
            return null;
        });
        on("PUT", "/api/sgr/my/binding_phone", r -> {
            checkCode("binding", r.s("phone"), r.s("sms_code"));
            r.user.addProperty("phone", r.s("phone"));
            if (r.has("password")) r.user.addProperty("password", r.s("password"));
            return null;
        });
        open("GET", "/api/my/default_avatars", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String c : new String[]{"f4a261", "2a9d8f", "e76f51", "457b9d"}) list.add(o("avatar", "/img/" + c));
            return o("list", list);
        });
    }

    /** The account whose phone or email is login (disabled ones are gone). */
    static JsonObject byLogin(String login) {
        return login == null ? null : users.values().stream().filter(u -> !u.has("disabled") && (login.equals(str(u, "phone")) || login.equals(str(u, "email"))))
                .findFirst().orElse(null);
    }

    static JsonObject newUser(Backend.Req r, String... keys) {
        JsonObject u = new JsonObject();
        for (String k : keys) u.addProperty(k, r.s(k));
        u.addProperty("group", 0);
        u.addProperty("group_name", "普通用户");
        u.addProperty("id", ++seq);
        users.put(seq, u);
        return u;
    }

    static JsonObject signIn(JsonObject u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.get("id").getAsInt());
        return o("token", token, "user", bean(u), "expire_at", (int) (System.currentTimeMillis() / 1000) + 30 * 24 * 3600);
    }

    /** The UserBean the app reads (no password). */
    static JsonObject bean(JsonObject u) {
        JsonObject b = u.deepCopy();
        b.remove("password");
        return b;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
