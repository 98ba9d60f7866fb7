// Stand-in for Google Fit's Value: an int, a float or an activity name.
package com.google.android.gms.fitness.data;

public final class Value {
    private final Object value;

    Value(Field field, Object value) {
        this.value = value instanceof Number
                ? (field.isInt ? (Object) ((Number) value).intValue() : (Object) ((Number) value).floatValue()) : value;
    }

    public int asInt() {
        return ((Number) value).intValue();
    }

    public float asFloat() {
        return ((Number) value).floatValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
