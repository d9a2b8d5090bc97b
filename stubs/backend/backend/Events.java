// Backend stand-in (test source root): pet event categories (catalogue + the user's own), event
// records with images (a weight record can update the pet), and reminders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.*;
import java.util.stream.Collectors;

import static backend.Backend.*;
import static backend.Store.*;

class Events {
    static final String[] RECORD = {"amount", "category_id", "date", "image_ids", "note", "pet_id", "sub_category_id", "update_weight", "weight"};
    static final String[] REMIND = {"category_id", "note", "pet_id", "repeat_interval", "repeat_kind", "sub_category_id", "time", "title"};

    static void routes() {
        on("GET", "/api/sgr/pet_event_categories", r -> o("categories", categories(r)));
        on("GET", "/api/sgr/pet_event_custom_categories", r -> o("categories", mine("event_categories", r).map(c -> {
            JsonObject b = c.deepCopy(), parent = category(r, (int) num(c, "parent_id"));
            b.addProperty("parent_title", parent == null ? "" : text(parent, "title"));
            return b;
        }).collect(Collectors.toList())));
        on("POST", "/api/sgr/pet_event_categories", r -> {
            JsonObject limit = overLimit("event_categories", r);
            if (limit == null) add("event_categories", r, put(new JsonObject(), r, "title", "parent_id"));
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/pet_event_categories/{id}", r -> {
            put(own("event_categories", r), r, "title", "parent_id");
            return o("need_pro", false);
        });
        on("DELETE", "/api/sgr/pet_event_categories/{id}", r -> del("event_categories", r));
        // records
        on("POST", "/api/sgr/pet_event_records", r -> {
            JsonObject limit = overLimit("event_records", r);
            if (limit == null) record(r, add("event_records", r, new JsonObject()));
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/pet_event_records/{id}", r -> {
            record(r, own("event_records", r));
            return o("need_pro", false);
        });
        on("GET", "/api/sgr/pet_event_records", r -> {
            List<JsonObject> list = page(mine("event_records", r).filter(e -> (!r.has("pet_id") || num(e, "pet_id") == r.i("pet_id")) && within(e, r)
                    && (!r.has("category_id") || num(e, "category_id") == r.i("category_id")) && (!r.has("sub_category_id") || num(e, "sub_category_id") == r.i("sub_category_id")))
                    .sorted(Comparator.comparing((JsonObject e) -> text(e, "date")).reversed()).map(e -> bean(r, e)), r);
            return o("tips", list.isEmpty() ? "还没有记录" : "", "records", list);
        });
        on("GET", "/api/sgr/pet_event_records/{id}", r -> {
            JsonObject e = own("event_records", r);
            return o("pet", Pets.pet(get("user_pets", (int) num(e, "pet_id"))), "record", bean(r, e));
        });
        on("DELETE", "/api/sgr/pet_event_records/{id}", r -> del("event_records", r));
        on("POST", "/api/sgr/pet_event_records/images", r -> {
            if (!r.files.containsKey("image")) throw fail("请选择图片");
            return o("id", add("event_images", r, o("image", r.fileOrText("image"), "order_index", r.i("order_index"))).get("id"));
        });
        on("PUT", "/api/sgr/pet_event_records/images/{id}", r -> o("id", put(own("event_images", r), r, "order_index").get("id")));
        // reminds
        on("POST", "/api/sgr/pet_event_reminds", r -> {
            JsonObject limit = overLimit("event_reminds", r);
            if (limit == null) put(add("event_reminds", r, new JsonObject()), r, REMIND);
            return limit != null ? limit : o("need_pro", false);
        });
        on("PUT", "/api/sgr/pet_event_reminds/{id}", r -> {
            put(own("event_reminds", r), r, REMIND);
            return o("need_pro", false);
        });
        on("GET", "/api/sgr/pet_event_reminds", r -> o("reminds", page(mine("event_reminds", r).filter(e -> (!r.has("pet_id") || num(e, "pet_id") == r.i("pet_id"))
                && (!r.has("category_id") || num(e, "category_id") == r.i("category_id")) && (!r.has("sub_category_id") || num(e, "sub_category_id") == r.i("sub_category_id")))
                .sorted(Comparator.comparing(e -> text(e, "time"))).map(e -> remind(r, e)), r)));
        on("GET", "/api/sgr/pet_event_reminds/{id}", r -> o("remind", remind(r, own("event_reminds", r))));
        on("DELETE", "/api/sgr/pet_event_reminds/{id}", r -> del("event_reminds", r));
    }

    static void record(Req r, JsonObject e) {
        put(e, r, RECORD);
        if (r.has("date")) e.addProperty("date", day(r.s("date")).toString());
        if (r.i("update_weight") == 1 && r.f("weight") > 0) {
            JsonObject pet = get("user_pets", (int) num(e, "pet_id"));
            if (num(pet, "user_id") == r.uid()) pet.addProperty("weight", r.f("weight"));
        }
    }

    /** Catalogue categories (with their subs) and the user's own: top-level ones with parent_id 0, the rest as subs. */
    static List<JsonObject> categories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat("event_categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonArray subs = c.has("sub") ? c.remove("sub").getAsJsonArray() : new JsonArray();
            c.add("sub_categories", subs);
            out.add(c);
        }
        mine("event_categories", r).filter(c -> num(c, "parent_id") == 0).forEach(c -> out.add(o("id", c.get("id"), "title", c.get("title"), "user_id", r.uid(), "sub_categories", new JsonArray())));
        mine("event_categories", r).filter(c -> num(c, "parent_id") != 0).forEach(c -> out.stream().filter(p -> num(p, "id") == num(c, "parent_id"))
                .forEach(p -> p.getAsJsonArray("sub_categories").add(o("id", c.get("id"), "title", c.get("title"), "user_id", r.uid()))));
        return out;
    }

    static JsonObject category(Req r, int id) {
        for (JsonObject c : categories(r)) {
            if (num(c, "id") == id) return c;
            for (JsonElement s : c.getAsJsonArray("sub_categories")) if (num(s.getAsJsonObject(), "id") == id) return s.getAsJsonObject();
        }
        return null;
    }

    static JsonObject bean(Req r, JsonObject e) {
        JsonObject b = e.deepCopy(), c = category(r, (int) num(e, "category_id")), pet = table("user_pets").get((int) num(e, "pet_id"));
        LocalDate d = day(text(e, "date"));
        List<JsonObject> images = new ArrayList<>();
        if (e.has("image_ids")) for (JsonElement id : e.getAsJsonArray("image_ids")) {
            JsonObject img = table("event_images").get(id.getAsInt());
            if (img != null) images.add(o("id", img.get("id"), "order_index", img.get("order_index"), "image", img.get("image"), "small_image", img.get("image")));
        }
        images.sort(Comparator.comparingDouble(i -> num(i, "order_index")));
        String title = c == null ? "" : text(c, "title"), note = text(e, "note") == null ? "" : text(e, "note");
        String formatNote = num(e, "weight") > 0 ? title + " " + num(e, "weight") + "kg" : num(e, "amount") > 0 ? title + " " + num(e, "amount") + "元" : title;
        b.addProperty("year", d.getYear());
        b.addProperty("month", d.getMonthValue());
        b.addProperty("day", d.getDayOfMonth());
        b.addProperty("weekday", WEEK[d.getDayOfWeek().getValue() - 1]);
        b.addProperty("format_month", d.getYear() + "年" + d.getMonthValue() + "月");
        b.addProperty("format_note", formatNote + (note.isEmpty() ? "" : " " + note));
        b.addProperty("note_with_pet", (pet == null ? "" : text(pet, "name") + "：") + formatNote);
        b.addProperty("category_title", title);
        b.addProperty("category_icon_url", "/img/" + PALETTE[(int) num(e, "category_id") % PALETTE.length]);
        b.add("images", gson.toJsonTree(images));
        b.addProperty("image_count", images.size());
        b.addProperty("list_image", images.isEmpty() ? null : text(images.get(0), "image"));
        b.addProperty("update_pet_weight", num(e, "update_weight") == 1);
        return b;
    }

    static JsonObject remind(Req r, JsonObject e) {
        JsonObject b = e.deepCopy(), c = category(r, (int) num(e, "category_id")), pet = table("user_pets").get((int) num(e, "pet_id"));
        String time = text(e, "time");
        LocalDate d = day(time);
        String clock = time.contains(" ") ? time.substring(time.indexOf(' ') + 1, Math.min(time.length(), time.indexOf(' ') + 6)) : "";
        b.addProperty("date", d.toString());
        b.addProperty("clock_time", clock);
        b.addProperty("format_time", d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + clock);
        b.addProperty("format_week", WEEK[d.getDayOfWeek().getValue() - 1]);
        b.addProperty("title_with_pet", (pet == null ? "" : text(pet, "name") + "：") + text(e, "title"));
        b.addProperty("category_title", c == null ? "" : text(c, "title"));
        b.addProperty("category_icon_url", "/img/" + PALETTE[(int) num(e, "category_id") % PALETTE.length]);
        b.addProperty("passed", num(e, "repeat_kind") == 0 && d.atTime(0, 0).plusDays(1).isBefore(LocalDateTime.now()));
        return b;
    }
}
