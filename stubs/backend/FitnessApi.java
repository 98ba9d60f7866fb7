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
        String date = r.s("date").length() >= 10 ? r.s("date").substring(0, 10) : Store.today();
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
}
