// Backend stand-in (test source root): start, home and other app-wide endpoints: launch image,
// version check (its file is served under /files/), start ad, home banners and articles, pro rules
// (orders and redeem refuse: pro stays unpaid), feedback, reports, app scores, sale links with their
// clicks, Meaty products and groups (each opens the Meaty mini-program).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import static backend.Backend.*;
import static backend.Store.*;

class Content {
    static void routes() {
        open("GET", "/api/app_start_image", r -> o("show_ad", false, "image_url", "/img/fdf0d5"));
        open("GET", "/api/check_app_version", r -> {
            JsonObject v = catalog.getAsJsonObject("latest_version");
            return o("need_update", r.i("code") < v.get("code").getAsInt(), "is_force", v.get("force"), "version", v.get("name"), "content", v.get("content"), "url", v.get("url"));
        });
        open("GET", "/api/sgr/app_start_ad", r -> {
            JsonObject ad = banners(r, "start").get(0);
            ad.add("full_image_url", ad.get("image_url"));
            return o("ad", ad);
        });
        open("GET", "/api/sgr/home", r -> o("banners", banners(r, "home"), "articles", articles(r)));
        open("GET", "/api/sgr/articles", r -> o("articles", articles(r)));
        open("GET", "/api/sgr/community/banners", r -> o("banners", banners(r, "community")));
        open("GET", "/api/pro_users/rules", r -> o("rules", catalog.get("pro_rules")));
        // no order is made: the reply carries no pay_request, which the app answers with its "提交订单失败" toast
        on("POST", "/api/pro_users/orders_by_wx_pay", r -> o("pay_request", null));
        on("PUT", "/api/sgr/my/redeem_pro", r -> {
            throw fail("兑换码无效");
        });
        on("POST", "/api/suggestions", r -> saved("suggestions", r, "content"));
        on("POST", "/api/app_user_reports", r -> saved("reports", r, "kind", "content", "resource_type", "resource_id"));
        on("POST", "/api/app_score_records", r -> saved("app_scores", r));
        open("GET", "/api/sgr/sale_categories", r -> o("categories", catalog.get("sale_categories")));
        open("GET", "/api/sgr/sale_links", r -> o("links", page(list(cat("sale_links")).stream().filter(l -> !r.has("category_id") || num(l, "category_id") == r.i("category_id"))
                .sorted(Comparator.comparing((JsonObject l) -> text(l, "date")).reversed()).peek(l -> l.addProperty("click_count",
                        table("sale_link_clicks").values().stream().filter(c -> num(c, "sale_link_id") == num(l, "id")).count())), r)));
        on("PUT", "/api/sgr/sale_links/{id}/click", r -> {
            if (byId(cat("sale_links"), r.id()) == null) throw fail("链接不存在");
            add("sale_link_clicks", r, o("sale_link_id", r.id()));
            return null;
        });
        open("GET", "/api/sgr/meaty/recommend_products", r -> o("products", list(cat("meaty_products")), "meaty_app", meatyApp(null)));
        open("GET", "/api/sgr/meaty/recommend_groups", r -> o("products", list(cat("meaty_groups")), "meaty_app", meatyApp(null)));
    }

    static Object saved(String table, Req r, String... keys) {
        if (keys.length > 0 && !r.has(keys[keys.length - 1])) throw fail("请填写内容");
        add(table, r, put(new JsonObject(), r, keys));
        return null;
    }

    /** Catalogue banners of a place; a user topic or cookbook banner without an id opens the newest one (none: no banner). */
    static List<JsonObject> banners(Req r, String place) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : list(catalog.getAsJsonObject("banners").getAsJsonArray(place))) {
            String type = b.get("resource_type").getAsString();
            if (type.startsWith("SgrUser") && !b.has("resource_id")) {
                Optional<JsonObject> newest = (type.equals(Community.TOPIC) ? Community.topics(r) : Community.publicCookbooks(r)).findFirst();
                if (newest.isEmpty()) continue;
                b.add("resource_id", newest.get().get("id"));
            }
            list.add(b);
        }
        return list;
    }

    /** Copies of catalogue entries, with a plain image of their colour and the Meaty mini-program at their path. */
    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty(x.has("price") ? "image" : "image_url", "/img/" + x.remove("color").getAsString());  // a product's is "image"
            if (x.has("path")) x.add("meaty_app", meatyApp(x.remove("path").getAsString()));
            list.add(x);
        }
        return list;
    }

    /** The catalogue's Meaty mini-program, at path (null: its home page). */
    static JsonObject meatyApp(String path) {
        JsonObject a = catalog.getAsJsonObject("meaty_app").deepCopy();
        if (path != null) a.addProperty("app_path", path);
        return a;
    }

    static List<JsonObject> articles(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("url", "/pages/articles/" + a.get("id"));
            list.add(a);
        }
        return page(list.stream(), r);
    }
}
