// Stand-in for Google Fit's DataSource: only its data type matters to the stand-in History API.
package com.google.android.gms.fitness.data;

public final class DataSource {
    public static final int TYPE_DERIVED = 1;

    private final DataType type;

    private DataSource(DataType type) {
        this.type = type;
    }

    public DataType getDataType() {
        return type;
    }

    public static final class Builder {
        private DataType type;

        public Builder setDataType(DataType type) {
            this.type = type;
            return this;
        }

        /**
         * Ignores its argument, as setAppPackageName does, where Google Fit's builder keeps both.
         */
        public Builder setType(int type) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public DataSource build() {
            return new DataSource(type);
        }
    }
}
