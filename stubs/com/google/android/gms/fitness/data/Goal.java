// Stand-in for Google Fit's Goal: a metric objective and its recurrence.
package com.google.android.gms.fitness.data;

public class Goal {
    private final MetricObjective objective;
    private final Recurrence recurrence;

    /**
     * Always makes a metric objective and a recurrence with a unit but no count.
     */
    public Goal(double value, int recurrenceUnit) {
        objective = new MetricObjective(value);
        recurrence = new Recurrence(recurrenceUnit);
    }

    public MetricObjective getMetricObjective() {
        return objective;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public static class MetricObjective {
        private final double value;

        MetricObjective(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    public static class Recurrence {
        private final int unit;

        Recurrence(int unit) {
            this.unit = unit;
        }

        public int getUnit() {
            return unit;
        }
    }
}
