// Stands in for the app's backend: account scripts (login, register, verification, password, username).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.User;
import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("login.php", AccountApi::login);
        r.put("register.php", AccountApi::registerUser);
        r.put("resendVerEmail.php", AccountApi::resendVerEmail);
        r.put("forgotPass.php", AccountApi::forgotPass);
        r.put("updateUsername.php", AccountApi::updateUsername);
    }

    /** Login failures carry an int code too: the app reads getInt("code") before the error text. */
    private static Map<String, Object> loginFail(int code, String error) {
        Map<String, Object> m = fail(error);
        m.put("code", code);
        return m;
    }

    static Object login(Req r) {
        User u;
        boolean existed = true;
        if ("fb".equals(r.s("loginType"))) {
            u = null;
            for (User x : Store.users.values()) if (!r.s("fbId").isEmpty() && r.s("fbId").equals(x.fbId)) u = x;
            if (u == null) u = Store.byEmail(r.s("email"));
            if (u == null) {
                existed = false;
                u = Store.newUser(r.s("email"), "", "", "fb");
                u.firstName = r.s("firstName");
                u.lastName = r.s("lastName");
                u.images[0] = r.s("fbImage");
            }
            u.fbId = r.s("fbId");
            u.verified = true;
        } else {
            u = Store.byEmail(r.s("email"));
            if (u == null) u = Store.byUsername(r.s("email"));
            if (u == null || u.password.isEmpty() || !u.password.equals(r.p.get("password")))
                return loginFail(400, "Invalid email or password.");
            if (!u.verified)
                return loginFail(201, "Your e-mail address is not verified yet. Please verify it to log in.");
        }
        u.deactivated = false;
        u.deviceToken = r.s("deviceToken");
        if (!r.s("timezone").isEmpty()) u.timezone = r.s("timezone");
        Map<String, Object> m = ok("Logged in successfully.", loginData(u, existed));
        m.put("code", 200);
        return m;
    }

    static Map<String, Object> loginData(User u, boolean profileExists) {
        return obj(
                "userId", String.valueOf(u.id),
                "firstName", u.firstName,
                "lastName", u.lastName,
                "username", u.username,
                "email", u.email,
                "currentWeight", num(u.currentWeight),
                "imgUrl", u.images[0],
                "notificationCount", Store.unreadNotifications(u.id),
                "chatCount", u.chatCount,
                "loginType", u.loginType,
                "profileExists", profileExists ? 1 : 0,
                "state", Places.stateName(u.state),
                "country", Places.countryName(u.country),
                "rCalorieIntake", Store.calorieIntake(u),
                "deviceDetails", obj("deviceId", u.deviceId, "userProfileId", u.fitbitUserId, "accessToken", u.fitbitToken),
                "selectedWeightUnit", u.weightUnit);
    }

    static Object registerUser(Req r) {
        String email = r.s("email");
        String username = r.s("username");
        if (email.isEmpty() || r.s("password").isEmpty()) return fail("Please enter e-mail and password.");
        if (Store.byEmail(email) != null) return fail("This e-mail is already registered.");
        if (!username.isEmpty() && Store.byUsername(username) != null) return fail("This username is already taken.");
        User u = Store.newUser(email, username, r.p.get("password"), "manual");
        u.verified = Store.verifyOnRegister;
        u.deviceToken = r.s("deviceToken");
        u.timezone = r.s("timezone");
        return ok(u.verified ? "You have registered successfully. Please log in."
                : "You have registered successfully. Please verify your e-mail address, then log in.", null);
    }

    static Object resendVerEmail(Req r) {
        User u = Store.byEmail(r.s("email"));
        if (u == null) return fail("No account is registered with this e-mail.");
        if (u.verified) return fail("This e-mail address is already verified.");
        return ok("A verification e-mail has been sent to " + u.email + ".", null);
    }

    static Object forgotPass(Req r) {
        User u = Store.byEmail(r.s("emailId"));
        if (u == null) return fail("No account is registered with this e-mail.");
        return ok("A link to reset your password has been sent to " + u.email + ".", null);
    }

    static Object updateUsername(Req r) {
        User u = Store.user(r.s("userId"));
        String name = r.s("username");
        if (u == null) return fail("User not found.");
        if (name.isEmpty()) return fail("Please enter a username.");
        User other = Store.byUsername(name);
        if (other != null && other != u) return fail("This username is already taken.");
        u.username = name;
        return ok("Username updated.", null);
    }
}
