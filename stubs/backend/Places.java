// Stands in for the app's backend: the small country/state table the profile scripts answer from.
package backend;

import static backend.BackendServer.obj;

import java.util.ArrayList;
import java.util.List;

final class Places {

    /** {id, name}; 231 is the country the profile screen starts on. */
    static final Object[][] COUNTRIES = {{38, "Canada"}, {230, "United Kingdom"}, {231, "United States"}};

    /** {state id, country id, name}. */
    static final Object[][] STATES = {
            {3901, 38, "Alberta"}, {3902, 38, "British Columbia"}, {3903, 38, "Ontario"}, {3904, 38, "Quebec"},
            {3801, 230, "England"}, {3802, 230, "Northern Ireland"}, {3803, 230, "Scotland"}, {3804, 230, "Wales"},
            {3919, 231, "Alabama"}, {3920, 231, "Alaska"}, {3921, 231, "Arizona"}, {3924, 231, "California"},
            {3926, 231, "Colorado"}, {3930, 231, "Florida"}, {3931, 231, "Georgia"}, {3942, 231, "Illinois"},
            {3956, 231, "New York"}, {3966, 231, "Texas"}, {3970, 231, "Washington"},
    };

    private Places() {
    }

    static String countryName(int id) {
        for (Object[] c : COUNTRIES) if ((Integer) c[0] == id) return (String) c[1];
        return "";
    }

    static String stateName(int id) {
        for (Object[] s : STATES) if ((Integer) s[0] == id) return (String) s[2];
        return "";
    }

    static int countryOfState(int stateId) {
        for (Object[] s : STATES) if ((Integer) s[0] == stateId) return (Integer) s[1];
        return 0;
    }

    static List<Object> countries() {
        List<Object> l = new ArrayList<>();
        for (Object[] c : COUNTRIES) l.add(obj("id", c[0], "name", c[1]));
        return l;
    }

    static List<Object> states(int countryId) {
        List<Object> l = new ArrayList<>();
        for (Object[] s : STATES) if ((Integer) s[1] == countryId) l.add(obj("state_id", s[0], "state_name", s[2]));
        return l;
    }
}
