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

    static boolean verifyOnRegister = true;
    private static int nextId = 1;

    static final Map<Integer, User> users = new LinkedHashMap<>();

    private Store() {
    }

    static void reset() {
        verifyOnRegister = true;
        nextId = 1;
        users.clear();
        notifications.clear();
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
        int chatCount;
        /** 0 none, 1 Fitbit, 2 Google Fit. */
        int deviceId;
        String fitbitUserId = "";
        String fitbitToken = "";
        boolean tokenExpired;
    }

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

    // ---- time ----

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String nowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static <T> List<T> list() {
        return new ArrayList<>();
    }
}
