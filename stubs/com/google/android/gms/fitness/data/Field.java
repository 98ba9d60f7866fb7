// Stand-in for Google Fit's Field: a named value of a data type, held as an int, a float or (activity) a name.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps", true);
    public static final Field FIELD_CALORIES = new Field("calories", false);
    public static final Field FIELD_DISTANCE = new Field("distance", false);
    static final Field FIELD_ACTIVITY = new Field("activity", false);
    static final Field FIELD_DURATION = new Field("duration", true);

    private final String name;
    final boolean isInt;

    private Field(String name, boolean isInt) {
        this.name = name;
        this.isInt = isInt;
    }

    public String getName() {
        return name;
    }
}
