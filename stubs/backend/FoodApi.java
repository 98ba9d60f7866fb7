// Stands in for the app's backend: food journal, water, food history and food search (from foods.csv) scripts.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Challenge;
import backend.Store.Food;
import backend.Store.User;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class FoodApi {

    static final String[] MEALS = {"", "breakfast", "lunch", "dinner", "snacks", "water"};

    /** The rows of foods.csv, split on ';' (see the file's header). */
    private static List<String[]> table;

    private FoodApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("getAllFoodJournals.php", FoodApi::getAllFoodJournals);
        r.put("saveFoodJournal.php", FoodApi::saveFoodJournal);
        r.put("updateFoodJournal.php", FoodApi::updateFoodJournal);
        r.put("deleteFoodJournal.php", FoodApi::deleteFoodJournal);
        r.put("recentFoodJournals.php", FoodApi::recentFoodJournals);
        r.put("getFoodHistory.php", FoodApi::getFoodHistory);
        r.put("otherUserFoodHistory.php", FoodApi::otherUserFoodHistory);
        r.put("getFoodByName.php", FoodApi::getFoodByName);
        r.put("getFoodFromId.php", FoodApi::getFoodFromId);
        r.put("getBarcodeFoodId.php", FoodApi::getBarcodeFoodId);
    }

    static Map<String, Object> item(Food f) {
        return obj("id", f.id, "type", f.type, "title", f.title, "calories", f.calories, "quantity", f.quantity);
    }

    /** A day's journal by meal, the calories eaten and burnt, and the water target; success false (with the totals) for an empty day. */
    static Object getAllFoodJournals(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String date = r.s("date");
        Map<String, Object> d = obj("totalCalories", Store.consumed(u.id, date),
                "burntCalories", Math.round(Store.totals(u.id, date)[2]), "waterTarget", u.waterTarget);
        boolean any = false;
        for (int t = 1; t <= 5; t++) {
            List<Object> l = Store.list();
            for (Food f : Store.foods) if (f.userId == u.id && f.type == t && f.date.equals(date)) l.add(item(f));
            any |= !l.isEmpty();
            d.put(MEALS[t], l);
        }
        if (!any) {
            Map<String, Object> m = fail("No food logged for this day.");
            m.put("data", d);
            return m;
        }
        return ok("", d);
    }

    /** foodArray: JSON text of [{userId, title, quantity, calories, type 1..5, dateTime (GMT)}]. */
    static Object saveFoodJournal(Req r) {
        Object parsed = BackendServer.parse(r.p.get("foodArray"));
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) return fail("No food to save.");
        List<Object> saved = Store.list();
        User last = null;
        for (Object o : (List<?>) parsed) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> m = (Map<?, ?>) o;
            User u = Store.user(String.valueOf(m.get("userId")));
            int type = (int) Store.number(String.valueOf(m.get("type")));
            if (u == null || type < 1 || type > 5) return fail("Invalid food entry.");
            Food f = new Food();
            f.id = Store.nextId();
            f.userId = u.id;
            f.title = str(m.get("title"));
            f.quantity = str(m.get("quantity"));
            f.calories = kcal(str(m.get("calories")));
            f.type = type;
            f.dateTime = str(m.get("dateTime"));
            f.date = Store.localDate(u, f.dateTime);
            Store.foods.add(f);
            saved.add(item(f));
            last = u;
        }
        Map<String, Object> res = ok("Food saved successfully.", saved);
        Food first = Store.foods.get(Store.foods.size() - saved.size());
        res.put("totalCalories", Store.consumed(last.id, first.date));
        return res;
    }

    /** A whole number given as a double by the JSON parser is written without ".0". */
    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double) return String.valueOf(BackendServer.num((Double) o));
        return String.valueOf(o);
    }

    /** Calories are kept as a whole number: the app sends " 52kcal ", "171 KCal" or "350" and reads them back as a Long. */
    static String kcal(String calories) {
        return String.valueOf(Math.round(Store.number(calories)));
    }

    static Food food(String id) {
        int i = Store.id(id);
        for (Food f : Store.foods) if (f.id == i) return f;
        return null;
    }

    static Object updateFoodJournal(Req r) {
        Food f = food(r.s("foodId"));
        if (f == null) return fail("Food entry not found.");
        if (r.has("title")) f.title = r.s("title");
        if (r.has("quantity")) f.quantity = r.s("quantity");
        if (r.has("calories")) f.calories = kcal(r.s("calories"));
        if (r.i("type") >= 1 && r.i("type") <= 5) f.type = r.i("type");
        return ok("Food updated successfully.", item(f));
    }

    static Object deleteFoodJournal(Req r) {
        Food f = food(r.s("foodId"));
        if (f == null || f.userId != Store.id(r.s("userId"))) return fail("Food entry not found.");
        Store.foods.remove(f);
        return ok("Food deleted successfully.", null);
    }

    /** The user's latest distinct foods (by title and meal), newest first, water left out. */
    static Object recentFoodJournals(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        List<Object> l = Store.list();
        List<String> seen = new ArrayList<>();
        for (int i = Store.foods.size() - 1; i >= 0 && l.size() < 20; i--) {
            Food f = Store.foods.get(i);
            if (f.userId != u.id || f.type == 5 || seen.contains(f.type + f.title.toLowerCase())) continue;
            seen.add(f.type + f.title.toLowerCase());
            l.add(item(f));
        }
        if (l.isEmpty()) return fail("No recent food.");
        return ok("", l);
    }

    /** The user's journal from..to by day, newest first; timestamp = the day's start in epoch seconds. */
    @SuppressWarnings("unchecked")
    static List<Object> history(User u, String from, String to) {
        Map<String, Map<String, Object>> days = new TreeMap<>(java.util.Collections.reverseOrder());
        for (Food f : Store.foods) {
            if (f.userId != u.id || f.date.compareTo(from) < 0 || f.date.compareTo(to) > 0) continue;
            Map<String, Object> day = days.get(f.date);
            if (day == null) {
                days.put(f.date, day = obj("timestamp", Store.dayStart(u, f.date), "date", f.date));
                for (int t = 1; t <= 5; t++) day.put(MEALS[t], Store.list());
            }
            ((List<Object>) day.get(MEALS[f.type])).add(item(f));
        }
        return new ArrayList<>(days.values());
    }

    /** interval=week|month: the last 7 or 30 days of userId's journal. */
    static Object getFoodHistory(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String to = Store.today();
        String from = java.time.LocalDate.parse(to).minusDays("month".equals(r.s("interval")) ? 29 : 6).toString();
        List<Object> l = history(u, from, to);
        if (l.isEmpty()) return fail("No food history.");
        return ok("", l);
    }

    /** A challenge member's journal over the challenge. */
    static Object otherUserFoodHistory(Req r) {
        User u = Store.user(r.s("userId"));
        Challenge c = Store.challenge(r.s("challengeId"));
        if (u == null) return fail("User not found.");
        if (c == null) return fail("Challenge not found.");
        List<Object> l = history(u, c.startDate, c.endDate.isEmpty() ? Store.today() : c.endDate);
        if (l.isEmpty()) return fail("No food history.");
        return ok("", l);
    }

    // ---- food table ----

    static synchronized List<String[]> table() {
        if (table != null) return table;
        List<String[]> t = new ArrayList<>();
        try (InputStream in = FoodApi.class.getResourceAsStream("foods.csv")) {
            if (in == null) throw new IllegalStateException("backend/foods.csv is not on the class path");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = br.readLine()) != null; )
                if (!line.trim().isEmpty() && !line.startsWith("#")) t.add(line.split(";", -1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return table = t;
    }

    /** "Per 100g - Calories: 52kcal | Fat: 0.17g | Carbs: 13.81g | Protein: 0.26g" (brands: per their serving). */
    static String description(String[] f) {
        String[] s = f[9].split("\\|")[0].split(":");
        double k = "Brand".equals(f[2]) ? Double.parseDouble(s[3]) / 100 : 1;
        String per = "Brand".equals(f[2]) ? "Per " + s[1] + " " + s[0] : "Per 100g";
        return per + " - Calories: " + BackendServer.num(Double.parseDouble(f[4]) * k) + "kcal | Fat: "
                + BackendServer.num(Double.parseDouble(f[5]) * k) + "g | Carbs: " + BackendServer.num(Double.parseDouble(f[6]) * k)
                + "g | Protein: " + BackendServer.num(Double.parseDouble(f[7]) * k) + "g";
    }

    /** foodName (spaces sent as '_'): foods whose name holds every word. */
    static Object getFoodByName(Req r) {
        String[] words = r.s("foodName").replace('_', ' ').toLowerCase().trim().split("\\s+");
        List<Object> l = Store.list();
        for (String[] f : table()) {
            boolean all = true;
            for (String w : words) all &= f[1].toLowerCase().contains(w);
            if (all) {
                Map<String, Object> m = obj("food_id", Integer.parseInt(f[0]), "food_name", f[1], "food_type", f[2],
                        "food_description", description(f));
                if (!f[3].isEmpty()) m.put("brand_name", f[3]);
                l.add(m);
            }
        }
        return obj("success", true, "foods", obj("total_results", l.size(), "max_results", 50, "page_number", 0, "food", l));
    }

    static Object getFoodFromId(Req r) {
        for (String[] f : table()) {
            if (!f[0].equals(r.s("foodId"))) continue;
            List<Object> servings = Store.list();
            int n = 0;
            for (String s : f[9].split("\\|")) {
                String[] p = s.split(":");
                double k = Double.parseDouble(p[3]) / 100;
                servings.add(obj("serving_id", f[0] + (n++), "serving_description", p[1] + " " + p[0],
                        "measurement_description", p[0], "number_of_units", p[1], "calories", p[2],
                        "metric_serving_amount", p[3], "metric_serving_unit", p[4],
                        "fat", String.valueOf(BackendServer.num(Double.parseDouble(f[5]) * k)),
                        "carbohydrate", String.valueOf(BackendServer.num(Double.parseDouble(f[6]) * k)),
                        "protein", String.valueOf(BackendServer.num(Double.parseDouble(f[7]) * k))));
            }
            Object serving = "Brand".equals(f[2]) ? servings.get(0) : servings;
            Map<String, Object> food = obj("food_id", f[0], "food_name", f[1], "food_type", f[2], "servings", obj("serving", serving));
            if (!f[3].isEmpty()) food.put("brand_name", f[3]);
            return obj("success", true, "food", food);
        }
        return fail("Food not found.");
    }

    /** ?barcode= : the food id, in data.food_id. */
    static Object getBarcodeFoodId(Req r) {
        String code = r.s("barcode");
        for (String[] f : table()) if (!code.isEmpty() && f[8].equals(code)) return ok("", obj("food_id", f[0]));
        return fail("No food found for this barcode.");
    }
}
