// Stands in for the Fitbit Web API (a device cloud): answers from the Fitbit records a run has put into the backend stand-in.
package backend;

import static backend.BackendServer.num;
import static backend.BackendServer.obj;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.FitbitActivity;
import backend.Store.User;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths after {@code fitbit/}: {@code 1/user/<id>/activities/date/<date>.json},
 * {@code 1/user/<id>/activities/<steps|distance|calories>/date/<start>/<end>.json},
 * {@code 1/user/<id>/activities/list.json?afterDate=&sort=&offset=&limit=}, {@code 1/user/<id>/devices.json}.
 * {@code <id>} is the Fitbit user id the backend gave on device connect, or "-". The Bearer token
 * must be the one the backend issued; a token marked expired answers 401 expired_token.
 * Distances are miles when Accept-Language is en_US, else kilometres.
 */
final class FitbitApi {

    private static final Pattern USER = Pattern.compile("1/user/([^/]+)/(.+)");
    private static final Pattern DAY = Pattern.compile("activities/date/(\\d{4}-\\d{2}-\\d{2})\\.json");
    private static final Pattern SERIES = Pattern.compile("activities/(steps|distance|calories)/date/(\\d{4}-\\d{2}-\\d{2})/(\\d{4}-\\d{2}-\\d{2})\\.json");

    private FitbitApi() {
    }

    private static Reply error(int status, String type, String message) {
        return new Reply(status, obj("errors", java.util.Collections.singletonList(obj("errorType", type, "message", message)),
                "success", false), null);
    }

    static Object handle(Req r, String path) {
        String auth = r.header("authorization");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        User u = null;
        for (User x : Store.users.values()) if (x.deviceId == 1 && !token.isEmpty() && token.equals(x.fitbitToken)) u = x;
        if (u == null) return error(401, "invalid_token", "Access token invalid: " + token);
        if (u.tokenExpired) return error(401, "expired_token", "Access token expired: " + token);
        Matcher m = USER.matcher(path);
        if (!m.matches() || !(m.group(1).equals("-") || m.group(1).equals(u.fitbitUserId)))
            return error(403, "insufficient_permissions", "This token cannot read " + path);
        boolean miles = r.header("accept-language").toLowerCase().startsWith("en_us");
        String rest = m.group(2);
        Matcher d = DAY.matcher(rest);
        if (d.matches()) return day(u, d.group(1), miles);
        Matcher s = SERIES.matcher(rest);
        if (s.matches()) return series(u, s.group(1), s.group(2), s.group(3), miles);
        if (rest.equals("activities/list.json")) return list(u, r, miles);
        if (rest.equals("devices.json")) return devices(u);
        return error(404, "not_found", "The API you are requesting could not be found.");
    }

    static double[] record(User u, String date) {
        Map<String, double[]> days = Store.fitbitDays.get(u.id);
        double[] v = days == null ? null : days.get(date);
        return v == null ? new double[4] : v;
    }

    static double distance(double km, boolean miles) {
        return Math.round((miles ? km * 0.621371 : km) * 100) / 100.0;
    }

    /** Goals and the day's summary. */
    static Object day(User u, String date, boolean miles) {
        double[] v = record(u, date);
        double total = distance(v[1], miles);
        double logged = 0;
        for (FitbitActivity a : Store.fitbitActivities)
            if (a.userId == u.id && a.start.startsWith(date)) logged += distance(a.km, miles);
        List<Object> distances = Store.list();
        distances.add(obj("activity", "total", "distance", total));
        distances.add(obj("activity", "tracker", "distance", total));
        distances.add(obj("activity", "loggedActivities", "distance", Math.round(logged * 100) / 100.0));
        return obj("activities", Store.list(),
                "goals", obj("steps", 10000, "distance", distance(8.05, miles), "caloriesOut", Store.calorieIntake(u), "floors", 10),
                "summary", obj("steps", Math.round(v[0]), "caloriesOut", Math.round(v[2]), "floors", Math.round(v[3]),
                        "distances", distances));
    }

    static Object series(User u, String what, String start, String end, boolean miles) {
        List<Object> l = Store.list();
        java.time.LocalDate e = java.time.LocalDate.parse(end);
        for (java.time.LocalDate d = java.time.LocalDate.parse(start); !d.isAfter(e) && l.size() < 1095; d = d.plusDays(1)) {
            double[] v = record(u, d.toString());
            Object value = what.equals("steps") ? Math.round(v[0]) : what.equals("calories") ? Math.round(v[2]) : num(distance(v[1], miles));
            l.add(obj("dateTime", d.toString(), "value", String.valueOf(value)));
        }
        return obj("activities-" + what, l);
    }

    /** Activities starting on or after afterDate, oldest first (sort=asc), offset/limit applied. */
    static Object list(User u, Req r, boolean miles) {
        String after = r.s("afterDate");
        List<FitbitActivity> found = Store.list();
        for (FitbitActivity a : Store.fitbitActivities) if (a.userId == u.id && a.start.compareTo(after) >= 0) found.add(a);
        found.sort((a, b) -> "desc".equals(r.s("sort")) ? b.start.compareTo(a.start) : a.start.compareTo(b.start));
        int offset = Math.max(0, r.i("offset"));
        int limit = r.i("limit") > 0 ? r.i("limit") : 20;
        List<Object> l = Store.list();
        for (int i = offset; i < found.size() && l.size() < limit; i++) {
            FitbitActivity a = found.get(i);
            l.add(obj("logId", a.logId, "activityName", a.name, "calories", a.calories, "steps", a.steps,
                    "distance", distance(a.km, miles), "distanceUnit", miles ? "Mile" : "Kilometer",
                    "activeDuration", a.durationMs, "duration", a.durationMs,
                    "originalStartTime", a.start + ".000", "startTime", a.start + ".000"));
        }
        return obj("activities", l, "pagination", obj("afterDate", after, "limit", limit, "offset", offset, "sort", r.s("sort")));
    }

    static Object devices(User u) {
        List<Object> l = Store.list();
        if (!u.fitbitLastSync.isEmpty())
            l.add(obj("id", "1", "type", "TRACKER", "deviceVersion", "Tracker", "battery", "High", "lastSyncTime", u.fitbitLastSync));
        return l;
    }
}
