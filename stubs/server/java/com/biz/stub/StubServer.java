/*
 * Stand-in for the app's backend servers (every host in config/UrlConfigs.kt): a small HTTP server
 * on 127.0.0.1 with in-memory data loaded from the seed files and a route table (routes*.json) that maps
 * each path the app calls to an operation on a kind of record. Replies use the envelope that
 * com.biz.http.ResponseJson parses. Requests other than the open ones must carry the token that
 * login handed out, else they get code 201 (a lost login).
 */
package com.biz.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Map<String, Object>> routes;
    private final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> tokens = new LinkedHashMap<>();
    private final Map<String, Object> seed;
    private final AtomicLong ids = new AtomicLong(1000);
    private final File uploads;
    private HttpServer server;
    private String base;
    /** The signed-in user of the request being answered, for the routes' "$user." values. */
    private Map<String, Object> current;
    private static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastReply;

    /** Loads every seed*.json and routes*.json of the folder (one pair per part of the app). */
    public StubServer(File dir) throws IOException {
        seed = new LinkedHashMap<>();
        routes = new LinkedHashMap<>();
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith("routes") && file.getName().endsWith(".json")) routes.putAll(cast(whole(read(file))));
            if (!file.getName().startsWith("seed") || !file.getName().endsWith(".json")) continue;
            Map<String, Object> part = cast(whole(read(file)));
            Map<String, Object> kinds = cast(part.remove("records"));
            seed.putAll(part);
            if (kinds == null) continue;
            for (Map.Entry<String, Object> kind : kinds.entrySet())
                for (Object row : (List<?>) kind.getValue()) records(kind.getKey()).add(cast(row));
        }
        uploads = Files.createTempDirectory("stub-uploads").toFile();
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The stored records of a kind, as the requests left them. */
    public synchronized List<Map<String, Object>> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** How long no request has been open, in milliseconds (0 while one is). */
    public static long quietMillis() {
        return busy.get() > 0 ? 0 : System.currentTimeMillis() - lastReply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastReply = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, Object> params = new LinkedHashMap<>();
        String method = query == null ? null : query.split("&")[0];
        String key = method != null && !method.contains("=") && routes.containsKey(path + "?" + method)
                ? path + "?" + method : path;
        putQuery(params, query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Object reply;
        synchronized (this) {
            if (type.startsWith("multipart/")) {
                reply = upload(body, type);
            } else {
                putBody(params, body, type);
                reply = route(key, params, exchange);
            }
        }
        byte[] out;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (reply instanceof String) {
            out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String key, Map<String, Object> params, HttpExchange exchange) {
        if (key.endsWith(".html")) {
            return "<html><body><h1>" + key + "</h1><p>" + params + "</p></body></html>";
        }
        Map<String, Object> route = routes.get(key);
        if (route == null && key.contains("/")) {
            // A path that ends in an id matches the route ".../{id}" with that id as the request's id.
            route = routes.get(key.substring(0, key.lastIndexOf('/')) + "/{id}");
            if (route != null) params.put("id", key.substring(key.lastIndexOf('/') + 1));
        }
        if (route == null) {
            System.out.println("stub: no route " + key + " " + params);
            return fail("404", "no route " + key);
        }
        String op = (String) route.get("op");
        String kind = (String) route.get("kind");
        Map<String, Object> user = user(exchange);
        if (user == null && !Boolean.TRUE.equals(route.get("open"))) return fail("201", "登录已失效，请重新登录");
        current = user;
        // "rename" maps a request field to the record field it stands for, e.g. a parent's "id" to "parentId".
        if (route.get("rename") instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("rename")).entrySet())
                if (params.containsKey(e.getKey())) params.put((String) e.getValue(), params.remove(e.getKey()));
        // "cases" ({field: {value: filters}}): a request field with one of these values stands for that value's "where" filters
        if (route.get("cases") instanceof Map) {
            route = new LinkedHashMap<>(route);
            Map<String, Object> where = route.get("where") instanceof Map ? new LinkedHashMap<>(cast(route.get("where"))) : new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("cases")).entrySet()) {
                Object filters = ((Map<String, Object>) e.getValue()).get(text(params.get(e.getKey())));
                if (filters == null) continue;
                params.remove(e.getKey());
                where.putAll(cast(filters));
            }
            route.put("where", where);
        }
        // "of" ({kinds, id}): the record of those kinds whose id is that request field lends its fields to the request
        if (route.get("of") instanceof Map) {
            Map<String, Object> of = cast(route.get("of"));
            for (Object k : (List<?>) of.get("kinds")) {
                Map<String, Object> r = byId(String.valueOf(k), params.get(of.get("id")));
                if (r != null) for (Map.Entry<String, Object> e : r.entrySet()) params.putIfAbsent(e.getKey(), e.getValue());
                if (r != null) break;
            }
        }
        switch (op) {
            case "login":
                return login(params);
            case "findUser":
                Map<String, Object> found = userNamed(params.get("username"));
                if (found == null) return fail("500", "用户不存在");
                Map<String, Object> shown = new LinkedHashMap<>(found);
                shown.remove("password");
                shown.remove("menus");
                return ok(shown);
            case "resetPassword":
                // A new password of six digits replaces the user's, as if sent to the phone.
                Map<String, Object> reset = userNamed(params.get("username"));
                if (reset == null) return fail("500", "用户不存在");
                reset.put("password", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("message", "新密码已发送至手机" + reset.get("phone"));
                return ok(message);
            case "changePassword":
                return changePassword(user, params);
            case "signOut":
                tokens.remove(token(exchange));
                return ok(null);
            case "version":
                return version(params);
            case "menu":
                Map<String, Object> menus = envelope(true, "200", user.get("watermark"));
                menus.put("objList", user.get("menus"));
                return menus;
            case "object":
                return into(route, seed.get(kind));
            case "count":
                // "counts" ({field: filters} or [filters]): how many records of each filter's "kind" (else kind) hold
                // its other fields (see "where"); a field whose value is no filter is answered as it is
                Object counts = route.get("counts");
                if (counts instanceof List) {
                    List<Object> numbers = new ArrayList<>();
                    for (Object f : (List<?>) counts) numbers.add(count(kind, cast(f)));
                    return into(route, numbers);
                }
                Map<String, Object> numbers = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) counts).entrySet())
                    numbers.put(e.getKey(), e.getValue() instanceof Map ? count(kind, cast(e.getValue())) : e.getValue());
                return into(route, numbers);
            case "chain":
                // "chain" ({request name field: reply code field}): each name is looked up by "name" among the records
                // below the one found before it (their "parentId"); the reply holds the names and the ids found
                Map<String, Object> codes = new LinkedHashMap<>();
                Object parent = null;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("chain")).entrySet()) {
                    Object name = params.get(e.getKey());
                    codes.put(e.getKey(), name);
                    if (name == null || String.valueOf(name).isEmpty()) continue;
                    Object code = null;
                    for (Map<String, Object> r : records(kind))
                        if (name.equals(r.get("name")) && text(parent == null ? "" : parent).equals(text(r.get("parentId")))) code = r.get("id");
                    codes.put((String) e.getValue(), code);
                    if (code != null) parent = code;
                }
                return into(route, codes);
            case "near":
                // Refuses a position ("at": its latitude and longitude fields, in the request and the record alike)
                // farther from the record of the request's "id" field than the seed setting that "radius" names, in metres
                Map<String, Object> place = byId(kind, params.get(route.get("id")));
                List<?> at = (List<?>) route.get("at");
                if (place == null || place.get(at.get(0)) == null || params.get(at.get(0)) == null) return ok(null);
                long metres = Math.round(metres(decimal(params.get(at.get(0))), decimal(params.get(at.get(1))),
                        decimal(place.get(at.get(0))), decimal(place.get(at.get(1)))));
                long radius = Math.round(decimal(seed.get(route.get("radius"))));
                return metres > radius ? fail("500", "当前位置距离门店" + metres + "米，超出" + radius + "米的签到范围") : ok(null);
            case "unmet":
                // Refuses with "msg" while a record of kind holding "where" has no record of the "need" kind with the
                // same "on" field and the need's own "where"
                Map<String, Object> need = cast(route.get("need"));
                for (Map<String, Object> r : find(kind, new LinkedHashMap<>(), route, params)) {
                    boolean met = false;
                    for (Map<String, Object> n : find((String) need.get("kind"), new LinkedHashMap<>(), need, params))
                        met |= text(r.get(need.get("on"))).equals(text(n.get(need.get("on"))));
                    if (!met) return fail("500", (String) route.get("msg"));
                }
                return ok(null);
            case "save":
                // "answer" replaces the saved record in obj, for replies read as e.g. a Boolean
                // "match" names a field (e.g. an apply number), or fields, that find the record to update instead of its id
                if (route.containsKey("match")) {
                    List<?> fields = route.get("match") instanceof List ? (List<?>) route.get("match") : Arrays.asList(route.get("match"));
                    Object matched = fields.size() > 1 ? "" : params.get("id");
                    for (Map<String, Object> r : records(kind)) {
                        boolean same = true;
                        for (Object f : fields) same &= params.get(f) != null && text(params.get(f)).equals(text(r.get(f)));
                        if (same) matched = r.get("id");
                    }
                    if (matched != null) params.put("id", matched);
                }
                Map<String, Object> saved = save(kind, params, route);
                also(route, saved);
                return ok(route.containsKey("answer") ? route.get("answer") : saved);
            case "list":
                Map<String, Object> list = envelope(true, "200", null);
                // "pool" names the kind that a request with search text looks in (e.g. people to add), else kind.
                Object asked = flat(params).get(route.get("search"));
                String listed = route.containsKey("pool") && asked != null && !String.valueOf(asked).isEmpty() ? (String) route.get("pool") : kind;
                List<Map<String, Object>> items = find(listed, params, route);
                // "rows" names a list field of each record whose entries are listed instead (e.g. a saved form's rows)
                if (route.containsKey("rows")) {
                    List<Map<String, Object>> inner = new ArrayList<>();
                    for (Map<String, Object> r : items)
                        if (r.get(route.get("rows")) instanceof List) inner.addAll((List<Map<String, Object>>) r.get(route.get("rows")));
                    items = inner;
                }
                list.put(route.containsKey("into") ? (String) route.get("into") : "objList", items);
                return list;
            case "page":
                Map<String, Object> paging = page(kind, params, route);
                // "wrap" names a field that holds the paging beside its total: {total, <wrap>: paging}
                if (!route.containsKey("wrap")) return into(route, paging);
                Map<String, Object> wrapped = new LinkedHashMap<>();
                wrapped.put("total", paging.get("total"));
                wrapped.put((String) route.get("wrap"), paging);
                return into(route, wrapped);
            case "detail":
                Map<String, Object> one = byId(kind, params.get(route.containsKey("id") ? (String) route.get("id") : "id"));
                if (one == null) return fail("500", "记录不存在");
                // "join" ({field: {kind, on}}): the record of that kind whose "on" field holds this one's id, under field;
                // with "many", all such records as a list
                if (route.get("join") instanceof Map) {
                    one = new LinkedHashMap<>(one);
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("join")).entrySet()) {
                        Map<String, Object> join = cast(e.getValue());
                        List<Map<String, Object>> joined = new ArrayList<>();
                        for (Map<String, Object> r : records((String) join.get("kind")))
                            if (text(one.get("id")).equals(text(r.get(join.get("on"))))) joined.add(r);
                        if (Boolean.TRUE.equals(join.get("many"))) one.put(e.getKey(), joined);
                        else if (!joined.isEmpty()) one.put(e.getKey(), joined.get(joined.size() - 1));
                    }
                }
                return into(route, one);
            case "first":
                List<Map<String, Object>> matches = find(kind, params, route);
                // "orNull": a request that matches nothing gets a null payload instead of an empty record
                if (matches.isEmpty() && Boolean.TRUE.equals(route.get("orNull"))) return into(route, null);
                // "field": the found record's field (e.g. its id) instead of the record
                if (route.containsKey("field")) return into(route, matches.isEmpty() ? null : matches.get(0).get(route.get("field")));
                return into(route, matches.isEmpty() ? new LinkedHashMap<>() : matches.get(0));
            case "exists":
                return into(route, !find(kind, params, route).isEmpty());
            case "steps":
                return into(route, steps(kind, params));
            case "visitProgress":
                return ok(visitProgress(kind, params.get(route.containsKey("id") ? (String) route.get("id") : "id"), params.get("type")));
            case "free":
                return into(route, free(kind, params, route));
            case "file":
                // A stored file (a record of that id, its text in "content"), sent as its bytes.
                Map<String, Object> stored = byId(kind, params.get("id"));
                return stored == null ? null : String.valueOf(stored.get("content")).getBytes(StandardCharsets.UTF_8);
            case "mark":
                // Sets the route's "set" fields (values as in value()) on the record of the request's id, found in the first of "kinds" (else kind) that holds it.
                for (Object k : route.containsKey("kinds") ? (List<?>) route.get("kinds") : Arrays.asList(kind)) {
                    Map<String, Object> marked = byId(String.valueOf(k), params.get("id"));
                    if (marked == null) continue;
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("set")).entrySet()) marked.put(e.getKey(), value(e.getValue(), params));
                    also(route, params);
                    return ok(null);
                }
                return fail("500", "记录不存在");
            case "delete":
                // By id, or by the field that the route's "id" names, in the request and the record alike.
                String field = route.containsKey("id") ? (String) route.get("id") : "id";
                Map<String, Object> gone = null;
                for (Map<String, Object> r : records(kind))
                    if (params.get(field) != null && String.valueOf(params.get(field)).equals(String.valueOf(r.get(field)))) gone = r;
                if (gone == null) return fail("500", "记录不存在");
                records(kind).remove(gone);
                return ok(null);
            default:
                return fail("500", "unknown op " + op);
        }
    }

    private Map<String, Object> login(Map<String, Object> params) {
        Map<String, Object> user = userNamed(params.get("username"));
        if (user == null || !String.valueOf(user.get("password")).equals(params.get("password")))
            return fail("500", "用户名或密码错误");
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, Object> entity = new LinkedHashMap<>(user);
        entity.remove("menus");
        entity.put("token", token);
        return ok(entity);
    }

    private Map<String, Object> changePassword(Map<String, Object> user, Map<String, Object> params) {
        Object old = params.containsKey("oldPas") ? params.get("oldPas") : params.get("password");
        Object next = params.containsKey("newPas") ? params.get("newPas") : params.get("newpassword");
        if (!String.valueOf(user.get("password")).equals(old)) return fail("500", "原密码错误");
        user.put("password", next);
        return ok(null);
    }

    /** Type 1 (an upgrade) when the latest stored version is newer than the app's. */
    private Map<String, Object> version(Map<String, Object> params) {
        List<Map<String, Object>> versions = records("version");
        Map<String, Object> latest = new LinkedHashMap<>(versions.get(versions.size() - 1));
        // a stored path is served here, so its URL is this server's
        if (!String.valueOf(latest.get("filePath")).contains("://")) latest.put("filePath", base + latest.get("filePath"));
        Map<String, Object> reply = ok(latest);
        reply.put("type", compare(String.valueOf(latest.get("versionCode")), String.valueOf(params.get("currentVsCode"))) > 0 ? 1 : 0);
        return reply;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Updates the record with the request's id, or adds one (with a new id when none or "" is given). A route's
     * "stamp" fields (values as in value()) fill what a new record's request left out, "fill" ({kind, on}) copies
     * the fields of the record of that kind with the same "on" field into it, and "set" fields go on every save.
     */
    private Map<String, Object> save(String kind, Map<String, Object> params, Map<String, Object> route) {
        Map<String, Object> record = byId(kind, params.get("id"));
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("id", params.get("id") != null && !"".equals(params.get("id")) ? params.get("id") : String.valueOf(ids.incrementAndGet()));
            records(kind).add(record);
            if (route.get("stamp") instanceof Map)
                for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("stamp")).entrySet())
                    if (params.get(e.getKey()) == null || "".equals(params.get(e.getKey()))) params.put(e.getKey(), value(e.getValue(), params));
            if (route.get("fill") instanceof Map) {
                Map<String, Object> fill = cast(route.get("fill"));
                for (Map<String, Object> r : records((String) fill.get("kind")))
                    if (text(r.get(fill.get("on"))).equals(text(params.get(fill.get("on")))))
                        for (Map.Entry<String, Object> e : r.entrySet()) if (!"id".equals(e.getKey())) params.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        if (route.get("set") instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("set")).entrySet()) params.put(e.getKey(), value(e.getValue(), params));
        // "label" ({field: {kind, key, value}}): a sent code is kept as the "value" of the record of that kind whose "key" holds it
        if (route.get("label") instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("label")).entrySet()) {
                Map<String, Object> label = cast(e.getValue());
                for (Map<String, Object> r : records((String) label.get("kind")))
                    if (params.containsKey(e.getKey()) && text(r.get(label.get("key"))).equals(text(params.get(e.getKey())))) params.put(e.getKey(), r.get(label.get("value")));
            }
        for (Map.Entry<String, Object> e : params.entrySet())
            if (!"id".equals(e.getKey())) record.put(e.getKey(), e.getValue());
        return record;
    }

    /**
     * A route's "also" (a list of {kind or kinds, where, set}) after a save or mark: "set" goes on the records of
     * those kinds that hold "where", or, without "where", on a new record of kind; values as in value(), "@" ones
     * from the saved record (or the marking request).
     */
    private void also(Map<String, Object> route, Map<String, Object> done) {
        if (!(route.get("also") instanceof List)) return;
        for (Object a : (List<?>) route.get("also")) {
            Map<String, Object> also = cast(a);
            Map<String, Object> set = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) also.get("set")).entrySet()) set.put(e.getKey(), value(e.getValue(), done));
            if (!also.containsKey("where")) {
                set.put("id", String.valueOf(ids.incrementAndGet()));
                records((String) also.get("kind")).add(set);
                continue;
            }
            for (Object k : also.containsKey("kinds") ? (List<?>) also.get("kinds") : Arrays.asList(also.get("kind")))
                for (Map<String, Object> r : find(String.valueOf(k), new LinkedHashMap<>(), also, done)) r.putAll(set);
        }
    }

    /** How many records of the filters' "kind" (else this one) hold the filters' other fields, as a route's "where". */
    private int count(String kind, Map<String, Object> filters) {
        Map<String, Object> where = new LinkedHashMap<>(filters);
        Object of = where.remove("kind");
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("where", where);
        return find(of != null ? (String) of : kind, new LinkedHashMap<>(), route).size();
    }

    /**
     * A route's value: "$user.<field>" is the signed-in user's field, "$now", "$today" and "$month" the time, day
     * and month, "@<field>" that field of the request (or record) at hand, "$new" a new id; other values are themselves.
     */
    private Object value(Object v, Map<String, Object> at) {
        if (!(v instanceof String)) return v;
        String s = (String) v;
        if (s.startsWith("$user.")) return current == null ? null : current.get(s.substring(6));
        if (s.startsWith("@")) return at.get(s.substring(1));
        switch (s) {
            case "$now":
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            case "$today":
                return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            case "$month":
                return new SimpleDateFormat("yyyy-MM").format(new Date());
            case "$new":
                return ids.incrementAndGet();
            default:
                return v;
        }
    }

    private List<Map<String, Object>> find(String kind, Map<String, Object> params, Map<String, Object> route) {
        return find(kind, params, route, params);
    }

    /**
     * The records whose fields equal the request's non-empty fields of the same name (or are among a list's
     * values), but those that the route's "ignore" names; for a route with "search" naming a request field, that
     * hold its text in any field; for a route with "date", "from" and "to", whose date field's day lies between
     * those request fields' days; for a route with "where" ({field: value}, values as in value(), "@" ones from
     * the context), that hold each value (a list: one of its values; "$today" or "$month": a time within it).
     */
    private List<Map<String, Object>> find(String kind, Map<String, Object> params, Map<String, Object> route, Map<String, Object> context) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> flat = flat(params);
        if (route.get("ignore") instanceof List) flat.keySet().removeAll((List<?>) route.get("ignore"));
        Map<String, Object> where = route.get("where") instanceof Map ? cast(route.get("where")) : new LinkedHashMap<>();
        Object words = flat.get(route.get("search"));
        String from = day(flat.get(route.get("from"))), to = day(flat.get(route.get("to")));
        for (Map<String, Object> r : records(kind)) {
            boolean match = words == null || String.valueOf(words).isEmpty() || String.valueOf(r.values()).contains(String.valueOf(words));
            String day = day(r.get(route.get("date")));
            if (day != null && (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0)) match = false;
            // "scoped": fields (e.g. a terminal's code) whose holders (of a value not empty) answer only requests that send that field
            if (route.get("scoped") instanceof List)
                for (Object f : (List<?>) route.get("scoped"))
                    if (r.get(f) != null && !"".equals(r.get(f)) && (flat.get(f) == null || String.valueOf(flat.get(f)).isEmpty())) match = false;
            for (Map.Entry<String, Object> e : flat.entrySet()) {
                Object v = e.getValue();
                if (e.getKey().equals(route.get("search")) || v == null || v instanceof Map || String.valueOf(v).isEmpty()) continue;
                if (v instanceof List && (((List<?>) v).isEmpty() || r.get(e.getKey()) instanceof List)) continue;
                if (r.containsKey(e.getKey()) && !holds(r.get(e.getKey()), v)) match = false;
            }
            for (Map.Entry<String, Object> e : where.entrySet()) {
                Object want = value(e.getValue(), context);
                if ("$today".equals(e.getValue()) || "$month".equals(e.getValue())) match &= text(r.get(e.getKey())).startsWith(text(want));
                else match &= holds(r.get(e.getKey()), want);
            }
            if (match) out.add(r);
        }
        return out;
    }

    /** Whether a record's value equals the wanted one, or one of a wanted list's. */
    private static boolean holds(Object have, Object want) {
        if (want instanceof List) {
            for (Object w : (List<?>) want) if (text(have).equals(text(w))) return true;
            return false;
        }
        return text(have).equals(text(want));
    }

    private static String text(Object v) {
        return String.valueOf(v);
    }

    /**
     * The step records of a kind, each with isfinish: whether its "of" kind holds a record with the
     * request's fields and the step's own "where" fields.
     */
    private List<Map<String, Object>> steps(String kind, Map<String, Object> params) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> step : records(kind)) {
            Map<String, Object> want = new LinkedHashMap<>(params);
            if (step.get("where") instanceof Map) want.putAll(cast(step.get("where")));
            Map<String, Object> row = new LinkedHashMap<>(step);
            row.put("isfinish", !find(String.valueOf(step.get("of")), want, new LinkedHashMap<>()).isEmpty());
            out.add(row);
        }
        return out;
    }

    /**
     * The steps of the request's type (or the untyped ones when none has it), each finished when its "of"
     * kind holds a record whose "link" field (visitId unless named) is this visit's and whose "by" field
     * (visitAction unless named) equals the step's.
     */
    private List<Map<String, Object>> visitProgress(String kind, Object visitId, Object type) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> steps = new ArrayList<>();
        for (Map<String, Object> step : records(kind)) if (type != null && type.equals(step.get("type"))) steps.add(step);
        if (steps.isEmpty()) for (Map<String, Object> step : records(kind)) if (!step.containsKey("type")) steps.add(step);
        for (Map<String, Object> step : steps) {
            // "only" ({kind, field: value...}) keeps a step to visits whose record of that kind holds those values
            if (step.get("only") instanceof Map && !holds((Map<String, Object>) step.get("only"), visitId)) continue;
            Map<String, Object> row = new LinkedHashMap<>(step);
            boolean done = false;
            String link = step.containsKey("link") ? (String) step.get("link") : "visitId";
            String by = step.containsKey("by") ? (String) step.get("by") : "visitAction";
            for (Map<String, Object> r : records(String.valueOf(step.get("of"))))
                done |= String.valueOf(visitId).equals(String.valueOf(r.get(link)))
                        && (!step.containsKey(by) || String.valueOf(step.get(by)).equals(String.valueOf(r.get(by))));
            row.put("isFinish", done);
            out.add(row);
        }
        return out;
    }

    /** Whether the record of this id in the map's "kind" holds the map's other values. */
    private boolean holds(Map<String, Object> only, Object id) {
        Map<String, Object> r = byId(String.valueOf(only.get("kind")), id);
        if (r == null) return false;
        for (Map.Entry<String, Object> e : only.entrySet())
            if (!"kind".equals(e.getKey()) && !String.valueOf(e.getValue()).equals(String.valueOf(r.get(e.getKey())))) return false;
        return true;
    }

    /**
     * False while another visit has an "in" record of the kind and no "out" one (of the route's "outKind", else
     * kind): its "link" field (visitId unless named) is the visit's, its "by" field (visitAction unless named)
     * holds the route's "in" or "out" value when these are given.
     */
    private boolean free(String kind, Map<String, Object> params, Map<String, Object> route) {
        String link = route.containsKey("link") ? (String) route.get("link") : "visitId";
        String by = route.containsKey("by") ? (String) route.get("by") : "visitAction";
        String outKind = route.containsKey("outKind") ? (String) route.get("outKind") : kind;
        for (Map<String, Object> r : records(kind)) {
            Object other = r.get(link);
            if (text(other).equals(text(params.get(link))) || route.containsKey("in") && !route.get("in").equals(text(r.get(by)))) continue;
            boolean left = false;
            for (Map<String, Object> o : records(outKind))
                left |= text(other).equals(text(o.get(link))) && (!route.containsKey("out") || route.get("out").equals(text(o.get(by))));
            if (!left) return false;
        }
        return true;
    }

    private static double decimal(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The distance in metres between two points given by latitude and longitude (haversine). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String day(Object date) {
        return date == null || String.valueOf(date).length() < 10 ? null : String.valueOf(date).substring(0, 10);
    }

    private Map<String, Object> page(String kind, Map<String, Object> params, Map<String, Object> route) {
        Map<String, Object> flat = flat(params);
        List<Map<String, Object>> all = find(kind, params, route);
        int page = Math.max(1, number(first(flat, "page", "pageNum", "1")));
        int rows = Math.max(1, number(first(flat, "rows", "pageSize", "20")));
        int from = Math.min(all.size(), (page - 1) * rows), to = Math.min(all.size(), from + rows);
        Map<String, Object> paging = new LinkedHashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : all.subList(from, to)) {
            // "as" ({reply field: record field}): each row also holds that record field under the name the app reads
            Map<String, Object> row = new LinkedHashMap<>(r);
            if (route.get("as") instanceof Map)
                for (Map.Entry<String, Object> e : ((Map<String, Object>) route.get("as")).entrySet()) row.put(e.getKey(), r.get(e.getValue()));
            list.add(row);
        }
        paging.put("list", list);
        paging.put("pageNum", page);
        paging.put("pageSize", rows);
        paging.put("hasNextPage", to < all.size());
        paging.put("total", String.valueOf(all.size()));
        return paging;
    }

    /** Keeps each file part; obj is the first {imgUrl, fileName, imgPath, extend} (the app's ImageEntity), objList all. */
    private Map<String, Object> upload(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<Map<String, Object>> images = new ArrayList<>();
        for (String part : text.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            String name = part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String data = part.substring(head + 4, part.length() - 2);
            File file = new File(uploads, ids.incrementAndGet() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data.getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                return fail("500", e.getMessage());
            }
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("imgUrl", "upload/" + file.getName());
            image.put("fileName", new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            // imgPath: the sent file's own name, by which callers match results to their pictures
            image.put("imgPath", image.get("fileName"));
            image.put("extend", "jpg");
            images.add(image);
            records("upload").add(image);
        }
        Map<String, Object> reply = ok(images.isEmpty() ? null : images.get(0));
        reply.put("objList", images);
        return reply;
    }

    private Map<String, Object> byId(String kind, Object id) {
        if (id == null) return null;
        for (Map<String, Object> r : records(kind)) if (String.valueOf(id).equals(String.valueOf(r.get("id")))) return r;
        return null;
    }

    private Map<String, Object> userNamed(Object name) {
        for (Map<String, Object> u : records("user")) if (String.valueOf(u.get("username")).equals(name)) return u;
        return null;
    }

    private Map<String, Object> user(HttpExchange exchange) {
        return tokens.get(token(exchange));
    }

    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("loginUserToken");
        return token != null ? token : exchange.getRequestHeaders().getFirst("X-ACCESS-TOKEN");
    }

    private static Map<String, Object> ok(Object obj) {
        Map<String, Object> reply = envelope(true, "200", "操作成功");
        reply.put("obj", obj);
        return reply;
    }

    /** An ok reply with the payload in the route's "into" field (obj unless named). */
    private static Map<String, Object> into(Map<String, Object> route, Object payload) {
        Map<String, Object> reply = ok(null);
        reply.put(route.containsKey("into") ? (String) route.get("into") : "obj", payload);
        return reply;
    }

    private static Map<String, Object> fail(String code, String msg) {
        return envelope(false, code, msg);
    }

    private static Map<String, Object> envelope(boolean success, String code, Object msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("message", msg);
        return reply;
    }

    /** The request's fields with those of nested objects lifted to the top. */
    private static Map<String, Object> flat(Map<String, Object> params) {
        Map<String, Object> out = new LinkedHashMap<>(params);
        for (Object v : params.values()) if (v instanceof Map) out.putAll(cast(v));
        return out;
    }

    private static String first(Map<String, Object> params, String a, String b, String otherwise) {
        Object v = params.containsKey(a) ? params.get(a) : params.get(b);
        return v == null ? otherwise : String.valueOf(v).replaceAll("\\.0$", "");
    }

    private static void putQuery(Map<String, Object> params, String query) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void putBody(Map<String, Object> params, byte[] body, String type) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            putQuery(params, text);
            return;
        }
        JsonElement json = new JsonParser().parse(text);
        if (json.isJsonObject()) params.putAll(cast(whole(GSON.fromJson(json, Map.class))));
        else params.put("body", whole(GSON.fromJson(json, Object.class)));
    }

    /** Whole numbers of a parsed body as longs, so that 1 is stored and matched as 1, not 1.0. */
    private static Object whole(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !Double.isInfinite((Double) v)) return ((Double) v).longValue();
        if (v instanceof Map) for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) e.setValue(whole(e.getValue()));
        if (v instanceof List) ((List<Object>) v).replaceAll(StubServer::whole);
        return v;
    }

    private static Map<String, Object> read(File file) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }
}
