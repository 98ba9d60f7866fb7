// Stands in for the app's backend: the in-memory data all script areas share (guarded by Store.LOCK).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    static final Object LOCK = new Object();

    private static int nextId = 1;

    static final Map<Integer, User> users = new LinkedHashMap<>();

    private Store() {
    }

    static void reset() {
        nextId = 1;
        users.clear();
        notifications.clear();
        days.clear();
        activities.clear();
        weights.clear();
        foods.clear();
        teams.clear();
        challenges.clear();
        purchases.clear();
        blocks.clear();
        unread.clear();
        fitbitDays.clear();
        fitbitActivities.clear();
        files.clear();
    }

    static int nextId() {
        return nextId++;
    }

    static final class User {
        int id;
        String email = "";
        String username = "";
        String password = "";
        String firstName = "";
        String lastName = "";
        String fbId = "";
        String loginType = "manual";
        boolean verified = true;
        boolean deactivated;
        String deviceToken = "";
        String timezone = "";
        /** images[0..4] = profile image slots 1..5 (file names, or a full URL for Facebook accounts). */
        final String[] images = {"", "", "", "", ""};
        double currentWeight;
        /** 1 kg, 2 lbs. */
        int weightUnit = 2;
        int activityLevel = 1;
        int age;
        /** Inches. */
        int height;
        int state;
        int country;
        /** "1" male, "2" female, "" unknown. */
        String gender = "";
        String profileVisibility = "1";
        /** 0 none, 1 Fitbit, 2 Google Fit. */
        int deviceId;
        String fitbitUserId = "";
        String fitbitToken = "";
        boolean tokenExpired;
        /** When the Fitbit cloud last got a record for the user (yyyy-MM-dd'T'HH:mm:ss.SSS), "" before. */
        String fitbitLastSync = "";
        int goalSteps = 10000;
        int goalMiles = 5;
        /** 0 until a device or the app sends one; then the recommended intake stands in. */
        int goalCalories;
        /** When fitness data was last saved (yyyy-MM-dd HH:mm:ss), "" before that. */
        String lastSync = "";
        String created = nowDateTime();
        int isMute;
        /** Team slots bought beyond the free ones. */
        int paidTeams;
        int waterTarget = 8;
    }

    /** A day's totals from a device (steps, miles, calories), as saved by saveFitnessData. */
    static final class Day {
        double steps;
        double miles;
        double calories;
    }

    /** userId -> date (yyyy-MM-dd) -> device totals. */
    static final Map<Integer, Map<String, Day>> days = new LinkedHashMap<>();

    static Day day(int userId, String date, boolean create) {
        Map<String, Day> m = days.get(userId);
        if (m == null) {
            if (!create) return null;
            days.put(userId, m = new LinkedHashMap<>());
        }
        Day d = m.get(date);
        if (d == null && create) m.put(date, d = new Day());
        return d;
    }

    static final class Activity {
        int id;
        int userId;
        String name = "";
        double calories;
        double steps;
        double distance;
        String distanceUnit = "Miles";
        String duration = "0:0:0";
        /** GMT yyyy-MM-dd HH:mm:ss, as sent. */
        String time = "";
        /** The user's local date of time. */
        String date = "";
        boolean manual;
    }

    static final List<Activity> activities = new ArrayList<>();

    static final class Weight {
        int userId;
        double weight;
        String date;
        long created;
    }

    static final List<Weight> weights = new ArrayList<>();

    /** The weight logged on or before the date (latest first), or null. */
    static Weight weightOnOrBefore(int userId, String date) {
        Weight best = null;
        for (Weight w : weights)
            if (w.userId == userId && w.date.compareTo(date) <= 0 && (best == null || w.date.compareTo(best.date) >= 0)) best = w;
        return best;
    }

    /** The first weight logged on or after the date, or null. */
    static Weight weightOnOrAfter(int userId, String date) {
        Weight best = null;
        for (Weight w : weights)
            if (w.userId == userId && w.date.compareTo(date) >= 0 && (best == null || w.date.compareTo(best.date) < 0)) best = w;
        return best;
    }

    static final class Food {
        int id;
        int userId;
        String title = "";
        String quantity = "";
        String calories = "0";
        /** 1 breakfast, 2 lunch, 3 dinner, 4 snacks, 5 water. */
        int type;
        String dateTime = "";
        String date = "";
    }

    static final List<Food> foods = new ArrayList<>();

    static final class Team {
        int id;
        int ownerId;
        String name = "";
        String startDate = "";
        String endDate = "";
        String motto = "";
        String weighDays = "";
        String image = "";
        /** userId -> 1 joined, 0 invited. */
        final Map<Integer, Integer> members = new LinkedHashMap<>();
    }

    static final Map<Integer, Team> teams = new LinkedHashMap<>();

    static final class Member {
        /** 0 rejected, 1 invited, 2 joined. */
        int joined;
        String goal = "";
        String joinedAt = "";
    }

    static final class Challenge {
        int id;
        int ownerId;
        /** 0 personal (members are users), 1 team against team. */
        int type;
        String name = "";
        String startDate = "";
        String endDate = "";
        int inviteType = 1;
        int weightType = 2;
        String category = "";
        String goalType = "";
        String goal = "";
        String image = "";
        String invitePassword = "";
        int status = 1;
        String created = nowDateTime();
        final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Team challenges: the owner's team, the invited team and its answer (0 none, 1 invited, 2 accepted, 3 rejected). */
        int userTeamId;
        int otherTeamId;
        int otherTeamStatus;
        int goalCalories;
    }

    static final Map<Integer, Challenge> challenges = new LinkedHashMap<>();

    static final class Purchase {
        int userId;
        long created;
        String amount;
    }

    static final List<Purchase> purchases = new ArrayList<>();

    /** Unread chat messages: userId -> conversation ("u" + sender id, "c" + challenge id, "t" + team id) -> count. */
    static final Map<Integer, Map<String, Integer>> unread = new LinkedHashMap<>();

    static int unread(int userId, String prefix) {
        int n = 0;
        Map<String, Integer> m = unread.get(userId);
        if (m != null) for (Map.Entry<String, Integer> e : m.entrySet()) if (e.getKey().startsWith(prefix)) n += e.getValue();
        return n;
    }

    /** {blockedById, userId} pairs. */
    static final List<int[]> blocks = new ArrayList<>();

    static boolean blocked(int by, int user) {
        for (int[] b : blocks) if (b[0] == by && b[1] == user) return true;
        return false;
    }

    /** The Fitbit cloud's records: userId -> date -> {steps, km, calories out, floors}. */
    static final Map<Integer, Map<String, double[]>> fitbitDays = new LinkedHashMap<>();

    static final class FitbitActivity {
        long logId;
        int userId;
        /** Local start, yyyy-MM-dd'T'HH:mm:ss */
        String start = "";
        String name = "";
        int calories;
        long durationMs;
        long steps;
        double km;
    }

    static final List<FitbitActivity> fitbitActivities = new ArrayList<>();

    /** Uploaded files by path (profileImages/{userId}/{name}, challengeImages/{id}/{name}, teamImages/{id}/{name}). */
    static final Map<String, byte[]> files = new LinkedHashMap<>();

    static final class Notification {
        int id;
        int userId;
        int read;
        String module = "";
        String type = "";
        String title = "";
        String message = "";
        String moduleId = "";
        String inviteType = "";
        String invitePassword = "";
        long timestamp;
    }

    static final List<Notification> notifications = new ArrayList<>();

    static int unreadNotifications(int userId) {
        int n = 0;
        for (Notification x : notifications) if (x.userId == userId && x.read == 0) n++;
        return n;
    }

    static User newUser(String email, String username, String password, String loginType) {
        User u = new User();
        u.id = nextId();
        u.email = email == null ? "" : email.trim();
        u.username = username == null ? "" : username.trim();
        u.password = password == null ? "" : password;
        u.loginType = loginType;
        users.put(u.id, u);
        return u;
    }

    /** The user with the id given as text, or null. */
    static User user(String id) {
        try {
            return users.get((int) Double.parseDouble(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static User byEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    static User byUsername(String name) {
        for (User u : users.values()) if (!name.isEmpty() && u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    /** Recommended daily calorie intake (Mifflin-St Jeor times the activity factor); 2000 until the profile has weight, height and age. */
    static int calorieIntake(User u) {
        if (u.currentWeight <= 0 || u.height <= 0 || u.age <= 0) return 2000;
        double kg = u.weightUnit == 1 ? u.currentWeight : u.currentWeight * 0.4536;
        double bmr = 10 * kg + 6.25 * u.height * 2.54 - 5 * u.age + ("2".equals(u.gender) ? -161 : 5);
        double factor = u.activityLevel >= 3 ? 1.725 : u.activityLevel == 2 ? 1.55 : 1.2;
        return (int) Math.round(bmr * factor);
    }

    /** Records a notification for a user (shown by getNotificationsWithMuteInfo.php). */
    static Notification notify(int userId, String module, String type, String title, String message, Object moduleId) {
        Notification n = new Notification();
        n.id = nextId();
        n.userId = userId;
        n.module = module;
        n.type = type;
        n.title = title;
        n.message = message;
        n.moduleId = String.valueOf(moduleId);
        n.timestamp = nowSeconds();
        notifications.add(n);
        return n;
    }

    static String name(User u) {
        if (u == null) return "";
        if (!u.username.isEmpty()) return u.username;
        return (u.firstName + " " + u.lastName).trim();
    }

    /** The id given as text, or 0. */
    static int id(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Team team(String id) {
        return teams.get(id(id));
    }

    static Challenge challenge(String id) {
        return challenges.get(id(id));
    }

    static boolean joinedTeam(Team t, int userId) {
        Integer s = t.members.get(userId);
        return s != null && s == 1;
    }

    /** The users taking part: joined members (personal), or the joined members of both teams once the other team accepted. */
    static List<Integer> participants(Challenge c) {
        List<Integer> l = new ArrayList<>();
        if (c.type == 1) {
            for (int teamId : new int[]{c.userTeamId, c.otherTeamStatus == 2 ? c.otherTeamId : 0}) {
                Team t = teams.get(teamId);
                if (t == null) continue;
                for (Map.Entry<Integer, Integer> e : t.members.entrySet())
                    if (e.getValue() == 1 && users.containsKey(e.getKey()) && !l.contains(e.getKey())) l.add(e.getKey());
            }
        } else {
            for (Map.Entry<Integer, Member> e : c.members.entrySet())
                if (e.getValue().joined == 2 && users.containsKey(e.getKey())) l.add(e.getKey());
        }
        return l;
    }

    static boolean ended(Challenge c) {
        return !c.endDate.isEmpty() && c.endDate.compareTo(today()) < 0;
    }

    /** The dates from start to end (or today, if earlier), yyyy-MM-dd. */
    static List<String> dates(String start, String end) {
        List<String> l = new ArrayList<>();
        String last = end.isEmpty() || end.compareTo(today()) > 0 ? today() : end;
        if (start.length() < 10) return l;
        java.time.LocalDate d = java.time.LocalDate.parse(start.substring(0, 10));
        java.time.LocalDate e = java.time.LocalDate.parse(last.substring(0, 10));
        for (int i = 0; !d.isAfter(e) && i < 3660; i++, d = d.plusDays(1)) l.add(d.toString());
        return l;
    }

    /** Removes an account and its memberships (delete-account). */
    static void deleteUser(int id) {
        users.remove(id);
        for (Team t : teams.values()) t.members.remove(id);
        for (Challenge c : challenges.values()) c.members.remove(id);
        blocks.removeIf(b -> b[0] == id || b[1] == id);
        notifications.removeIf(n -> n.userId == id);
    }

    /** A day's {steps, miles, calories burned}: the device totals plus activities logged by hand. */
    static double[] totals(int userId, String date) {
        double[] t = new double[3];
        Day d = day(userId, date, false);
        if (d != null) {
            t[0] = d.steps;
            t[1] = d.miles;
            t[2] = d.calories;
        }
        for (Activity a : activities) {
            if (a.userId != userId || !a.manual || !a.date.equals(date)) continue;
            t[0] += a.steps;
            t[1] += a.distanceUnit.toLowerCase().startsWith("k") ? a.distance * 0.621371 : a.distance;
            t[2] += a.calories;
        }
        return t;
    }

    /** Calories eaten on a day (breakfast, lunch, dinner, snacks). */
    static int consumed(int userId, String date) {
        double sum = 0;
        for (Food f : foods) if (f.userId == userId && f.type != 5 && f.date.equals(date)) sum += number(f.calories);
        return (int) Math.round(sum);
    }

    /** The leading number of a text such as "52", "52.5 KCal"; 0 when there is none. */
    static double number(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s == null ? "" : s);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    // ---- time: java.util.Date reads the JVM clock (Robolectric shadows System.currentTimeMillis in sandboxed classes) ----

    static long nowSeconds() {
        return new Date().getTime() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String nowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String gmtNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    static java.util.TimeZone zone(User u) {
        return u == null || u.timezone.isEmpty() ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(u.timezone);
    }

    /** The user's local date of a GMT date-time ("yyyy-MM-dd HH:mm:ss[ UTC]"); a bare date stays as it is. */
    static String localDate(User u, String s) {
        return local(u, s, "yyyy-MM-dd");
    }

    /** The user's local date-time (pattern) of a GMT date-time; a bare date stays as it is. */
    static String local(User u, String s, String pattern) {
        s = s == null ? "" : s.trim();
        if (s.length() < 19) return s.length() >= 10 ? s.substring(0, 10) : today();
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            in.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.US);
            out.setTimeZone(zone(u));
            return out.format(in.parse(s.substring(0, 19)));
        } catch (java.text.ParseException e) {
            return pattern.length() > 10 ? s : s.substring(0, 10);
        }
    }

    /** Epoch seconds of the start of a day in the user's time zone. */
    static long dayStart(User u, String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setTimeZone(zone(u));
            return f.parse(date).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static <T> List<T> list() {
        return new ArrayList<>();
    }
}
