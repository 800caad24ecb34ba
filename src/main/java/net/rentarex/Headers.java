package net.rentarex;

import java.util.ArrayList;
import java.util.List;

/**
 * A request's headers as name and value pairs, in the order they were added.
 */
public final class Headers {
    private final List<String[]> namesAndValues;

    private Headers(Builder builder) {
        this.namesAndValues = new ArrayList<>(builder.namesAndValues);
    }

    /**
     * The last value added under the name, case ignored, or null.
     */
    public String get(String name) {
        for (int i = namesAndValues.size() - 1; i >= 0; i--) {
            if (namesAndValues.get(i)[0].equalsIgnoreCase(name)) {
                return namesAndValues.get(i)[1];
            }
        }
        return null;
    }

    public static final class Builder {
        private final List<String[]> namesAndValues = new ArrayList<>();

        public Builder add(String name, String value) {
            namesAndValues.add(new String[]{name, value});
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
