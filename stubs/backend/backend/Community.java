// Backend stand-in (test source root): the community: public cookbooks (lists with filters, hot
// ranking, detail, copy its percentage), topics with images, comments, likes, collections, and my
// messages (comments and likes others gave me).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.*;
import static backend.Store.*;

class Community {
    static final String COOKBOOK = "SgrUserCookbook", TOPIC = "SgrUserTopic";

    static void routes() {
        open("GET", "/api/sgr/community/cookbooks/filters", r -> catalog.get("cookbook_filters"));
        open("GET", "/api/sgr/community/cookbooks", r -> {
            JsonObject cat = r.has("category_id") ? byId(cat("cookbook_categories"), r.i("category_id")) : null;
            return o("cookbooks", lastId(publicCookbooks(r).filter(c -> {
                JsonObject pet = table("user_pets").get((int) num(c, "pet_id"));
                float kind = pet == null ? 0 : num(pet, "kind"), w = pet == null ? 0 : num(pet, "weight");
                LocalDate b = pet == null ? null : day(text(pet, "birthday"));
                float age = b == null ? 0 : ChronoUnit.DAYS.between(b, LocalDate.now()) / 365f;
                return (!r.has("pet_kind") || kind == r.i("pet_kind")) && (cat == null || kind == num(cat, "pet_kind")) && (!r.has("user_id") || num(c, "user_id") == r.i("user_id"))
                        && (!r.has("cook_kind") || num(c, "cook_kind") == r.f("cook_kind")) && (!r.has("pet_body") || pet != null && num(pet, "body") == r.f("pet_body"))
                        && (!r.has("pet_age_min") || age >= r.f("pet_age_min")) && (!r.has("pet_age_max") || age < r.f("pet_age_max"))
                        && (!r.has("pet_weight_min") || w >= r.f("pet_weight_min")) && (!r.has("pet_weight_max") || w < r.f("pet_weight_max"));
            }), r).map(c -> listBean(r, c)).collect(Collectors.toList()));
        });
        open("GET", "/api/sgr/community/recommend_cookbooks", r -> o("rank_id", 1, "cookbooks", page(publicCookbooks(r)
                .filter(c -> !r.has("pet_kind") || table("user_pets").containsKey((int) num(c, "pet_id")) && num(get("user_pets", (int) num(c, "pet_id")), "kind") == r.i("pet_kind"))
                .sorted(Comparator.comparingLong(c -> -count("likes", COOKBOOK, c) - count("collections", COOKBOOK, c))).map(c -> listBean(r, c)), r)));
        open("GET", "/api/sgr/community/cookbooks/{id}", r -> {
            JsonObject c = visible(r), b = Food.cookbook(c, true);
            Stock.merge(b, listBean(r, c));
            b.addProperty("jump_meaty", catalog.has("meaty_app"));
            b.add("meaty_app", Content.meatyApp("pages/cookbook/index?cookbook_id=" + c.get("id")));
            b.add("share_data", o("url", "/pages/cookbooks/" + c.get("id"), "title", text(c, "title"), "content", text(c, "brief"), "image", text(c, "image_url")));
            return o("cookbook", b, "comments", comments(r, COOKBOOK, c, 1));
        });
        on("POST", "/api/sgr/community/cookbooks/{id}/copy_feed_percentage", r -> {
            JsonObject c = visible(r), pct = Pets.percentage((int) num(c, "feed_percentage_id"), -1), m = new JsonObject();
            for (JsonElement e : pct.getAsJsonArray("feed_categories")) {
                m.add("" + e.getAsJsonObject().get("id"), e.getAsJsonObject().get("percentage"));
                for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sub_categories")) m.add("" + s.getAsJsonObject().get("id"), s.getAsJsonObject().get("percentage"));
            }
            JsonObject pet = table("user_pets").get((int) num(c, "pet_id"));
            return Pets.copyPercentage(r, r.has("title") ? r.s("title") : text(pct, "title"), pet == null ? 0 : (int) num(pet, "kind"), m);
        });
        // comments, likes and collections of cookbooks and topics
        for (String[] res : new String[][]{{"cookbooks", COOKBOOK}, {"topics", TOPIC}}) {
            String path = "/api/sgr/" + res[0] + "/{id}";
            open("GET", path + "/comments", r -> o("comments", comments(r, res[1], res[1].equals(TOPIC) ? get("topics", r.id()) : visible(r), r.i("page", 1))));
            on("POST", path + "/comments", r -> {
                JsonObject target = res[1].equals(TOPIC) ? get("topics", r.id()) : visible(r);
                if (!r.has("content")) throw fail("请输入评论内容");
                add("comments", r, put(o("resource_type", res[1], "resource_id", target.get("id"), "owner_id", target.get("user_id")), r, "content", "reply_comment_id"));
                return null;
            });
            on("POST", path + "/likes", r -> mark("likes", res[1], r));
            on("DELETE", path + "/likes", r -> unmark("likes", res[1], r));
        }
        on("POST", "/api/sgr/cookbooks/{id}/collections", r -> mark("collections", COOKBOOK, r));
        on("DELETE", "/api/sgr/cookbooks/{id}/collections", r -> unmark("collections", COOKBOOK, r));
        on("GET", "/api/sgr/my/collect_cookbooks", r -> o("cookbooks", page(mine("collections", r).map(x -> table("cookbooks").get((int) num(x, "resource_id")))
                .filter(Objects::nonNull).map(c -> listBean(r, c)), r)));
        on("GET", "/api/sgr/my/comments", r -> o("comments", read(myComments(r), r).stream().map(c -> comment(c)).collect(Collectors.toList())));
        on("GET", "/api/sgr/my/likes", r -> o("likes", read(myLikes(r), r).stream().map(l -> {
                    JsonObject u = users.get((int) num(l, "user_id")), t = table(COOKBOOK.equals(text(l, "resource_type")) ? "cookbooks" : "topics").get((int) num(l, "resource_id"));
                    return o("id", l.get("id"), "resource_type", l.get("resource_type"), "resource_id", l.get("resource_id"), "resource_title", t == null ? "" : text(t, "title"),
                            "resource_icon", t == null ? null : t.get("image_url"), "like_kind", COOKBOOK.equals(text(l, "resource_type")) ? "赞了你的食谱" : "赞了你的话题",
                            "user_id", l.get("user_id"), "user_name", u == null ? "" : text(u, "name"), "user_avatar", u == null ? null : u.get("avatar"), "time", l.get("created"));
                }).collect(Collectors.toList())));
        // topics
        open("GET", "/api/sgr/topics/home", r -> o("banners", Content.banners(r, "topics"), "topics", lastId(topics(r), r).map(t -> topic(r, t)).collect(Collectors.toList())));
        open("GET", "/api/sgr/topics", r -> o("topics", lastId(topics(r), r).map(t -> topic(r, t)).collect(Collectors.toList())));
        open("GET", "/api/sgr/topics/search_keywords", r -> o("keywords", Food.titles(cat("topic_categories"))));
        open("GET", "/api/sgr/topics/search_topics", r -> o("topics", topics(r).filter(t -> (text(t, "title") + text(t, "content")).contains(String.valueOf(r.s("keyword"))))
                .map(t -> topic(r, t)).collect(Collectors.toList())));
        on("POST", "/api/sgr/topics/images", r -> {
            if (!r.files.containsKey("image")) throw fail("请选择图片");
            return o("id", add("topic_images", r, o("image", r.fileOrText("image"), "order_index", r.i("order_index"))).get("id"));
        });
        on("POST", "/api/sgr/topics", r -> {
            if (!r.has("title") && !r.has("content")) throw fail("请输入内容");
            return o("id", add("topics", r, put(new JsonObject(), r, "title", "content", "pet_kind", "image_ids")).get("id"));
        });
        open("GET", "/api/sgr/topics/{id}", r -> {
            JsonObject t = get("topics", r.id());
            return o("topic", topic(r, t), "comments", comments(r, TOPIC, t, 1));
        });
        on("DELETE", "/api/sgr/topics/{id}", r -> del("topics", r));
    }

    /** The 评论 messages: others' comments on the user's topics and cookbooks and replies to the user's comments. */
    static Stream<JsonObject> myComments(Req r) {
        return table("comments").values().stream().filter(c -> num(c, "user_id") != r.uid() && (num(c, "owner_id") == r.uid()
                || table("comments").containsKey((int) num(c, "reply_comment_id")) && num(get("comments", (int) num(c, "reply_comment_id")), "user_id") == r.uid()));
    }

    /** The 点赞 messages: others' likes on the user's topics and cookbooks. */
    static Stream<JsonObject> myLikes(Req r) {
        return table("likes").values().stream().filter(l -> num(l, "owner_id") == r.uid() && num(l, "user_id") != r.uid());
    }

    /** "user:message id" of the messages each user has listed. */
    static final Set<String> readMessages = new HashSet<>();

    /** The messages the user has not listed yet. */
    static long unread(Stream<JsonObject> messages, Req r) {
        return messages.filter(m -> !readMessages.contains(r.uid() + ":" + m.get("id"))).count();
    }

    /** The requested page of messages, newest first; listing them marks them read. */
    static List<JsonObject> read(Stream<JsonObject> messages, Req r) {
        List<JsonObject> listed = page(messages.sorted(Comparator.comparingDouble(m -> -num(m, "id"))), r);
        for (JsonObject m : listed) readMessages.add(r.uid() + ":" + m.get("id"));
        return listed;
    }

    static Stream<JsonObject> publicCookbooks(Req r) {
        return table("cookbooks").values().stream().filter(c -> c.get("is_public").getAsBoolean()).sorted(Comparator.comparingDouble(c -> -num(c, "id")));
    }

    /** Newest first, older than last_id, 20 at a time. */
    static Stream<JsonObject> lastId(Stream<JsonObject> s, Req r) {
        return s.filter(x -> !r.has("last_id") || num(x, "id") < r.i("last_id")).limit(20);
    }

    /** A cookbook the user may see: public or own. */
    static JsonObject visible(Req r) {
        JsonObject c = get("cookbooks", r.id());
        if (!c.get("is_public").getAsBoolean() && (r.user == null || num(c, "user_id") != r.uid())) throw fail("食谱不存在");
        return c;
    }

    static long count(String t, String type, JsonObject target) {
        return table(t).values().stream().filter(x -> type.equals(text(x, "resource_type")) && num(x, "resource_id") == num(target, "id")).count();
    }

    static boolean marked(String t, String type, JsonObject target, Req r) {
        return r.user != null && table(t).values().stream().anyMatch(x -> type.equals(text(x, "resource_type")) && num(x, "resource_id") == num(target, "id") && num(x, "user_id") == r.uid());
    }

    static Object mark(String t, String type, Req r) {
        JsonObject target = type.equals(TOPIC) ? get("topics", r.id()) : visible(r);
        if (!marked(t, type, target, r)) add(t, r, o("resource_type", type, "resource_id", target.get("id"), "owner_id", target.get("user_id")));
        return null;
    }

    static Object unmark(String t, String type, Req r) {
        table(t).values().removeIf(x -> type.equals(text(x, "resource_type")) && num(x, "resource_id") == r.id() && num(x, "user_id") == r.uid());
        return null;
    }

    static JsonObject author(JsonObject b, JsonObject x) {
        JsonObject u = users.get((int) num(x, "user_id"));
        b.addProperty("user_name", u == null ? "" : text(u, "name"));
        b.add("user_avatar", u == null ? null : u.get("avatar"));
        return b;
    }

    static JsonObject listBean(Req r, JsonObject c) {
        JsonObject b = Food.cookbook(c, false), pet = table("user_pets").get((int) num(c, "pet_id"));
        author(b, c);
        b.addProperty("pet_kind", pet == null ? 0 : (int) num(pet, "kind"));
        b.addProperty("pet_info", pet == null ? "" : text(pet, "name") + " · " + num(pet, "weight") + "kg · " + Pets.age(text(pet, "birthday"), null));
        b.addProperty("is_like", marked("likes", COOKBOOK, c, r));
        b.addProperty("is_collect", marked("collections", COOKBOOK, c, r));
        b.addProperty("like_count", count("likes", COOKBOOK, c));
        b.addProperty("collect_count", count("collections", COOKBOOK, c));
        b.addProperty("comment_count", count("comments", COOKBOOK, c));
        return b;
    }

    static Stream<JsonObject> topics(Req r) {
        JsonObject cat = r.has("category_id") ? byId(cat("topic_categories"), r.i("category_id")) : null;
        return table("topics").values().stream().filter(t -> (!r.has("pet_kind") || num(t, "pet_kind") == r.i("pet_kind")) && (!r.has("user_id") || num(t, "user_id") == r.i("user_id"))
                && (cat == null || num(t, "pet_kind") == num(cat, "pet_kind"))).sorted(Comparator.comparingDouble(t -> -num(t, "id")));
    }

    static JsonObject topic(Req r, JsonObject t) {
        JsonObject b = author(t.deepCopy(), t);
        List<JsonObject> imgs = new ArrayList<>();
        for (JsonElement id : Stock.arr(t, "image_ids")) if (table("topic_images").containsKey(id.getAsInt())) imgs.add(get("topic_images", id.getAsInt()));
        imgs.sort(Comparator.comparingDouble(i -> num(i, "order_index")));
        b.add("images", gson.toJsonTree(imgs.stream().map(i -> text(i, "image")).collect(Collectors.toList())));
        b.addProperty("time", text(t, "created"));
        b.addProperty("is_like", marked("likes", TOPIC, t, r));
        b.addProperty("like_count", count("likes", TOPIC, t));
        b.addProperty("comment_count", count("comments", TOPIC, t));
        return b;
    }

    static List<JsonObject> comments(Req r, String type, JsonObject target, int page) {
        return table("comments").values().stream().filter(c -> type.equals(text(c, "resource_type")) && num(c, "resource_id") == num(target, "id"))
                .sorted(Comparator.comparingDouble(c -> -num(c, "id"))).skip((page - 1) * 20L).limit(20).map(Community::comment).collect(Collectors.toList());
    }

    static JsonObject comment(JsonObject c) {
        JsonObject b = author(c.deepCopy(), c), reply = table("comments").get((int) num(c, "reply_comment_id"));
        b.addProperty("time", text(c, "created"));
        b.addProperty("comment_kind", reply != null ? "回复了你的评论" : COOKBOOK.equals(text(c, "resource_type")) ? "评论了你的食谱" : "评论了你的话题");
        if (reply != null) {
            b.addProperty("reply_content", text(reply, "content"));
            b.addProperty("reply_user_name", text(author(new JsonObject(), reply), "user_name"));
        }
        return b;
    }
}
