// Stand-in for Google Fit's DataPoint: one value of a data type over a time range.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType type;
    private final long startMillis;
    private final long endMillis;
    private final Value value;

    public DataPoint(DataType type, long startMillis, long endMillis, Object value) {
        this.type = type;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        // Keeps a single value, for the type's first field, where Google Fit's DataPoint holds one
        // per field.
        this.value = new Value(type.getFields().get(0), value);
    }

    public DataType getDataType() {
        return type;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        if (!type.getFields().contains(field)) throw new IllegalArgumentException(field.getName() + " is not a field of " + type.getName());
        return value;
    }
}
