// Stands in for the app's backend: challenge progress computed from the weight, activity and food records it holds.
package backend;

import backend.Store.Challenge;
import backend.Store.Member;
import backend.Store.User;
import backend.Store.Weight;
import java.util.ArrayList;
import java.util.List;

final class LeaderboardApi {

    private LeaderboardApi() {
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
}
