// Stands in for the broker's server, which can't be reached here: its HTTP API and quote WebSocket on one loopback
// port (okhttp's MockWebServer with a Dispatcher). State lives in memory, seeded from broker-data.json; answers are
// computed from the request and that state. The app finds it through the dm.server setting (see README).
package stubs.server;

import com.google.gson.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public final class BrokerServer {
    private static BrokerServer instance;
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private final MockWebServer web = new MockWebServer();
    private ScheduledExecutorService ticker;
    private String base;
    private JsonObject d;                                               // the data file, placeholders replaced
    private Random rnd;
    private int unread;
    private final Map<String, double[]> px = new HashMap<>();          // symbol -> {bid, ask}
    private final Map<String, Session> sessions = new HashMap<>();     // token -> session
    private long configDelayMs;                                         // the check-config answer held back

    private static final class Session {
        String name, type;
        JsonObject user, acct;                                          // null for a guest
        WebSocket ws;
        Set<String> subs = new HashSet<>();
    }

    /** Starts the server once (per class loader) and returns it. */
    public static synchronized BrokerServer start() {
        if (instance == null) {
            BrokerServer s = new BrokerServer();
            s.web.setDispatcher(new Dispatcher() {                      // not a subclass: Dispatcher has a shutdown()
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    return s.dispatch(r);
                }
            });
            try {
                s.web.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s.base = "http://" + s.hostPort();
            s.reset();
            s.ticker = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "broker-ticker");
                t.setDaemon(true);
                return t;
            });
            s.ticker.scheduleAtFixedRate(s::tick, 500, 500, TimeUnit.MILLISECONDS);
            instance = s;
        }
        return instance;
    }

    public String hostPort() {
        return web.getHostName() + ":" + web.getPort();
    }

    public void shutdown() {
        synchronized (BrokerServer.class) {
            if (instance == this) instance = null;
        }
        ticker.shutdownNow();
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Reloads accounts, prices and documents from the data file; open sessions keep their tokens. */
    public synchronized void reset() {
        String text;
        try (InputStream in = BrokerServer.class.getResourceAsStream("broker-data.json")) {
            text = new String(in != null ? in.readAllBytes()
                    : Files.readAllBytes(Paths.get("stubs/server/stubs/server/broker-data.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        d = JsonParser.parseString(text.replace("{base}", base).replace("{ws}", "ws://" + hostPort())).getAsJsonObject();
        rnd = new Random(20240601L);
        unread = d.get("unread").getAsInt();
        configDelayMs = 0;
        for (JsonElement e : d.getAsJsonArray("symbols")) {
            JsonObject s = e.getAsJsonObject();
            double bid = s.get("price").getAsDouble();
            px.put(s.get("symbol").getAsString(), new double[]{bid, round(bid + spread(s), s.get("digits").getAsInt())});
        }
        for (Session s : sessions.values()) {
            s.user = s.name == null ? null : user(s.name);
            s.acct = s.user == null ? null : s.user.getAsJsonObject("accounts").getAsJsonObject(s.type);
        }
    }

    public synchronized void setVersion(int versionNo, int minVersionNo) {
        JsonObject v = d.getAsJsonObject("version");
        v.addProperty("versionNo", versionNo);
        v.addProperty("minVersionNo", minVersionNo);
    }

    public synchronized void setConfigDelay(long ms) {
        configDelayMs = ms;
    }

    public synchronized void setApprovalState(String state) {
        d.getAsJsonObject("cms").getAsJsonObject("config").addProperty("approval_state", state);
    }

    /** A new notice: unread total +1, pushed to every open socket. */
    public synchronized void pushMessage(String title, String content) {
        unread++;
        for (Session s : sessions.values()) send(s.ws, "Message", obj("title", title, "content", content));
    }

    // ---- HTTP ----

    private synchronized MockResponse dispatch(RecordedRequest r) {
        String path = r.getRequestUrl().encodedPath();
        Map<String, String> f = new HashMap<>();
        for (String kv : r.getBody().readUtf8().split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        JsonObject v = d.getAsJsonObject("version");
        switch (path) {
            case "/app/checkVersion":
                int no = Integer.parseInt(f.getOrDefault("versionNo", "0"));
                return env(0, "", obj("forceStatus", no >= v.get("versionNo").getAsInt() ? -1 : no < v.get("minVersionNo").getAsInt() ? 1 : 0,
                        "upAddress", base + "/app/dm.apk", "versionDes", v.get("versionDes")));
            case "/app/checkConfig":
                return env(0, "", obj("configDate", d.get("configDate"), "configUrl", base + "/app/config.json"))
                        .setHeadersDelay(configDelayMs, TimeUnit.MILLISECONDS);
            case "/app/config.json": return json(d.get("config"));
            case "/cms/conf_dc7.json": return json(d.get("cms"));
            case "/cms/custom_ui.json": return json(d.get("custom"));
            case "/app/dm.apk":
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody(("dm.apk " + v + "\n").repeat(50));
            case "/ws": return socket(r.getRequestUrl().queryParameter("token"));
        }
        if (path.startsWith("/api/")) return api(path.substring(4), f, r.getHeader("Authorization"));
        if (path.startsWith("/img/")) return new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(ByteString.decodeBase64(PNG)));
        if (path.startsWith("/web")) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + path + "</title></head><body>" + r.getRequestUrl() + "</body></html>");
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse api(String p, Map<String, String> f, String token) {
        if (p.equals("/user/login")) return login(f);
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return env(401, "登录已过期，请重新登录", null);
        switch (p) {
            case "/user/selfInfo":
                return env(0, "", obj("url", base + "/web/selfInfo?login=" + (s.acct == null ? "" : s.acct.get("login").getAsString())));
            case "/user/updateConfig":
                int t = Integer.parseInt(f.getOrDefault("colorType", "0"));
                if (t != 1 && t != 2) return env(1003, "参数错误", null);
                if (s.user != null) s.user.addProperty("colorType", t);
                return env(0, "", obj("type", t));
            case "/user/imei":
                return env(0, "", null);
            case "/trade/deals":
                JsonArray deals = s.acct == null ? new JsonArray() : s.acct.getAsJsonArray("deals").deepCopy();
                deals.asList().sort(Comparator.comparingLong(e -> -e.getAsJsonObject().get("time").getAsLong()));
                return env(0, "", deals);
            case "/msg/unread":
                return env(0, "", obj("total", unread));
        }
        return env(404, "unknown api " + p, null);
    }

    private MockResponse login(Map<String, String> f) {
        Session s = new Session();
        s.type = f.getOrDefault("type", "visitor");
        if (!"visitor".equals(s.type)) {
            String name = f.getOrDefault("name", "");
            s.user = user(name);
            s.acct = s.user == null ? null : s.user.getAsJsonObject("accounts").getAsJsonObject(s.type);
            if (s.acct == null) return env(1001, "账号不存在", null);
            if (!s.user.get("password").getAsString().equals(f.get("password"))) return env(1002, "账号或密码错误", null);
            s.name = name;
            for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
                Session o = it.next();
                if (name.equals(o.name) && s.type.equals(o.type)) {    // the same account logs in again: the old one goes
                    it.remove();
                    send(o.ws, "UserForceLogoutRet", obj("content", "您的账号已在其他设备登录"));
                }
            }
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        JsonObject info = d.getAsJsonObject("userLoginInfo").deepCopy();
        info.addProperty("login", s.acct == null ? "" : s.acct.get("login").getAsString());
        JsonArray symbols = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("symbols")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.remove("price");
            double[] p = px.get(g.get("symbol").getAsString());
            g.addProperty("bid", p[0]);
            g.addProperty("ask", p[1]);
            symbols.add(g);
        }
        return env(0, "", obj("token", token, "accountType", s.type,
                "colorType", s.user == null ? 1 : s.user.get("colorType").getAsInt(),
                "accountProperties", obj("uiPageList", d.get("uiPageList")), "userLoginInfo", info, "account", account(s),
                "productionInfo", obj("product_category", d.get("product_category")),
                "groupSymbolList", symbols, "selfSymbols", d.get("selfSymbols")));
    }

    // ---- WebSocket ----

    private MockResponse socket(String token) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                command(token, ws, null);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                command(token, ws, JsonParser.parseString(text).getAsJsonObject());
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);                                   // else MockWebServer.shutdown() waits 5 s
            }
        });
    }

    /** c == null: the socket just opened. */
    private synchronized void command(String token, WebSocket ws, JsonObject c) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            send(ws, "LoginStatusError", obj("msg", "登录已失效，请重新登录"));
            ws.close(1000, "token");
            return;
        }
        if (c == null) {
            s.ws = ws;
            return;
        }
        JsonArray positions = s.acct == null ? new JsonArray() : s.acct.getAsJsonArray("positions");
        String cmd = c.has("cmd") ? c.get("cmd").getAsString() : "";
        switch (cmd) {
            case "PositionList":
                send(ws, "PositionListRet", positions(positions));
                return;
            case "PendingList":
                send(ws, "PendingListRet", s.acct == null ? new JsonArray() : s.acct.get("pendings"));
                return;
            case "Subscribe":
                s.subs.clear();
                for (JsonElement e : c.getAsJsonArray("symbols")) s.subs.add(e.getAsString());
                pushPrices(s);
                return;
            case "Logout":
                sessions.remove(token);
                send(ws, "UserLogoutRet", new JsonObject());
                return;
            case "ClosePosition":
                JsonObject p = find(positions, c);
                if (p == null) break;
                profit(p);
                JsonArray deals = s.acct.getAsJsonArray("deals");
                long id = 1;
                for (JsonElement e : deals) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
                JsonObject deal = obj("id", id, "position_id", p.get("id"), "symbol", p.get("symbol"), "type", 8,
                        "volume", p.get("volume"), "open_price", p.get("open_price"), "close_price", p.get("close_price"),
                        "profit", p.get("profit"), "time", System.currentTimeMillis() / 1000);
                deals.add(deal);
                double margin = s.acct.get("margin").getAsDouble();             // shared evenly by the open positions
                s.acct.addProperty("margin", round(margin - margin / positions.size(), 2));
                s.acct.addProperty("balance", round(s.acct.get("balance").getAsDouble() + p.get("profit").getAsDouble(), 2));
                positions.remove(p);
                send(ws, "DealAddRet", deal);
                send(ws, "PositionListRet", positions(positions));
                send(ws, "AccountUpdateRet", account(s));
                return;
            case "ModifyPosition":
                JsonObject m = find(positions, c);
                if (m == null && s.acct != null) m = find(s.acct.getAsJsonArray("pendings"), c);
                if (m == null) break;
                m.add("tp", c.get("tp"));
                m.add("sl", c.get("sl"));
                send(ws, "PositionUpdateRet", m.get("type").getAsInt() < 2 ? profit(m) : m);
                return;
            default:
                send(ws, "Error", obj("msg", "unknown cmd " + cmd));
                return;
        }
        send(ws, "Error", obj("msg", "持仓不存在: " + c.get("id")));
    }

    /** Every 500 ms each price takes a random step; subscribers get the new prices. */
    private synchronized void tick() {
        for (JsonElement e : d.getAsJsonArray("symbols")) {
            JsonObject s = e.getAsJsonObject();
            int digits = s.get("digits").getAsInt();
            double[] p = px.get(s.get("symbol").getAsString());
            p[0] = round(p[0] * (1 + rnd.nextGaussian() * 0.0004), digits);
            p[1] = round(p[0] + spread(s), digits);
        }
        for (Session s : sessions.values()) pushPrices(s);
    }

    private void pushPrices(Session s) {
        for (String sym : s.subs) {
            double[] p = px.get(sym);
            if (p != null) send(s.ws, "ProductRealTimePrice", obj("symbol", sym, "bid", p[0], "ask", p[1], "time", System.currentTimeMillis() / 1000));
        }
    }

    // ---- helpers ----

    private JsonObject user(String name) {
        for (JsonElement e : d.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject find(JsonArray list, JsonObject c) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("id").getAsLong() == c.get("id").getAsLong()) return e.getAsJsonObject();
        return null;
    }

    private JsonArray positions(JsonArray list) {
        for (JsonElement e : list) profit(e.getAsJsonObject());
        return list;
    }

    /** close_price = buy ? bid : ask; profit = (close - open) * volume * contract_size * (buy ? 1 : -1). */
    private JsonObject profit(JsonObject p) {
        String sym = p.get("symbol").getAsString();
        boolean buy = p.get("type").getAsInt() % 2 == 0;
        double close = px.get(sym)[buy ? 0 : 1], size = 1;
        for (JsonElement e : d.getAsJsonArray("symbols"))
            if (e.getAsJsonObject().get("symbol").getAsString().equals(sym)) size = e.getAsJsonObject().get("contract_size").getAsDouble();
        p.addProperty("close_price", close);
        p.addProperty("profit", round((close - p.get("open_price").getAsDouble()) * p.get("volume").getAsDouble() * size * (buy ? 1 : -1), 2));
        return p;
    }

    private static JsonObject account(Session s) {
        return obj("balance", s.acct == null ? 0 : s.acct.get("balance").getAsDouble(), "margin", s.acct == null ? 0 : s.acct.get("margin").getAsDouble());
    }

    private static double spread(JsonObject s) {
        return 20 * Math.pow(10, -s.get("digits").getAsInt());
    }

    private static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** obj("k1", v1, "k2", v2 ...): values are JsonElements, numbers or strings. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static void send(WebSocket ws, String cmd, JsonElement data) {
        if (ws != null) ws.send(obj("cmd", cmd, "data", data).toString());
    }

    private static MockResponse env(int code, String msg, JsonElement data) {
        return json(obj("code", code, "msg", msg, "data", data));
    }

    private static MockResponse json(JsonElement e) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(e.toString());
    }
}
