// Backend stand-in (test source root): feed schedules. A schedule copies a cookbook's foods (scaled
// to its days) and splits each food evenly over its days and chosen meals; the user then changes a
// food's split ("assign") or the foods. Meals: 0 全天, 1 早餐, 2 午餐, 3 晚餐, 4 加餐.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

import static backend.Backend.*;
import static backend.Store.*;

class Schedules {
    static final int[] MEAL_KIND = {3, 0, 1, 2, 4};

    static void routes() {
        on("POST", "/api/sgr/pet_feed_schedules", r -> {
            JsonObject limit = overLimit("feed_schedules", r), cb = own("cookbooks", r, r.i("cookbook_id"));
            if (limit != null) return limit;
            LocalDate b = day(r.s("begin_date")), e = day(r.s("end_date"));
            if (b == null || e == null || e.isBefore(b)) throw fail("请选择日期");
            JsonObject s = add("feed_schedules", r, o("pet_id", r.i("pet_id"), "cookbook_id", r.i("cookbook_id"), "begin_date", b.toString(), "end_date", e.toString(),
                    "meals", Food.ids(r.s("feed_times")), "assign", new JsonArray()));
            float scale = days(s) / Math.max(1, num(cb, "days_count"));
            for (String k : new String[]{"feed_foods", "nutrition_foods"}) {
                JsonArray foods = new JsonArray();
                for (JsonElement f : cb.getAsJsonArray(k)) foods.add(o("food_id", f.getAsJsonObject().get("food_id"), "volume", Math.round(num(f.getAsJsonObject(), "volume") * scale * 10) / 10f));
                s.add(k, foods);
                for (JsonElement f : foods) spread(s, f.getAsJsonObject(), k.startsWith("nutrition"));
            }
            return o("need_pro", false, "feed_schedule_id", s.get("id"));
        });
        on("GET", "/api/sgr/pet_feed_schedules", r -> o("schedules", page(Feed.petRows("feed_schedules", r).map(Schedules::detail), r)));
        on("GET", "/api/sgr/pet_feed_schedules/{id}", r -> o("schedule", detail(own("feed_schedules", r))));
        on("DELETE", "/api/sgr/pet_feed_schedules/{id}", r -> del("feed_schedules", r));
        on("GET", "/api/sgr/pet_feed_schedules/current", r -> {
            String today = LocalDate.now().toString();
            JsonObject s = r.i("schedule_id") > 0 ? own("feed_schedules", r, r.i("schedule_id")) : Feed.petRows("feed_schedules", r)
                    .filter(x -> text(x, "begin_date").compareTo(today) <= 0 && text(x, "end_date").compareTo(today) >= 0).findFirst()
                    .orElse(Feed.petRows("feed_schedules", r).findFirst().orElse(null));
            if (s == null) return o("items", new JsonArray());
            List<JsonObject> items = new ArrayList<>();
            for (LocalDate d : dates(s)) for (int meal : meals(s)) items.add(slot(r, s, d, meal));
            return o("schedule", o("id", s.get("id"), "time_range", text(s, "begin_date") + " ~ " + text(s, "end_date")), "items", items);
        });
        on("GET", "/api/sgr/pet_feed_schedules/items/{id}", r -> {
            int id = r.id();
            JsonObject s = own("feed_schedules", r, id / 1000), slot = slot(r, s, dates(s).get(id % 1000 / 10), id % 10);
            JsonObject rec = o("date_value", text(slot, "date"), "kind_value", MEAL_KIND[id % 10], "feed_foods", slot.get("foods_data"), "nutrition_foods", slot.get("nutritions_data"),
                    "brief", "", "has_image", false, "feed_time", "");
            return o("pet", Pets.pet(get("user_pets", (int) num(s, "pet_id"))), "record", rec);
        });
        on("GET", "/api/sgr/pet_feed_schedules/{id}/calendar", r -> {
            JsonObject s = own("feed_schedules", r);
            List<List<JsonObject>> weeks = new ArrayList<>();
            LocalDate b = day(text(s, "begin_date")), e = day(text(s, "end_date")), d = b.minusDays(b.getDayOfWeek().getValue() - 1);
            while (!d.isAfter(e)) {
                List<JsonObject> w = new ArrayList<>();
                for (int i = 0; i < 7; i++, d = d.plusDays(1)) w.add(o("day", d.isBefore(b) || d.isAfter(e) ? "" : "" + d.getDayOfMonth(), "date", d.toString()));
                weeks.add(w);
            }
            List<JsonObject> dateItems = new ArrayList<>();
            for (LocalDate day : dates(s)) {
                List<JsonObject> items = new ArrayList<>();
                for (int meal : r.i("merge_day") == 1 ? List.of(0) : meals(s))
                    for (JsonObject a : assigns(s, day.toString(), r.i("merge_day") == 1 ? -1 : meal, null)) {
                        boolean n = a.get("n").getAsBoolean();
                        if (n && r.i("need_nutrition") != 1) continue;
                        JsonObject f = n ? Food.nutrition((int) num(a, "food_id")) : Food.food((int) num(a, "food_id"));
                        JsonObject same = items.stream().filter(i -> i.get("meal").getAsInt() == meal && text(i, "title").equals(text(f, "title"))).findFirst().orElse(null);
                        if (same != null) same.addProperty("volume", num(same, "volume") + num(a, "volume"));
                        else items.add(o("meal", meal, "title", f.get("title"), "color", "#" + text(f, "icon_url").substring(5), "font_color", "#FFFFFF", "volume", num(a, "volume"), "unit", f.get("unit")));
                    }
                dateItems.add(o("date", day.toString(), "items", items));
            }
            return o("week_days", weeks, "date_items", dateItems);
        });
        for (String kind : new String[]{"food", "nutrition"}) {
            boolean n = kind.equals("nutrition");
            on("GET", "/api/sgr/pet_feed_schedules/{id}/" + kind + "_assign", r -> {
                JsonObject s = own("feed_schedules", r), f = foodRow(s, r.i("food_id"), n);
                List<JsonObject> items = new ArrayList<>();
                for (LocalDate d : dates(s)) for (int meal : meals(s)) {
                    float mine = (float) assigns(s, d.toString(), meal, n).stream().filter(a -> num(a, "food_id") == r.i("food_id")).mapToDouble(a -> num(a, "volume")).sum();
                    float slot = (float) assigns(s, d.toString(), meal, false).stream().mapToDouble(a -> num(a, "volume")).sum(), plan = mealWeight(s);
                    items.add(o("food_id", r.i("food_id"), "date", d.toString(), "meal", meal, "time", Feed.MEALS[meal], "volume", num(f, "volume"), "food_volume", mine,
                            "meal_volume", plan, "assign_volume", n ? mine : slot, "remain_volume", n ? 0 : Math.max(0, plan - slot), "is_select", mine > 0, "show", true));
                }
                return o("food", f, "meals_count", meals(s).size(), "items", items);
            });
            on("PUT", "/api/sgr/pet_feed_schedules/{id}/" + kind + "_assign", r -> {
                JsonObject s = own("feed_schedules", r);
                JsonArray left = new JsonArray();
                for (JsonElement a : s.getAsJsonArray("assign"))
                    if (!(num(a.getAsJsonObject(), "food_id") == r.i("food_id") && a.getAsJsonObject().get("n").getAsBoolean() == n)) left.add(a);
                for (JsonElement i : r.arr("items")) if (num(i.getAsJsonObject(), "volume") > 0)
                    left.add(o("food_id", r.i("food_id"), "n", n, "date", day(text(i.getAsJsonObject(), "date")).toString(), "meal", i.getAsJsonObject().get("meal"), "volume", i.getAsJsonObject().get("volume")));
                s.add("assign", left);
                return o("need_pro", false);
            });
        }
        on("PUT", "/api/sgr/pet_feed_schedules/{id}/foods", r -> {
            JsonObject s = own("feed_schedules", r);
            put(s, r, "feed_foods", "nutrition_foods");
            JsonArray left = new JsonArray();
            for (JsonElement a : s.getAsJsonArray("assign")) {
                JsonObject x = a.getAsJsonObject();
                for (JsonElement f : s.getAsJsonArray(x.get("n").getAsBoolean() ? "nutrition_foods" : "feed_foods")) if (num(f.getAsJsonObject(), "food_id") == num(x, "food_id")) left.add(x);
            }
            s.add("assign", left);
            return null;
        });
    }

    static List<LocalDate> dates(JsonObject s) {
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = day(text(s, "begin_date")); !d.isAfter(day(text(s, "end_date"))); d = d.plusDays(1)) out.add(d);
        return out;
    }

    static List<Integer> meals(JsonObject s) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement m : s.getAsJsonArray("meals")) out.add(m.getAsInt());
        return out.isEmpty() ? List.of(0) : out;
    }

    static float days(JsonObject s) {
        return ChronoUnit.DAYS.between(day(text(s, "begin_date")), day(text(s, "end_date"))) + 1;
    }

    static float total(JsonObject s) {
        return Food.total(s.getAsJsonArray("feed_foods"));
    }

    static float mealWeight(JsonObject s) {
        return Math.round(total(s) / days(s) / meals(s).size());
    }

    /** A food's amount split evenly over every day and meal. */
    static void spread(JsonObject s, JsonObject food, boolean n) {
        float each = Math.round(num(food, "volume") / days(s) / meals(s).size() * 10) / 10f;
        for (LocalDate d : dates(s)) for (int meal : meals(s))
            s.getAsJsonArray("assign").add(o("food_id", food.get("food_id"), "n", n, "date", d.toString(), "meal", meal, "volume", each));
    }

    /** Assignments of a day (meal -1: all meals; n null: foods and supplements). */
    static List<JsonObject> assigns(JsonObject s, String date, int meal, Boolean n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement a : s.getAsJsonArray("assign")) {
            JsonObject x = a.getAsJsonObject();
            if (date.equals(text(x, "date")) && (meal < 0 || num(x, "meal") == meal) && (n == null || x.get("n").getAsBoolean() == n)) out.add(x);
        }
        return out;
    }

    static JsonObject foodRow(JsonObject s, int foodId, boolean n) {
        JsonObject f = n ? Food.nutrition(foodId) : Food.food(foodId), in = null;
        for (JsonElement e : s.getAsJsonArray(n ? "nutrition_foods" : "feed_foods")) if (num(e.getAsJsonObject(), "food_id") == foodId) in = e.getAsJsonObject();
        float assigned = 0;
        for (JsonElement e : s.getAsJsonArray("assign")) if (num(e.getAsJsonObject(), "food_id") == foodId && e.getAsJsonObject().get("n").getAsBoolean() == n) assigned += num(e.getAsJsonObject(), "volume");
        return o("id", foodId, "title", f.get("title"), "icon_url", f.get("icon_url"), "unit", f.get("unit"), "volume", in == null ? 0 : num(in, "volume"), "assign_volume", assigned, "isFood", !n);
    }

    /** One meal of one day as FeedScheduleMealBean. */
    static JsonObject slot(Req r, JsonObject s, LocalDate d, int meal) {
        int id = s.get("id").getAsInt() * 1000 + dates(s).indexOf(d) * 10 + meal;
        List<JsonObject> foods = new ArrayList<>(), nutritions = new ArrayList<>();
        for (JsonObject a : assigns(s, d.toString(), meal, null)) {
            boolean n = a.get("n").getAsBoolean();
            JsonObject f = n ? Food.nutrition((int) num(a, "food_id")) : Food.food((int) num(a, "food_id"));
            (n ? nutritions : foods).add(o("id", a.get("food_id"), "food_id", a.get("food_id"), "title", f.get("title"), "icon_url", f.get("icon_url"), "volume", a.get("volume"), "unit", f.get("unit")));
        }
        JsonObject rec = mine("feed_records", r).filter(e -> num(e, "feed_schedule_item_id") == id).findFirst().orElse(null);
        return o("id", id, "date", d.toString(), "meal", meal, "brief", Feed.MEALS[meal], "total_weight", Math.round(Feed.sum(foods)),
                "feed_record_id", rec == null ? 0 : rec.get("id"), "foods_data", foods, "nutritions_data", nutritions);
    }

    /** FeedScheduleDetailBean (also PetFeedScheduleBean). */
    static JsonObject detail(JsonObject s) {
        float assigned = 0;
        List<JsonObject> dates = new ArrayList<>();
        for (LocalDate d : dates(s)) {
            List<JsonObject> meals = new ArrayList<>();
            float dayVolume = 0;
            for (int meal : meals(s)) {
                List<JsonObject> items = new ArrayList<>();
                float v = 0;
                for (JsonObject a : assigns(s, d.toString(), meal, false)) {
                    JsonObject f = Food.food((int) num(a, "food_id"));
                    items.add(o("title", f.get("title"), "volume", a.get("volume"), "unit", "g"));
                    v += num(a, "volume");
                }
                meals.add(o("name", Feed.MEALS[meal], "value", meal, "volume", Math.round(v), "items", items));
                dayVolume += v;
            }
            assigned += dayVolume;
            dates.add(o("date", d.toString(), "time", d.getMonthValue() + "月" + d.getDayOfMonth() + "日", "wday", WEEK[d.getDayOfWeek().getValue() - 1],
                    "volume", Math.round(dayVolume), "meals", meals, "count", meals.size()));
        }
        List<JsonObject> foods = new ArrayList<>(), nutritions = new ArrayList<>();
        for (JsonElement f : s.getAsJsonArray("feed_foods")) foods.add(foodRow(s, (int) num(f.getAsJsonObject(), "food_id"), false));
        for (JsonElement f : s.getAsJsonArray("nutrition_foods")) nutritions.add(foodRow(s, (int) num(f.getAsJsonObject(), "food_id"), true));
        JsonObject pet = table("user_pets").get((int) num(s, "pet_id"));
        return o("id", s.get("id"), "begin_date", s.get("begin_date"), "end_date", s.get("end_date"), "days_count", (int) days(s), "pet_kind", pet == null ? 0 : num(pet, "kind"),
                "time", meals(s).stream().map(m -> Feed.MEALS[m]).collect(Collectors.joining("、")), "total_weight", Math.round(total(s)),
                "perday_weight", Math.round(total(s) / days(s)), "meal_weight", Math.round(mealWeight(s)), "assign_weight", Math.round(assigned),
                "un_assign_weight", Math.max(0, Math.round(total(s) - assigned)), "assign_items_data", dates, "feed_foods_data", foods, "nutrition_foods_data", nutritions);
    }
}
