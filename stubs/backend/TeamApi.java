// Stands in for the app's backend: team scripts (create, update, list, leave, invite, join) and team purchases.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Challenge;
import backend.Store.Purchase;
import backend.Store.Team;
import backend.Store.User;
import java.util.List;
import java.util.Map;

final class TeamApi {

    /** Teams a user may belong to without buying more; each purchase adds TEAMS_PER_PURCHASE for PRICE. */
    static final int FREE_TEAMS = 1;
    static final int TEAMS_PER_PURCHASE = 3;
    static final String PRICE = "4.99";

    private TeamApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("createTeam.php", TeamApi::createTeam);
        r.put("updateTeam.php", TeamApi::updateTeam);
        r.put("getUserTeams.php", TeamApi::getUserTeams);
        r.put("leaveTeam.php", TeamApi::leaveTeam);
        r.put("buyTeam.php", TeamApi::buyTeam);
        r.put("getPurchaseHistory.php", TeamApi::getPurchaseHistory);
        r.put("searchUsersForTeam.php", TeamApi::searchUsersForTeam);
        r.put("inviteTeamMembers.php", TeamApi::inviteTeamMembers);
        r.put("joinTeam.php", TeamApi::joinTeam);
        r.put("rejectTeamJoin.php", TeamApi::rejectTeamJoin);
    }

    static int teamsOf(int userId) {
        int n = 0;
        for (Team t : Store.teams.values()) if (Store.joinedTeam(t, userId)) n++;
        return n;
    }

    /** null when the user may take one more team, else the failure (with the slot counts as data, which the app takes to the purchase screen). */
    static Map<String, Object> slotsUsedUp(User u) {
        int allowed = FREE_TEAMS + u.paidTeams;
        int used = teamsOf(u.id);
        if (used < allowed) return null;
        Map<String, Object> m = fail("You have used all your team slots. Buy " + TEAMS_PER_PURCHASE
                + " more teams for $" + PRICE + ".");
        m.put("data", obj("teamsAllowed", allowed, "teamsUsed", used, "freeTeams", FREE_TEAMS,
                "teamsPerPurchase", TEAMS_PER_PURCHASE, "amount", PRICE));
        return m;
    }

    /** The team image: an uploaded file, or the name at the end of the path the app sends. */
    static String image(Req r, String key, String folder, int id, String old) {
        byte[] bytes = r.files.get(key);
        if (bytes != null) {
            String name = AccountApi.fileName(r.fileNames.get(key));
            Store.files.put(folder + "/" + id + "/" + name, bytes);
            return name;
        }
        if (!r.has(key)) return old;
        String s = r.s(key);
        return s.substring(s.lastIndexOf('/') + 1);
    }

    static Object createTeam(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        if (r.s("challengeName").isEmpty()) return fail("Please enter a team name.");
        Map<String, Object> full = slotsUsedUp(u);
        if (full != null) return full;
        Team t = new Team();
        t.id = Store.nextId();
        t.ownerId = u.id;
        fill(t, r);
        t.members.put(u.id, 1);
        Store.teams.put(t.id, t);
        return ok("Team created successfully.", teamData(t));
    }

    private static void fill(Team t, Req r) {
        if (r.has("challengeName")) t.name = r.s("challengeName");
        if (r.has("startDate")) t.startDate = r.s("startDate");
        if (r.has("endDate")) t.endDate = r.s("endDate");
        if (r.has("motto")) t.motto = r.s("motto");
        if (r.has("weighDays")) t.weighDays = r.s("weighDays");
        t.image = image(r, "challengeImage", "teamImages", t.id, t.image);
    }

    private static Map<String, Object> teamData(Team t) {
        return obj("challengeId", String.valueOf(t.id), "challengeName", t.name, "challengeImage", t.image);
    }

    static Object updateTeam(Req r) {
        Team t = Store.team(r.s("challengeId"));
        if (t == null) return fail("Team not found.");
        if (t.ownerId != Store.id(r.s("userId"))) return fail("Only the team owner can edit the team.");
        fill(t, r);
        return ok("Team updated successfully.", teamData(t));
    }

    /** Teams whose challenges include the team (as either side). */
    static int challengesOf(Team t) {
        int n = 0;
        for (Challenge c : Store.challenges.values())
            if (c.type == 1 && (c.userTeamId == t.id || (c.otherTeamId == t.id && c.otherTeamStatus == 2))) n++;
        return n;
    }

    static Map<String, Object> teamRow(Team t, int me) {
        User owner = Store.users.get(t.ownerId);
        List<Object> members = Store.list();
        for (Map.Entry<Integer, Integer> e : t.members.entrySet()) {
            User m = Store.users.get(e.getKey());
            if (m == null) continue;
            members.add(obj("userId", String.valueOf(m.id), "username", m.username, "imgUrl", m.images[0],
                    "memberJoinStatus", String.valueOf(e.getValue()), "accountDeactivated", m.deactivated ? "1" : "0"));
        }
        return obj("teamId", String.valueOf(t.id), "teamName", t.name,
                "challengeId", String.valueOf(t.id), "challengeName", t.name,
                "ownerId", String.valueOf(t.ownerId), "ownerName", Store.name(owner), "username", Store.name(owner),
                "startDate", t.startDate, "endDate", t.endDate, "motto", t.motto, "weighDays", t.weighDays,
                "teamImage", t.image, "challengeImage", t.image,
                "challenges", challengesOf(t), "chatCount", Store.unread(me, "t" + t.id), "members", members);
    }

    /** userJoinStatus=1: teams joined (0: invitations); type=active: not yet ended. */
    static Object getUserTeams(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        int status = r.has("userJoinStatus") ? r.i("userJoinStatus") : 1;
        boolean active = "active".equals(r.s("type"));
        List<Object> list = Store.list();
        for (Team t : Store.teams.values()) {
            Integer s = t.members.get(u.id);
            if (s == null || s != status) continue;
            if (active && !t.endDate.isEmpty() && t.endDate.compareTo(Store.today()) < 0) continue;
            list.add(teamRow(t, u.id));
        }
        return ok("", list);
    }

    /** A member leaves; the owner leaving deletes the team. */
    static Object leaveTeam(Req r) {
        Team t = Store.team(r.s("challengeId"));
        User u = Store.user(r.s("userId"));
        if (t == null || u == null || !t.members.containsKey(u.id)) return fail("Team not found.");
        if (t.ownerId == u.id) {
            Store.teams.remove(t.id);
            Store.challenges.values().removeIf(c -> c.type == 1 && c.userTeamId == t.id);
            for (Challenge c : Store.challenges.values())
                if (c.type == 1 && c.otherTeamId == t.id) {
                    c.otherTeamId = 0;
                    c.otherTeamStatus = 0;
                }
            return ok("Team deleted successfully.", null);
        }
        t.members.remove(u.id);
        Store.notify(t.ownerId, "memberLeftNotify", "memberLeft", "Member left",
                Store.name(u) + " left your team " + t.name + ".", t.id);
        return ok("You left the team " + t.name + ".", null);
    }

    /** Charges the Stripe token (any token the Stripe stand-in issued, "tok_…") for TEAMS_PER_PURCHASE more teams. */
    static Object buyTeam(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        // Only the token's prefix is checked here, and Stripe is never contacted, so any token
        // beginning "tok_" succeeds and adds the team slots. A real Stripe charge can still be
        // declined for a well-formed token.
        if (!r.s("token").startsWith("tok_")) return fail("Your card was declined.");
        u.paidTeams += TEAMS_PER_PURCHASE;
        Purchase p = new Purchase();
        p.userId = u.id;
        p.created = Store.nowSeconds();
        p.amount = PRICE;
        Store.purchases.add(p);
        return ok("You purchased " + TEAMS_PER_PURCHASE + " teams for $" + PRICE + ".", null);
    }

    static Object getPurchaseHistory(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        List<Object> list = Store.list();
        for (Purchase p : Store.purchases) if (p.userId == u.id) list.add(obj("created", p.created, "amount", p.amount));
        if (list.isEmpty()) return fail("No purchases yet.");
        return ok("", list);
    }

    /** Users matching a query (username, names, e-mail), with "invited" = already invited to or in the team. */
    static Object searchUsersForTeam(Req r) {
        Team t = Store.team(r.has("teamId") ? r.s("teamId") : r.s("challengeId"));
        int me = Store.id(r.s("userId"));
        return ok("", obj("users", users(r, me, t == null ? null : t.members.keySet())));
    }

    /** One page (20) of users matching ?query=, without the user asking; invited = 1 for ids in the set. */
    static List<Object> users(Req r, int me, java.util.Collection<Integer> invited) {
        String q = r.s("query").toLowerCase();
        int page = Math.max(1, r.i("page"));
        List<Object> list = Store.list();
        int skip = (page - 1) * 20;
        for (User u : Store.users.values()) {
            if (u.id == me || u.deactivated || u.username.isEmpty()) continue;
            if (!q.isEmpty() && !(u.username + " " + u.firstName + " " + u.lastName + " " + u.email).toLowerCase().contains(q)) continue;
            if (skip-- > 0) continue;
            if (list.size() == 20) break;
            list.add(obj("userId", u.id, "firstName", u.firstName, "lastName", u.lastName, "username", u.username,
                    "email", u.email, "imgUrl", u.images[0], "invited", invited != null && invited.contains(u.id) ? 1 : 0));
        }
        return list;
    }

    /** The owner invites users (memberId, or comma-separated memberIds) to a team. */
    static Object inviteTeamMembers(Req r) {
        Team t = Store.team(r.has("teamId") ? r.s("teamId") : r.s("challengeId"));
        if (t == null) return fail("Team not found.");
        User by = Store.users.get(r.has("userId") ? Store.id(r.s("userId")) : t.ownerId);
        String ids = r.has("memberIds") ? r.s("memberIds") : r.s("memberId");
        int n = 0;
        for (String id : ids.split(",")) {
            User m = Store.user(id);
            if (m == null || t.members.containsKey(m.id)) continue;
            t.members.put(m.id, 0);
            Store.notify(m.id, "team", "invite", "Team invitation",
                    Store.name(by) + " invited you to join the team " + t.name + ".", t.id);
            n++;
        }
        if (n == 0) return fail("No one to invite.");
        return ok("Invitation sent.", null);
    }

    /** An invited user joins the team (taking a team slot). */
    static Object joinTeam(Req r) {
        User u = Store.user(r.s("userId"));
        Team t = Store.team(r.s("teamId"));
        if (u == null) return fail("User not found.");
        if (t == null) return fail("This team no longer exists.");
        if (Store.joinedTeam(t, u.id)) return fail("You are already a member of " + t.name + ".");
        Map<String, Object> full = slotsUsedUp(u);
        if (full != null) return full;
        t.members.put(u.id, 1);
        Store.notify(t.ownerId, "team", "joined", "Team joined", Store.name(u) + " joined your team " + t.name + ".", t.id);
        return ok("You joined the team " + t.name + ".", null);
    }

    static Object rejectTeamJoin(Req r) {
        User u = Store.user(r.s("userId"));
        Team t = Store.team(r.s("teamId"));
        Integer s = t == null || u == null ? null : t.members.get(u.id);
        if (s == null || s != 0) return fail("Invitation not found.");
        t.members.remove(u.id);
        Store.notify(t.ownerId, "team", "rejected", "Team invitation declined",
                Store.name(u) + " declined your invitation to " + t.name + ".", t.id);
        return ok("Invitation declined.", null);
    }
}
