// Backend stand-in (test source root): the food library (catalogue foods and supplements plus the
// user's custom ones), my cookbooks with their category and nutrient sums, supplement dose advice,
// and the AI food chat stand-in (asks for a food name, then answers with the catalogue entry).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Backend.*;
import static backend.Store.*;

class Food {
    static final String[] COOKBOOK = {"brief", "cook_kind", "days_count", "feed_foods", "feed_percentage_id", "is_public", "nutrition_foods", "pet_id", "refer_total_weight", "sort_kind", "title"};

    static void routes() {
        on("GET", "/api/sgr/cookbooks/feed_foods", r -> o("categories", foodTree(r, r.has("pet_kind") ? r.i("pet_kind") : -1)));
        on("GET", "/api/sgr/food_stocks/select_foods", r -> o("categories", foodTree(r, -1)));
        on("GET", "/api/sgr/cookbooks/feed_foods/{id}", r -> o("food", detail(food(r.id()), false)));
        on("GET", "/api/sgr/cookbooks/nutrition_foods/{id}", r -> o("food", detail(nutrition(r.id()), true)));
        on("GET", "/api/sgr/cookbooks/feed_foods_detail", r -> o("foods", ids(r.s("food_ids")).stream().map(id -> detail(food(id), false)).collect(Collectors.toList())));
        on("GET", "/api/sgr/cookbooks/nutrition_foods_detail", r -> o("foods", ids(r.s("food_ids")).stream().map(id -> detail(nutrition(id), true)).collect(Collectors.toList())));
        on("GET", "/api/sgr/cookbooks/nutrition_foods", r -> o("categories", nutritionTree(r)));
        on("GET", "/api/sgr/food_stocks/select_nutritions", r -> o("categories", nutritionTree(r)));
        on("GET", "/api/sgr/cookbooks/food_categories", r -> o("categories", titles(cat("feed_categories"))));
        on("GET", "/api/sgr/cookbooks/nutrition_categories", r -> o("categories", titles(cat("nutrition_categories"))));
        on("GET", "/api/sgr/cookbooks/search_keywords", r -> o("keywords", titles(cat("foods"))));
        on("POST", "/api/sgr/cookbooks/apply_foods", r -> Content.saved("food_applies", r, "kind", "note", "contact", "name"));
        for (String t : new String[]{"custom_foods", "custom_nutritions"}) {
            String[] keys = attrKeys("title", "category_id", "pet_kind", "unit");
            on("POST", "/api/sgr/cookbooks/" + t, r -> {
                if (!r.has("title")) throw fail("请填写名称");
                add(t, r, put(new JsonObject(), r, keys));
                return null;
            });
            on("PUT", "/api/sgr/cookbooks/" + t + "/{id}", r -> {
                put(own(t, r), r, keys);
                return null;
            });
            on("GET", "/api/sgr/cookbooks/" + t + "/{id}", r -> o("food", own(t, r)));
            on("DELETE", "/api/sgr/cookbooks/" + t + "/{id}", r -> del(t, r));
        }
        on("GET", "/api/sgr/cookbooks/nutrition_recommend_volume", r -> {
            JsonObject n = nutrition(r.i("nutrition_id"));
            float need, per;
            if (num(n, "attr_ca") > 0) { need = r.f("attr_p") * 1.2f - r.f("attr_ca"); per = num(n, "attr_ca"); }
            else if (num(n, "attr_i") > 0) { need = r.f("attr_cal") / 1000 * 220 - r.f("attr_i"); per = num(n, "attr_i"); }
            else { need = num(n, "dose"); per = 1; }
            float volume = Math.max(0, Math.round(need / per * 10) / 10f);
            boolean change = Math.abs(volume - r.f("volume")) > volume * 0.1f;
            return o("volume", volume, "need_change", change, "message", change ? "建议用量 " + volume + text(n, "unit") : "", "need_pro", false);
        });
        // my cookbooks
        on("GET", "/api/sgr/cookbooks", r -> o("cookbooks", page(mine("cookbooks", r).filter(c -> r.i("pet_id") == 0 || num(c, "pet_id") == r.i("pet_id"))
                .sorted(Comparator.comparingDouble((JsonObject c) -> num(c, "id")).reversed()).map(c -> cookbook(c, false)), r)));
        on("POST", "/api/sgr/cookbooks", r -> {
            JsonObject limit = overLimit("cookbooks", r);
            return limit != null ? limit : o("need_pro", false, "cookbook_id", saveCookbook(r, add("cookbooks", r, new JsonObject())).get("id"));
        });
        on("PUT", "/api/sgr/cookbooks/{id}", r -> o("need_pro", false, "cookbook_id", saveCookbook(r, own("cookbooks", r)).get("id")));
        on("GET", "/api/sgr/cookbooks/{id}", r -> detailRsp(own("cookbooks", r)));
        on("GET", "/api/sgr/cookbooks/{id}/stock_foods", r -> detailRsp(own("cookbooks", r)));
        on("DELETE", "/api/sgr/cookbooks/{id}", r -> del("cookbooks", r));
        on("POST", "/api/sgr/cookbooks/{id}/copy", r -> {
            JsonObject src = get("cookbooks", r.id()), pet = get("user_pets", r.i("pet_id")), limit = overLimit("cookbooks", r);
            if (num(src, "user_id") != r.uid() && !src.get("is_public").getAsBoolean() || num(pet, "user_id") != r.uid()) throw fail("食谱不存在");
            if (limit != null) return limit;
            JsonObject c = src.deepCopy();
            float scale = r.f("weight") * r.f("days_count") / Math.max(1, total(c.getAsJsonArray("feed_foods")));
            for (String k : new String[]{"feed_foods", "nutrition_foods"})
                for (JsonElement e : c.getAsJsonArray(k)) e.getAsJsonObject().addProperty("volume", Math.round(num(e.getAsJsonObject(), "volume") * scale * 10) / 10f);
            c.addProperty("pet_id", r.i("pet_id"));
            c.addProperty("title", r.s("title"));
            c.addProperty("days_count", r.f("days_count"));
            c.addProperty("is_public", false);
            c.remove("likes");
            c.remove("collects");
            int id = add("cookbooks", r, c).get("id").getAsInt();
            return o("need_pro", false, "cookbook_id", id, "meaty_app", Content.meatyApp("pages/cookbook/index?cookbook_id=" + id));
        });
        on("POST", "/api/sgr/ai/foods/chat", r -> ai(r, r.s("content")));
        on("POST", "/api/sgr/ai/foods/analyze", r -> ai(r, r.s("food_name")));
    }

    static JsonObject saveCookbook(Req r, JsonObject c) {
        put(c, r, COOKBOOK);
        c.addProperty("is_public", r.b("is_public"));
        for (String k : new String[]{"feed_foods", "nutrition_foods"}) if (!c.has(k)) c.add(k, new JsonArray());
        if (r.has("image") || r.files.containsKey("image")) c.addProperty("image_url", r.fileOrText("image"));
        return c;
    }

    static JsonObject detailRsp(JsonObject c) {
        JsonObject pet = table("user_pets").get((int) num(c, "pet_id"));
        return o("cookbook", cookbook(c, true), "pet", pet == null ? null : Pets.pet(pet));
    }

    /** A stored cookbook as CookbookBean, or with its sums as CookbookDetailBean. */
    static JsonObject cookbook(JsonObject c, boolean sums) {
        JsonObject b = c.deepCopy();
        List<JsonObject> foods = items(c.getAsJsonArray("feed_foods"), false), nutritions = items(c.getAsJsonArray("nutrition_foods"), true);
        b.add("feed_foods", gson.toJsonTree(foods));
        b.add("nutrition_foods", gson.toJsonTree(nutritions));
        b.addProperty("food_total_weight", Math.round(total(c.getAsJsonArray("feed_foods"))));
        b.addProperty("has_image", c.has("image_url"));
        b.add("food_sort_kind", c.get("sort_kind"));
        b.addProperty("date", text(c, "created"));
        if (sums) {
            b.add("feed_food_categories", gson.toJsonTree(categoryStat(foods)));
            b.add("feed_food_attrs", gson.toJsonTree(attrSums(c)));
        }
        return b;
    }

    static float total(JsonArray items) {
        float t = 0;
        for (JsonElement e : items) t += num(e.getAsJsonObject(), "volume");
        return t;
    }

    /** {food_id, volume, ...} inputs as the app's food item beans (id = food id). */
    static List<JsonObject> items(JsonArray in, boolean nutrition) {
        List<JsonObject> out = new ArrayList<>();
        int i = 0;
        for (JsonElement e : in) {
            JsonObject x = e.getAsJsonObject(), f = nutrition ? nutrition((int) num(x, "food_id")) : food((int) num(x, "food_id"));
            JsonObject item = x.deepCopy();
            item.add("id", x.get("food_id"));
            for (String k : new String[]{"title", "category_id", "unit", "attr_bone", "icon_url", "category_title", "group_id"}) if (f.has(k)) item.add(k, f.get(k));
            item.add("image_url", f.get("icon_url"));
            item.addProperty("order_index", i++);
            out.add(item);
        }
        return out;
    }

    /** Feed-category weights and amounts (with sub-categories) of food items. */
    static List<JsonObject> categoryStat(List<JsonObject> items) {
        float all = sum(items, x -> true, "volume");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat("feed_categories")) {
            JsonObject c = e.getAsJsonObject();
            Predicate<JsonObject> in = x -> text(c, "title").equals(text(x, "category_title"));
            float v = sum(items, in, "volume");
            if (v == 0) continue;
            List<JsonObject> subs = new ArrayList<>();
            for (JsonElement s : c.getAsJsonArray("sub_categories")) {
                Predicate<JsonObject> sub = x -> num(x, "group_id") == num(s.getAsJsonObject(), "id");
                float sv = sum(items, sub, "volume");
                if (sv > 0) subs.add(o("id", s.getAsJsonObject().get("id"), "title", s.getAsJsonObject().get("title"), "volume", sv, "unit", "g", "percentage", sv / all, "amount", sum(items, sub, "amount")));
            }
            out.add(o("id", c.get("id"), "title", c.get("title"), "icon_url", "/img/" + text(c, "color"), "volume", v, "unit", "g", "percentage", v / all, "amount", sum(items, in, "amount"), "sub_categories", subs));
        }
        return out;
    }

    static float sum(List<JsonObject> items, Predicate<JsonObject> in, String k) {
        return (float) items.stream().filter(in).mapToDouble(x -> num(x, k)).sum();
    }

    /** Nutrient totals of a cookbook's foods (per 100 g) and supplements (per unit). */
    static List<JsonObject> attrSums(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement a : cat("attrs")) {
            String k = a.getAsJsonArray().get(0).getAsString();
            float v = 0;
            for (JsonElement e : c.getAsJsonArray("feed_foods")) v += num(food((int) num(e.getAsJsonObject(), "food_id")), k) * num(e.getAsJsonObject(), "volume") / 100;
            for (JsonElement e : c.getAsJsonArray("nutrition_foods")) v += num(nutrition((int) num(e.getAsJsonObject(), "food_id")), k) * num(e.getAsJsonObject(), "volume");
            if (!k.equals("attr_bone")) out.add(o("name", a.getAsJsonArray().get(1), "unit", a.getAsJsonArray().get(2), "volume", Math.round(v * 100) / 100f));
        }
        return out;
    }

    static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        if (s != null) for (String p : s.split("[^0-9]+")) if (!p.isEmpty()) out.add(Integer.parseInt(p));
        return out;
    }

    static String[] attrKeys(String... more) {
        List<String> keys = new ArrayList<>(Arrays.asList(more));
        for (JsonElement a : cat("attrs")) keys.add(a.getAsJsonArray().get(0).getAsString());
        return keys.toArray(new String[0]);
    }

    static List<JsonObject> titles(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) out.add(o("id", e.getAsJsonObject().get("id"), "title", e.getAsJsonObject().get("title")));
        return out;
    }

    /** A copy of a catalogue entry (its nutrients "v" spread into it) or of the user's custom one. */
    static JsonObject entry(String catalogue, String custom, int id, String missing) {
        JsonObject f = byId(cat(catalogue), id);
        if (f == null) {
            f = table(custom).get(id);
            if (f == null) throw fail(missing);
            f = f.deepCopy();
            f.addProperty("is_custom", true);
            return f;
        }
        f = f.deepCopy();
        JsonObject v = f.remove("v").getAsJsonObject();
        for (String k : v.keySet()) f.add(k, v.get(k));
        return f;
    }

    /** A catalogue or custom food with its nutrients as attr_* fields (per 100 g); a catalogue food's category_id is its sub-category (group). */
    static JsonObject food(int id) {
        JsonObject f = entry("foods", "custom_foods", id, "食材不存在");
        JsonObject c = byId(cat("feed_categories"), (int) num(f, "category_id"));
        if (f.has("group_id")) f.add("category_id", f.get("group_id"));
        f.addProperty("unit", "g");
        f.addProperty("category_title", c == null ? "" : text(c, "title"));
        f.addProperty("icon_url", "/img/" + (c == null ? PALETTE[0] : text(c, "color")));
        return f;
    }

    /** A catalogue or custom supplement with its nutrients per unit. */
    static JsonObject nutrition(int id) {
        JsonObject f = entry("nutritions", "custom_nutritions", id, "营养品不存在");
        JsonObject c = byId(cat("nutrition_categories"), (int) num(f, "category_id"));
        f.addProperty("category_title", c == null ? "" : text(c, "title"));
        f.addProperty("icon_url", "/img/" + PALETTE[(int) num(f, "category_id") % PALETTE.length]);
        return f;
    }

    /** FeedFoodDetailBean / NutritionFoodDetailBean: the item with its nutrients as {name, volume, unit}. */
    static JsonObject detail(JsonObject f, boolean nutrition) {
        JsonObject d = o("id", f.get("id"), "title", f.get("title"), "unit", f.get("unit"), "icon_url", f.get("icon_url"), "category_id", f.get("category_id"),
                "category_title", f.get("category_title"), "attr_bone", num(f, "attr_bone"), "show_suggest", nutrition && !f.has("is_custom"));
        JsonArray attrs = new JsonArray();
        for (JsonElement a : cat("attrs")) {
            JsonArray x = a.getAsJsonArray();
            if (num(f, x.get(0).getAsString()) != 0) attrs.add(o("name", x.get(1), "volume", num(f, x.get(0).getAsString()), "unit", x.get(2)));
        }
        d.add("attrs", attrs);
        return d;
    }

    static JsonObject foodBean(JsonObject f, int order) {
        return o("id", f.get("id"), "title", f.get("title"), "icon_url", f.get("icon_url"), "unit", f.get("unit"), "category_id", f.get("category_id"),
                "show_attrs", true, "show_suggest", false, "order_index", order, "user_id", f.has("user_id") ? f.get("user_id") : 0);
    }

    /** Feed categories → sub-category groups → foods, the user's custom foods in a group of their own. */
    static List<JsonObject> foodTree(Req r, int kind) {
        List<JsonObject> out = new ArrayList<>();
        int order = 0;
        for (JsonElement e : cat("feed_categories")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement s : c.getAsJsonArray("sub_categories")) {
                List<JsonObject> foods = new ArrayList<>();
                for (JsonElement f : cat("foods")) if (num(f.getAsJsonObject(), "group_id") == num(s.getAsJsonObject(), "id")) foods.add(foodBean(food((int) num(f.getAsJsonObject(), "id")), order++));
                groups.add(o("id", s.getAsJsonObject().get("id"), "title", s.getAsJsonObject().get("title"), "icon_url", "/img/" + text(c, "color"), "is_custom", false, "foods", foods));
            }
            int o = order;
            List<JsonObject> custom = mine("custom_foods", r).filter(f -> num(f, "category_id") == num(c, "id") && (kind < 0 || !f.has("pet_kind") || num(f, "pet_kind") == kind))
                    .map(f -> foodBean(food(f.get("id").getAsInt()), o)).collect(Collectors.toList());
            if (!custom.isEmpty()) groups.add(o("id", num(c, "id") * 100, "title", "自定义", "icon_url", "/img/" + text(c, "color"), "is_custom", true, "foods", custom));
            out.add(o("id", c.get("id"), "title", c.get("title"), "icon_url", "/img/" + text(c, "color"), "is_custom", false, "groups", groups));
        }
        return out;
    }

    static List<JsonObject> nutritionTree(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat("nutrition_categories")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> foods = new ArrayList<>();
            for (JsonElement f : cat("nutritions")) if (num(f.getAsJsonObject(), "category_id") == num(c, "id")) foods.add(foodBean(nutrition((int) num(f.getAsJsonObject(), "id")), foods.size()));
            mine("custom_nutritions", r).filter(f -> num(f, "category_id") == num(c, "id")).forEach(f -> foods.add(foodBean(nutrition(f.get("id").getAsInt()), foods.size())));
            out.add(o("id", c.get("id"), "title", c.get("title"), "group_name", c.get("group_name"), "icon_url", "/img/" + PALETTE[(int) num(c, "id") % PALETTE.length], "foods", foods));
        }
        return out;
    }

    /** The AI food chat stand-in: a catalogue food named in the text is answered with its nutrients; otherwise it asks for a name. */
    static JsonObject ai(Req r, String text) {
        String session = r.has("session_id") ? r.s("session_id") : UUID.randomUUID().toString();
        JsonObject hit = null;
        if (text != null) for (JsonElement e : cat("foods")) if (text.contains(text(e.getAsJsonObject(), "title"))) hit = food((int) num(e.getAsJsonObject(), "id"));
        if (hit == null) return o("action", "ask_food_name", "session_id", session, "message", "请告诉我食物的名称，例如：" +
                titles(cat("foods")).stream().limit(3).map(e -> text(e, "title")).collect(Collectors.joining("、")));
        JsonObject nutrition = new JsonObject();
        for (JsonElement a : cat("attrs")) nutrition.addProperty(a.getAsJsonArray().get(0).getAsString(), num(hit, a.getAsJsonArray().get(0).getAsString()));
        List<JsonObject> attrs = new ArrayList<>();
        for (JsonElement a : detail(hit, false).getAsJsonArray("attrs")) attrs.add(o("name", a.getAsJsonObject().get("name"), "volume", a.getAsJsonObject().get("volume"),
                "unit", a.getAsJsonObject().get("unit"), "reliability", 100));
        return o("action", "confirm", "session_id", session, "message", "找到「" + text(hit, "title") + "」，以下为每100克的营养成分", "matched_title", hit.get("title"),
                "extracted_food_name", hit.get("title"), "source_detail", "数据来自食材库", "category_id", byId(cat("foods"), (int) num(hit, "id")).get("category_id"), "nutrition_data", nutrition, "attrs", attrs);
    }
}
