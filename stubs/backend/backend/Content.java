// Backend stand-in (test source root): start, home and other app-wide endpoints: launch image,
// version check, start ad, home banners and articles, pro rules (orders and redeem refuse: pro stays
// unpaid), feedback, reports, app scores, sale links and meaty products (none here).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.*;
import static backend.Store.*;

class Content {
    static void routes() {
        open("GET", "/api/app_start_image", r -> o("show_ad", false, "image_url", "/img/fdf0d5"));
        open("GET", "/api/check_app_version", r -> o("need_update", r.i("code") < catalog.get("latest_version_code").getAsInt(), "is_force", false,
                "version", catalog.get("latest_version_code").getAsString(), "content", "", "url", ""));
        open("GET", "/api/sgr/app_start_ad", r -> o("ad", null));
        open("GET", "/api/sgr/home", r -> o("banners", banners(r, "home"), "articles", articles(r)));
        open("GET", "/api/sgr/articles", r -> o("articles", articles(r)));
        open("GET", "/api/sgr/community/banners", r -> o("banners", banners(r, "community")));
        open("GET", "/api/pro_users/rules", r -> o("rules", catalog.get("pro_rules")));
        on("POST", "/api/pro_users/orders_by_wx_pay", r -> {
            throw fail("支付暂不可用");
        });
        on("PUT", "/api/sgr/my/redeem_pro", r -> {
            throw fail("兑换码无效");
        });
        on("POST", "/api/suggestions", r -> saved("suggestions", r, "content"));
        on("POST", "/api/app_user_reports", r -> saved("reports", r, "kind", "content", "resource_type", "resource_id"));
        on("POST", "/api/app_score_records", r -> saved("app_scores", r));
        open("GET", "/api/sgr/sale_categories", r -> o("categories", catalog.get("sale_categories")));
        open("GET", "/api/sgr/sale_links", r -> o("links", new JsonArray()));
        on("PUT", "/api/sgr/sale_links/{id}/click", r -> {
            throw fail("链接不存在");
        });
        open("GET", "/api/sgr/meaty/recommend_products", r -> o("products", new JsonArray()));
        open("GET", "/api/sgr/meaty/recommend_groups", r -> o("products", new JsonArray()));
    }

    static Object saved(String table, Req r, String... keys) {
        if (keys.length > 0 && !r.has(keys[keys.length - 1])) throw fail("请填写内容");
        add(table, r, put(new JsonObject(), r, keys));
        return null;
    }

    /** Catalogue banners of a place, with a plain image of their colour. */
    static List<JsonObject> banners(Req r, String place) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonObject("banners").getAsJsonArray(place)) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("image_url", "/img/" + b.remove("color").getAsString());
            list.add(b);
        }
        return list;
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
