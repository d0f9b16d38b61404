/*
 * Stand-in for the freight exchange's servers, which can't be had: a small working replacement on the
 * JDK's HTTP server and fastjson. Its state lives in memory, loaded from a seed file
 * (stubs/server/seed.json); every answer is computed from that state and from the request.
 * It dispatches on the _a and f parameters (query string or urlencoded form body) whatever the host
 * and path, answers GET .../geocoder?address=... from the city table of the Baidu stand-in, and serves
 * the picture files (the seed's "pics" folder) under any path that ends in their name. Absolute-form
 * request targets (sent through an HTTP proxy setting) work too.
 * Tests: StandInServer.start(0, seedPath) ... stop(). By hand: main(port, seedPath).
 */
package toocle.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.mapapi.CityTable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final String[] NET = {"poster", "company"};
    static final String[] ADDRESS = {"id", "type", "area_code", "area_name", "contact", "mobile", "address", "company"};
    static final String[] PRODUCT = {"id", "product"};
    static final String[] DRIVER = {"id", "d_poster", "name", "mobile", "car_num", "car_type", "remark"};
    static final String[] COMPANY = {"id", "d_poster", "company", "remark"};
    static final String[] ROUTE = {"id", "from_area", "from_area_name", "to_area", "to_area_name"};
    static final String[] REGISTERED_DRIVER = {"poster", "contact", "mobile", "car_num", "car_type_name"};
    static final String[] OFFER = {"id", "xid", "sid", "poster", "status", "company", "price", "contact", "mobile", "tel",
            "remark", "car_num", "car_type", "car_height"};
    static final String[] FREIGHT = {"id", "poster", "from_area", "from_area_name", "from_address", "to_area", "to_area_name",
            "to_address", "product", "product_type", "num1", "num2", "amount", "zc_date", "latest_date", "remark", "ctime",
            "model", "status", "companyc", "contact", "tel", "mobile", "pic", "pcon_contact", "pcon_mobile", "pcon_company",
            "scon_contact", "scon_mobile", "scon_company", "net_name"};

    private final HttpServer http;
    private final Path pics;
    private final JSONArray accounts, registeredDrivers, logisticsCompanies, freight, offers;
    private final Map<String, String> tokens = new HashMap<>();   // token -> login
    private final Map<String, Integer> failures = new HashMap<>(); // login -> wrong passwords in a row
    private long nextId = 1;

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123,
                args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("stand-in exchange server at " + s.url());
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public static StandInServer start(int port, String seedPath) throws IOException {
        return new StandInServer(port, Paths.get(seedPath));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private StandInServer(int port, Path seedPath) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedPath), UTF_8));
        Path dir = seedPath.toAbsolutePath().getParent();
        pics = dir.resolve(seed.containsKey("pics") ? seed.getString("pics") : "pics");
        accounts = list(seed, "accounts");
        for (Object o : accounts) {
            JSONObject a = (JSONObject) o;
            a.put("nets", norm(list(a, "nets"), NET));
            a.put("addresses", norm(list(a, "addresses"), ADDRESS));
            a.put("products", norm(list(a, "products"), PRODUCT));
            a.put("drivers", norm(list(a, "drivers"), DRIVER));
            a.put("companies", norm(list(a, "companies"), COMPANY));
            a.put("routes", norm(list(a, "routes"), ROUTE));
        }
        registeredDrivers = norm(list(seed, "registered_drivers"), REGISTERED_DRIVER);
        logisticsCompanies = norm(list(seed, "logistics_companies"), NET);
        freight = new JSONArray();
        for (Object o : list(seed, "freight")) {
            freight.add(freight((JSONObject) o));
        }
        offers = new JSONArray();
        for (Object o : list(seed, "offers")) {
            JSONObject offer = pick((JSONObject) o, OFFER);
            offer.put("pics", list((JSONObject) o, "pics"));
            offers.add(offer);
            bump(offer);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> p = new HashMap<>();
            parse(uri.getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (p.containsKey("_a")) {
                Object answer = act(ex, p.get("_a") + "/" + p.get("f"), p);
                reply(ex, 200, "application/json;charset=UTF-8",
                        JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
            } else if (path.endsWith("/geocoder")) {
                reply(ex, 200, "application/json;charset=UTF-8", geocode(p.get("address")).getBytes(UTF_8));
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Path file = pics.resolve(name);
                if (!name.isEmpty() && !name.startsWith(".") && Files.isRegularFile(file)) {
                    reply(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
                } else {
                    reply(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Old Baidu geocoder format: the app cuts lng and lat out of the raw text, so the order and spacing matter. */
    private static String geocode(String address) {
        double[] latLng = address == null ? null : CityTable.find(address);
        if (latLng == null) {
            return "{\"status\":\"NOT_FOUND\",\"result\":[]}";
        }
        // The precise, confidence and level fields are fixed here whatever place matched, so even
        // a district match reports the city level. Baidu's geocoder instead sets these fields for
        // each address.
        return "{\"status\":\"OK\",\"result\":{\"location\":{\"lng\":" + BigDecimal.valueOf(latLng[1]).toPlainString()
                + ",\"lat\":" + BigDecimal.valueOf(latLng[0]).toPlainString() + "},\"precise\":1,\"confidence\":80,\"level\":\"城市\"}}";
    }

    // ---- actions ----

    private Object act(HttpExchange ex, String action, Map<String, String> p) {
        if (action.equals("login_app/check_login")) {
            return checkLogin(p.get("login"), p.get("passwd"));
        }
        JSONObject me = find(accounts, "login", p.get("login"));
        boolean valid = me != null && p.get("login").equals(tokens.get(p.get("token")));
        if (action.equals("login_app/check_login_web")) {
            if (!valid) {
                return code(me == null ? "1001" : "1007");
            }
            ex.getResponseHeaders().add("Set-Cookie", "TOOCLE_SESSION=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
            JSONObject r = code("200");
            r.put("login", me.getString("login"));
            return r;
        }
        String failed = action.endsWith("_delete") ? "delete_failed" : "error";
        if (!valid) {
            return exp(failed);
        }
        String poster = me.getString("poster");
        switch (action) {
            case "api/get_mine": {
                JSONObject r = exp("active");
                r.put("poster", poster);
                r.put("nickname", s(me, "nickname"));
                r.put("pic", s(me, "pic"));
                return r;
            }
            case "freight_info/get_net":
                return me.getJSONArray("nets");
            case "freight_info/account_list": {
                JSONArray r = new JSONArray();
                for (Object o : me.getJSONArray("addresses")) {
                    if (!p.containsKey("type") || p.get("type").equals(s((JSONObject) o, "type"))) {
                        r.add(o);
                    }
                }
                return r;
            }
            case "freight_info/account_create": {
                if (s(p, "area_code").isEmpty() || s(p, "area_name").isEmpty() || !s(p, "type").matches("[12]")) {
                    return exp(failed);
                }
                return save(me.getJSONArray("addresses"), p, ADDRESS, ADDRESS);
            }
            case "freight_info/product_list":
                return me.getJSONArray("products");
            case "freight_info/product_create":
                return s(p, "product").isEmpty() ? exp(failed) : save(me.getJSONArray("products"), p, PRODUCT, PRODUCT);
            case "freight_info/driver_list":
                return me.getJSONArray("drivers");
            case "freight_info/get_driver": {
                JSONObject d = find(registeredDrivers, "mobile", p.get("mobile"));
                if (d == null) {
                    return exp(failed);
                }
                JSONObject r = exp("active");
                r.putAll(d);
                return r;
            }
            case "freight_info/driver_create": {
                JSONArray mine = me.getJSONArray("drivers");
                if (!p.containsKey("id")) {
                    JSONObject d = find(registeredDrivers, "poster", p.get("d_poster"));
                    if (d == null || !s(d, "mobile").equals(p.get("mobile")) || find(mine, "mobile", p.get("mobile")) != null) {
                        return exp(failed);
                    }
                }
                return save(mine, p, DRIVER, "remark");
            }
            case "freight_info/company_list":
                return me.getJSONArray("companies");
            case "freight_info/get_company": {
                JSONArray r = new JSONArray();
                for (Object o : logisticsCompanies) {
                    if (s((JSONObject) o, "company").contains(s(p, "company"))) {
                        r.add(o);
                    }
                }
                return r;
            }
            case "freight_info/company_create": {
                JSONArray mine = me.getJSONArray("companies");
                if (!p.containsKey("id")) {
                    JSONObject c = find(logisticsCompanies, "poster", p.get("d_poster"));
                    if (c == null || find(mine, "d_poster", p.get("d_poster")) != null) {
                        return exp(failed);
                    }
                    p.put("company", c.getString("company"));
                }
                return save(mine, p, COMPANY, "remark");
            }
            case "freight_info/subscribe_list":
                return me.getJSONArray("routes");
            case "freight_info/subscribe_create": {
                if (s(p, "from_area_name").isEmpty() || s(p, "to_area_name").isEmpty()) {
                    return exp(failed);
                }
                JSONObject r = pick(p, ROUTE);
                r.put("id", id());
                me.getJSONArray("routes").add(r);
                return exp("create_success");
            }
            case "freight_info/account_delete":
                return remove(me.getJSONArray("addresses"), p.get("id"));
            case "freight_info/product_delete":
                return remove(me.getJSONArray("products"), p.get("id"));
            case "freight_info/driver_delete":
                return remove(me.getJSONArray("drivers"), p.get("id"));
            case "freight_info/company_delete":
                return remove(me.getJSONArray("companies"), p.get("id"));
            case "freight_info/subscribe_delete":
                return remove(me.getJSONArray("routes"), p.get("id"));
            case "freight_info/list": {
                JSONArray r = new JSONArray();
                for (Object o : freight) {
                    JSONObject f = (JSONObject) o;
                    if (f.getString("status").equals("0") && !f.getString("poster").equals(poster)
                            && f.getString("from_area").startsWith(s(p, "from_area")) && f.getString("to_area").startsWith(s(p, "to_area"))) {
                        r.add(row(f));
                    }
                }
                return r;
            }
            case "freight_info/my_list": {
                JSONArray r = new JSONArray();
                for (Object o : freight) {
                    if (((JSONObject) o).getString("poster").equals(poster)) {
                        r.add(row((JSONObject) o));
                    }
                }
                return r;
            }
            case "freight_info/create":
                return create(me, p);
            case "freight_info/get_shipper_offer":
            case "freight_info/get_driver_offer": {
                JSONArray r = new JSONArray();
                JSONObject f = mine(poster, p.get("sid"));
                if (f != null && driverModel(f) == action.endsWith("driver_offer")) {
                    for (Object o : offers) {
                        if (s((JSONObject) o, "sid").equals(f.getString("id"))) {
                            r.add(pick((JSONObject) o, OFFER));
                        }
                    }
                }
                return r;
            }
            case "freight_info/accept_shipper_offer":
            case "freight_info/accept_driver_offer": {
                JSONObject f = mine(poster, p.get("sid"));
                if (f == null || driverModel(f) != action.endsWith("driver_offer")) {
                    return exp("error");
                }
                JSONObject offer = find(offers, "id", p.get("id"));
                if (offer == null || !s(offer, "sid").equals(f.getString("id"))) {
                    return exp("id_error");
                }
                if (!f.getString("status").equals("0") || !s(offer, "status").equals("0")) {
                    return exp("error");
                }
                for (Object o : offers) {
                    JSONObject other = (JSONObject) o;
                    if (s(other, "sid").equals(f.getString("id")) && s(other, "status").equals("0")) {
                        other.put("status", "-1");
                    }
                }
                offer.put("status", "1");
                f.put("status", "1");
                return exp("active");
            }
            case "freight_info/cancel_order": {
                JSONObject f = mine(poster, p.get("sid"));
                if (f == null || !f.getString("status").equals("0") || !f.getString("model").equals(p.get("model"))) {
                    return exp("error");
                }
                for (Object o : offers) {
                    if (s((JSONObject) o, "sid").equals(f.getString("id"))) {
                        ((JSONObject) o).put("status", "-1");
                    }
                }
                f.put("status", "-1");
                return exp("active");
            }
            case "freight_info/show_pic": {
                JSONArray r = new JSONArray();
                for (Object o : offers) {
                    JSONObject offer = (JSONObject) o;
                    if (s(offer, "xid").equals(s(p, "xid")) && s(offer, "poster").equals(s(p, "poster")) && mine(poster, s(offer, "sid")) != null) {
                        for (Object pic : offer.getJSONArray("pics")) {
                            JSONObject item = new JSONObject(true);
                            item.put("pic_name", pic);
                            r.add(item);
                        }
                    }
                }
                return r;
            }
            default:
                return exp("error");
        }
    }

    private JSONObject checkLogin(String login, String passwd) {
        if (login == null || login.isEmpty() || passwd == null || passwd.isEmpty()) {
            return code("1000");
        }
        JSONObject a = find(accounts, "login", login);
        if (a == null) {
            return code("1001");
        }
        switch (s(a, "state")) {
            case "active": break;
            case "unactivated": return code("1002");
            case "registered": return code("1003");
            case "added": return code("1004");
            case "frozen": return code("1005");
            default: return code("1008");
        }
        int failed = failures.getOrDefault(login, 0);
        if (failed >= 3) {
            return code("1006");
        }
        if (!passwd.equals(s(a, "password"))) {
            failures.put(login, failed + 1);
            return code("1007");
        }
        failures.remove(login);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, login);
        JSONObject r = code("200");
        r.put("login", login);
        r.put("token", token);
        return r;
    }

    /** A new freight; from_id/to_id name saved addresses whose area, names and contacts it takes. */
    private JSONObject create(JSONObject me, Map<String, String> p) {
        if (Boolean.FALSE.equals(me.getBoolean("card"))) {
            return exp("card_error");
        }
        Map<String, Object> f = new HashMap<>(p);
        if (!end(me, f, p.get("from_id"), "from", "pcon") || !end(me, f, p.get("to_id"), "to", "scon")) {
            return exp("error");
        }
        JSONObject product = find(me.getJSONArray("products"), "id", p.get("product_id"));
        String model = s(p, "model");
        if (product == null || s(f, "from_area").isEmpty() || s(f, "to_area").isEmpty() || s(p, "num1").isEmpty()
                || s(p, "zc_date").isEmpty() || s(p, "latest_date").isEmpty() || !model.matches("[012]")) {
            return exp("error");
        }
        try {
            f.put("amount", new BigDecimal(s(p, "amount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
        } catch (NumberFormatException e) {
            return exp("error");
        }
        JSONArray drivers = new JSONArray(), companies = new JSONArray();
        if (model.equals("1") && p.containsKey("net_poster") && find(me.getJSONArray("nets"), "poster", p.get("net_poster")) == null) {
            return exp("error");
        }
        for (String id : (model.equals("2") ? s(p, "driver_ids") : "").split(",")) {
            JSONObject d = find(me.getJSONArray("drivers"), "id", id);
            if (d == null && !id.isEmpty()) {
                return exp("error");
            } else if (d != null) {
                drivers.add(pick(d, "name", "mobile"));
            }
        }
        for (String id : (model.equals("0") ? s(p, "logisitc_ids") : "").split(",")) {
            JSONObject c = find(me.getJSONArray("companies"), "id", id);
            if (c == null && !id.isEmpty()) {
                return exp("error");
            } else if (c != null) {
                companies.add(pick(c, "company"));
            }
        }
        if (Boolean.FALSE.equals(me.getBoolean("sync"))) {
            return exp("re_error");
        }
        f.put("id", id());
        f.put("poster", me.getString("poster"));
        f.put("product", product.getString("product"));
        f.put("status", "0");
        f.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (!model.equals("1")) {
            f.remove("net_name");
        }
        f.put("driver_list", drivers);
        f.put("company_list", companies);
        JSONObject fr = freight(new JSONObject(f));
        freight.add(0, fr);
        JSONObject r = exp("active");
        r.put("id", fr.getString("id"));
        return r;
    }

    /** Fills one end of a new freight from the saved address id, if one was sent; false if it names none. */
    private static boolean end(JSONObject me, Map<String, Object> f, String addressId, String side, String con) {
        if (addressId == null) {
            return true;
        }
        JSONObject a = find(me.getJSONArray("addresses"), "id", addressId);
        if (a == null) {
            return false;
        }
        f.put(side + "_area", a.getString("area_code"));
        f.put(side + "_area_name", a.getString("area_name"));
        f.put(side + "_address", a.getString("address"));
        f.put(con + "_contact", a.getString("contact"));
        f.put(con + "_mobile", a.getString("mobile"));
        f.put(con + "_company", a.getString("company"));
        return true;
    }

    /** Stored form of a freight: every field a string, the poster's contact data from its account where not given. */
    private JSONObject freight(JSONObject src) {
        JSONObject owner = find(accounts, "poster", s(src, "poster"));
        if (owner != null) {
            for (String[] k : new String[][]{{"contact", "contact"}, {"mobile", "mobile"}, {"tel", "tel"}, {"companyc", "company"}, {"pic", "pic"}}) {
                if (!src.containsKey(k[0])) {
                    src.put(k[0], s(owner, k[1]));
                }
            }
        }
        JSONObject f = pick(src, FREIGHT);
        if (f.getString("status").isEmpty()) {
            f.put("status", "0");
        }
        if (f.getString("amount").isEmpty()) {
            f.put("amount", "0.00");
        }
        f.put("driver_list", norm(list(src, "driver_list"), "name", "mobile"));
        f.put("company_list", norm(list(src, "company_list"), "company"));
        bump(f);
        return f;
    }

    private static JSONObject row(JSONObject f) {
        JSONObject r = new JSONObject(true);
        r.putAll(f);
        switch (f.getString("status")) {
            case "1": r.put("state", "已成交"); break;
            case "2": r.put("state", "运输中"); break;
            case "3": r.put("state", "已完成"); break;
            case "-1": r.put("state", "已取消"); break;
            case "-2": r.put("state", "已过期"); break;
            default: r.put("state", "发布中");
        }
        return r;
    }

    private JSONObject mine(String poster, String id) {
        JSONObject f = find(freight, "id", id);
        return f != null && f.getString("poster").equals(poster) ? f : null;
    }

    private static boolean driverModel(JSONObject f) {
        return f.getString("model").equals("2");
    }

    /** Adds an entry (no id sent) or changes the given fields of the entry with that id. */
    private JSONObject save(JSONArray list, Map<String, String> p, String[] keys, String... editable) {
        if (p.containsKey("id")) {
            JSONObject e = find(list, "id", p.get("id"));
            if (e == null) {
                return exp("error");
            }
            for (String k : editable) {
                if (!k.equals("id")) {
                    e.put(k, s(p, k));
                }
            }
        } else {
            JSONObject e = pick(p, keys);
            e.put("id", id());
            list.add(e);
        }
        return exp("active");
    }

    private static JSONObject remove(JSONArray list, String id) {
        JSONObject e = find(list, "id", id);
        return exp(e != null && list.remove(e) ? "delete_success" : "delete_failed");
    }

    // ---- helpers ----

    private String id() {
        return String.valueOf(nextId++);
    }

    private void bump(JSONObject e) {
        try {
            nextId = Math.max(nextId, Long.parseLong(s(e, "id")) + 1);
        } catch (NumberFormatException ignored) {
            // ids that are not numbers take no part in numbering
        }
    }

    private JSONArray norm(JSONArray list, String... keys) {
        JSONArray r = new JSONArray();
        for (Object o : list) {
            JSONObject e = pick((JSONObject) o, keys);
            bump(e);
            r.add(e);
        }
        return r;
    }

    private static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject pick(Map<String, ?> src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, s(src, k));
        }
        return o;
    }

    private static String s(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (value != null && value.equals(s((JSONObject) o, key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject exp(String exp) {
        JSONObject o = new JSONObject(true);
        o.put("exp", exp);
        return o;
    }

    private static JSONObject code(String code) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        return o;
    }
}
