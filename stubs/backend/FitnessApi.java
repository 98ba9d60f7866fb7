// Stands in for the app's backend: home dashboard, timezone, weight, fitness upload and activity scripts.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Challenge;
import backend.Store.Day;
import backend.Store.User;
import backend.Store.Weight;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

final class FitnessApi {

    static final String[] ACTIVITY_TYPES = {"Walking", "Running", "Cycling", "Swimming", "Hiking", "Yoga",
            "Strength Training", "Aerobics", "Dancing", "Elliptical", "Rowing", "Tennis"};

    private FitnessApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("updateTimezone.php", FitnessApi::updateTimezone);
        r.put("getHomePageFitnessData.php", FitnessApi::getHomePageFitnessData);
        r.put("logWeight.php", FitnessApi::logWeight);
        r.put("getWeightLog.php", FitnessApi::getWeightLog);
        r.put("getWeightHistory.php", FitnessApi::getWeightHistory);
        r.put("saveFitnessData.php", FitnessApi::saveFitnessData);
        r.put("laravel/public/api/lastUpdateActivity", FitnessApi::lastUpdateActivity);
        r.put("refreshToken.php", FitnessApi::refreshToken);
        r.put("saveUserActivities.php", FitnessApi::saveUserActivities);
        r.put("getAllUserActivities.php", FitnessApi::getAllUserActivities);
        r.put("getUserActivities.php", FitnessApi::getUserActivities);
        r.put("deleteUserActivity.php", FitnessApi::deleteUserActivity);
        r.put("getActivityTypes.php", FitnessApi::getActivityTypes);
        r.put("otherUserActivities.php", FitnessApi::otherUserActivities);
        r.put("getDailyActivityStepsLog.php", FitnessApi::getDailyActivityStepsLog);
    }

    static Object updateTimezone(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        u.timezone = r.s("timezone");
        return ok("Timezone updated.", null);
    }

    static int goalCalories(User u) {
        return u.goalCalories > 0 ? u.goalCalories : Store.calorieIntake(u);
    }

    /** Today's goals and progress of a user (own dashboard, or a competitor's). */
    static Object getHomePageFitnessData(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String today = Store.today();
        double[] t = Store.totals(u.id, today);
        return ok("", obj(
                "userId", String.valueOf(u.id),
                "username", u.username,
                "imgUrl", u.images[0],
                "goalCalories", goalCalories(u),
                "burnCalories", Math.round(t[2]),
                "goalSteps", u.goalSteps,
                "takenSteps", Math.round(t[0]),
                "goalMiles", u.goalMiles,
                "takenMiles", Math.round(t[1] * 100) / 100.0,
                "rCalorieIntake", Store.calorieIntake(u),
                "todayConsumedCals", Store.consumed(u.id, today),
                "modified", u.lastSync.isEmpty() ? u.created : u.lastSync));
    }

    /** One weight a day: a second entry for the same date replaces the first. The latest entry is the current weight. */
    static Object logWeight(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        double weight = r.d("weight");
        if (weight <= 0) return fail("Please enter a valid weight.");
        String date = Store.localDate(u, r.s("date"));
        Store.weights.removeIf(w -> w.userId == u.id && w.date.equals(date));
        Weight w = new Weight();
        w.userId = u.id;
        w.weight = weight;
        w.date = date;
        w.created = Store.nowSeconds();
        Store.weights.add(w);
        Weight latest = Store.weightOnOrBefore(u.id, "9999-12-31");
        u.currentWeight = latest.weight;
        return ok("Weight logged successfully.", obj("weight", num(weight), "date", date));
    }

    static Object getWeightLog(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String date = r.s("date");
        List<Object> list = Store.list();
        for (Weight w : Store.weights)
            if (w.userId == u.id && w.date.equals(date)) list.add(obj("weight", num(w.weight), "date", w.date, "created", w.created));
        return ok("", list);
    }

    /**
     * Weights from dateFrom to dateTo (GMT date-times whose space the app sends as '%', so they are
     * read undecoded); created = when the account was made, in seconds.
     */
    static Object getWeightHistory(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String from = Store.localDate(u, raw(r, "dateFrom"));
        String to = Store.localDate(u, raw(r, "dateTo"));
        List<Weight> l = Store.list();
        for (Weight w : Store.weights) if (w.userId == u.id && w.date.compareTo(from) >= 0 && w.date.compareTo(to) <= 0) l.add(w);
        l.sort((a, b) -> a.date.compareTo(b.date));
        List<Object> log = Store.list();
        for (Weight w : l) log.add(obj("weight", num(w.weight), "date", w.date));
        long created = Store.dayStart(u, u.created.substring(0, 10));
        return ok("", obj("created", created, "log", log));
    }

    private static String raw(Req r, String key) {
        String v = r.rawQuery.get(key);
        return v == null ? r.s(key) : v.replace('%', ' ').replace('+', ' ');
    }

    /**
     * Device data. Day arrays (activities-steps/-distance/-calories: JSON text of [{dateTime, value}])
     * set those days' totals; without them burnCalories/takenSteps/takenMiles set today's. Distances
     * are miles (Google Fit, device 2, sends its day arrays in km). Goals given above 0 replace the user's.
     */
    static Object saveFitnessData(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        if (r.i("goalSteps") > 0) u.goalSteps = r.i("goalSteps");
        if (r.i("goalMiles") > 0) u.goalMiles = r.i("goalMiles");
        if (r.i("goalCalories") > 0) u.goalCalories = r.i("goalCalories");
        double toMiles = u.deviceId == 2 ? 0.621371 : 1;
        if (r.has("activities-steps") || r.has("activities-distance") || r.has("activities-calories")) {
            series(u, r.p.get("activities-steps"), 0, 1);
            series(u, r.p.get("activities-distance"), 1, toMiles);
            series(u, r.p.get("activities-calories"), 2, 1);
        } else {
            Day d = Store.day(u.id, Store.today(), true);
            if (r.has("takenSteps")) d.steps = r.d("takenSteps");
            if (r.has("takenMiles")) d.miles = r.d("takenMiles");
            if (r.has("burnCalories")) d.calories = r.d("burnCalories");
        }
        u.lastSync = r.s("lastUpdatedDateTime").length() >= 19 ? r.s("lastUpdatedDateTime").substring(0, 19) : Store.nowDateTime();
        return ok("Fitness data saved.", null);
    }

    private static void series(User u, String json, int field, double factor) {
        Object parsed = BackendServer.parse(json);
        if (!(parsed instanceof List)) return;
        for (Object o : (List<?>) parsed) {
            if (!(o instanceof Map)) continue;
            String date = String.valueOf(((Map<?, ?>) o).get("dateTime"));
            if (date.length() < 10) continue;
            Day d = Store.day(u.id, date.substring(0, 10), true);
            double v = Store.number(String.valueOf(((Map<?, ?>) o).get("value"))) * factor;
            if (field == 0) d.steps = v;
            else if (field == 1) d.miles = v;
            else d.calories = v;
        }
    }

    static Object lastUpdateActivity(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null || u.lastSync.isEmpty()) return obj("success", false, "message", "No Activity found.");
        return ok("", obj("time", u.lastSync));
    }

    /** A new Fitbit access token for a user whose Fitbit is connected. */
    static Object refreshToken(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null || u.deviceId != 1) return fail("Please log in to Fitbit again.");
        u.fitbitToken = AccountApi.newToken();
        u.tokenExpired = false;
        return ok("Token refreshed.", obj("deviceDetails", AccountApi.deviceDetails(u)));
    }

    /**
     * activitiesArray: JSON text of [{activityName, calories, steps, duration, time (GMT), distance,
     * distanceUnit, type "manually" for hand-logged}]. A device activity sent again (same name and
     * time) replaces the earlier copy.
     */
    static Object saveUserActivities(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        Object parsed = BackendServer.parse(r.p.get("activitiesArray"));
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) return fail("No activity to save.");
        for (Object o : (List<?>) parsed) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> m = (Map<?, ?>) o;
            Activity a = new Activity();
            a.id = Store.nextId();
            a.userId = u.id;
            a.name = FoodApi.str(m.get("activityName"));
            a.calories = Store.number(FoodApi.str(m.get("calories")));
            a.steps = Store.number(FoodApi.str(m.get("steps")));
            a.distance = Store.number(FoodApi.str(m.get("distance")));
            if (m.get("distanceUnit") != null) a.distanceUnit = FoodApi.str(m.get("distanceUnit"));
            if (m.get("duration") != null) a.duration = FoodApi.str(m.get("duration"));
            a.time = m.get("time") == null ? "" : FoodApi.str(m.get("time")).replace(" UTC", "");
            if (a.time.isEmpty()) a.time = Store.gmtNow();
            a.date = Store.localDate(u, a.time);
            a.manual = "manually".equals(m.get("type"));
            if (a.name.isEmpty()) return fail("Please select an activity.");
            if (!a.manual) Store.activities.removeIf(x -> x.userId == u.id && !x.manual && x.name.equals(a.name) && x.time.equals(a.time));
            Store.activities.add(a);
        }
        return ok("Activity saved successfully.", null);
    }

    static Map<String, Object> activity(User u, Activity a) {
        return obj("activityId", String.valueOf(a.id), "activityName", a.name, "calories", num(a.calories),
                "steps", Math.round(a.steps), "distance", num(a.distance), "distanceUnit", a.distanceUnit,
                "duration", a.duration, "time", Store.local(u, a.time, "yyyy-MM-dd HH:mm:ss"), "type", a.manual ? "manually" : "device");
    }

    /** The user's activities, newest first, ?page= (from 1) of ?size= (25); an empty page answers "data":[]. */
    static Object getAllUserActivities(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return obj("success", false, "msg", "No activity found.", "data", Store.list());
        List<Activity> mine = Store.list();
        for (Activity a : Store.activities) if (a.userId == u.id) mine.add(a);
        mine.sort((a, b) -> b.time.compareTo(a.time));
        int size = r.i("size") > 0 ? r.i("size") : 25;
        int from = (Math.max(1, r.i("page")) - 1) * size;
        List<Object> page = Store.list();
        for (int i = from; i < mine.size() && i < from + size; i++) page.add(activity(u, mine.get(i)));
        if (page.isEmpty()) return obj("success", false, "msg", "No activity found.", "data", page);
        return ok("", obj("activities", page, "total", mine.size()));
    }

    /** ?userId=&date= : that day's activities. */
    static Object getUserActivities(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String date = r.s("date").isEmpty() ? Store.today() : r.s("date");
        List<Object> l = Store.list();
        for (Activity a : Store.activities) if (a.userId == u.id && a.date.equals(date)) l.add(activity(u, a));
        return ok("", obj("activities", l));
    }

    static Object deleteUserActivity(Req r) {
        int id = Store.id(r.s("activityId"));
        int user = Store.id(r.s("userId"));
        if (!Store.activities.removeIf(a -> a.id == id && a.userId == user)) return fail("Activity not found.");
        return ok("Activity deleted successfully.", null);
    }

    static Object getActivityTypes(Req r) {
        List<Object> l = Store.list();
        for (int i = 0; i < ACTIVITY_TYPES.length; i++) l.add(obj("id", String.valueOf(i + 1), "title", ACTIVITY_TYPES[i], "status", "1"));
        return ok("", l);
    }

    /** A challenge member's activities over the challenge, by day (newest first; timestamp in epoch seconds). */
    static Object otherUserActivities(Req r) {
        User u = Store.user(r.s("userId"));
        Challenge c = Store.challenge(r.s("challengeId"));
        if (u == null) return fail("User not found.");
        if (c == null) return fail("Challenge not found.");
        Map<String, List<Object>> days = new TreeMap<>(java.util.Collections.reverseOrder());
        String end = c.endDate.isEmpty() ? Store.today() : c.endDate;
        for (Activity a : Store.activities) {
            if (a.userId != u.id || a.date.compareTo(c.startDate) < 0 || a.date.compareTo(end) > 0) continue;
            days.computeIfAbsent(a.date, k -> new ArrayList<>()).add(activity(u, a));
        }
        List<Object> l = Store.list();
        for (Map.Entry<String, List<Object>> e : days.entrySet())
            l.add(obj("timestamp", Store.dayStart(u, e.getKey()), "date", e.getKey(), "activities", e.getValue()));
        if (l.isEmpty()) return fail("No activity found.");
        return ok("", l);
    }

    /** What was logged for a day: the device totals (when synced) and the activities. code 200, or 404 for an unknown user. */
    static Object getDailyActivityStepsLog(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return obj("code", 404, "success", false, "error", "User not found.", "data", Store.list());
        String date = r.s("date");
        List<Object> l = Store.list();
        Day d = Store.day(u.id, date, false);
        if (d != null && (d.steps > 0 || d.calories > 0 || d.miles > 0))
            l.add(obj("date", date, "source", "device", "steps", Math.round(d.steps), "distance", num(d.miles),
                    "calories", Math.round(d.calories)));
        for (Activity a : Store.activities)
            if (a.userId == u.id && a.date.equals(date)) {
                Map<String, Object> m = activity(u, a);
                m.put("source", a.manual ? "manual" : "device");
                l.add(m);
            }
        return obj("code", 200, "success", true, "msg", "", "data", l);
    }
}
