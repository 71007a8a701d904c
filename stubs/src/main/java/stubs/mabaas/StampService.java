// Stands for the MA-BaaS stamp and check-in API (the app's com.lv.imanara.module.stamp.StampApi):
// stamp cards and stamp rallies per device, advanced by QR check-ins at shops. Part of MaBaasServer;
// its data is in stubs/mabaas.json ("stamp_cards", "stamp_rallies", "check_in_codes").
package stubs.mabaas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.Http.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StampService {
    /** Per device: stamps on each card, checked points of each rally, completions, shops checked in today. */
    static final class Progress {
        final Map<String, Integer> stamps = new HashMap<>();
        final Map<String, Set<String>> checked = new HashMap<>();
        final Map<String, Integer> completed = new HashMap<>();
        final Set<String> checkInsToday = new HashSet<>();
        String day;
    }

    private final JsonObject data;
    private final List<JsonObject> shops;
    private final Map<String, Progress> progress = new HashMap<>();

    StampService(JsonObject data, List<JsonObject> shops) {
        this.data = data;
        this.shops = shops;
    }

    private Progress progress(String imanaraId) {
        return progress.computeIfAbsent(imanaraId, k -> new Progress());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject entry(JsonObject definition) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"title", "imageUrl", "collectableTerm", "notice"}) {
            item.add(key, definition.get(key));
        }
        item.add("expireDate", MaBaasServer.jstDays(definition.get("expires_in_days").getAsInt()));
        return item;
    }

    JsonObject cards(String imanaraId) {
        Progress p = progress(imanaraId);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stamp_cards")) {
            JsonObject card = e.getAsJsonObject();
            String id = str(card, "stampCardId");
            JsonObject item = entry(card);
            item.addProperty("stampCardId", id);
            item.add("maxStampCount", card.get("maxStampCount"));
            item.addProperty("stampCount", p.stamps.getOrDefault(id, 0));
            item.addProperty("completedCount", p.completed.getOrDefault(id, 0));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("stampCardList", list);
        return answer;
    }

    JsonObject rallies(String imanaraId) {
        Progress p = progress(imanaraId);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stamp_rallies")) {
            JsonObject rally = e.getAsJsonObject();
            String id = str(rally, "stampRallyId");
            JsonObject item = entry(rally);
            item.addProperty("stampRallyId", id);
            item.addProperty("completedCount", p.completed.getOrDefault(id, 0));
            JsonArray points = new JsonArray();
            for (JsonElement shopId : rally.getAsJsonArray("checkPoints")) {
                JsonObject point = new JsonObject();
                point.addProperty("shopId", shopId.getAsString());
                point.addProperty("name", shopName(shopId.getAsString()));
                point.addProperty("checked", p.checked.getOrDefault(id, new HashSet<>()).contains(shopId.getAsString()));
                points.add(point);
            }
            item.add("checkPointList", points);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("stampRallyList", list);
        return answer;
    }

    private String shopName(String shopId) {
        for (JsonObject s : shops) {
            if (shopId.equals(str(s, "shopId"))) {
                return str(s, "shopName");
            }
        }
        return shopId;
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject line(String title, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("value", value);
        return item;
    }

    /**
     * A QR check-in: the code names a shop; one check-in per shop and day. Each card of the shop
     * gets a stamp (a full card counts a completion, starts again and gives its coupon); each rally
     * with the shop as a check point gets it checked (all checked likewise).
     */
    JsonObject checkIn(String imanaraId, String code, String type, String today) {
        if (!"qr".equals(type)) {
            throw new Status(400, "check_in_type must be qr");
        }
        JsonElement shopElement = data.getAsJsonObject("check_in_codes").get(code == null ? "" : code);
        if (shopElement == null) {
            return MaBaasServer.ngAnswer("200", "このコードではチェックインできません。");
        }
        String shopId = shopElement.getAsString();
        Progress p = progress(imanaraId);
        if (!today.equals(p.day)) {
            p.day = today;
            p.checkInsToday.clear();
        }
        if (!p.checkInsToday.add(shopId)) {
            return MaBaasServer.ngAnswer("200", "本日はこの店舗でチェックイン済みです。");
        }
        JsonObject answer = new JsonObject();
        JsonArray lines = new JsonArray();
        lines.add(line("店舗", shopName(shopId)));
        for (JsonElement e : data.getAsJsonArray("stamp_cards")) {
            JsonObject card = e.getAsJsonObject();
            String id = str(card, "stampCardId");
            if (!has(card.getAsJsonArray("shops"), shopId)) {
                continue;
            }
            int stamps = p.stamps.getOrDefault(id, 0) + 1;
            if (stamps >= card.get("maxStampCount").getAsInt()) {
                stamps = 0;
                p.completed.merge(id, 1, Integer::sum);
                answer.add("commonCouponId", card.get("rewardCouponId"));
                lines.add(line("カード達成", str(card, "title")));
            }
            p.stamps.put(id, stamps);
            lines.add(line("スタンプ", "1個"));
            if (!answer.has("stampCardId")) {
                answer.addProperty("stampCardId", id);
            }
        }
        for (JsonElement e : data.getAsJsonArray("stamp_rallies")) {
            JsonObject rally = e.getAsJsonObject();
            String id = str(rally, "stampRallyId");
            JsonArray points = rally.getAsJsonArray("checkPoints");
            if (!has(points, shopId)) {
                continue;
            }
            Set<String> checked = p.checked.computeIfAbsent(id, k -> new HashSet<>());
            checked.add(shopId);
            lines.add(line("チェックポイント", shopName(shopId)));
            if (checked.size() >= points.size()) {
                checked.clear();
                p.completed.merge(id, 1, Integer::sum);
                answer.add("commonCouponId", rally.get("rewardCouponId"));
                lines.add(line("ラリー達成", str(rally, "title")));
            }
            if (!answer.has("stampRallyId")) {
                answer.addProperty("stampRallyId", id);
            }
        }
        answer.addProperty("message", "チェックインしました。");
        answer.add("resultList", lines);
        return answer;
    }
}
