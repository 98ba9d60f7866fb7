// Stands in for the app's backend: challenge scripts (create, update, lists, join, invite, accept, reject, members).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Challenge;
import backend.Store.Member;
import backend.Store.Team;
import backend.Store.User;
import java.util.List;
import java.util.Map;

final class ChallengeApi {

    /** {id, title} of the categories, and {id, category, title} of the goal types. */
    static final String[][] CATEGORIES = {{"1", "Weight Loss"}, {"2", "Steps"}};
    static final String[][] GOAL_TYPES = {
            {"1", "1", "Percentage of body weight lost"}, {"2", "1", "Group weight loss target"},
            {"3", "1", "Personal weight loss goal"}, {"6", "1", "Most weight lost"},
            {"4", "2", "Most total steps"}, {"5", "2", "Daily steps goal"}};

    private ChallengeApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("getChallengeCategories.php", ChallengeApi::getChallengeCategories);
        r.put("getChallengeGoalTypes.php", ChallengeApi::getChallengeGoalTypes);
        r.put("createChallenge.php", ChallengeApi::createChallenge);
        r.put("updateChallenge.php", ChallengeApi::updateChallenge);
        r.put("getLiveChallenges.php", ChallengeApi::getLiveChallenges);
        r.put("getMyChallenges.php", ChallengeApi::getMyChallenges);
        r.put("getMyChallengeInvites.php", ChallengeApi::getMyChallengeInvites);
        r.put("getChallengeHistory.php", ChallengeApi::getChallengeHistory);
        r.put("getOnlyTeamChallengesList.php", ChallengeApi::getOnlyTeamChallengesList);
        r.put("joinChallenge.php", ChallengeApi::joinChallenge);
        r.put("verifyChallegePassword.php", ChallengeApi::verifyChallegePassword);
        r.put("acceptChallengeInvitation.php", ChallengeApi::acceptChallengeInvitation);
        r.put("rejectChallengeInvitation.php", ChallengeApi::rejectChallengeInvitation);
        r.put("acceptChallenge.php", q -> answerTeamInvite(q, true));
        r.put("rejectChallenge.php", q -> answerTeamInvite(q, false));
        r.put("getTeamListForInvite.php", ChallengeApi::getTeamListForInvite);
        r.put("inviteTeam.php", ChallengeApi::inviteTeam);
        r.put("cancelInvite.php", ChallengeApi::cancelInvite);
        r.put("removeChallengeMember.php", ChallengeApi::removeChallengeMember);
        r.put("getUsers.php", ChallengeApi::getUsers);
        r.put("inviteChallengeMember.php", ChallengeApi::inviteChallengeMember);
        r.put("inviteChallengeMembersByEmail.php", ChallengeApi::inviteChallengeMembersByEmail);
    }

    static String title(String[][] table, int col, String id) {
        for (String[] row : table) if (row[0].equals(id)) return row[col];
        return "";
    }

    static Object getChallengeCategories(Req r) {
        List<Object> l = Store.list();
        for (String[] c : CATEGORIES) l.add(obj("id", c[0], "title", c[1], "status", "1"));
        return ok("", l);
    }

    static Object getChallengeGoalTypes(Req r) {
        List<Object> l = Store.list();
        for (String[] g : GOAL_TYPES) if (g[1].equals(r.s("challengeCategory"))) l.add(obj("id", g[0], "title", g[2], "status", "1"));
        if (l.isEmpty()) return fail("No goal types for this category.");
        return ok("", l);
    }

    static long goalCalories(Challenge c) {
        return c.type == 1 ? c.goalCalories : Math.round(Store.number(c.goal));
    }

    /** My status: personal = my member status (0 rejected/none, 1 invited, 2 joined); team = the other team's answer. */
    static int joined(Challenge c, int me) {
        if (c.type == 1) return c.otherTeamStatus;
        Member m = c.members.get(me);
        return m == null ? 0 : m.joined;
    }

    static String teamImage(int teamId) {
        Team t = Store.teams.get(teamId);
        return t == null ? "" : t.image;
    }

    /** One challenge as the list screens read it (the union of their fields). */
    static Map<String, Object> row(Challenge c, int me) {
        User owner = Store.users.get(c.ownerId);
        return obj("challengeId", c.id, "name", c.name, "competitionName", c.name,
                "startDate", c.startDate, "endDate", c.endDate, "goalCalories", goalCalories(c), "goal", c.goal,
                "inviteType", c.inviteType, "members", Store.participants(c).size(), "image", c.image,
                "is_admin", c.ownerId == me ? "1" : "0",
                "challengeCategory", c.category, "challengeCategoryTitle", title(CATEGORIES, 1, c.category),
                "goalType", c.goalType, "goalTypeTitle", title(GOAL_TYPES, 2, c.goalType), "weightType", c.weightType,
                "type", c.type, "joined", joined(c, me), "status", c.status, "ownerId", c.ownerId,
                "ownerFirstName", owner == null ? "" : owner.firstName, "ownerLastName", owner == null ? "" : owner.lastName,
                "ownerUsername", Store.name(owner),
                "userTeamId", c.type == 1 ? String.valueOf(c.userTeamId) : "", "userTeamImage", teamImage(c.userTeamId),
                "otherTeamId", c.otherTeamId, "otherTeamImage", teamImage(c.otherTeamId));
    }

    static String validate(Req r) {
        if (r.s("name").isEmpty()) return "Please enter a challenge name.";
        if (r.s("startDate").isEmpty() || r.s("endDate").isEmpty()) return "Please select the start and end dates.";
        if (r.s("endDate").compareTo(r.s("startDate")) < 0) return "The end date must not be before the start date.";
        for (String[] g : GOAL_TYPES) if (g[0].equals(r.s("goalType")) && g[1].equals(r.s("challengeCategory"))) return null;
        return "Please select a category and a goal type.";
    }

    private static void fill(Challenge c, Req r) {
        c.name = r.s("name");
        c.startDate = r.s("startDate").length() > 10 ? r.s("startDate").substring(0, 10) : r.s("startDate");
        c.endDate = r.s("endDate").length() > 10 ? r.s("endDate").substring(0, 10) : r.s("endDate");
        c.inviteType = r.i("inviteType") == 2 ? 2 : 1;
        c.weightType = r.i("weightType") == 1 ? 1 : 2;
        c.category = r.s("challengeCategory");
        c.goalType = r.s("goalType");
        c.goal = r.s("goal");
        c.image = TeamApi.image(r, "image", "challengeImages", c.id, c.image);
    }

    static Object createChallenge(Req r) {
        User u = Store.user(r.s("userId"));
        if (u == null) return fail("User not found.");
        String error = validate(r);
        if (error != null) return fail(error);
        Challenge c = new Challenge();
        c.id = Store.nextId();
        c.ownerId = u.id;
        fill(c, r);
        if (c.inviteType == 2) c.invitePassword = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        Member m = new Member();
        m.joined = 2;
        m.joinedAt = Store.nowDateTime();
        c.members.put(u.id, m);
        Store.challenges.put(c.id, c);
        return ok("Challenge created successfully.", obj("invitePassword", c.invitePassword,
                "challengeId", String.valueOf(c.id), "goalType", c.goalType, "challengeCategory", c.category));
    }

    /** The owner edits a challenge: the full form, or (team challenges) name, goal in lbs and dates. */
    static Object updateChallenge(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null) return fail("Challenge not found.");
        int me = Store.id(r.has("myUserId") ? r.s("myUserId") : r.s("userId"));
        if (c.ownerId != me) return fail("Only the challenge owner can edit it.");
        if (r.has("competitionName")) {
            c.name = r.s("competitionName");
            c.goalCalories = r.i("goalCalories");
            c.startDate = r.s("startDate").length() > 10 ? r.s("startDate").substring(0, 10) : r.s("startDate");
            c.endDate = r.s("endDate").length() > 10 ? r.s("endDate").substring(0, 10) : r.s("endDate");
        } else {
            String error = validate(r);
            if (error != null) return fail(error);
            int inviteType = c.inviteType;
            fill(c, r);
            if (c.inviteType == 2 && inviteType != 2) c.invitePassword = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            if (c.inviteType == 1) c.invitePassword = "";
        }
        for (int id : Store.participants(c))
            if (id != me) Store.notify(id, "challengeUpdatedNotify", "challengeUpdated", "Challenge updated",
                    "The challenge " + c.name + " has been updated.", c.id);
        return ok("Challenge updated successfully.", null);
    }

    /** Personal challenges not yet ended that I have not joined, filtered by name and category. */
    static Object getLiveChallenges(Req r) {
        int me = Store.id(r.s("userId"));
        String q = r.s("query").toLowerCase();
        String cat = r.s("challengeCategoryId");
        List<Object> l = Store.list();
        for (Challenge c : Store.challenges.values()) {
            if (c.type != 0 || Store.ended(c) || joined(c, me) == 2) continue;
            if (!q.isEmpty() && !c.name.toLowerCase().contains(q)) continue;
            if (!cat.isEmpty() && !"0".equals(cat) && !cat.equals(c.category)) continue;
            l.add(row(c, me));
        }
        return ok("", l);
    }

    static Object getMyChallenges(Req r) {
        int me = Store.id(r.s("userId"));
        List<Object> l = Store.list();
        for (Challenge c : Store.challenges.values())
            if (!Store.ended(c) && Store.participants(c).contains(me)) l.add(row(c, me));
        return ok("", l);
    }

    /** Personal challenges I am invited to, and team challenges offered to a team I own. */
    static Object getMyChallengeInvites(Req r) {
        int me = Store.id(r.s("userId"));
        List<Object> l = Store.list();
        for (Challenge c : Store.challenges.values()) {
            if (Store.ended(c)) continue;
            Team other = Store.teams.get(c.otherTeamId);
            boolean invited = c.type == 0 ? joined(c, me) == 1 : c.otherTeamStatus == 1 && other != null && other.ownerId == me;
            if (!invited) continue;
            Map<String, Object> row = row(c, me);
            row.put("invitePassword", c.invitePassword);
            l.add(row);
        }
        return ok("", l);
    }

    /** Ended challenges I took part in, with my position (of "joined" participants, personal ones) and my totals over the challenge. */
    static Object getChallengeHistory(Req r) {
        int me = Store.id(r.s("userId"));
        List<Object> l = Store.list();
        for (Challenge c : Store.challenges.values()) {
            if (!Store.ended(c) || !Store.participants(c).contains(me)) continue;
            LeaderboardApi.Progress p = LeaderboardApi.progress(c, Store.users.get(me));
            Map<String, Object> row = row(c, me);
            row.put("myPosition", LeaderboardApi.position(c, me));
            if (c.type == 0) row.put("joined", Store.participants(c).size());
            row.put("fitnessData", obj("burnCalories", Math.round(p.burnCalories), "todayConsumedCals", Math.round(p.consumedCalories)));
            l.add(row);
        }
        return ok("", l);
    }

    /** Team challenges of a team (?challengeId = team id): its own, and those it was invited to or accepted. */
    static Object getOnlyTeamChallengesList(Req r) {
        Team t = Store.team(r.s("challengeId"));
        int me = Store.id(r.s("myUserId"));
        if (t == null) return fail("Team not found.");
        List<Object> l = Store.list();
        for (Challenge c : Store.challenges.values())
            if (c.type == 1 && (c.userTeamId == t.id || (c.otherTeamId == t.id && c.otherTeamStatus > 0))) l.add(row(c, me));
        return ok("", l);
    }

    private static Member join(Challenge c, User u, String goal) {
        Member m = c.members.get(u.id);
        if (m == null) c.members.put(u.id, m = new Member());
        m.joined = 2;
        m.joinedAt = Store.nowDateTime();
        if (!goal.isEmpty()) m.goal = goal;
        return m;
    }

    static Object joinChallenge(Req r) {
        User u = Store.user(r.s("userId"));
        Challenge c = Store.challenge(r.s("challengeId"));
        if (u == null) return fail("User not found.");
        if (c == null || c.type != 0) return fail("Challenge not found.");
        if (Store.ended(c)) return fail("This challenge has ended.");
        if (joined(c, u.id) == 2) return fail("You have already joined this challenge.");
        if (c.inviteType == 2 && joined(c, u.id) != 1 && !c.invitePassword.equals(r.s("invitePassword")))
            return fail("The invite password is not correct.");
        join(c, u, r.s("goal"));
        if (c.ownerId != u.id) Store.notify(c.ownerId, "challenge", "joined", "Challenge joined",
                Store.name(u) + " joined your challenge " + c.name + ".", c.id);
        return ok("You have joined the challenge " + c.name + ".", null);
    }

    static Object verifyChallegePassword(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null) return fail("Challenge not found.");
        if (c.inviteType == 2 && !c.invitePassword.equals(r.s("invitePassword"))) return fail("The invite password is not correct.");
        return ok("Password verified.", null);
    }

    /** An invited member accepts (no password needed); anyone else needs the password of a private challenge. */
    static Object acceptChallengeInvitation(Req r) {
        User u = Store.user(r.s("memberId"));
        Challenge c = Store.challenge(r.s("challengeId"));
        if (u == null) return fail("User not found.");
        if (c == null || c.type != 0) return fail("Challenge not found.");
        if (Store.ended(c)) return fail("This challenge has ended.");
        int status = joined(c, u.id);
        if (status == 2) return fail("You have already joined this challenge.");
        if (status != 1 && c.inviteType == 2 && !c.invitePassword.equals(r.s("invitePassword")))
            return fail("The invite password is not correct.");
        join(c, u, r.s("goal"));
        Store.notify(c.ownerId, "challenge", "accepted", "Invitation accepted",
                Store.name(u) + " accepted your invitation to " + c.name + ".", c.id);
        return ok("You have joined the challenge " + c.name + ".", null);
    }

    static Object rejectChallengeInvitation(Req r) {
        User u = Store.user(r.s("memberId"));
        Challenge c = Store.challenge(r.s("challengeId"));
        if (u == null || c == null || joined(c, u.id) != 1) return fail("Invitation not found.");
        c.members.get(u.id).joined = 0;
        Store.notify(c.ownerId, "challenge", "rejected", "Invitation declined",
                Store.name(u) + " declined your invitation to " + c.name + ".", c.id);
        return ok("Invitation declined.", null);
    }

    /** The invited team (otherTeamId, or the one invited) accepts or rejects a team challenge. */
    static Object answerTeamInvite(Req r, boolean accept) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null || c.type != 1) return fail("Challenge not found.");
        int teamId = r.s("otherTeamId").isEmpty() ? c.otherTeamId : Store.id(r.s("otherTeamId"));
        if (c.otherTeamStatus != 1 || teamId != c.otherTeamId) return fail("Invitation not found.");
        Team other = Store.teams.get(c.otherTeamId);
        String teamName = other == null ? "" : other.name;
        if (accept) {
            c.otherTeamStatus = 2;
        } else {
            c.otherTeamStatus = 0;
            c.otherTeamId = 0;
        }
        Store.notify(c.ownerId, "challenge", accept ? "accepted" : "rejected", accept ? "Challenge accepted" : "Challenge declined",
                "The team " + teamName + (accept ? " accepted" : " declined") + " your challenge " + c.name + ".", c.id);
        return ok(accept ? "Challenge accepted." : "Challenge declined.", null);
    }

    /** Teams that can be challenged: active teams I am not in. */
    static Object getTeamListForInvite(Req r) {
        int me = Store.id(r.s("userId"));
        List<Object> l = Store.list();
        for (Team t : Store.teams.values()) {
            if (t.members.containsKey(me) || (!t.endDate.isEmpty() && t.endDate.compareTo(Store.today()) < 0)) continue;
            List<Object> members = Store.list();
            for (Map.Entry<Integer, Integer> e : t.members.entrySet()) {
                User m = Store.users.get(e.getKey());
                if (m != null && e.getValue() == 1) members.add(obj("userId", m.id, "imgUrl", m.images[0]));
            }
            l.add(obj("challengeId", String.valueOf(t.id), "challengeName", t.name, "motto", t.motto,
                    "weighDays", t.weighDays, "challengeImage", t.image, "members", members));
        }
        return ok("", l);
    }

    static Object inviteTeam(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        Team other = Store.team(r.s("otherTeamId"));
        if (c == null || c.type != 1) return fail("Challenge not found.");
        if (other == null || other.id == c.userTeamId) return fail("Team not found.");
        if (c.otherTeamStatus == 2) return fail("Another team has already accepted this challenge.");
        c.otherTeamId = other.id;
        c.otherTeamStatus = 1;
        Team mine = Store.teams.get(c.userTeamId);
        Store.notify(other.ownerId, "challenge", "invite", "Team challenge",
                "The team " + (mine == null ? "" : mine.name) + " challenged your team " + other.name + ": " + c.name + ".", c.id);
        return ok("Team invited.", null);
    }

    /** Withdraws an invitation: module "challenge" = the team challenge's opponent (or memberId), "team" = memberId's team invite. */
    static Object cancelInvite(Req r) {
        String module = r.s("module");
        if ("team".equals(module)) {
            Team t = Store.team(r.s("moduleId"));
            Integer s = t == null ? null : t.members.get(Store.id(r.s("memberId")));
            if (s == null || s != 0) return fail("Invitation not found.");
            t.members.remove(Store.id(r.s("memberId")));
            return ok("Invitation cancelled.", null);
        }
        Challenge c = Store.challenge(r.s("moduleId"));
        if (c == null) return fail("Challenge not found.");
        if (c.type == 1) {
            if (c.otherTeamStatus != 1) return fail("Invitation not found.");
            c.otherTeamId = 0;
            c.otherTeamStatus = 0;
        } else {
            int member = Store.id(r.s("memberId"));
            if (joined(c, member) != 1) return fail("Invitation not found.");
            c.members.remove(member);
        }
        return ok("Invitation cancelled.", null);
    }

    static Object removeChallengeMember(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        int member = Store.id(r.s("userId"));
        if (c == null) return fail("Challenge not found.");
        if (c.ownerId != Store.id(r.s("ownerId"))) return fail("Only the challenge owner can remove members.");
        if (member == c.ownerId || c.members.remove(member) == null) return fail("Member not found.");
        return ok("Member removed from the challenge.", null);
    }

    /** Users to invite to a challenge (20 a page); invited = 1 when already invited or joined. */
    static Object getUsers(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        java.util.Set<Integer> invited = new java.util.HashSet<>();
        if (c != null) for (Map.Entry<Integer, Member> e : c.members.entrySet()) if (e.getValue().joined > 0) invited.add(e.getKey());
        List<Object> users = TeamApi.users(r, c == null ? 0 : c.ownerId, invited);
        if (users.isEmpty()) return fail("No users found.");
        return ok("", obj("users", users));
    }

    private static String invite(Challenge c, User u) {
        int status = joined(c, u.id);
        if (status == 2) return u.username + " has already joined.";
        Member m = c.members.get(u.id);
        if (m == null) c.members.put(u.id, m = new Member());
        m.joined = 1;
        Store.Notification n = Store.notify(u.id, "challenge", "invite", "Challenge invitation",
                Store.name(Store.users.get(c.ownerId)) + " invited you to the challenge " + c.name + ".", c.id);
        n.inviteType = String.valueOf(c.inviteType);
        n.invitePassword = c.invitePassword;
        return null;
    }

    static Object inviteChallengeMember(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        User u = Store.user(r.s("memberId"));
        if (c == null || c.type != 0) return fail("Challenge not found.");
        if (u == null) return fail("User not found.");
        String error = invite(c, u);
        if (error != null) return fail(error);
        return ok("Invitation sent to " + Store.name(u) + ".", null);
    }

    /** Registered addresses get an invitation in the app; the others an e-mail (not kept). */
    static Object inviteChallengeMembersByEmail(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null || c.type != 0) return fail("Challenge not found.");
        int n = 0;
        for (String email : r.s("emails").split(",")) {
            if (email.trim().isEmpty()) continue;
            User u = Store.byEmail(email);
            if (u != null) invite(c, u);
            n++;
        }
        if (n == 0) return fail("Please enter an e-mail address.");
        return ok("Invitations sent.", null);
    }
}
