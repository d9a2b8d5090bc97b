// Backend stand-in (test source root): the in-memory data of the stand-in: tables of JSON records,
// sessions, the SMS codes it "sent", uploaded files, and the catalogue read from catalog.json.
package backend;

import com.google.gson.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.fail;

public class Store {
    static final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    static final Map<Integer, JsonObject> users = table("users");
    /** token → user id */
    static final Map<String, Integer> sessions = new HashMap<>();
    /** "purpose:phone" → the last code "sent" (also printed on the console). */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static JsonObject catalog;
    static int seq = 10000;

    static void load() {
        catalog = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject v = catalog.getAsJsonObject("latest_version");  // the upgrade's download: a small stand-in file
        files.put(v.get("url").getAsString(), ("pfeed " + v.get("name").getAsString() + "\n" + v.get("content").getAsString()).getBytes(StandardCharsets.UTF_8));
    }

    static Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static final String[] PALETTE = {"e76f51", "f4a261", "e9c46a", "2a9d8f", "457b9d", "9b5de5"};
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** Stores o in table t with a new id, owned by the request's user. */
    static JsonObject add(String t, Backend.Req r, JsonObject o) {
        o.addProperty("id", ++seq);
        if (r.user != null) o.addProperty("user_id", r.uid());
        o.addProperty("created", LocalDate.now().toString());
        table(t).put(seq, o);
        return o;
    }

    static Stream<JsonObject> mine(String t, Backend.Req r) {
        return table(t).values().stream().filter(o -> o.has("user_id") && o.get("user_id").getAsInt() == r.uid());
    }

    static JsonObject get(String t, int id) {
        JsonObject o = table(t).get(id);
        if (o == null) throw fail("记录不存在");
        return o;
    }

    /** The record of table t named by the path's id, if the user owns it. */
    static JsonObject own(String t, Backend.Req r) {
        return own(t, r, r.id());
    }

    static JsonObject own(String t, Backend.Req r, int id) {
        JsonObject o = get(t, id);
        if (o.get("user_id").getAsInt() != r.uid()) throw fail("记录不存在");
        return o;
    }

    /** Copies the given params that were sent onto o, as numbers, booleans or text. */
    static JsonObject put(JsonObject o, Backend.Req r, String... keys) {
        for (String k : keys) if (r.p.containsKey(k)) o.add(k, prim(r.s(k)));
        return o;
    }

    static JsonElement prim(String v) {
        if (v.equals("true") || v.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(v));
        if (v.matches("-?(0|[1-9]\\d{0,14})")) return new JsonPrimitive(Long.parseLong(v));
        if (v.matches("-?(0|[1-9]\\d*)\\.\\d+")) return new JsonPrimitive(Double.parseDouble(v));
        if (v.startsWith("[") || v.startsWith("{")) try { return JsonParser.parseString(v); } catch (JsonParseException ignored) { }
        return new JsonPrimitive(v);
    }

    /** Page `page` (from 1, 20 a page) of a list; no page param gives all. */
    static List<JsonObject> page(Stream<JsonObject> s, Backend.Req r) {
        List<JsonObject> all = s.collect(Collectors.toList());
        if (!r.has("page")) return all;
        int from = Math.min(all.size(), (r.i("page") - 1) * 20);
        return all.subList(Math.max(from, 0), Math.min(all.size(), from + 20));
    }

    /** The catalogue list k. */
    static JsonArray cat(String k) {
        return catalog.getAsJsonArray(k);
    }

    static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static float num(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsFloat() : 0;
    }

    static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** A day sent as y-M-d or y/M/d (a time after it is ignored); null when absent. */
    static LocalDate day(String s) {
        if (s == null || s.isEmpty()) return null;
        String[] p = s.trim().split("[-/ ]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    static boolean within(JsonObject o, Backend.Req r) {
        LocalDate d = day(text(o, "date")), b = day(r.s("begin_date")), e = day(r.s("end_date"));
        return (b == null || !d.isBefore(b)) && (e == null || !d.isAfter(e));
    }

    /** need_pro once a free user has `free_limits` records of table t (pro stays unpaid: every user is free). */
    static JsonObject overLimit(String t, Backend.Req r) {
        int max = catalog.getAsJsonObject("free_limits").get(t).getAsInt();
        return mine(t, r).count() >= max ? Backend.o("need_pro", true, "pro_hint", "免费用户最多可添加" + max + "条，升级会员可添加更多") : null;
    }

    static String sendCode(String purpose, String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        System.out.println("[backend] SMS code for " + phone + " (" + purpose + "): " + code);
        return code;
    }

    static void checkCode(String purpose, String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(purpose + ":" + phone))) throw fail("验证码错误");
        smsCodes.remove(purpose + ":" + phone);
    }

    static String saveFile(byte[] bytes) {
        String name = "/files/" + (++seq);
        files.put(name, bytes);
        return name;
    }

    static Object del(String t, Backend.Req r) {
        table(t).remove(own(t, r).get("id").getAsInt());
        return null;
    }

    /** An uploaded file, for /img/RRGGBB a plain square of that colour, for /pages/articles/N the article, for /pages/cookbooks/N the cookbook. */
    static byte[] file(String path) throws Exception {
        if (path.startsWith("/pages/")) {
            String[] p = path.split("/");
            JsonObject a = !path.matches("/pages/(articles|cookbooks)/\\d+") ? null : p[2].equals("articles") ? byId(cat("articles"), Integer.parseInt(p[3])) : table("cookbooks").get(Integer.parseInt(p[3]));
            if (a == null) throw new Backend.Fail(404, "no such page");
            return ("<html><body><h1>" + text(a, "title") + "</h1><p>" + text(a, a.has("desc") ? "desc" : "brief") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/img/")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(path.substring(5, 11), 16);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        if (!files.containsKey(path)) throw new Backend.Fail(404, "no such file");
        return files.get(path);
    }
}
