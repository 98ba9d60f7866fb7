// Stands in for the app's backend: challenge progress computed from the weight, activity and food records it holds.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Challenge;
import backend.Store.Member;
import backend.Store.Team;
import backend.Store.User;
import backend.Store.Weight;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LeaderboardApi {

    private LeaderboardApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("getChallengeDetails.php", LeaderboardApi::getChallengeDetails);
        r.put("getChallengeTeamMembers.php", LeaderboardApi::getChallengeTeamMembers);
        r.put("getChallengeUsersDetail.php", LeaderboardApi::getChallengeUsersDetail);
        r.put("getChallengeMemberDetails.php", LeaderboardApi::getChallengeMemberDetails);
        r.put("getChallengeMembers.php", LeaderboardApi::getChallengeMembers);
    }

    /** One participant's progress in a challenge. Weights in the challenge's unit (1 kg, 2 lbs). */
    static final class Progress {
        User u;
        double startWeight;
        double endWeight;
        double weightLoss;
        /** The member's own target (goal type 3), else the challenge's goal. */
        double goal;
        double goalPercentage;
        double totalSteps;
        double todaySteps;
        double burnCalories;
        double consumedCalories;
        int position;

        /** What the ranking compares: weight goal types by loss or share of the goal, step goal types by total steps. */
        double score(Challenge c) {
            switch (c.goalType) {
                case "1":
                case "3":
                    return goalPercentage;
                case "2":
                case "6":
                    return weightLoss;
                case "4":
                case "5":
                    return totalSteps;
                default:
                    return c.type == 1 || "".equals(c.goalType) ? burnCalories - consumedCalories : weightLoss;
            }
        }
    }

    static double toUnit(double w, int from, int to) {
        if (from == to) return w;
        return to == 1 ? w / 2.20462 : w * 2.20462;
    }

    static Progress progress(Challenge c, User u) {
        Progress p = new Progress();
        p.u = u;
        String end = c.endDate.isEmpty() || c.endDate.compareTo(Store.today()) > 0 ? Store.today() : c.endDate;
        Weight s = Store.weightOnOrBefore(u.id, c.startDate);
        if (s == null) s = Store.weightOnOrAfter(u.id, c.startDate);
        Weight e = Store.weightOnOrBefore(u.id, end);
        int unit = c.weightType == 1 ? 1 : 2;
        p.startWeight = s == null ? 0 : toUnit(s.weight, u.weightUnit, unit);
        p.endWeight = e == null ? p.startWeight : toUnit(e.weight, u.weightUnit, unit);
        p.weightLoss = p.startWeight - p.endWeight;
        Member m = c.members.get(u.id);
        p.goal = "3".equals(c.goalType) && m != null && Store.number(m.goal) > 0 ? Store.number(m.goal) : Store.number(c.goal);
        if ("1".equals(c.goalType)) p.goalPercentage = p.startWeight > 0 ? p.weightLoss / p.startWeight * 100 : 0;
        else p.goalPercentage = p.goal > 0 ? p.weightLoss / p.goal * 100 : 0;
        for (String d : Store.dates(c.startDate, c.endDate)) {
            double[] t = Store.totals(u.id, d);
            p.totalSteps += t[0];
            p.burnCalories += t[2];
            p.consumedCalories += Store.consumed(u.id, d);
        }
        p.todaySteps = Store.totals(u.id, Store.today())[0];
        return p;
    }

    /** All participants, best first, with positions 1, 2, … (equal scores share a position). */
    static List<Progress> board(Challenge c) {
        List<Progress> l = new ArrayList<>();
        for (int id : Store.participants(c)) l.add(progress(c, Store.users.get(id)));
        l.sort((a, b) -> Double.compare(b.score(c), a.score(c)));
        for (int i = 0; i < l.size(); i++)
            l.get(i).position = i > 0 && l.get(i).score(c) == l.get(i - 1).score(c) ? l.get(i - 1).position : i + 1;
        return l;
    }

    static int position(Challenge c, int userId) {
        for (Progress p : board(c)) if (p.u.id == userId) return p.position;
        return 0;
    }

    /** A user's days in the challenge: calories burnt and eaten, and the recommended intake. */
    static List<Object> days(Challenge c, User u) {
        List<Object> l = Store.list();
        if (c.startDate.compareTo(Store.today()) > 0) return l;
        for (String d : Store.dates(c.startDate, c.endDate))
            l.add(obj("date", d, "burnCalories", Math.round(Store.totals(u.id, d)[2]),
                    "todayConsumedCals", Store.consumed(u.id, d), "rCalorieIntake", Store.calorieIntake(u)));
        return l;
    }

    /** A team of a team challenge with each joined member's weights and days. */
    static Map<String, Object> team(Challenge c, int teamId) {
        Team t = Store.teams.get(teamId);
        List<Object> members = Store.list();
        if (t != null) {
            for (Map.Entry<Integer, Integer> e : t.members.entrySet()) {
                User m = Store.users.get(e.getKey());
                if (m == null || e.getValue() != 1) continue;
                Progress p = progress(c, m);
                members.add(obj("userId", m.id, "username", m.username, "firstName", m.firstName, "lastName", m.lastName,
                        "imgUrl", m.images[0], "accountDeactivated", m.deactivated ? 1 : 0,
                        "startWeight", num(p.startWeight), "endWeight", num(p.endWeight), "fitnessData", days(c, m)));
            }
        }
        return obj("id", teamId, "name", t == null ? "" : t.name, "challengeImage", t == null ? "" : t.image, "members", members);
    }

    /** One screen's view of a challenge: the list fields, my days and weights, and for team challenges both teams. */
    static Object getChallengeDetails(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null) return fail("Challenge not found.");
        User me = Store.user(r.has("myUserId") ? r.s("myUserId") : r.s("userId"));
        Map<String, Object> d = ChallengeApi.row(c, me == null ? 0 : me.id);
        d.put("challengeId", String.valueOf(c.id));
        if (me != null) {
            Progress p = progress(c, me);
            d.put("fitnessData", days(c, me));
            d.put("startWeight", num(p.startWeight));
            d.put("endWeight", num(p.endWeight));
            if (c.ownerId == me.id) d.put("invitePassword", c.invitePassword);
        }
        if (c.type == 1) {
            d.put("team1", team(c, c.userTeamId));
            d.put("team2", team(c, c.otherTeamId));
        }
        return ok("", d);
    }

    static Object getChallengeTeamMembers(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null) return fail("Challenge not found.");
        int teamId = Store.id(r.s("teamId"));
        if (teamId != c.userTeamId && teamId != c.otherTeamId) return fail("Team not found in this challenge.");
        return ok("", obj("startDate", c.startDate, "endDate", c.endDate, "competitionName", c.name,
                "goalCalories", ChallengeApi.goalCalories(c), "team", team(c, teamId)));
    }

    /** A participant's figures for today, with weights over the challenge. */
    static Map<String, Object> today(Challenge c, User u) {
        Progress p = progress(c, u);
        String today = Store.today();
        double[] t = Store.totals(u.id, today);
        return obj("userId", u.id, "username", u.username, "firstName", u.firstName, "lastName", u.lastName,
                "imgUrl", u.images[0], "accountDeactivated", u.deactivated ? 1 : 0,
                "rCalorieIntake", Store.calorieIntake(u), "goalCalories", FitnessApi.goalCalories(u),
                "burnCalories", Math.round(t[2]), "goalSteps", u.goalSteps, "takenSteps", Math.round(t[0]),
                "todayConsumedCals", Store.consumed(u.id, today),
                "startWeight", num(p.startWeight), "endWeight", num(p.endWeight));
    }

    /** The participants (filtered by ?query= on names) with today's figures. */
    static Object getChallengeUsersDetail(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null) return fail("Challenge not found.");
        String q = r.s("query").toLowerCase();
        List<Object> l = Store.list();
        for (int id : Store.participants(c)) {
            User u = Store.users.get(id);
            if (!q.isEmpty() && !(u.username + " " + u.firstName + " " + u.lastName).toLowerCase().contains(q)) continue;
            l.add(today(c, u));
        }
        return ok("", obj("haveChallenge", Store.ended(c) ? 0 : 1, "challengeGoal", ChallengeApi.goalCalories(c), "fitnessData", l));
    }

    static Object getChallengeMemberDetails(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        User u = Store.user(r.s("userId"));
        if (c == null || u == null || !Store.participants(c).contains(u.id)) return fail("Member not found.");
        Map<String, Object> t = today(c, u);
        List<Object> l = Store.list();
        l.add(obj("userId", u.id, "username", u.username, "imgUrl", u.images[0], "startWeight", t.get("startWeight"),
                "endWeight", t.get("endWeight"), "fitnessData", java.util.Collections.singletonList(t)));
        return ok("", l);
    }

    /**
     * The leaderboard of a challenge: me (?userId= or ?myUserId=) first, then the others best first, each with
     * position, weights, weight loss, share of the goal, total and today's steps. challengeGoalWeight /
     * challengeGoalPercentage are the best loss / share (the bars' full length); goalSteps the goal, or the
     * best total when there is none.
     */
    static Object getChallengeMembers(Req r) {
        Challenge c = Store.challenge(r.s("challengeId"));
        if (c == null) return fail("Challenge not found.");
        int me = Store.id(r.has("myUserId") ? r.s("myUserId") : r.s("userId"));
        List<Progress> board = board(c);
        List<Object> members = Store.list();
        double bestLoss = 0, bestShare = 0, bestSteps = 0;
        for (Progress p : board) {
            bestLoss = Math.max(bestLoss, p.weightLoss);
            bestShare = Math.max(bestShare, p.goalPercentage);
            bestSteps = Math.max(bestSteps, p.totalSteps);
        }
        for (Progress p : board) {
            Map<String, Object> m = obj("userId", p.u.id, "username", p.u.username, "firstName", p.u.firstName,
                    "lastName", p.u.lastName, "imgUrl", p.u.images[0], "accountDeactivated", p.u.deactivated ? 1 : 0,
                    "position", p.position, "startWeight", num(p.startWeight), "endWeight", num(p.endWeight),
                    "weightLoss", num(p.weightLoss), "goal", num(p.goal), "goalPercentage", num(p.goalPercentage),
                    "totalSteps", Math.round(p.totalSteps), "todayTakenSteps", Math.round(p.todaySteps),
                    "burnCalories", Math.round(p.burnCalories), "todayConsumedCals", Math.round(p.consumedCalories));
            if (p.u.id == me) members.add(0, m);
            else members.add(m);
        }
        Map<String, Object> d = ChallengeApi.row(c, me);
        d.put("goalSteps", Store.number(c.goal) > 0 ? num(Store.number(c.goal)) : Math.round(bestSteps));
        d.put("challengeGoalWeight", num(bestLoss));
        d.put("challengeGoalPercentage", num(bestShare));
        d.put("members", members);
        return ok("", d);
    }
}
