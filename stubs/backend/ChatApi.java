// Stands in for the app's backend: chat scripts (contacts, chat push bookkeeping, unread counts). Messages live in Firebase.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Challenge;
import backend.Store.Team;
import backend.Store.User;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatApi {

    private ChatApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("getAllUsersForChat.php", ChatApi::getAllUsersForChat);
        r.put("sendNotification.php", ChatApi::sendNotification);
        r.put("readMessage.php", ChatApi::readMessage);
        r.put("readTeamMessage.php", ChatApi::readTeamMessage);
        r.put("getUnreadCount.php", ChatApi::getUnreadCount);
    }

    /** type=challenge: the participants of ?challengeId= (all my challenges when none); type=team: my team mates. */
    static Object getAllUsersForChat(Req r) {
        User me = Store.user(r.s("userId"));
        if (me == null) return fail("User not found.");
        Set<Integer> ids = new LinkedHashSet<>();
        if ("team".equals(r.s("type"))) {
            for (Team t : Store.teams.values())
                if (Store.joinedTeam(t, me.id))
                    for (Map.Entry<Integer, Integer> e : t.members.entrySet()) if (e.getValue() == 1) ids.add(e.getKey());
        } else {
            Challenge only = Store.challenge(r.s("challengeId"));
            for (Challenge c : Store.challenges.values()) {
                if (only != null && c != only) continue;
                List<Integer> p = Store.participants(c);
                if (p.contains(me.id)) ids.addAll(p);
            }
        }
        ids.remove(me.id);
        String q = r.s("query").toLowerCase();
        List<Object> l = Store.list();
        for (int id : ids) {
            User u = Store.users.get(id);
            if (u == null || (!q.isEmpty() && !(u.username + " " + u.firstName + " " + u.lastName).toLowerCase().contains(q))) continue;
            l.add(obj("id", String.valueOf(u.id), "username", Store.name(u), "imgUrl", u.images[0],
                    "isMeBlocked", Store.blocked(u.id, me.id) ? 1 : 0, "isOtherUserBlocked", Store.blocked(me.id, u.id) ? 1 : 0));
        }
        if (l.isEmpty()) {
            Map<String, Object> m = fail("No users found.");
            m.put("data", l);
            return m;
        }
        return ok("", l);
    }

    private static void addUnread(int userId, String key) {
        Map<String, Integer> m = Store.unread.get(userId);
        if (m == null) Store.unread.put(userId, m = new LinkedHashMap<>());
        m.merge(key, 1, Integer::sum);
    }

    /**
     * A chat message was sent (the message itself is in Firebase): counts it unread for the receiver
     * (fromId to toId), or for everyone else in the group (challengeId, or teamId). A receiver who
     * blocked the sender gets nothing.
     */
    static Object sendNotification(Req r) {
        User from = Store.user(r.s("fromId"));
        if (from == null) return fail("User not found.");
        List<Integer> to = Store.list();
        String key;
        Team t = Store.team(r.s("teamId"));
        Challenge c = Store.challenge(r.s("challengeId"));
        if (t != null) {
            key = "t" + t.id;
            for (Map.Entry<Integer, Integer> e : t.members.entrySet()) if (e.getValue() == 1) to.add(e.getKey());
        } else if (c != null) {
            key = "c" + c.id;
            to.addAll(Store.participants(c));
        } else {
            User u = Store.user(r.s("toId"));
            if (u == null) return fail("User not found.");
            key = "u" + from.id;
            to.add(u.id);
        }
        int n = 0;
        for (int id : to) {
            if (id == from.id || Store.blocked(id, from.id) || !Store.users.containsKey(id)) continue;
            addUnread(id, key);
            n++;
        }
        return ok("Notification sent.", obj("recipients", n));
    }

    /** The user read the chat with fromId (all one-to-one chats when none). */
    static Object readMessage(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        Map<String, Integer> m = Store.unread.get(u.id);
        if (m != null) {
            if (r.s("fromId").isEmpty()) m.keySet().removeIf(k -> k.startsWith("u"));
            else m.remove("u" + Store.id(r.s("fromId")));
        }
        return ok("", obj("chatCount", Store.unread(u.id, "")));
    }

    /** The user read a group chat (teamId, or challengeId). */
    static Object readTeamMessage(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        Map<String, Integer> m = Store.unread.get(u.id);
        if (m != null) m.remove(r.has("teamId") ? "t" + Store.id(r.s("teamId")) : "c" + Store.id(r.s("challengeId")));
        return ok("", obj("chatCount", Store.unread(u.id, "")));
    }

    static Object getUnreadCount(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        return ok("", obj("notificationCount", Store.unreadNotifications(u.id), "chatCount", Store.unread(u.id, "")));
    }
}
