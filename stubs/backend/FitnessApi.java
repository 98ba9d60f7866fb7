// Stands in for the app's backend: home dashboard, timezone, weight, fitness upload and activity scripts.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.User;
import backend.Store.Weight;
import java.util.List;
import java.util.Map;

final class FitnessApi {

    private FitnessApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("updateTimezone.php", FitnessApi::updateTimezone);
        r.put("getHomePageFitnessData.php", FitnessApi::getHomePageFitnessData);
        r.put("logWeight.php", FitnessApi::logWeight);
        r.put("getWeightLog.php", FitnessApi::getWeightLog);
        r.put("getWeightHistory.php", FitnessApi::getWeightHistory);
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
}
