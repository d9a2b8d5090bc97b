// Backend stand-in (test source root): pets, the pet tab's counters, calorie and weight rules, feed
// info, feed percentages (custom and recommended), weight records, event categories, event records
// with images, and reminders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

import static backend.Backend.*;
import static backend.Store.*;

class Pets {
    static final String[] PET = {"kind", "name", "sex", "body", "weight", "birthday", "adopt_date", "death_date", "sort"};

    static void routes() {
        on("GET", "/api/sgr/user_pets", r -> o("pets", mine("user_pets", r).filter(p -> !r.has("kind") || p.get("kind").getAsInt() == r.i("kind"))
                .sorted(Comparator.comparingDouble(p -> num(p, "sort"))).map(Pets::pet).collect(Collectors.toList())));
        on("POST", "/api/sgr/user_pets", r -> {
            JsonObject limit = overLimit("user_pets", r);
            if (limit != null) return limit;
            JsonObject p = add("user_pets", r, put(new JsonObject(), r, PET));
            if (r.files.containsKey("avatar")) p.addProperty("avatar", r.fileOrText("avatar"));
            return o("need_pro", false, "pet", pet(p));
        });
        on("PUT", "/api/sgr/user_pets/{id}", r -> {
            JsonObject p = put(own("user_pets", r), r, PET);
            if (r.has("avatar") || r.files.containsKey("avatar")) p.addProperty("avatar", r.fileOrText("avatar"));
            return o("pet", pet(p));
        });
        on("DELETE", "/api/sgr/user_pets/{id}", r -> pet(table("user_pets").remove(own("user_pets", r).get("id").getAsInt())));
        on("PUT", "/api/sgr/user_pets/{id}/feed_weight_per_day", r -> o("pet", pet(put(own("user_pets", r), r, "feed_weight_per_day"))));
        on("GET", "/api/sgr/my/pet_home", r -> {
            List<JsonObject> keep = Stock.products(r, "all");
            return o("show_meaty", catalog.has("meaty_app"), "meaty_app", catalog.get("meaty_app"), "show_ktt", catalog.has("ktt_app"), "ktt_app", catalog.get("ktt_app"),
                    "dog_feed_percentages_count", mine("feed_percentages", r).filter(p -> num(p, "pet_kind") == 0).count(),
                    "cat_feed_percentages_count", mine("feed_percentages", r).filter(p -> num(p, "pet_kind") == 1).count(),
                    "keep_product_stat", o("total", Stock.products(r, "current").size(), "expiring", Stock.products(r, "expiring").size(),
                            "expired", Stock.products(r, "expired").size()),
                    "total_food_weight", (int) Stock.stock(r, false).stream().mapToDouble(s -> num(s, "volume")).sum());
        });
        on("GET", "/api/sgr/user_pets/{id}/calory_info", r -> {
            JsonObject p = own("user_pets", r), c = catalog.getAsJsonObject("calory");
            return o("pet", pet(p), "kcal_need_food_min", c.get("need_min"), "kcal_need_food_max", c.get("need_max"), "kcal_params_base", c.get("base"),
                    "kcal_params_multi", c.get("multi"), "kcal_desc", c.get("desc"), "calory_rules", c.get("rules"), "fit_calory_rules", fit(p, c.getAsJsonArray("rules"), 1, 2, 3, 4, 5));
        });
        on("GET", "/api/sgr/user_pets/{id}/weight_info", r -> {
            JsonObject p = own("user_pets", r), c = catalog.getAsJsonObject("calory");
            return o("pet", pet(p), "weight_rules", c.get("weight_rules"), "weight_desc", c.get("weight_desc"), "fit_weight_rules", fit(p, c.getAsJsonArray("weight_rules"), 1, 1, 2, 2, 3));
        });
        on("GET", "/api/sgr/user_pets/{id}/feed_info", r -> {
            JsonObject p = own("user_pets", r), c = catalog.getAsJsonObject("calory");
            int rule = r.i("feed_rule");
            String coefKey = rule == 0 ? "calory_coefficient" : "weight_coefficient";
            if (r.f("coefficient") > 0 && (num(p, coefKey) != r.f("coefficient") || num(p, "feed_rule") != rule || num(p, "feed_weight_per_day") == 0)) {
                float w = num(p, "weight"), kcal = (w * c.get("multi").getAsFloat() + c.get("base").getAsFloat()) * r.f("coefficient");
                p.addProperty("feed_weight_per_day", Math.round(rule == 0 ? kcal * (c.get("need_min").getAsFloat() + c.get("need_max").getAsFloat()) / 2000 : w * r.f("coefficient") * 1000));
                p.addProperty(coefKey, r.f("coefficient"));
                p.addProperty("feed_rule", rule);
            }
            if (r.i("feed_percentage_id") > 0) p.addProperty("feed_percentage_id", r.i("feed_percentage_id"));
            JsonObject pct = percentage((int) num(p, "feed_percentage_id"), (int) num(p, "kind"));
            float grams = num(p, "feed_weight_per_day");
            // each result a free user sees is a use of the day's free views
            add("feed_info_uses", r, o("pet_id", p.get("id")));
            long max = catalog.getAsJsonObject("free_limits").get("feed_info").getAsInt();
            long remain = Math.max(0, max - mine("feed_info_uses", r).filter(u -> text(u, "created").equals(LocalDate.now().toString())).count());
            List<JsonObject> nutritions = new ArrayList<>();
            for (JsonElement e : cat("nutrition_categories")) {
                JsonObject nc = e.getAsJsonObject().deepCopy();
                nc.add("foods", new JsonArray());
                for (JsonElement n : cat("nutritions")) if (n.getAsJsonObject().get("category_id").equals(nc.get("id"))) {
                    JsonObject nf = n.getAsJsonObject();
                    nc.getAsJsonArray("foods").add(o("title", nf.get("title"), "unit", nf.get("unit"), "calculate_volume", nf.get("dose"), "calculate_unit", nf.get("per")));
                }
                nutritions.add(nc);
            }
            return o("pet", pet(p), "feed_info", o("food_weight_per_day", grams, "calory_per_day", grams * 2000 / (c.get("need_min").getAsFloat() + c.get("need_max").getAsFloat())),
                    "feed_categories", pct.get("feed_categories"), "feed_percentage_title", pct.get("title"), "nutrition_categories", nutritions,
                    "meaty_app", catalog.get("meaty_app"), "show_ad", num(r.user, "group") == 0, "free_remain_count", remain, "pro_hint", "免费用户每天可查看" + max + "次喂食结果，今日还剩" + remain + "次");
        });
        // feed percentages
        on("GET", "/api/sgr/custom_feed_percentages", r -> o("custom_feed_percentages", percentages(r, r.i("pet_kind"))));
        on("GET", "/api/sgr/user_pets/{id}/custom_feed_percentages", r -> o("custom_feed_percentages", percentages(r, (int) num(own("user_pets", r), "kind"))));
        on("GET", "/api/sgr/user_pets/{id}/custom_feed_percentages/{id}", r -> o("custom_feed_percentage", percentage(r.ids.get(1), -1)));
        on("GET", "/api/sgr/custom_feed_percentages/feed_categories", r -> o("feed_categories", percentage(0, r.i("pet_kind")).get("feed_categories")));
        on("POST", "/api/sgr/feed_percentages", r -> {
            JsonObject limit = overLimit("feed_percentages", r);
            if (limit == null) add("feed_percentages", r, put(new JsonObject(), r, "title", "pet_kind", "percentages"));
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/feed_percentages/{id}", r -> {
            put(own("feed_percentages", r), r, "title", "percentages");
            return null;
        });
        on("DELETE", "/api/sgr/feed_percentages/{id}", r -> del("feed_percentages", r));
        open("GET", "/api/sgr/recommend_feed_percentages", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : cat("recommend_feed_percentages")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("pet_kind").getAsInt() == r.i("pet_kind")) list.add(o("id", p.get("id"), "title", p.get("title"), "brief", p.get("brief"), "image_url", "/img/e9c46a"));
            }
            return o("percentages", list);
        });
        on("POST", "/api/sgr/recommend_feed_percentages/{id}/copy_v2", r -> {
            JsonObject p = byId(cat("recommend_feed_percentages"), r.id());
            if (p == null) throw fail("配比不存在");
            return copyPercentage(r, p.get("title").getAsString(), p.get("pet_kind").getAsInt(), p.getAsJsonObject("p"));
        });
        on("GET", "/api/sgr/pet_weight_records", r -> {
            JsonObject p = get("user_pets", r.i("pet_id"));
            List<JsonObject> recs = mine("event_records", r).filter(e -> num(e, "pet_id") == r.i("pet_id") && num(e, "weight") > 0 && within(e, r))
                    .sorted(Comparator.comparing((JsonObject e) -> text(e, "date")).reversed()).map(e -> o("id", e.get("id"), "weight", e.get("weight"), "date", e.get("date"), "age", age(text(p, "birthday"), day(text(e, "date")))))
                    .collect(Collectors.toList());
            DoubleSummaryStatistics st = recs.stream().mapToDouble(e -> num(e, "weight")).summaryStatistics();
            float first = recs.isEmpty() ? 0 : num(recs.get(recs.size() - 1), "weight"), last = recs.isEmpty() ? 0 : num(recs.get(0), "weight");
            return o("pet", pet(p), "records", recs, "stat", o("begin_date", r.s("begin_date"), "end_date", r.s("end_date"),
                    "percent", first == 0 ? "0%" : String.format("%+.1f%%", (last - first) * 100 / first),
                    "low_weight", recs.isEmpty() ? 0 : st.getMin(), "high_weight", recs.isEmpty() ? 0 : st.getMax(), "average_weight", recs.isEmpty() ? 0 : st.getAverage()));
        });
        Events.routes();
    }

    static JsonObject copyPercentage(Req r, String title, int kind, JsonObject fractions) {
        JsonObject limit = overLimit("feed_percentages", r);
        if (limit != null) return limit;
        JsonObject m = new JsonObject();
        for (String k : fractions.keySet()) m.add(k.startsWith("category_id_") ? k : "category_id_" + k, fractions.get(k));
        return o("need_pro", false, "percentage_id", add("feed_percentages", r, o("title", title, "pet_kind", kind, "percentages", m)).get("id"));
    }

    static List<JsonObject> percentages(Req r, int kind) {
        return mine("feed_percentages", r).filter(p -> num(p, "pet_kind") == kind).map(p -> percentage(p.get("id").getAsInt(), kind)).collect(Collectors.toList());
    }

    /** A custom or recommended percentage as PetFeedPercentageBean; id 0 (or unknown) gives the recommended one of kind. */
    static JsonObject percentage(int id, int kind) {
        JsonObject p = table("feed_percentages").get(id), m;
        if (p != null) m = p.getAsJsonObject("percentages");
        else {
            p = byId(cat("recommend_feed_percentages"), id);
            if (p == null) p = byId(cat("recommend_feed_percentages"), kind == 1 ? 2 : 1);
            m = new JsonObject();
            for (String k : p.getAsJsonObject("p").keySet()) m.add("category_id_" + k, p.getAsJsonObject("p").get(k));
        }
        List<JsonObject> cats = new ArrayList<>();
        for (JsonElement e : cat("feed_categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("icon_url", "/img/" + c.remove("color").getAsString());
            c.addProperty("percentage", num(m, "category_id_" + c.get("id")));
            for (JsonElement s : c.getAsJsonArray("sub_categories")) s.getAsJsonObject().addProperty("percentage", num(m, "category_id_" + s.getAsJsonObject().get("id")));
            cats.add(c);
        }
        return o("id", p.get("id"), "title", p.get("title"), "pet_kind", p.get("pet_kind"), "feed_categories", cats);
    }

    /** The catalogue rules that fit a pet: by age (<4 months, <12 months, adult) and body (3+ = too heavy). */
    static List<JsonElement> fit(JsonObject p, JsonArray rules, int baby, int young, int adultA, int adultB, int heavy) {
        LocalDate b = day(text(p, "birthday"));
        long months = b == null ? 24 : ChronoUnit.MONTHS.between(b, LocalDate.now());
        List<Integer> ids = months < 4 ? List.of(baby) : months < 12 ? List.of(young) : num(p, "body") >= 3 ? List.of(heavy) : List.of(adultA, adultB);
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : rules) if (ids.contains(e.getAsJsonObject().get("id").getAsInt())) out.add(e);
        return out;
    }

    static String age(String birthday, LocalDate at) {
        LocalDate b = day(birthday);
        if (b == null) return "";
        Period a = Period.between(b, at == null ? LocalDate.now() : at);
        return (a.getYears() > 0 ? a.getYears() + "岁" : "") + a.getMonths() + "个月";
    }

    /** A stored pet as PetBean. */
    static JsonObject pet(JsonObject p) {
        JsonObject b = p.deepCopy();
        int body = (int) num(p, "body");
        b.addProperty("body_kind", body);
        b.addProperty("body_name", body >= 0 && body < 5 ? catalog.getAsJsonArray("bodies").get(body).getAsString() : "");
        b.add("avatar_url", p.get("avatar"));
        b.addProperty("age", age(text(p, "birthday"), null));
        LocalDate adopt = day(text(p, "adopt_date"));
        if (adopt != null) b.addProperty("adopt_info", "到家" + ChronoUnit.DAYS.between(adopt, LocalDate.now()) + "天");
        return b;
    }
}
