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

    /** The dietary preferences a profile can pick from ({id, preference}). */
    static final java.util.List<Object> DIETARY_PREFERENCES = java.util.Arrays.asList(
            obj("id", 1, "preference", "Vegetarian"), obj("id", 2, "preference", "Vegan"), obj("id", 3, "preference", "Gluten free"),
            obj("id", 4, "preference", "Dairy free"), obj("id", 5, "preference", "Halal"), obj("id", 6, "preference", "Kosher"));

    private AccountApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("login.php", AccountApi::login);
        r.put("register.php", AccountApi::registerUser);
        r.put("resendVerEmail.php", AccountApi::resendVerEmail);
        r.put("forgotPass.php", AccountApi::forgotPass);
        r.put("updateUsername.php", AccountApi::updateUsername);
        r.put("getProfile.php", AccountApi::getProfile);
        r.put("getStates.php", q -> obj("success", true, "data", Places.states(q.i("countryId"))));
        r.put("updateProfile.php", AccountApi::updateProfile);
        r.put("uploadProfileImage.php", AccountApi::uploadProfileImage);
        r.put("logout.php", AccountApi::logout);
        r.put("deactivateAccount.php", AccountApi::deactivateAccount);
        r.put("laravel/public/api/delete-account", AccountApi::deleteAccount);
        r.put("saveDeviceDetails.php", AccountApi::saveDeviceDetails);
        r.put("detachConnectedDevice.php", AccountApi::detachConnectedDevice);
        r.put("getBlockedUsers.php", AccountApi::getBlockedUsers);
        r.put("blockUser.php", q -> block(q, true));
        r.put("unblockUser.php", q -> block(q, false));
        r.put("block_unblockUser.php", q -> block(q, !"0".equals(q.s("status"))));
        r.put("getFbFriends.php", AccountApi::getFbFriends);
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
                "chatCount", Store.unread(u.id, ""),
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
        u.deviceToken = r.s("deviceToken");
        u.timezone = r.s("timezone");
        return ok("You have registered successfully. Please log in.", null);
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

    static Object getProfile(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        int country = u.country != 0 ? u.country : 231;
        return ok("", obj(
                "userId", u.id,
                "selectedWeightUnit", u.weightUnit,
                "username", u.username,
                "email", u.email,
                "firstName", u.firstName,
                "lastName", u.lastName,
                "currentWeight", num(u.currentWeight),
                "activityLevel", u.activityLevel,
                "age", u.age,
                "height", String.valueOf(u.height),
                "state", u.state,
                "country", u.country,
                "profileVisibility", u.profileVisibility,
                "gender", u.gender,
                "rCalorieIntake", Store.calorieIntake(u),
                "stateList", Places.states(country),
                "countriesList", Places.countries(),
                "dietaryPrefList", DIETARY_PREFERENCES,
                "images", obj("image1", u.images[0], "image2", u.images[1], "image3", u.images[2],
                        "image4", u.images[3], "image5", u.images[4])));
    }

    static Object updateProfile(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String email = r.s("email");
        String name = r.s("username");
        User other = Store.byEmail(email);
        if (other != null && other != u) return fail("This e-mail is already registered.");
        other = Store.byUsername(name);
        if (other != null && other != u) return fail("This username is already taken.");
        if (!email.isEmpty()) u.email = email;
        if (!name.isEmpty()) u.username = name;
        if (r.has("activityLevel")) u.activityLevel = r.i("activityLevel");
        if (r.has("age")) u.age = r.i("age");
        if (r.has("state")) {
            u.state = r.i("state");
            int c = Places.countryOfState(u.state);
            if (c != 0) u.country = c;
        }
        if (r.has("gender")) u.gender = r.s("gender");
        if (r.has("profileVisibility")) u.profileVisibility = r.s("profileVisibility");
        if (r.has("selectedWeightUnit")) u.weightUnit = r.i("selectedWeightUnit") == 1 ? 1 : 2;
        if (r.has("currentWeight")) u.currentWeight = r.d("currentWeight");
        if (r.has("height")) u.height = r.i("height");
        return ok("Profile updated successfully.", null);
    }

    static Object uploadProfileImage(Req r) {
        User u = Store.user(r.s("userId"));
        int pos = r.i("position");
        if (u == null) return fail("User not found.");
        if (pos < 1 || pos > 5) return fail("Invalid image position.");
        byte[] bytes = r.files.get("image");
        if (bytes == null) {
            Store.files.remove("profileImages/" + u.id + "/" + u.images[pos - 1]);
            u.images[pos - 1] = "";
            return ok("Image removed successfully.", obj("position", pos, "imgUrl", ""));
        }
        String name = fileName(r.fileNames.get("image"));
        Store.files.put("profileImages/" + u.id + "/" + name, bytes);
        u.images[pos - 1] = name;
        return ok("Image uploaded successfully.", obj("position", pos, "imgUrl", name));
    }

    /** A new, unique file name keeping the upload's extension. */
    static String fileName(String original) {
        String ext = original != null && original.lastIndexOf('.') > 0 ? original.substring(original.lastIndexOf('.')) : ".jpg";
        return new java.util.Date().getTime() + "_" + Store.nextId() + ext;
    }

    static Object logout(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        u.deviceToken = "";
        return ok("Logged out successfully.", null);
    }

    static Object deactivateAccount(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        u.deactivated = true;
        u.deviceToken = "";
        return ok("Your account has been deactivated. Log in again to activate it.", null);
    }

    static Object deleteAccount(Req r) {
        User u = Store.user(r.s("id"));
        if (u == null) return fail("User not found.");
        Store.deleteUser(u.id);
        return ok("Your account has been deleted.", null);
    }

    /** Connects a device: 1 Fitbit (the access token the app got from Fitbit's sign-in, or a new one), 2 Google Fit. */
    static Object saveDeviceDetails(Req r) {
        User u = Store.user(r.s("userId"));
        int device = r.i("deviceId");
        if (u == null) return fail("User not found.");
        if (device != 1 && device != 2) return fail("Unknown device.");
        u.deviceId = device;
        if (device == 1) {
            if (!r.s("userProfileId").isEmpty()) u.fitbitUserId = r.s("userProfileId");
            else if (u.fitbitUserId.isEmpty()) u.fitbitUserId = "FB" + u.id;
            u.fitbitToken = r.s("accessToken").isEmpty() ? newToken() : r.s("accessToken");
        } else {
            u.fitbitToken = "";
        }
        u.tokenExpired = false;
        return ok("Device connected successfully.", obj("deviceDetails", deviceDetails(u)));
    }

    static Map<String, Object> deviceDetails(User u) {
        return obj("deviceId", u.deviceId, "userProfileId", u.fitbitUserId, "accessToken", u.fitbitToken);
    }

    static String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    static Object detachConnectedDevice(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        u.deviceId = 0;
        u.fitbitToken = "";
        return ok("Device disconnected successfully.", obj("deviceDetails", deviceDetails(u)));
    }

    static Object getBlockedUsers(Req r) {
        User me = Store.user(r.s("userId"));
        if (me == null) return fail("User not found.");
        java.util.List<Object> list = Store.list();
        for (int[] b : Store.blocks) {
            User o = b[0] == me.id ? Store.users.get(b[1]) : null;
            if (o == null) continue;
            list.add(obj("id", o.id, "isMeBlocked", Store.blocked(o.id, me.id) ? 1 : 0, "firstName", o.firstName,
                    "lastName", o.lastName, "username", o.username, "imgUrl", o.images[0]));
        }
        Map<String, Object> m = list.isEmpty() ? fail("You have not blocked anyone.") : ok("", null);
        m.put("data", list);
        return m;
    }

    /** userId = the user blocked or unblocked, blockedById = the one who does it. */
    static Object block(Req r, boolean block) {
        User by = Store.user(r.s("blockedById"));
        User u = Store.user(r.s("userId"));
        if (by == null || u == null) return fail("User not found.");
        boolean was = Store.blocked(by.id, u.id);
        if (block && !was) Store.blocks.add(new int[]{by.id, u.id});
        if (!block) Store.blocks.removeIf(b -> b[0] == by.id && b[1] == u.id);
        return ok(block ? u.username + " has been blocked." : u.username + " has been unblocked.", null);
    }

    /** fbIds ("id1,id2"): the accounts those Facebook users have. */
    static Object getFbFriends(Req r) {
        java.util.List<String> ids = java.util.Arrays.asList(r.s("fbIds").split(","));
        java.util.List<Object> l = Store.list();
        for (User u : Store.users.values())
            if (!u.fbId.isEmpty() && ids.contains(u.fbId))
                l.add(obj("userId", u.id, "fbId", u.fbId, "username", u.username, "firstName", u.firstName,
                        "lastName", u.lastName, "imgUrl", u.images[0]));
        return ok("", l);
    }
}
