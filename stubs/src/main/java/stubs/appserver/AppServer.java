// Stands for the brand's app server (the API of com.elvorio.opapp.api.AppServerApi): air card
// issue, balance, point histories, card link, member registration with a card, questionnaire.
// State (cards, points, members, answers) is kept in memory, loaded from stubs/appserver.json.
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;
import stubs.Http.Status;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {
    static final String DATA = "stubs/appserver.json";
    static final int PAGE_SIZE = 50;

    static final class Card {
        String number;
        String securityCode;
        String returnStatus;
        String memberStatus;
        String admissionDate;
        int openingBalance;
        String owner;
        final List<JsonObject> histories = new ArrayList<>();
    }

    static final class Member {
        final List<String> cards = new ArrayList<>();
        JsonObject profile;
        JsonObject survey;
    }

    private static HttpServer server;
    private static String authKey;
    private static String salt;
    private static long nextSerial;
    private static boolean maintenance;
    private static int gatewayStatus;
    private static volatile long delayMillis;
    private static final Map<String, Card> cards = new LinkedHashMap<>();
    private static final Map<String, Member> members = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private AppServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null && Http.serves(port, server)) {
            return;
        }
        reload();
        server = Http.start(port, AppServer::handle);
    }

    /** Drops all state and loads the data file again. */
    public static synchronized void reload() {
        JsonObject data = Http.readJsonResource(DATA);
        JsonObject check = data.getAsJsonObject("access_check");
        authKey = check.get("auth_key").getAsString();
        salt = check.get("salt").getAsString();
        nextSerial = data.get("next_issue_serial").getAsLong();
        maintenance = false;
        gatewayStatus = 0;
        delayMillis = 0;
        cards.clear();
        members.clear();
        for (JsonElement e : data.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            Card card = new Card();
            card.number = c.get("elvorio_customer_no").getAsString();
            card.securityCode = Http.string(c, "security_cd");
            card.returnStatus = c.has("return_status") ? c.get("return_status").getAsString() : "000";
            card.memberStatus = c.has("member_status") ? c.get("member_status").getAsString() : "00";
            card.admissionDate = Http.string(c, "admission_date");
            card.openingBalance = c.has("opening_balance") ? c.get("opening_balance").getAsInt() : 0;
            if (c.has("histories")) {
                for (JsonElement h : c.getAsJsonArray("histories")) {
                    expandHistory(card, h.getAsJsonObject());
                }
            }
            card.histories.sort((a, b) -> b.get("transaction_date").getAsString()
                    .compareTo(a.get("transaction_date").getAsString()));
            cards.put(card.number, card);
        }
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            String sub = m.get("sub").getAsString();
            for (JsonElement no : m.getAsJsonArray("cards")) {
                link(sub, cards.get(no.getAsString()));
            }
        }
    }

    /** Switches maintenance on or off (then every call answers 503), as the operator does. */
    public static synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Has the gateway in front of the server answer every call with this status (502, 504; 0: none), as when the server is down. */
    public static synchronized void setGatewayStatus(int status) {
        gatewayStatus = status;
    }

    /** Answers every call this many milliseconds late (0: at once), as over a slow line. */
    public static void setDelay(long millis) {
        delayMillis = millis;
    }

    /** The card numbers linked to the member with this subject (for the sign-in stand-in's op_cards). */
    public static synchronized List<String> linkedCards(String sub) {
        Member member = members.get(sub);
        return member == null ? new ArrayList<>() : new ArrayList<>(member.cards);
    }

    /** A history row of the data file, dated relative to today (months_ago, day), repeated "repeat" times. */
    private static void expandHistory(Card card, JsonObject spec) {
        Calendar date = Calendar.getInstance();
        int monthsAgo = spec.get("months_ago").getAsInt();
        date.add(Calendar.MONTH, -monthsAgo);
        int day = Math.min(spec.get("day").getAsInt(), date.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (monthsAgo == 0) {
            day = Math.min(day, date.get(Calendar.DAY_OF_MONTH));
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        String transactionDate = new SimpleDateFormat("yyyyMMdd").format(date.getTime());
        int repeat = spec.has("repeat") ? spec.get("repeat").getAsInt() : 1;
        for (int i = 1; i <= repeat; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("process_status", spec.has("process_status") ? spec.get("process_status").getAsString() : "00");
            row.addProperty("transaction_date", transactionDate);
            row.addProperty("card_type_cd", spec.get("card_type_cd").getAsString());
            row.addProperty("parentage_type", spec.get("parentage_type").getAsString());
            String store = spec.get("store_name").getAsString();
            row.addProperty("store_name", repeat > 1 ? store + " " + i : store);
            int granted = spec.get("granted").getAsInt();
            int used = spec.get("used").getAsInt();
            row.addProperty("granted_points_sign", "+");
            row.addProperty("granted_points", String.valueOf(granted));
            row.addProperty("used_points_sign", used > 0 ? "-" : "+");
            row.addProperty("used_points", String.valueOf(used));
            card.histories.add(row);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (maintenance) {
            throw new Status(503, "under maintenance");
        }
        if (gatewayStatus != 0) {
            throw new Status(gatewayStatus, "bad gateway");
        }
        checkAccessKey(exchange.getRequestHeaders().getFirst("X-OP-Custom001"));
        Object answer;
        switch (path) {
            case "/api/v1/op/cards/issue":
                Http.requireMethod(exchange, "POST");
                Http.jsonBody(exchange);
                answer = issue();
                break;
            case "/api/v1/op/cards/balance":
                Http.requireMethod(exchange, "GET");
                bearer(exchange);
                answer = balance(Http.params(exchange));
                break;
            case "/api/v1/op/cards/point_histories":
                Http.requireMethod(exchange, "GET");
                bearer(exchange);
                answer = histories(Http.params(exchange));
                break;
            case "/api/v1/one/users/link_air":
                Http.requireMethod(exchange, "POST");
                answer = linkAir(subject(bearer(exchange)), Http.jsonBody(exchange));
                break;
            case "/api/v1/one/users/with_link_opcard":
                Http.requireMethod(exchange, "POST");
                answer = registerWithCard(subject(bearer(exchange)), Http.jsonBody(exchange));
                break;
            case "/api/v1/survey/regist":
                Http.requireMethod(exchange, "POST");
                answer = survey(subject(bearer(exchange)), Http.jsonBody(exchange));
                break;
            default:
                throw new Status(404, "no such endpoint");
        }
        Http.send(exchange, 200, answer);
    }

    /** The key AppServerApi.getAccessCheckKey makes: hex(HMAC-SHA256(salt, authKey + hour)); this hour or the next/previous. */
    private static void checkAccessKey(String given) {
        long hour = System.currentTimeMillis() / 1000 / 3600;
        for (long h = hour - 1; h <= hour + 1; h++) {
            if (accessKey(h).equals(given)) {
                return;
            }
        }
        throw new Status(403, "access check key refused");
    }

    /** Whether the server takes this key now (to check the key that the app sent along to a web page). */
    public static boolean acceptsAccessKey(String given) {
        try {
            checkAccessKey(given);
            return true;
        } catch (Status refused) {
            return false;
        }
    }

    static String accessKey(long hour) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] raw = mac.doFinal((authKey + hour).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : raw) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        if (token.isEmpty() || token.equals("null")) {
            throw new Status(401, "bearer token required");
        }
        return token;
    }

    /** The member key: the token's "sub" claim when it is a JWT, else the token itself. */
    private static String subject(String token) {
        String[] parts = token.split("\\.");
        if (parts.length >= 2) {
            try {
                JsonObject payload = Http.GSON.fromJson(
                        new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
                if (payload != null && payload.has("sub")) {
                    return payload.get("sub").getAsString();
                }
            } catch (RuntimeException ignored) {
                // not a JWT
            }
        }
        return token;
    }

    private static synchronized JsonObject issue() {
        Card card = new Card();
        card.number = nextSerial + String.valueOf(checkDigit(String.valueOf(nextSerial)));
        nextSerial++;
        card.securityCode = String.format("%04d", random.nextInt(10000));
        card.returnStatus = "000";
        card.memberStatus = "00";
        card.admissionDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        cards.put(card.number, card);
        JsonObject answer = new JsonObject();
        answer.addProperty("elvorio_customer_no", card.number);
        answer.addProperty("security_cd", card.securityCode);
        return answer;
    }

    /** The 12th digit of a customer number, as the app's input screen checks it. */
    static int checkDigit(String first11) {
        int sum = 0;
        for (int i = 0; i < 11; i++) {
            int digit = first11.charAt(i) - '0';
            if (i % 2 == 0) {
                digit *= 2;
                sum += digit / 10 + digit % 10;
            } else {
                sum += digit;
            }
        }
        return (10 - sum % 10) % 10;
    }

    private static Card card(String number) {
        Card card = number == null ? null : cards.get(number);
        if (card == null) {
            throw new Status(404, "unknown card");
        }
        return card;
    }

    private static synchronized JsonObject balance(Map<String, String> params) {
        try {
            Integer.parseInt(params.getOrDefault("device_no", ""));
        } catch (NumberFormatException e) {
            throw new Status(400, "device_no required");
        }
        Card card = card(params.get("elvorio_customer_no"));
        JsonObject answer = new JsonObject();
        Date now = new Date();
        String year = new SimpleDateFormat("yyyy").format(now);
        answer.addProperty("process_datetime", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
        answer.addProperty("return_status", card.returnStatus);
        answer.addProperty("member_status", card.memberStatus);
        boolean ok = card.returnStatus.equals("000") && card.memberStatus.equals("00");
        answer.addProperty("err_message", ok ? null : "status " + card.returnStatus + "/" + card.memberStatus);
        if (!ok) {
            return answer;
        }
        int balance = card.openingBalance;
        int thisYear = 0;
        for (JsonObject row : card.histories) {
            int granted = Integer.parseInt(row.get("granted_points").getAsString());
            balance += granted - Integer.parseInt(row.get("used_points").getAsString());
            if (row.get("transaction_date").getAsString().startsWith(year)) {
                thisYear += granted;
            }
        }
        // Points not earned this year are last year's, and lapse at the end of this year.
        answer.addProperty("this_year_balance", thisYear);
        answer.addProperty("last_year_balance", Math.max(0, balance - thisYear));
        answer.addProperty("previous_balance", balance);
        answer.addProperty("point_accum_term", year + "0101-" + year + "1231");
        answer.addProperty("point_invalid_date", year + "12");
        answer.addProperty("admission_date", card.admissionDate);
        return answer;
    }

    private static synchronized JsonArray histories(Map<String, String> params) {
        Card card = card(params.get("elvorio_customer_no"));
        String from = params.getOrDefault("from", "");
        String to = params.getOrDefault("to", "");
        if (!from.matches("\\d{8}") || !to.matches("\\d{8}")) {
            throw new Status(400, "from and to must be yyyyMMdd");
        }
        int page;
        try {
            page = Integer.parseInt(params.getOrDefault("page_no", ""));
        } catch (NumberFormatException e) {
            throw new Status(400, "page_no required");
        }
        if (page < 1) {
            throw new Status(400, "page_no starts at 1");
        }
        JsonArray answer = new JsonArray();
        int index = 0;
        for (JsonObject row : card.histories) {
            String date = row.get("transaction_date").getAsString();
            if (date.compareTo(from) < 0 || date.compareTo(to) > 0) {
                continue;
            }
            if (index >= (page - 1) * PAGE_SIZE && index < page * PAGE_SIZE) {
                answer.add(row.deepCopy());
            }
            index++;
        }
        return answer;
    }

    private static void link(String sub, Card card) {
        card.owner = sub;
        Member member = members.computeIfAbsent(sub, s -> new Member());
        if (!member.cards.contains(card.number)) {
            member.cards.add(card.number);
        }
    }

    /** Links a card to the member after checking its security code; a card owned by another member is refused. */
    private static void linkChecked(String sub, String number, String securityCode, boolean codeRequired) {
        Card card = card(number);
        if ((codeRequired || !securityCode.isEmpty()) && !card.securityCode.equals(securityCode)) {
            throw new Status(400, "security code does not match");
        }
        if (card.owner != null && !card.owner.equals(sub)) {
            throw new Status(400, "card linked to another member");
        }
        link(sub, card);
    }

    private static synchronized JsonObject linkAir(String sub, JsonObject body) {
        linkChecked(sub, Http.string(body, "elvorio_customer_no"), Http.string(body, "security_cd"), true);
        return new JsonObject();
    }

    private static final String[] REQUIRED = {"last_name", "first_name", "hira_last_name", "hira_first_name",
            "zipcode1", "zipcode2", "pref", "city", "town", "building", "phone1_1", "phone1_2", "phone1_3",
            "birth_year", "birth_month", "birth_day"};

    /** Registers the member's profile and links the given card (or a newly issued one when none is given). */
    private static synchronized JsonObject registerWithCard(String sub, JsonObject body) {
        for (String key : REQUIRED) {
            if (Http.string(body, key).isEmpty()) {
                throw new Status(400, key + " required");
            }
        }
        if (Http.string(body, "zipcode1").length() != 3 || Http.string(body, "zipcode2").length() != 4
                || Http.string(body, "pref").equals("00")) {
            throw new Status(400, "address invalid");
        }
        String phone1 = Http.string(body, "phone1_1") + Http.string(body, "phone1_2") + Http.string(body, "phone1_3");
        String phone2 = Http.string(body, "phone2_1") + Http.string(body, "phone2_2") + Http.string(body, "phone2_3");
        if (phone1.length() < 10 || phone1.length() > 20 || (!phone2.isEmpty() && (phone2.length() < 10 || phone2.length() > 20))) {
            throw new Status(400, "phone number invalid");
        }
        int month;
        try {
            month = Integer.parseInt(Http.string(body, "birth_month"));
        } catch (NumberFormatException e) {
            month = 0;
        }
        if (month < 1 || month > 12) {
            throw new Status(400, "birth_month invalid");
        }
        String number = Http.string(body, "elvorio_customer_no");
        if (number.isEmpty()) {
            number = issue().get("elvorio_customer_no").getAsString();
            link(sub, cards.get(number));
        } else {
            if (!number.matches("\\d{12}") || checkDigit(number.substring(0, 11)) != number.charAt(11) - '0') {
                throw new Status(400, "customer number invalid");
            }
            linkChecked(sub, number, Http.string(body, "security_cd"), false);
        }
        members.get(sub).profile = body.deepCopy();
        return new JsonObject();
    }

    private static synchronized JsonObject survey(String sub, JsonObject body) {
        if (Http.string(body, "srvy_ver").isEmpty()) {
            throw new Status(400, "srvy_ver required");
        }
        String uid = Http.string(body, "one_uid");
        members.computeIfAbsent(uid.isEmpty() ? sub : uid, s -> new Member()).survey = body.deepCopy();
        return new JsonObject();
    }

    /** The stored registration profile of a member, or null. */
    public static synchronized JsonObject profile(String sub) {
        Member member = members.get(sub);
        return member == null || member.profile == null ? null : member.profile.deepCopy();
    }

    /** The stored questionnaire answers of a member, or null. */
    public static synchronized JsonObject survey(String sub) {
        Member member = members.get(sub);
        return member == null || member.survey == null ? null : member.survey.deepCopy();
    }
}
