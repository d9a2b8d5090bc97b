// Backend stand-in (test source root): feed plans, feed records (with statistics and the monthly
// calendar; "update_stock" takes the food out of stock) and feed schedules made from a cookbook,
// split over days and meals (evenly at first, then as the user assigns each food).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

import static backend.Backend.*;
import static backend.Store.*;

class Feed {
    static final String[] MEALS = {"全天", "早餐", "午餐", "晚餐", "加餐"};
    static final String[] KINDS = {"早餐", "午餐", "晚餐", "全天", "加餐"};
    static final String[] RECORD = {"brief", "feed_foods", "feed_plan_id", "feed_schedule_item_id", "feed_time", "kind", "nutrition_foods", "pet_id"};

    static void routes() {
        // plans
        on("POST", "/api/sgr/pet_feed_plans", r -> {
            JsonObject limit = overLimit("feed_plans", r);
            if (limit == null) add("feed_plans", r, put(o("status", 0, "begin_date", LocalDate.now().toString()), r, "foods", "note", "nutritions", "pet_id", "title"));
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/pet_feed_plans/{id}", r -> {
            put(own("feed_plans", r), r, "foods", "note", "nutritions", "status", "title");
            return o("need_pro", false);
        });
        on("PUT", "/api/sgr/pet_feed_plans/{id}/finish", r -> {
            JsonObject p = own("feed_plans", r);
            p.addProperty("status", 1);
            p.addProperty("end_date", LocalDate.now().toString());
            return null;
        });
        on("DELETE", "/api/sgr/pet_feed_plans/{id}", r -> del("feed_plans", r));
        on("GET", "/api/sgr/pet_feed_plans", r -> o("feed_plans", page(petRows("feed_plans", r).map(p -> plan(r, p)), r)));
        on("GET", "/api/sgr/pet_feed_plans/select_list", r -> o("feed_plans", petRows("feed_plans", r).map(p -> o("id", p.get("id"), "title", p.get("title"),
                "select_title", text(p, "title") + (num(p, "status") == 0 ? "（进行中）" : "（已结束）"))).collect(Collectors.toList())));
        on("GET", "/api/sgr/pet_feed_plans/{id}", r -> {
            JsonObject p = own("feed_plans", r);
            return o("pet", Pets.pet(get("user_pets", (int) num(p, "pet_id"))), "plan", plan(r, p));
        });
        // records
        on("POST", "/api/sgr/pet_feed_records", r -> {
            JsonObject limit = overLimit("feed_records", r);
            if (limit != null) return limit;
            JsonObject rec = saveRecord(r, add("feed_records", r, new JsonObject()));
            if (r.i("update_stock") == 1) Stock.move(r, rec.getAsJsonArray("feed_foods"), rec.getAsJsonArray("nutrition_foods"), -1, "喂食出库");
            return o("need_pro", false, "feed_record_id", rec.get("id"));
        });
        on("PUT", "/api/sgr/pet_feed_records/{id}", r -> o("need_pro", false, "feed_record_id", saveRecord(r, own("feed_records", r)).get("id")));
        on("GET", "/api/sgr/pet_feed_records", r -> o("records", page(records(r).map(e -> record(r, e)), r)));
        on("GET", "/api/sgr/pet_feed_records/{id}", r -> {
            JsonObject e = own("feed_records", r);
            return o("pet", Pets.pet(get("user_pets", (int) num(e, "pet_id"))), "record", record(r, e));
        });
        on("DELETE", "/api/sgr/pet_feed_records/{id}", r -> del("feed_records", r));
        on("GET", "/api/sgr/pet_feed_records/category_stat", r -> {
            List<JsonObject> items = records(r).flatMap(e -> Food.items(e.getAsJsonArray("feed_foods"), false).stream()).collect(Collectors.toList());
            return o("total_count", records(r).count(), "total_weight", sum(items), "weight_unit", "g", "category_stat", Food.categoryStat(items));
        });
        on("GET", "/api/sgr/pet_feed_records/food_stat", r -> {
            List<JsonObject> foods = merged(records(r).flatMap(e -> Food.items(e.getAsJsonArray("feed_foods"), false).stream()).collect(Collectors.toList()));
            List<JsonObject> nutritions = merged(records(r).flatMap(e -> Food.items(e.getAsJsonArray("nutrition_foods"), true).stream()).collect(Collectors.toList()));
            JsonObject all = o("feed_foods", new JsonArray(), "nutrition_foods", new JsonArray());
            records(r).forEach(e -> {
                all.getAsJsonArray("feed_foods").addAll(e.getAsJsonArray("feed_foods"));
                all.getAsJsonArray("nutrition_foods").addAll(e.getAsJsonArray("nutrition_foods"));
            });
            return o("total_count", records(r).count(), "total_weight", sum(foods), "weight_unit", "g", "feed_food_stat", foods,
                    "feed_food_chart_stat", foods.stream().limit(6).collect(Collectors.toList()), "food_attr_stat", Food.attrSums(all), "nutrition_food_stat", nutritions);
        });
        on("GET", "/api/sgr/pet_feed_records/calendar_records", r -> {
            YearMonth month = YearMonth.parse(r.s("month").substring(0, 7));
            List<JsonObject> days = new ArrayList<>();
            float total = 0;
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                String date = month.atDay(d).toString();
                List<JsonObject> items = records(r).filter(e -> date.equals(text(e, "date")))
                        .flatMap(e -> Food.items(e.getAsJsonArray("feed_foods"), false).stream()).collect(Collectors.toList());
                if (items.isEmpty()) continue;
                total += sum(items);
                days.add(o("day", d, "foods", merged(items).stream().map(i -> o("title", i.get("title"), "color", "#" + color(i), "volume", i.get("volume"), "unit", "g", "food", true)).collect(Collectors.toList()),
                        "categories", Food.categoryStat(items).stream().map(c -> o("title", c.get("title"), "color", "#" + text(c, "icon_url").substring(5), "volume", c.get("volume"), "unit", "g", "food", false)).collect(Collectors.toList())));
            }
            List<int[]> weeks = new ArrayList<>();
            LocalDate first = month.atDay(1), d = first.minusDays(first.getDayOfWeek().getValue() - 1);
            while (!d.isAfter(month.atEndOfMonth())) {
                int[] w = new int[7];
                for (int i = 0; i < 7; i++, d = d.plusDays(1)) w[i] = YearMonth.from(d).equals(month) ? d.getDayOfMonth() : -d.getDayOfMonth();
                weeks.add(w);
            }
            return o("week_days", weeks, "feed_day_count", days.size(), "total_weight", Math.round(total), "records", days);
        });
        Schedules.routes();
    }

    static String color(JsonObject item) {
        return text(item, "icon_url").substring(5);
    }

    static java.util.stream.Stream<JsonObject> petRows(String t, Req r) {
        return mine(t, r).filter(p -> !r.has("pet_id") || num(p, "pet_id") == r.i("pet_id")).sorted(Comparator.comparingDouble((JsonObject p) -> num(p, "id")).reversed());
    }

    static java.util.stream.Stream<JsonObject> records(Req r) {
        return petRows("feed_records", r).filter(e -> within(e, r) && (r.i("feed_plan_id") == 0 || num(e, "feed_plan_id") == r.i("feed_plan_id")))
                .sorted(Comparator.comparing((JsonObject e) -> text(e, "date")).reversed());
    }

    static float sum(List<JsonObject> items) {
        return (float) items.stream().mapToDouble(i -> num(i, "volume")).sum();
    }

    /** Items of the same food added up (with their share of the whole), largest first. */
    static List<JsonObject> merged(List<JsonObject> items) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject i : items) m.merge(text(i, "id"), i.deepCopy(), (a, b) -> {
            a.addProperty("volume", num(a, "volume") + num(b, "volume"));
            a.addProperty("amount", num(a, "amount") + num(b, "amount"));
            return a;
        });
        float all = sum(items);
        List<JsonObject> out = new ArrayList<>(m.values());
        out.forEach(i -> i.addProperty("percentage", all == 0 ? 0 : num(i, "volume") / all));
        out.sort(Comparator.comparingDouble(i -> -num(i, "volume")));
        return out;
    }

    static JsonObject saveRecord(Req r, JsonObject e) {
        put(e, r, RECORD);
        for (String k : new String[]{"feed_foods", "nutrition_foods"}) if (!e.has(k)) e.add(k, new JsonArray());
        e.addProperty("date", (r.has("date") ? day(r.s("date")) : e.has("date") ? day(text(e, "date")) : LocalDate.now()).toString());
        if (r.has("image") || r.files.containsKey("image")) e.addProperty("image_url", r.fileOrText("image"));
        return e;
    }

    static JsonObject record(Req r, JsonObject e) {
        JsonObject b = e.deepCopy(), plan = table("feed_plans").get((int) num(e, "feed_plan_id"));
        int kind = (int) num(e, "kind");
        List<JsonObject> foods = Food.items(e.getAsJsonArray("feed_foods"), false);
        LocalDate d = day(text(e, "date"));
        b.addProperty("date_value", text(e, "date"));
        b.addProperty("date", d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + WEEK[d.getDayOfWeek().getValue() - 1]);
        b.addProperty("kind_value", kind);
        b.addProperty("kind", kind >= 0 && kind < KINDS.length ? KINDS[kind] : "");
        b.addProperty("has_image", e.has("image_url"));
        b.addProperty("feed_plan_title", plan == null ? "" : text(plan, "title"));
        b.add("feed_foods", gson.toJsonTree(foods));
        b.add("nutrition_foods", gson.toJsonTree(Food.items(e.getAsJsonArray("nutrition_foods"), true)));
        b.add("feed_food_attrs", gson.toJsonTree(Food.attrSums(e)));
        b.addProperty("food_total_weight", Math.round(sum(foods)));
        return b;
    }

    static JsonObject plan(Req r, JsonObject p) {
        JsonObject b = p.deepCopy();
        List<JsonObject> fed = mine("feed_records", r).filter(e -> num(e, "feed_plan_id") == num(p, "id"))
                .flatMap(e -> java.util.stream.Stream.concat(Food.items(e.getAsJsonArray("feed_foods"), false).stream(), Food.items(e.getAsJsonArray("nutrition_foods"), true).stream()))
                .collect(Collectors.toList());
        float planned = 0, done = 0;
        for (String k : new String[]{"foods", "nutritions"}) {
            List<JsonObject> items = Food.items(p.has(k) ? p.getAsJsonArray(k) : new JsonArray(), k.equals("nutritions"));
            for (JsonObject i : items) {
                float f = (float) fed.stream().filter(x -> text(x, "id").equals(text(i, "id")) && x.has("group_id") == i.has("group_id")).mapToDouble(x -> num(x, "volume")).sum();
                i.addProperty("plan_weight", num(i, "volume"));
                i.addProperty("feed_weight", f);
                i.addProperty("percent", num(i, "volume") == 0 ? "0%" : Math.round(f * 100 / num(i, "volume")) + "%");
                if (k.equals("foods")) { planned += num(i, "volume"); done += f; }
            }
            b.add(k.equals("foods") ? "feed_foods" : "nutrition_foods", gson.toJsonTree(items));
        }
        b.addProperty("plan_weight", Math.round(planned));
        b.addProperty("feed_weight", Math.round(done));
        b.addProperty("percent", planned == 0 ? 0 : done / planned);
        b.addProperty("status_name", num(p, "status") == 0 ? "进行中" : "已结束");
        b.addProperty("format_begin_date", text(p, "begin_date"));
        b.addProperty("format_end_date", p.has("end_date") ? text(p, "end_date") : "至今");
        return b;
    }
}
