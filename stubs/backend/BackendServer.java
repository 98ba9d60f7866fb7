// Stands in for the app's backend (webServices/live scripts) and the Fitbit Web API: an in-memory HTTP server on loopback.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scripts are served at {@code <backendUrl()><script>} (e.g. {@code login.php},
 * {@code laravel/public/api/lastUpdateActivity}), the Fitbit Web API at {@code <fitbitUrl()><path>}
 * (e.g. {@code 1/user/<id>/activities/date/2024-01-31.json}). Every request is handled under
 * {@link Store#LOCK}, so the store needs no other locking.
 */
public final class BackendServer {

    /** One script: reads the request, answers a JSON value (Map, List, …) or a {@link Reply}. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a status other than 200, or a body that is not JSON. */
    static final class Reply {
        final int status;
        final Object body;
        final String type;

        Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** The routing table: script path (after the base URL) to handler. Each area adds its own. */
    static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        AccountApi.register(ROUTES);
        FitnessApi.register(ROUTES);
        TeamApi.register(ROUTES);
        ChallengeApi.register(ROUTES);
        LeaderboardApi.register(ROUTES);
        ChatApi.register(ROUTES);
        FoodApi.register(ROUTES);
        NotificationApi.register(ROUTES);
    }

    private static HttpServer server;

    private BackendServer() {
    }

    /**
     * Starts the server on a free loopback port (once; later calls return the same URL) and sets the
     * system properties {@code backend.url} and {@code fitbit.url} to it. Returns the backend base URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", BackendServer::serve);
            s.start();
            server = s;
        }
        System.setProperty("backend.url", backendUrl());
        System.setProperty("fitbit.url", fitbitUrl());
        return backendUrl();
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Base URL of the scripts, ending in '/'. */
    public static String backendUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Base URL of the Fitbit Web API stand-in, ending in '/'. */
    public static String fitbitUrl() {
        return backendUrl() + "fitbit/";
    }

    /** Clears all data (between tests). */
    public static void reset() {
        synchronized (Store.LOCK) {
            Store.reset();
        }
    }

    // ---- seeding: what a test can't do through the app ----

    /** Adds a verified manual account; returns its user id. */
    public static int addUser(String email, String username, String password) {
        synchronized (Store.LOCK) {
            Store.User u = Store.newUser(email, username, password, "manual");
            return u.id;
        }
    }

    /** Gives an account the profile a user fills in on first login (weight in lbs, height in inches). */
    public static void setProfile(int userId, double weightLbs, int heightInches, int age, String gender) {
        synchronized (Store.LOCK) {
            Store.User u = Store.users.get(userId);
            u.currentWeight = weightLbs;
            u.height = heightInches;
            u.age = age;
            u.gender = gender;
        }
    }

    /** Marks an account (by e-mail) verified or not; a login of an unverified account answers code 201. */
    public static void setVerified(String email, boolean verified) {
        synchronized (Store.LOCK) {
            Store.User u = Store.byEmail(email);
            if (u != null) u.verified = verified;
        }
    }

    public static Integer userId(String email) {
        synchronized (Store.LOCK) {
            Store.User u = Store.byEmail(email);
            return u == null ? null : u.id;
        }
    }

    /** The user has joined the team (as an accepted invitation would make it). */
    public static void addTeamMember(int teamId, int userId) {
        synchronized (Store.LOCK) {
            Store.teams.get(teamId).members.put(userId, 1);
        }
    }

    /**
     * Adds a team-against-team challenge owned by the team's owner (no screen of the app creates one);
     * goalCalories is the weight to lose in lbs. Dates yyyy-MM-dd. Returns the challenge id.
     */
    public static int addTeamChallenge(int teamId, String name, String startDate, String endDate, int goalCalories) {
        synchronized (Store.LOCK) {
            Store.Team t = Store.teams.get(teamId);
            if (t == null) throw new IllegalArgumentException("no team " + teamId);
            Store.Challenge c = new Store.Challenge();
            c.id = Store.nextId();
            c.type = 1;
            c.ownerId = t.ownerId;
            c.userTeamId = t.id;
            c.name = name;
            c.startDate = startDate;
            c.endDate = endDate;
            c.goalCalories = goalCalories;
            Store.challenges.put(c.id, c);
            return c.id;
        }
    }

    /**
     * Adds a personal challenge owned and joined by the user, e.g. one that has already ended (no screen
     * makes one); the category follows the goal type. Dates yyyy-MM-dd. Returns the challenge id.
     */
    public static int addChallenge(int ownerId, String name, String startDate, String endDate, String goalType) {
        synchronized (Store.LOCK) {
            Store.Challenge c = new Store.Challenge();
            c.id = Store.nextId();
            c.ownerId = ownerId;
            c.name = name;
            c.startDate = startDate;
            c.endDate = endDate;
            c.goalType = goalType;
            c.category = ChallengeApi.title(ChallengeApi.GOAL_TYPES, 1, goalType);
            Store.Member m = new Store.Member();
            m.joined = 2;
            c.members.put(ownerId, m);
            Store.challenges.put(c.id, c);
            return c.id;
        }
    }

    /** The Fitbit cloud records a day for a user (who connected Fitbit): steps, distance in km, calories out. Date yyyy-MM-dd. */
    public static void addFitbitDay(int userId, String date, int steps, double km, int caloriesOut) {
        synchronized (Store.LOCK) {
            Store.fitbitDays.computeIfAbsent(userId, k -> new java.util.LinkedHashMap<>())
                    .put(date, new double[]{steps, km, caloriesOut, 0});
            synced(userId);
        }
    }

    /** The Fitbit cloud records an activity; start is local "yyyy-MM-dd'T'HH:mm:ss". */
    public static void addFitbitActivity(int userId, String start, String name, int calories, int minutes, int steps, double km) {
        synchronized (Store.LOCK) {
            Store.FitbitActivity a = new Store.FitbitActivity();
            a.logId = Store.nextId();
            a.userId = userId;
            a.start = start.replace(' ', 'T');
            a.name = name;
            a.calories = calories;
            a.durationMs = minutes * 60000L;
            a.steps = steps;
            a.km = km;
            Store.fitbitActivities.add(a);
            synced(userId);
        }
    }

    private static void synced(int userId) {
        Store.User u = Store.users.get(userId);
        if (u != null) u.fitbitLastSync = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", java.util.Locale.US).format(new java.util.Date());
    }

    /** Marks the user's Fitbit token expired: the Fitbit paths answer 401 expired_token until refreshToken.php. */
    public static void expireFitbitToken(int userId) {
        synchronized (Store.LOCK) {
            Store.User u = Store.users.get(userId);
            if (u != null) u.tokenExpired = true;
        }
    }

    /** Records a notification the backend's own jobs would send (reminders, challenge start/end …). Returns its id. */
    public static int addNotification(int userId, String module, String type, String title, String message, String moduleId) {
        synchronized (Store.LOCK) {
            return Store.notify(userId, module, type, title, message, moduleId).id;
        }
    }

    /** The weight unit chosen on the profile: 1 kilograms, 2 pounds (the default). */
    public static void setWeightUnit(int userId, int unit) {
        synchronized (Store.LOCK) {
            Store.users.get(userId).weightUnit = unit;
        }
    }

    /** A food journal entry logged earlier (type 1 breakfast, 2 lunch, 3 dinner, 4 snacks, 5 water; date yyyy-MM-dd). Returns its id. */
    public static int addFood(int userId, String date, int type, String title, int calories, String quantity) {
        synchronized (Store.LOCK) {
            Store.Food f = new Store.Food();
            f.id = Store.nextId();
            f.userId = userId;
            f.type = type;
            f.title = title;
            f.calories = String.valueOf(calories);
            f.quantity = quantity;
            f.date = date;
            f.dateTime = date + " 12:00:00";
            Store.foods.add(f);
            return f.id;
        }
    }

    /** Calories a user's device recorded as burnt on a day (yyyy-MM-dd). */
    public static void setBurntCalories(int userId, String date, int calories) {
        synchronized (Store.LOCK) {
            Store.day(userId, date, true).calories = calories;
        }
    }

    // ---- HTTP plumbing ----

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = Req.read(ex);
            String path = r.path;
            if (path.startsWith("webServices/live/")) path = path.substring("webServices/live/".length());
            Handler h = ROUTES.get(path);
            Object out;
            synchronized (Store.LOCK) {
                if (path.startsWith("fitbit/")) out = FitbitApi.handle(r, path.substring("fitbit/".length()));
                else if (Store.files.containsKey(path)) out = new Reply(200, Store.files.get(path), "image/jpeg");
                else if (h != null) out = h.handle(r);
                else out = new Reply(404, fail("Unknown script: " + path), null);
            }
            reply = out instanceof Reply ? (Reply) out : new Reply(200, out, null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, fail(String.valueOf(e)), null);
        }
        byte[] body;
        String type = reply.type;
        if (reply.body instanceof byte[]) {
            body = (byte[]) reply.body;
        } else {
            body = json(reply.body).getBytes(StandardCharsets.UTF_8);
            if (type == null) type = "application/json; charset=utf-8";
        }
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A request: query and body parameters (body wins), uploaded files, headers. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> rawQuery = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            r.path = path;
            for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet())
                if (!e.getValue().isEmpty()) r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) parseForm(q, r.p, r.rawQuery);
            byte[] body = readAll(ex.getRequestBody());
            String ct = r.header("content-type").toLowerCase();
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, r.header("content-type"), r);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.p, null);
            return r;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        /** The parameter, "" when absent. */
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            return (int) d(k);
        }

        long l(String k) {
            return (long) d(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** k=v&k2&… ; lenient: '+' and valid %xx decoded, a bare key has the value "". */
    static void parseForm(String s, Map<String, String> into, Map<String, String> raw) {
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            k = decode(k);
            if (k.isEmpty()) continue;
            into.put(k, decode(v));
            if (raw != null) raw.put(k, v);
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                bo.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bo.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bo.write(b, 0, b.length);
            }
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next boundary
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                    r.p.put(name, fileName);
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON ----

    /** A JSON object from key, value pairs (insertion order kept). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = obj("success", true, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String error) {
        return obj("success", false, "error", error);
    }

    /** A number as JSON wants it: whole values without ".0" (the app reads many with getString then toInt). */
    static Number num(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) return (long) d;
        return Math.round(d * 100) / 100.0;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Double || v instanceof Float) {
            sb.append(num(((Number) v).doubleValue()));
        } else if (v instanceof Number) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /** Parses JSON text sent as a form field (foodArray, activitiesArray, …): Maps, Lists, Doubles, Strings. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        return new com.google.gson.Gson().fromJson(text, Object.class);
    }
}
