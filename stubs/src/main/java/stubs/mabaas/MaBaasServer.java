// Stands for the MA-BaaS platform API (com.lv.imanara.core.maapi.MaBaasApiInterface): version
// check and common resources, member info, brands, contact code, point total, location, benefits,
// coupons (list, download, use, view counts), shop search, push history, push opens and push tokens, and
// (through StampService) stamp cards, stamp rallies and check-ins.
// State is kept in memory, loaded from stubs/mabaas.json.
package stubs.mabaas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;
import stubs.Http.Status;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public final class MaBaasServer {
    static final String DATA = "stubs/mabaas.json";
    private static final String PREFIX = "/api/v1/";

    /** A device known by its imanara id. */
    static final class Device {
        final String imanaraId;
        String contactCode;
        final Map<String, String> attributes = new LinkedHashMap<>();
        String lat;
        String lon;
        final List<String> openedPushIds = new ArrayList<>();
        String pushToken;

        Device(String imanaraId) {
            this.imanaraId = imanaraId;
        }
    }

    /** A user's download of a coupon. */
    static final class Download {
        final String id;
        final String user;
        final JsonObject coupon;
        int useCount;

        Download(String id, String user, JsonObject coupon) {
            this.id = id;
            this.user = user;
            this.coupon = coupon;
        }
    }

    private static HttpServer server;
    private static JsonObject data;
    private static final Map<String, byte[]> published = new HashMap<>();
    private static final Map<String, JsonObject> resourceVersions = new HashMap<>();
    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final List<JsonObject> coupons = new ArrayList<>();
    private static final List<JsonObject> benefits = new ArrayList<>();
    private static final List<JsonObject> shops = new ArrayList<>();
    private static final List<JsonObject> pushes = new ArrayList<>();
    private static final Map<String, Download> downloads = new LinkedHashMap<>();
    private static final Map<String, Integer> couponViews = new HashMap<>();
    private static final Map<String, Integer> shopCouponViews = new HashMap<>();
    private static final List<String[]> shopLocations = new ArrayList<>();
    private static int serial;
    private static StampService stamps;

    private MaBaasServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null && Http.serves(port, server)) {
            return;
        }
        reload();
        server = Http.start(port, MaBaasServer::handle);
    }

    /** Drops all state and loads the data file again. */
    public static synchronized void reload() {
        load(DATA);
    }

    /** Drops all state and loads the given data file (a class path resource of the same form). */
    public static synchronized void load(String resource) {
        data = Http.readJsonResource(resource);
        published.clear();
        resourceVersions.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("resources").entrySet()) {
            resourceVersions.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        devices.clear();
        downloads.clear();
        couponViews.clear();
        shopCouponViews.clear();
        shopLocations.clear();
        serial = 0;
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            Device device = new Device(d.get("imanara_id").getAsString());
            device.contactCode = d.get("contact_code").getAsString();
            for (Map.Entry<String, JsonElement> a : d.getAsJsonObject("attributes").entrySet()) {
                device.attributes.put(a.getKey(), a.getValue().getAsString());
            }
            devices.put(device.imanaraId, device);
        }
        Map<String, JsonObject> categories = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("coupon_categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        coupons.clear();
        for (JsonObject c : expand(data.getAsJsonArray("coupons"), "commonCouponId", "commonCouponTitle")) {
            // A coupon without a category id gets the name and order of the category with id "".
            JsonObject category = categories.get(c.has("categoryId") ? c.get("categoryId").getAsString() : "");
            c.addProperty("categoryName", category.get("name").getAsString());
            c.addProperty("categoryOrder", category.get("order").getAsInt());
            c.add("closeDate", c.has("closes_in_days") ? jst(c.remove("closes_in_days").getAsInt(), 0) : null);
            c.addProperty("downloadCount", 0);
            coupons.add(c);
        }
        coupons.sort(Comparator.comparingInt(c -> c.get("categoryOrder").getAsInt()));
        benefits.clear();
        for (JsonObject b : expand(data.getAsJsonArray("benefits"), "benefitId", "benefitTitle")) {
            b.add("releaseDay", jst(-b.remove("released_days_ago").getAsInt(), 0));
            b.add("closeDay", b.has("closes_in_days") ? jst(b.remove("closes_in_days").getAsInt(), 0) : null);
            if (b.get("closeDay").isJsonNull()) {
                b.addProperty("closeDay", "");
            }
            benefits.add(b);
        }
        benefits.sort((a, b) -> b.get("releaseDay").getAsString().compareTo(a.get("releaseDay").getAsString()));
        shops.clear();
        for (JsonElement e : data.getAsJsonArray("shops")) {
            shops.add(e.getAsJsonObject().deepCopy());
        }
        shops.sort(Comparator.comparing(s -> s.get("shopId").getAsString()));
        pushes.clear();
        for (JsonElement e : data.getAsJsonArray("push_history")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.add("deliveryDate", jst(0, -p.remove("delivered_hours_ago").getAsInt()));
            pushes.add(p);
        }
        pushes.sort((a, b) -> b.get("deliveryDate").getAsString().compareTo(a.get("deliveryDate").getAsString()));
        stamps = new StampService(data, shops);
    }

    /** Copies of the entries; one with "repeat": n stands for n entries, numbered in id and title. */
    private static List<JsonObject> expand(JsonArray entries, String idKey, String titleKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            JsonElement repeat = entry.remove("repeat");
            if (repeat == null) {
                list.add(entry.deepCopy());
                continue;
            }
            for (int i = 1; i <= repeat.getAsInt(); i++) {
                JsonObject copy = entry.deepCopy();
                copy.addProperty(idKey, str(entry, idKey) + "-" + i);
                copy.addProperty(titleKey, str(entry, titleKey) + " " + i);
                list.add(copy);
            }
            entry.add("repeat", repeat);
        }
        return list;
    }

    /** Puts a new version of a common resource file on the server (what an operator's upload does). */
    public static synchronized void publishResource(String fileName, String version, byte[] content) {
        JsonObject entry = new JsonObject();
        entry.addProperty("version", version);
        resourceVersions.put(fileName, entry);
        published.put(fileName, content);
    }

    /** Sets the minimum and latest app versions the version check names for an os (an operator's release). */
    public static synchronized void setVersions(String os, String minVersion, String latestVersion) {
        JsonObject rules = data.getAsJsonObject("versions").getAsJsonObject(os);
        rules.addProperty("min_version", minVersion);
        rules.addProperty("latest_version", latestVersion);
    }

    /** Switches maintenance on or off (then every call but the version check answers 901). */
    public static synchronized void setMaintenance(boolean on) {
        data.getAsJsonObject("maintenance").addProperty("on", on);
    }

    /** Views counted for a coupon (POST coupons/view). */
    public static synchronized int couponViewCount(String commonCouponId) {
        return couponViews.getOrDefault(commonCouponId, 0);
    }

    /** Times a user has used a coupon (POST coupons/exchange); 0 when not downloaded. */
    public static synchronized int couponUseCount(String user, String commonCouponId) {
        Download download = downloadOf(user, coupon(commonCouponId, null));
        return download == null ? 0 : download.useCount;
    }

    /** Views counted for a shop coupon (POST shop_coupons/view). */
    public static synchronized int shopCouponViewCount(String couponId) {
        return shopCouponViews.getOrDefault(couponId, 0);
    }

    /** The push ids opened on a device, in order. */
    public static synchronized List<String> openedPushIds(String imanaraId) {
        Device device = devices.get(imanaraId);
        return device == null ? new ArrayList<>() : new ArrayList<>(device.openedPushIds);
    }

    /** The push token registered for a device (POST push/token), null before. */
    public static synchronized String pushToken(String imanaraId) {
        Device device = devices.get(imanaraId);
        return device == null ? null : device.pushToken;
    }

    /** A device's stored member attributes. */
    public static synchronized Map<String, String> memberAttributes(String imanaraId) {
        Device device = devices.get(imanaraId);
        return device == null ? new LinkedHashMap<>() : new LinkedHashMap<>(device.attributes);
    }

    /** The locations sent on viewing a shop's detail (POST shops/location): shop id, lat, lon, in order. */
    public static synchronized List<String[]> shopDetailLocations() {
        return new ArrayList<>(shopLocations);
    }

    /** JST yyyyMMddHHmmss, days and hours from now. */
    private static JsonElement jst(int days, int hours) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.HOUR_OF_DAY, hours);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return new com.google.gson.JsonPrimitive(format.format(c.getTime()));
    }

    static JsonElement jstDays(int days) {
        return jst(days, 0);
    }

    static JsonObject ngAnswer(String code, String message) {
        return ng(code, message);
    }

    private static String now() {
        return jst(0, 0).getAsString();
    }

    // ********************************************************************************************

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) {
            throw new Status(404, "no such endpoint");
        }
        String endpoint = exchange.getRequestMethod().toUpperCase() + " " + path.substring(PREFIX.length());
        Map<String, String> p = Http.params(exchange);
        String imanaraId = exchange.getRequestHeaders().getFirst("X-Imanara-Id");
        synchronized (MaBaasServer.class) {
            if (endpoint.startsWith("GET app/resources/")) {
                byte[] file = resource(path.substring((PREFIX + "app/resources/").length()));
                Http.send(exchange, 200, "application/octet-stream", file);
                return;
            }
            JsonObject answer;
            JsonObject maintenance = data.getAsJsonObject("maintenance");
            if (maintenance.get("on").getAsBoolean() && !endpoint.equals("GET app/version")) {
                answer = ng("901", maintenance.get("message").getAsString());
            } else {
                answer = answer(endpoint, p, imanaraId == null ? "" : imanaraId);
            }
            if (!answer.has("stat")) {
                answer.addProperty("stat", "ok");
            }
            Http.send(exchange, 200, answer);
        }
    }

    private static JsonObject answer(String endpoint, Map<String, String> p, String imanaraId) {
        switch (endpoint) {
            case "GET app/version":
                return version(p.get("os"));
            case "GET member/info":
                return memberInfo(deviceOrNew(imanaraId));
            case "POST member/info": {
                Device device = deviceOrNew(imanaraId);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getValue().isEmpty()) {
                        device.attributes.put(e.getKey(), e.getValue());
                    }
                }
                return memberInfo(device);
            }
            case "GET member/brands": {
                JsonObject answer = new JsonObject();
                answer.add("brandList", data.getAsJsonArray("brands").deepCopy());
                return answer;
            }
            case "GET member/contact_code": {
                Device device = device(imanaraId);
                if (device == null) {
                    return ng("200", "unknown device");
                }
                if (device.contactCode == null) {
                    device.contactCode = String.format("%08d", 10000000 + ++serial);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("contactCode", device.contactCode);
                return answer;
            }
            case "GET member/point_total":
                return pointTotal(device(imanaraId));
            case "POST member/location": {
                Device device = device(imanaraId);
                if (device == null) {
                    return ng("200", "unknown device");
                }
                device.lat = require(p, "lat");
                device.lon = require(p, "lon");
                return new JsonObject();
            }
            case "GET benefits/individual":
                return benefitList(p, false);
            case "GET benefits/shop":
                return benefitList(p, true);
            case "GET coupons":
                return couponList(p, user(p, imanaraId));
            case "POST coupons/download":
                return download(p, user(p, imanaraId));
            case "POST coupons/exchange":
                return exchange(p, user(p, imanaraId));
            case "POST coupons/view": {
                JsonObject coupon = coupon(require(p, "common_coupon_id"), p.get("coupon_type"));
                if (coupon == null) {
                    return ng("301", "coupon not found");
                }
                couponViews.merge(coupon.get("commonCouponId").getAsString(), 1, Integer::sum);
                return new JsonObject();
            }
            case "POST shop_coupons/view": {
                String couponId = require(p, "coupon_id");
                if (find(shops, s -> couponId.equals(str(s, "couponId"))) == null) {
                    return ng("301", "coupon not found");
                }
                shopCouponViews.merge(couponId, 1, Integer::sum);
                return new JsonObject();
            }
            case "POST shops/location": {
                String shopId = require(p, "shop_id");
                if (find(shops, s -> shopId.equals(str(s, "shopId"))) == null) {
                    return ng("200", "unknown shop");
                }
                shopLocations.add(new String[]{shopId, p.get("lat"), p.get("lon")});
                return new JsonObject();
            }
            case "GET shops":
                return searchShop(p);
            case "POST push/open": {
                String pushId = require(p, "push_id");
                String route = require(p, "open_route");
                if (!route.equals("1") && !route.equals("2")) {
                    throw new Status(400, "open_route must be 1 or 2");
                }
                Device device = device(imanaraId);
                if (device == null || find(pushes, h -> pushId.equals(str(h, "pushId"))) == null) {
                    return ng("200", "unknown device or push");
                }
                device.openedPushIds.add(pushId);
                return new JsonObject();
            }
            case "POST push/token": {
                Device device = device(imanaraId);
                if (device == null) {
                    return ng("200", "unknown device");
                }
                device.pushToken = require(p, "push_token");
                return new JsonObject();
            }
            case "GET push/history": {
                if (device(imanaraId) == null) {
                    return ng("200", "unknown device");
                }
                JsonArray list = new JsonArray();
                for (JsonObject h : pushes) {
                    JsonObject item = h.deepCopy();
                    list.add(item);
                }
                JsonObject answer = new JsonObject();
                answer.add("pushHistoryList", list);
                return answer;
            }
            case "GET stamp/cards":
                return device(imanaraId) == null ? ng("200", "unknown device") : stamps.cards(imanaraId);
            case "GET stamp/rallies":
                return device(imanaraId) == null ? ng("200", "unknown device") : stamps.rallies(imanaraId);
            case "POST checkin":
                return device(imanaraId) == null ? ng("200", "unknown device")
                        : stamps.checkIn(imanaraId, p.get("check_in_code"), p.get("check_in_type"), now().substring(0, 8));
            default:
                throw new Status(404, "no such endpoint");
        }
    }

    private static JsonObject ng(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", "ng");
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        return answer;
    }

    private static String require(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Status(400, key + " required");
        }
        return value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ************************************************************************************* app

    private static JsonObject version(String os) {
        JsonObject rules = data.getAsJsonObject("versions").getAsJsonObject(empty(os) ? "" : os);
        if (rules == null) {
            return ng("200", "unknown os");
        }
        JsonObject maintenance = data.getAsJsonObject("maintenance");
        JsonObject answer = new JsonObject();
        answer.addProperty("minVersion", rules.get("min_version").getAsString());
        answer.addProperty("latestVersion", rules.get("latest_version").getAsString());
        answer.addProperty("maintenance", maintenance.get("on").getAsBoolean() ? "1" : "0");
        answer.addProperty("maintenanceMessage", maintenance.get("message").getAsString());
        answer.add("settingFileVersion", resourceVersion("module_setting.json"));
        answer.add("literalFileVersion", resourceVersion("literal.json"));
        answer.add("htmlFileVersion", resourceVersion("html.zip"));
        return answer;
    }

    private static JsonElement resourceVersion(String fileName) {
        JsonObject entry = resourceVersions.get(fileName);
        return entry == null ? com.google.gson.JsonNull.INSTANCE : entry.get("version");
    }

    /** A published file, or the file shipped under stubs/mabaas/resources/; 404 when there is none. */
    private static byte[] resource(String fileName) throws IOException {
        if (published.containsKey(fileName)) {
            return published.get(fileName);
        }
        if (!resourceVersions.containsKey(fileName) || fileName.contains("/") || fileName.contains("..")) {
            throw new Status(404, "no such resource");
        }
        try (InputStream in = MaBaasServer.class.getClassLoader().getResourceAsStream("stubs/mabaas/resources/" + fileName)) {
            if (in == null) {
                throw new Status(404, "no such resource");
            }
            return in.readAllBytes();
        }
    }

    // ************************************************************************************* member

    private static Device device(String imanaraId) {
        return empty(imanaraId) ? null : devices.get(imanaraId);
    }

    /** The device of the header's id; an empty or unknown id gets a newly issued one. */
    private static Device deviceOrNew(String imanaraId) {
        Device device = device(imanaraId);
        if (device == null) {
            String id;
            do {
                id = String.format("IM%010d", ++serial);
            } while (devices.containsKey(id));
            device = new Device(id);
            devices.put(id, device);
        }
        return device;
    }

    private static JsonObject memberInfo(Device device) {
        JsonObject answer = new JsonObject();
        answer.addProperty("imanaraId", device.imanaraId);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : device.attributes.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("key", e.getKey());
            info.addProperty("value", e.getValue());
            list.add(info);
        }
        answer.add("memberInfoList", list);
        return answer;
    }

    /** The points of the member whose manage code the device holds; the nearest expiry first. */
    private static JsonObject pointTotal(Device device) {
        if (device == null) {
            return ng("200", "unknown device");
        }
        JsonArray lots = data.getAsJsonObject("point_accounts").getAsJsonArray(
                device.attributes.getOrDefault("attribute_manage_code", ""));
        int total = 0;
        JsonObject nearest = null;
        String nearestDate = null;
        if (lots != null) {
            for (JsonElement e : lots) {
                JsonObject lot = e.getAsJsonObject();
                String expires = jst(lot.get("expires_in_days").getAsInt(), 0).getAsString();
                if (expires.compareTo(now()) <= 0) {
                    continue;
                }
                int points = lot.get("points").getAsInt();
                total += points;
                if (nearestDate == null || expires.compareTo(nearestDate) < 0) {
                    nearestDate = expires;
                    nearest = new JsonObject();
                    nearest.addProperty("pointCount", points);
                    nearest.addProperty("pointExpirationDate", expires);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pointBarance", total);
        answer.add("pointNewestExpiration", nearest);
        return answer;
    }

    // ************************************************************************************* benefits

    private static int intParam(Map<String, String> p, String key) {
        try {
            return empty(p.get(key)) ? 0 : Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            throw new Status(400, key + " must be a number");
        }
    }

    /** Page of a list: limit 0 means all. */
    private static <T> List<T> page(List<T> list, int limit, int offset) {
        if (offset < 0 || limit < 0) {
            throw new Status(400, "limit and offset must not be negative");
        }
        int from = Math.min(offset, list.size());
        int to = limit == 0 ? list.size() : Math.min(list.size(), from + limit);
        return list.subList(from, to);
    }

    private static boolean inIds(String csv, String id) {
        return empty(csv) || Arrays.asList(csv.split(",")).contains(id);
    }

    /** Released, not closed benefits the user may see, newest first; shop benefits or app/individual ones. */
    private static JsonObject benefitList(Map<String, String> p, boolean ofShops) {
        String userId = p.get("user_id");
        String now = now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : benefits) {
            boolean isShop = !empty(str(b, "shopId"));
            String closeDay = str(b, "closeDay");
            if (isShop != ofShops || str(b, "releaseDay").compareTo(now) > 0
                    || (!empty(closeDay) && closeDay.compareTo(now) <= 0)) {
                continue;
            }
            if (b.has("users") && (empty(userId) || !contains(b.getAsJsonArray("users"), userId))) {
                continue;
            }
            if (!matches(p.get("benefit_id"), str(b, "benefitId"))
                    || !matches(p.get("shop_account_id"), str(b, "shopAccountId"))) {
                continue;
            }
            if (ofShops) {
                if (!matches(p.get("shop_id"), str(b, "shopId"))) {
                    continue;
                }
            } else if (!matches(p.get("benefit_type"), str(b, "benefitType"))
                    || !matches(p.get("category_id"), str(b, "categoryId"))
                    || !inIds(p.get("category_ids"), str(b, "categoryId"))
                    || (!empty(p.get("individual_benefit_id"))
                    && !("2".equals(str(b, "benefitType")) && p.get("individual_benefit_id").equals(str(b, "benefitId"))))) {
                continue;
            }
            found.add(b);
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : page(found, intParam(p, "limit"), intParam(p, "offset"))) {
            JsonObject item = b.deepCopy();
            item.remove("users");
            item.remove("shopIds");
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("benefitDataList", list);
        return answer;
    }

    private static boolean matches(String wanted, String value) {
        return empty(wanted) || wanted.equals(value);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ************************************************************************************* coupons

    /** The coupon user: user_id (the ONE-ID subject) where given, else the device's imanara id. */
    private static String user(Map<String, String> p, String imanaraId) {
        return !empty(p.get("user_id")) ? p.get("user_id") : imanaraId;
    }

    private static boolean visibleTo(JsonObject coupon, String user) {
        return !coupon.has("users") || (!empty(user) && contains(coupon.getAsJsonArray("users"), user));
    }

    private static JsonObject coupon(String id, String type) {
        return find(coupons, c -> id.equals(str(c, "commonCouponId")) && (empty(type) || type.equals(str(c, "couponType"))));
    }

    private static Download downloadOf(String user, JsonObject coupon) {
        return empty(user) ? null : find(new ArrayList<>(downloads.values()), d -> d.user.equals(user) && d.coupon == coupon);
    }

    /** The coupon as the list sends it, with the user's state. */
    private static JsonObject withState(JsonObject coupon, String user) {
        JsonObject item = coupon.deepCopy();
        item.remove("users");
        item.remove("exchangeCode");
        Download download = downloadOf(user, coupon);
        item.addProperty("status", download == null ? 0 : download.useCount > 0 ? 2 : 1);
        item.addProperty("downloadId", download == null ? null : download.id);
        return item;
    }

    private static JsonObject couponList(Map<String, String> p, String user) {
        List<JsonObject> found = new ArrayList<>();
        boolean byId = false;
        for (JsonObject c : coupons) {
            String type = str(c, "couponType");
            boolean picked = true;
            for (int n = 1; n <= 5; n++) {
                String id = p.get("coupon_id_" + n);
                if (!empty(id)) {
                    byId = true;
                    picked &= type.equals(String.valueOf(n)) && id.equals(str(c, "commonCouponId"));
                }
            }
            if (picked && visibleTo(c, user) && matches(p.get("coupon_type"), type)
                    && matches(p.get("category_id"), str(c, "categoryId"))
                    && inIds(p.get("category_ids"), str(c, "categoryId"))) {
                found.add(c);
            }
        }
        if (byId && found.isEmpty()) {
            return ng("301", "coupon not found or expired");
        }
        int limit = intParam(p, "limit");
        int offset = intParam(p, "offset");
        List<JsonObject> paged = new ArrayList<>();
        if (!empty(p.get("category_id")) || !empty(p.get("category_ids"))) {
            paged.addAll(page(found, limit, offset));
        } else {
            // Without a category the limit applies to each category.
            Map<String, List<JsonObject>> byCategory = new LinkedHashMap<>();
            for (JsonObject c : found) {
                byCategory.computeIfAbsent(str(c, "categoryId"), k -> new ArrayList<>()).add(c);
            }
            for (List<JsonObject> list : byCategory.values()) {
                paged.addAll(page(list, limit, offset));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : paged) {
            list.add(withState(c, user));
        }
        JsonObject answer = new JsonObject();
        answer.add("commonCouponList", list);
        return answer;
    }

    private static JsonObject result(String code, String downloadId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        if (downloadId != null) {
            answer.addProperty("commonCouponDownloadId", downloadId);
        }
        return answer;
    }

    /** DCC000 downloaded, DCC100 already downloaded, DCC101 sold out, DCC102 expired or not open, DCC999 no such coupon. */
    private static JsonObject download(Map<String, String> p, String user) {
        JsonObject coupon = coupon(require(p, "common_coupon_id"), p.get("coupon_type"));
        if (coupon == null || empty(user) || !visibleTo(coupon, user)
                || !matches(p.get("exchange_id"), str(coupon, "exchangeId"))) {
            return result("DCC999", null);
        }
        Download existing = downloadOf(user, coupon);
        if (existing != null) {
            return result("DCC100", existing.id);
        }
        String closeDate = str(coupon, "closeDate");
        if (!"1".equals(str(coupon, "active")) || (closeDate != null && closeDate.compareTo(now()) <= 0)) {
            return result("DCC102", null);
        }
        int maxSheet = coupon.get("maxSheet").getAsInt();
        int count = coupon.get("downloadCount").getAsInt();
        if (maxSheet > 0 && count >= maxSheet) {
            return result("DCC101", null);
        }
        coupon.addProperty("downloadCount", count + 1);
        Download download = new Download(String.format("DL%08d", ++serial), user, coupon);
        downloads.put(download.id, download);
        return result("DCC000", download.id);
    }

    /**
     * ECC000 used, ECC100 already used, ECC101 used again (a coupon without closeDate), ECC102 wrong
     * exchange code (exchangeType 2), ECC999 no such download for the user or not usable.
     */
    private static JsonObject exchange(Map<String, String> p, String user) {
        Download download = downloads.get(require(p, "download_id"));
        if (download == null || !download.user.equals(user)
                || !matches(p.get("coupon_type"), str(download.coupon, "couponType"))) {
            return result("ECC999", null);
        }
        JsonObject coupon = download.coupon;
        String closeDate = str(coupon, "closeDate");
        int exchangeType = coupon.get("exchangeType").getAsInt();
        if (exchangeType == 0 || (closeDate != null && closeDate.compareTo(now()) <= 0)) {
            return result("ECC999", null);
        }
        if (download.useCount > 0 && closeDate != null) {
            return result("ECC100", null);
        }
        if (exchangeType == 2 && !str(coupon, "exchangeCode").equals(p.get("exchange_code"))) {
            return result("ECC102", null);
        }
        download.useCount++;
        return result(download.useCount > 1 ? "ECC101" : "ECC000", null);
    }

    // ************************************************************************************* shops

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.get(key));
        } catch (NumberFormatException e) {
            throw new Status(400, key + " must be a number");
        }
    }

    private static JsonObject searchShop(Map<String, String> p) {
        String keyword = p.get("keyword");
        JsonObject benefit = null;
        if (!empty(p.get("benefit_id"))) {
            benefit = find(benefits, b -> p.get("benefit_id").equals(str(b, "benefitId"))
                    && matches(p.get("benefit_type"), str(b, "benefitType")));
        }
        boolean centred = !empty(p.get("lat")) && !empty(p.get("lon"));
        double lat = centred ? number(p, "lat") : 0;
        double lon = centred ? number(p, "lon") : 0;
        double range = empty(p.get("range")) ? 0 : number(p, "range");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonObject s : shops) {
            String shopId = str(s, "shopId");
            if (!inIds(p.get("shop_ids"), shopId)
                    || !matches(p.get("prefecture_id"), str(s, "prefectureId"))
                    // The app's municipality input sends the name it was given: it matches the address too.
                    || !(matches(p.get("municipality_id"), str(s, "municipalityId"))
                    || str(s, "address").contains(p.get("municipality_id")))
                    || !matches(p.get("business_category_id"), str(s, "businessCategoryId"))
                    || ("1".equals(p.get("coupon_only")) && empty(str(s, "couponId")))) {
                continue;
            }
            if (!empty(keyword) && !(str(s, "shopName").contains(keyword) || str(s, "companyName").contains(keyword)
                    || str(s, "address").contains(keyword))) {
                continue;
            }
            if (!empty(p.get("benefit_id")) && (benefit == null || !benefit.has("shopIds")
                    || !contains(benefit.getAsJsonArray("shopIds"), shopId))) {
                continue;
            }
            if (centred) {
                double d = metres(lat, lon, Double.parseDouble(str(s, "lat")), Double.parseDouble(str(s, "lon")));
                if (range > 0 && d > range) {
                    continue;
                }
                distance.put(s, d);
            }
            found.add(s);
        }
        if (centred) {
            found.sort(Comparator.comparingDouble(distance::get));
        }
        int couponCount = 0;
        for (JsonObject s : found) {
            if (!empty(str(s, "couponId"))) {
                couponCount++;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : page(found, intParam(p, "limit"), intParam(p, "offset"))) {
            list.add(s.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("shopList", list);
        answer.addProperty("couponCount", couponCount);
        return answer;
    }
}
