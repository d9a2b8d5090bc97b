// Backend stand-in (test source root): food stock (in/out records, per-food history, statistics,
// days the stock lasts), my food prices (foods per kg, supplements per unit), cookbook bills and
// keep-products (pet supplies with expiry) with their categories.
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

class Stock {
    static final String[] PRODUCT = {"barcode", "category_id", "expire_date", "expiring_days_count", "note", "price", "product_date", "quantity", "title", "unit"};

    static void routes() {
        on("GET", "/api/sgr/food_stocks", r -> {
            List<JsonObject> foods = stock(r, false, true), nutritions = stock(r, true, true);
            return o("foods", foods, "nutritions", nutritions, "total_food_count", Stream.concat(foods.stream(), nutritions.stream()).filter(x -> num(x, "volume") > 0).count(),
                    "total_food_weight", Math.round(Feed.sum(foods)), "total_amount", amount(foods) + amount(nutritions));
        });
        on("PUT", "/api/sgr/food_stocks", r -> {
            for (String k : new String[]{"foods", "nutritions"}) {
                boolean n = k.equals("nutritions");
                Set<Integer> kept = new HashSet<>();
                for (JsonElement e : r.arr(k)) {
                    JsonObject x = e.getAsJsonObject(), s = row(r, (int) num(x, "food_id"), n);
                    kept.add((int) num(x, "food_id"));
                    log(r, s, 2, num(x, "volume") - num(s, "volume"));
                    s.addProperty("volume", num(x, "volume"));
                }
                if (r.has(k)) table("stocks").values().removeIf(s -> num(s, "user_id") == r.uid() && s.get("n").getAsBoolean() == n && !kept.contains((int) num(s, "food_id")));
            }
            return null;
        });
        for (String kind : new String[]{"food", "nutrition"}) on("GET", "/api/sgr/" + kind + "_stocks/{id}/records", r -> {
            boolean n = kind.equals("nutrition");
            List<JsonObject> moves = mine("stock_moves", r).filter(m -> num(m, "food_id") == r.id() && m.get("n").getAsBoolean() == n).collect(Collectors.toList());
            Collections.reverse(moves);
            JsonObject f = n ? Food.nutrition(r.id()) : Food.food(r.id());
            return o("records", page(moves.stream(), r), "unit", f.get("unit"),
                    "total_instock", moves.stream().filter(m -> num(m, "kind") == 0).mapToDouble(m -> num(m, "volume")).sum(),
                    "total_outstock", moves.stream().filter(m -> num(m, "kind") == 1).mapToDouble(m -> num(m, "volume")).sum());
        });
        on("GET", "/api/sgr/food_stocks/stat", r -> {
            List<JsonObject> foods = Feed.merged(stock(r, false));
            return o("total_count", foods.size(), "total_weight", Feed.sum(foods), "weight_unit", "g", "food_stat", foods,
                    "food_chart_stat", foods.stream().limit(6).collect(Collectors.toList()), "category_stat", Food.categoryStat(foods));
        });
        on("GET", "/api/sgr/food_stocks/remain_days", r -> {
            List<JsonObject> cbs = Food.ids(r.s("cookbook_ids")).stream().map(id -> own("cookbooks", r, id)).collect(Collectors.toList());
            float days = (float) cbs.stream().mapToDouble(c -> Math.max(1, num(c, "days_count"))).sum(), weight = (float) cbs.stream().mapToDouble(c -> Food.total(c.getAsJsonArray("feed_foods"))).sum();
            JsonObject out = o("cookbook_title", cbs.stream().map(c -> text(c, "title")).collect(Collectors.joining("、")), "cookbook_days_count", days,
                    "cookbook_weight", Math.round(weight), "cookbook_weight_perday", Math.round(weight / Math.max(1, days)), "stock_weight", Math.round(Feed.sum(stock(r, false))));
            for (String k : new String[]{"feed_foods", "nutrition_foods"}) {
                boolean n = k.startsWith("nutrition");
                List<JsonObject> need = Feed.merged(cbs.stream().flatMap(c -> Food.items(c.getAsJsonArray(k), n).stream()).collect(Collectors.toList())), in = new ArrayList<>(), other = new ArrayList<>();
                for (JsonObject i : need) {
                    float perDay = num(i, "volume") / Math.max(1, days), have = find(r, (int) num(i, "food_id"), n).map(s -> num(s, "volume")).orElse(0f);
                    in.add(o("id", i.get("id"), "title", i.get("title"), "category_title", i.get("category_title"), "volume", have, "format_volume", fmt(have, i),
                            "days", perDay == 0 ? 0 : have / perDay, "remain_days", perDay == 0 ? "-" : (int) (have / perDay) + "天"));
                }
                for (JsonObject s : stock(r, n)) if (need.stream().noneMatch(i -> num(i, "food_id") == num(s, "food_id")))
                    other.add(o("title", s.get("title"), "category_title", s.get("category_title"), "volume", s.get("volume"), "format_volume", fmt(num(s, "volume"), s)));
                out.add(n ? "nutritions" : "foods", gson.toJsonTree(in));
                out.add(n ? "other_nutritions" : "other_foods", gson.toJsonTree(other));
            }
            return out;
        });
        for (String kind : new String[]{"instock", "outstock"}) {
            String t = kind + "_records";
            int sign = kind.equals("instock") ? 1 : -1;
            on("POST", "/api/sgr/" + t, r -> {
                JsonObject rec = add(t, r, put(new JsonObject(), r, "foods", "nutritions", "note", "need_price", "average_price"));
                rec.addProperty("date", (r.has("date") ? day(r.s("date")) : LocalDate.now()).toString());
                move(r, r.arr("foods"), r.arr("nutritions"), sign, kind.equals("instock") ? "入库" : "出库");
                if (sign > 0 && r.b("need_price")) for (String k : new String[]{"foods", "nutritions"}) for (JsonElement e : r.arr(k)) {
                    JsonObject x = e.getAsJsonObject();
                    if (num(x, "price") > 0) price(r, (int) num(x, "food_id"), k.equals("nutritions")).addProperty("price", r.b("average_price") && num(x, "average_price") > 0 ? num(x, "average_price") : num(x, "price"));
                }
                return o("need_pro", false, "feed_record_id", rec.get("id"));
            });
            on("GET", "/api/sgr/" + t, r -> o("records", page(mine(t, r).sorted(Comparator.comparing((JsonObject x) -> text(x, "date")).reversed()).map(x -> {
                JsonObject b = x.deepCopy();
                List<JsonObject> foods = priced(r, Food.items(arr(x, "foods"), false), false), nutritions = priced(r, Food.items(arr(x, "nutritions"), true), true);
                b.add("foods", gson.toJsonTree(foods));
                b.add("nutritions", gson.toJsonTree(nutritions));
                b.addProperty("total_weight", Math.round(Feed.sum(foods)));
                b.addProperty("total_amount", amount(foods) + amount(nutritions));
                return b;
            }), r)));
            on("DELETE", "/api/sgr/" + t + "/{id}", r -> {
                JsonObject x = own(t, r);
                if (sign > 0 && r.i("try") == 1) for (String k : new String[]{"foods", "nutritions"}) for (JsonElement e : arr(x, k))
                    if (num(row(r, (int) num(e.getAsJsonObject(), "food_id"), k.equals("nutritions")), "volume") < num(e.getAsJsonObject(), "volume"))
                        throw fail("该入库记录的部分食材已出库，删除后库存将按0计算，确定删除吗？");
                move(r, arr(x, "foods"), arr(x, "nutritions"), -sign, "删除" + (sign > 0 ? "入库" : "出库") + "记录");
                return del(t, r);
            });
        }
        // prices
        on("GET", "/api/sgr/user_food_price", r -> o("foods", priceList(r, false), "nutritions", priceList(r, true)));
        on("POST", "/api/sgr/user_food_price/foods", r -> {
            for (String k : new String[]{"foods", "nutritions"}) for (JsonElement e : r.arr(k)) {
                JsonObject x = e.getAsJsonObject(), p = price(r, (int) num(x, "food_id"), k.equals("nutritions"));
                p.add("price", x.get("price"));
                if (x.has("note")) p.add("note", x.get("note"));
            }
            return null;
        });
        on("GET", "/api/sgr/user_food_price/stock", r -> priceSheet(r, stock(r, false), stock(r, true), "库存"));
        on("GET", "/api/sgr/user_food_price/cookbook_foods", r -> {
            List<JsonObject> cbs = Food.ids(r.s("cookbook_ids")).stream().map(id -> own("cookbooks", r, id)).collect(Collectors.toList());
            return priceSheet(r, Feed.merged(cbs.stream().flatMap(c -> Food.items(c.getAsJsonArray("feed_foods"), false).stream()).collect(Collectors.toList())),
                    Feed.merged(cbs.stream().flatMap(c -> Food.items(c.getAsJsonArray("nutrition_foods"), true).stream()).collect(Collectors.toList())),
                    cbs.stream().map(c -> text(c, "title")).collect(Collectors.joining("、")));
        });
        on("GET", "/api/sgr/user_food_price/volume_units", r -> o("units", r.i("food_id") > 0 ? catalog.get("volume_units")
                : gson.toJsonTree(List.of(1, 10, 100).stream().map(v -> o("value", v, "title", v + text(Food.nutrition(r.i("nutrition_id")), "unit"))).collect(Collectors.toList()))));
        // bills
        on("POST", "/api/sgr/user_food_price/cookbook_bills", r -> {
            List<JsonObject> cbs = Food.ids(r.s("cookbook_ids")).stream().map(id -> own("cookbooks", r, id)).collect(Collectors.toList());
            if (cbs.isEmpty()) throw fail("请选择食谱");
            JsonObject sheet = priceSheet(r, Feed.merged(cbs.stream().flatMap(c -> Food.items(c.getAsJsonArray("feed_foods"), false).stream()).collect(Collectors.toList())),
                    Feed.merged(cbs.stream().flatMap(c -> Food.items(c.getAsJsonArray("nutrition_foods"), true).stream()).collect(Collectors.toList())), "");
            JsonObject bill = add("bills", r, o("brief", r.s("title"), "date", (r.has("bill_date") ? day(r.s("bill_date")) : LocalDate.now()).toString(),
                    "cookbook_title", cbs.stream().map(c -> text(c, "title")).collect(Collectors.joining("、")), "days", cbs.stream().mapToDouble(c -> Math.max(1, num(c, "days_count"))).sum(),
                    "pets", cbs.stream().map(c -> num(c, "pet_id")).distinct().collect(Collectors.toList()), "foods", sheet.get("foods"), "nutritions", sheet.get("nutritions")));
            return o("bill", bill(List.of(bill)));
        });
        on("GET", "/api/sgr/user_food_price/cookbook_bills", r -> o("bills", page(mine("bills", r).sorted(Comparator.comparing((JsonObject b) -> text(b, "date")).reversed()).map(b -> bill(List.of(b))), r)));
        on("GET", "/api/sgr/user_food_price/cookbook_bills/{id}", r -> o("bill", bill(List.of(own("bills", r)))));
        on("DELETE", "/api/sgr/user_food_price/cookbook_bills/{id}", r -> del("bills", r));
        on("GET", "/api/sgr/user_food_price/detail_cookbook_bills_stat", r -> {
            List<JsonObject> bills = mine("bills", r).filter(b -> within(b, r)).collect(Collectors.toList());
            return o("bill", bills.isEmpty() ? null : bill(bills)); // no bill in the range: none
        });
        on("GET", "/api/sgr/user_food_price/cookbook_bills_year_stat", r -> {
            JsonObject b = bill(mine("bills", r).filter(x -> text(x, "date").startsWith(r.s("year"))).collect(Collectors.toList()));
            return o("year_stat", o("total_days_count", b.get("total_days_count"), "total_amount", b.get("total_cost"), "total_food_amount", b.get("food_cost"),
                    "total_nutrition_amount", b.get("nutrition_cost"), "bills_count", b.get("bills_count"), "total_weight", b.get("total_food_weight"),
                    "per_day_price", b.get("per_day_price"), "food_per_day_price", b.get("food_per_day_price"), "nutrition_per_day_price", b.get("nutrition_per_day_price"),
                    "food_avg_price", b.get("food_avg_price")));
        });
        // keep-products
        on("GET", "/api/sgr/keep_product_categories", r -> o("categories", productCategories(r)));
        on("POST", "/api/sgr/keep_product_categories", r -> {
            JsonObject limit = overLimit("product_categories", r);
            if (limit == null) add("product_categories", r, put(new JsonObject(), r, "title"));
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/keep_product_categories/{id}", r -> {
            put(own("product_categories", r), r, "title");
            return o("need_pro", false);
        });
        on("DELETE", "/api/sgr/keep_product_categories/{id}", r -> del("product_categories", r));
        on("GET", "/api/sgr/keep_product_categories/stat_index", r -> o("categories", Stream.concat(Stream.of(o("id", 0, "title", "全部")), productCategories(r).stream()).map(c -> {
            List<JsonObject> ps = products(r, r.s("scope")).stream().filter(p -> num(c, "id") == 0 || num(p, "category_id") == num(c, "id")).collect(Collectors.toList());
            return o("category_id", c.get("id"), "category_title", c.get("title"), "record_count", ps.size(),
                    "record_quantity", ps.stream().mapToDouble(p -> num(p, "quantity")).sum(), "record_amount", ps.stream().mapToDouble(p -> num(p, "amount")).sum());
        }).collect(Collectors.toList())));
        on("POST", "/api/sgr/keep_product_records", r -> {
            JsonObject limit = overLimit("keep_products", r);
            if (limit == null) saveProduct(r, add("keep_products", r, new JsonObject()));
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/keep_product_records/{id}", r -> o("need_pro", false, "feed_record_id", saveProduct(r, own("keep_products", r)).get("id")));
        on("GET", "/api/sgr/keep_product_records", r -> {
            Comparator<JsonObject> by = Comparator.comparing(p -> String.valueOf(text(p, r.s("sort").startsWith("expire") ? "expire_date" : r.s("sort").startsWith("title") ? "title" : "created"))
                    + String.format("%09d", p.get("id").getAsInt()));
            return o("records", page(products(r, r.s("scope")).stream().filter(p -> r.i("category_id") == 0 || num(p, "category_id") == r.i("category_id"))
                    .sorted(r.s("sort").endsWith("desc") ? by.reversed() : by), r));
        });
        on("GET", "/api/sgr/keep_product_records/search", r -> o("records", products(r, "all").stream().filter(p -> text(p, "title").contains(String.valueOf(r.s("keyword")))).collect(Collectors.toList())));
        on("GET", "/api/sgr/keep_product_records/query_barcode", r -> {
            JsonObject p = mine("keep_products", r).filter(x -> Objects.equals(text(x, "barcode"), r.s("barcode"))).reduce((a, b) -> b).orElseThrow(() -> fail("未找到该条码的商品"));
            return o("category_id", p.get("category_id"), "title", p.get("title"), "image", p.get("image"), "unit", p.get("unit"));
        });
        on("PUT", "/api/sgr/keep_product_records/{id}/quantity", r -> {
            put(own("keep_products", r), r, "quantity");
            return null;
        });
        on("PUT", "/api/sgr/keep_product_records/{id}/used", r -> {
            own("keep_products", r).addProperty("used", true);
            return null;
        });
        on("DELETE", "/api/sgr/keep_product_records/{id}", r -> del("keep_products", r));
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String fmt(float v, JsonObject f) {
        return Math.round(v * 10) / 10f + text(f, "unit");
    }

    /** The user's stock row of a food or supplement (made on first use). */
    static JsonObject row(Req r, int foodId, boolean n) {
        return find(r, foodId, n).orElseGet(() -> add("stocks", r, o("food_id", foodId, "n", n, "volume", 0, "origin_volume", 0)));
    }

    static Optional<JsonObject> find(Req r, int foodId, boolean n) {
        return mine("stocks", r).filter(s -> num(s, "food_id") == foodId && s.get("n").getAsBoolean() == n).findFirst();
    }

    static JsonObject price(Req r, int foodId, boolean n) {
        return mine("prices", r).filter(s -> num(s, "food_id") == foodId && s.get("n").getAsBoolean() == n).findFirst()
                .orElseGet(() -> add("prices", r, o("food_id", foodId, "n", n, "price", 0)));
    }

    /** Adds (sign 1) or takes (sign -1, not below 0) foods and supplements, logging each change. */
    static void move(Req r, JsonArray foods, JsonArray nutritions, int sign, String why) {
        for (JsonArray list : List.of(foods, nutritions)) for (JsonElement e : list) {
            JsonObject x = e.getAsJsonObject(), s = row(r, (int) num(x, "food_id"), list == nutritions);
            float v = sign > 0 ? num(x, "volume") : -Math.min(num(s, "volume"), num(x, "volume"));
            s.addProperty("volume", num(s, "volume") + v);
            if (sign > 0) s.addProperty("origin_volume", num(s, "origin_volume") + v);
            log(r, s, sign > 0 ? 0 : 1, v);
        }
    }

    static void log(Req r, JsonObject s, int kind, float v) {
        add("stock_moves", r, o("food_id", s.get("food_id"), "n", s.get("n"), "kind", kind, "kind_name", new String[]{"入库", "出库", "调整"}[kind],
                "volume", s.get("n").getAsBoolean() ? Math.abs(v) : Math.round(Math.abs(v)), "remain", s.get("n").getAsBoolean() ? num(s, "volume") : Math.round(num(s, "volume")),
                "time", LocalDate.now().toString()));
    }

    /** Stock rows with volume (with zero: also those at 0) as FoodStockBean / NutritionStockBean (id = food id), with my price. */
    static List<JsonObject> stock(Req r, boolean n) {
        return stock(r, n, false);
    }

    static List<JsonObject> stock(Req r, boolean n, boolean zero) {
        List<JsonObject> items = mine("stocks", r).filter(s -> s.get("n").getAsBoolean() == n && (zero || num(s, "volume") > 0)).map(s -> {
            JsonObject f = n ? Food.nutrition((int) num(s, "food_id")) : Food.food((int) num(s, "food_id")), b = s.deepCopy();
            for (String k : new String[]{"title", "unit", "category_id", "category_title", "icon_url", "group_id"}) if (f.has(k)) b.add(k, f.get(k));
            b.add("id", s.get("food_id"));
            if (!n) b.addProperty("origin_volume", Math.round(num(s, "origin_volume")));
            b.add("image_url", f.get("icon_url"));
            b.add("category_sort", f.get("category_id"));
            return b;
        }).collect(Collectors.toList());
        return priced(r, items, n);
    }

    /** Items with my unit price and the amount of their volume. */
    static List<JsonObject> priced(Req r, List<JsonObject> items, boolean n) {
        for (JsonObject i : items) {
            JsonObject p = mine("prices", r).filter(s -> num(s, "food_id") == num(i, "id") && s.get("n").getAsBoolean() == n).findFirst().orElse(null);
            float price = p == null ? 0 : num(p, "price");
            i.addProperty("price", price);
            i.addProperty("note", p == null ? "" : text(p, "note"));
            i.addProperty("food_id", num(i, "id"));
            if (!n) i.addProperty("volume", Math.round(num(i, "volume")));
            i.addProperty("amount", Math.round(price * num(i, "volume") / (n ? 1 : 1000) * 100) / 100f);
        }
        return items;
    }

    static float amount(List<JsonObject> items) {
        return Math.round(items.stream().mapToDouble(i -> num(i, "amount")).sum() * 100) / 100f;
    }

    static List<JsonObject> priceList(Req r, boolean n) {
        Set<Integer> ids = new LinkedHashSet<>();
        mine("prices", r).filter(p -> p.get("n").getAsBoolean() == n).forEach(p -> ids.add((int) num(p, "food_id")));
        stock(r, n).forEach(s -> ids.add((int) num(s, "food_id")));
        return priced(r, ids.stream().map(id -> {
            JsonObject f = n ? Food.nutrition(id) : Food.food(id);
            return o("id", id, "title", f.get("title"), "unit", f.get("unit"), "image_url", f.get("icon_url"), "volume", n ? 1 : 1000);
        }).collect(Collectors.toList()), n);
    }

    static JsonObject priceSheet(Req r, List<JsonObject> foods, List<JsonObject> nutritions, String title) {
        priced(r, foods, false);
        priced(r, nutritions, true);
        return o("title", title, "foods", foods, "nutritions", nutritions, "food_weight", Math.round(Feed.sum(foods)), "food_amount", amount(foods),
                "nutrition_amount", amount(nutritions), "total_amount", amount(foods) + amount(nutritions));
    }

    /** One bill, or several added up, as CookbookBillBean. */
    static JsonObject bill(List<JsonObject> bills) {
        List<JsonObject> foods = new ArrayList<>(), nutritions = new ArrayList<>();
        List<String> names = new ArrayList<>(), avatars = new ArrayList<>();
        Set<Integer> pets = new LinkedHashSet<>();
        float days = 0;
        for (JsonObject b : bills) {
            for (JsonElement e : arr(b, "foods")) foods.add(e.getAsJsonObject());
            for (JsonElement e : arr(b, "nutritions")) nutritions.add(e.getAsJsonObject());
            for (JsonElement e : arr(b, "pets")) pets.add(e.getAsInt());
            days += num(b, "days");
        }
        for (int id : pets) {
            JsonObject p = table("user_pets").get(id);
            if (p != null) { names.add(text(p, "name")); avatars.add(text(p, "avatar")); }
        }
        float food = amount(foods), nutrition = amount(nutritions), weight = Feed.sum(foods), total = food + nutrition, d = Math.max(1, days);
        foods = Feed.merged(foods);
        return merge(bills.size() == 1 ? bills.get(0).deepCopy() : new JsonObject(), o("time", bills.size() == 1 ? bills.get(0).get("date") : null,
                "total_days_count", Math.round(days), "total_food_weight", Math.round(weight), "total_cost", total, "food_cost", food, "nutrition_cost", nutrition,
                "bills_count", bills.size(), "per_day_price", total / d, "food_per_day_price", food / d, "nutrition_per_day_price", nutrition / d,
                "food_avg_price", weight == 0 ? 0 : food / weight * 1000, "pets_name", names, "pets_avatar", avatars, "food_items", foods,
                "nutrition_items", Feed.merged(nutritions), "food_category_stat", Food.categoryStat(foods)));
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        for (String k : b.keySet()) a.add(k, b.get(k));
        return a;
    }

    static List<JsonObject> productCategories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat("product_categories")) out.add(o("id", e.getAsJsonObject().get("id"), "title", e.getAsJsonObject().get("title"), "user_id", 0));
        mine("product_categories", r).forEach(c -> out.add(o("id", c.get("id"), "title", c.get("title"), "user_id", r.uid())));
        return out;
    }

    static JsonObject saveProduct(Req r, JsonObject p) {
        put(p, r, PRODUCT);
        for (String k : new String[]{"expire_date", "product_date"}) if (r.has(k)) p.addProperty(k, day(r.s(k)).toString());
        if (r.has("image") || r.files.containsKey("image")) p.addProperty("image", r.fileOrText("image"));
        return p;
    }

    /** The user's keep-products of a scope (current, all, expiring, expired, used) as KeepProductBean. */
    static List<JsonObject> products(Req r, String scope) {
        LocalDate today = LocalDate.now();
        return mine("keep_products", r).map(p -> {
            JsonObject b = p.deepCopy();
            LocalDate exp = day(text(p, "expire_date")), made = day(text(p, "product_date"));
            long left = exp == null ? Long.MAX_VALUE : ChronoUnit.DAYS.between(today, exp);
            String status = p.has("used") ? "used" : left < 0 ? "expired" : left <= num(p, "expiring_days_count") ? "expiring" : "normal";
            JsonObject c = productCategories(r).stream().filter(x -> num(x, "id") == num(p, "category_id")).findFirst().orElse(null);
            b.addProperty("status", status);
            b.addProperty("status_tips", status.equals("used") ? "已使用" : exp == null ? "" : left < 0 ? "已过期" + -left + "天" : "还有" + left + "天过期");
            b.addProperty("expire_date_str", exp == null ? "" : exp.toString());
            b.addProperty("expiring_date", exp == null ? "" : exp.minusDays((long) num(p, "expiring_days_count")).toString());
            b.addProperty("amount", num(p, "price") * num(p, "quantity"));
            b.addProperty("category_title", c == null ? "" : text(c, "title"));
            b.add("big_image", p.get("image"));
            b.addProperty("progess", exp == null || made == null || !exp.isAfter(made) ? 0 : (int) Math.min(100, Math.max(0, ChronoUnit.DAYS.between(made, today) * 100 / ChronoUnit.DAYS.between(made, exp))));
            return b;
        }).filter(b -> {
            String s = text(b, "status");
            return switch (String.valueOf(scope)) {
                case "all" -> true;
                case "used", "expired", "expiring" -> s.equals(scope);
                default -> !s.equals("used") && !s.equals("expired");
            };
        }).collect(Collectors.toList());
    }
}
