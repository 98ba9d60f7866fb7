// Stands in for the app's backend: notification list, mute, read and delete scripts.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Notification;
import backend.Store.User;
import java.util.List;
import java.util.Map;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("getNotificationsWithMuteInfo.php", NotificationApi::getNotificationsWithMuteInfo);
        r.put("muteNotifications.php", NotificationApi::muteNotifications);
        r.put("delNotification.php", NotificationApi::delNotification);
        r.put("readNotification.php", NotificationApi::readNotification);
        r.put("readModuleNotifications.php", NotificationApi::readModuleNotifications);
    }

    /** The user's notifications, newest first, with the mute setting; success false (same data) when there are none. */
    static Object getNotificationsWithMuteInfo(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        List<Object> l = Store.list();
        for (int i = Store.notifications.size() - 1; i >= 0; i--) {
            Notification n = Store.notifications.get(i);
            if (n.userId != u.id) continue;
            l.add(obj("id", n.id, "read", n.read, "type", n.type, "module", n.module, "timestamp", n.timestamp,
                    "title", n.title, "message", n.message, "moduleId", n.moduleId,
                    "inviteType", n.inviteType, "invitePassword", n.invitePassword));
        }
        Map<String, Object> data = obj("isMute", u.isMute, "notifications", l);
        Map<String, Object> m = l.isEmpty() ? fail("No notifications.") : ok("", null);
        m.put("data", data);
        return m;
    }

    static Object muteNotifications(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        u.isMute = r.i("isMute") == 1 ? 1 : 0;
        return ok(u.isMute == 1 ? "Notifications muted." : "Notifications unmuted.", null);
    }

    /** type=one: delId = a notification id; type=all: delId = the user id. */
    static Object delNotification(Req r) {
        int id = Store.id(r.s("delId"));
        boolean all = "all".equals(r.s("type"));
        if (!Store.notifications.removeIf(n -> all ? n.userId == id : n.id == id))
            return fail(all ? "No notifications to delete." : "Notification not found.");
        return ok(all ? "All notifications deleted." : "Notification deleted.", null);
    }

    /** notificationId (or id): marks one notification read. */
    static Object readNotification(Req r) {
        int id = Store.id(r.has("notificationId") ? r.s("notificationId") : r.s("id"));
        for (Notification n : Store.notifications)
            if (n.id == id) {
                n.read = 1;
                return ok("", obj("notificationCount", Store.unreadNotifications(n.userId)));
            }
        return fail("Notification not found.");
    }

    /** Marks the user's notifications of a module (and moduleId, when given) read. */
    static Object readModuleNotifications(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        for (Notification n : Store.notifications)
            if (n.userId == u.id && (r.s("module").isEmpty() || n.module.equals(r.s("module")))
                    && (r.s("moduleId").isEmpty() || n.moduleId.equals(r.s("moduleId")))) n.read = 1;
        return ok("", obj("notificationCount", Store.unreadNotifications(u.id)));
    }
}
