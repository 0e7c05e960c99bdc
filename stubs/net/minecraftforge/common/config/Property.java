// Stand-in for Minecraft Forge 1.7.10: Property, only the members this project calls.
package net.minecraftforge.common.config;

import java.util.Arrays;

/** One config value (or list of values) with its type letter, default and comment, as in Forge. */
public class Property {

    public enum Type {
        STRING, INTEGER, BOOLEAN, DOUBLE, COLOR, MOD_ID;

        private static final Type[] values = {STRING, INTEGER, BOOLEAN, DOUBLE, COLOR, MOD_ID};

        public static Type tryParse(char id) {
            for (Type t : values) {
                if (t.getID() == id) return t;
            }
            return STRING;
        }

        public char getID() {
            return name().charAt(0);
        }
    }

    private String name;
    private String value;
    private String defaultValue;
    public String comment;
    private String[] values;
    private String[] defaultValues;
    private String[] validValues;
    private String langKey;
    private String minValue;
    private String maxValue;
    private boolean requiresWorldRestart = false;
    private boolean requiresMcRestart = false;
    private final boolean wasRead;
    private final boolean isList;
    private final Type type;
    private boolean changed = false;

    public Property(String name, String value, Type type) {
        this(name, value, type, false);
    }

    Property(String name, String value, Type type, boolean read) {
        setName(name);
        this.value = value;
        this.values = new String[0];
        this.type = type;
        this.wasRead = read;
        this.isList = false;
        this.defaultValue = value;
        this.defaultValues = new String[0];
        this.langKey = name;
        this.minValue = String.valueOf(Integer.MIN_VALUE);
        this.maxValue = String.valueOf(Integer.MAX_VALUE);
    }

    public Property(String name, String[] values, Type type) {
        this(name, values, type, false);
    }

    Property(String name, String[] values, Type type, boolean read) {
        setName(name);
        this.type = type;
        this.values = Arrays.copyOf(values, values.length);
        this.wasRead = read;
        this.isList = true;
        this.value = "";
        this.defaultValue = joinDefault(values);
        this.defaultValues = Arrays.copyOf(values, values.length);
        this.langKey = name;
        this.minValue = String.valueOf(Integer.MIN_VALUE);
        this.maxValue = String.valueOf(Integer.MAX_VALUE);
    }

    private static String joinDefault(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (String s : values) {
            if (sb.length() > 0) sb.append(", ");
            sb.append('[').append(s).append(']');
        }
        return sb.toString();
    }

    public boolean isDefault() {
        if (isList) return Arrays.equals(values, defaultValues);
        return value.equals(defaultValue);
    }

    public Property setToDefault() {
        this.value = this.defaultValue;
        this.values = Arrays.copyOf(this.defaultValues, this.defaultValues.length);
        changed = true;
        return this;
    }

    public String getDefault() {
        return defaultValue;
    }

    public String[] getDefaults() {
        return Arrays.copyOf(this.defaultValues, this.defaultValues.length);
    }

    public Property setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public Property setDefaultValues(String[] defaultValues) {
        this.defaultValue = joinDefault(defaultValues);
        this.defaultValues = Arrays.copyOf(defaultValues, defaultValues.length);
        return this;
    }

    public Property setDefaultValue(int defaultValue) {
        return setDefaultValue(Integer.toString(defaultValue));
    }

    public Property setDefaultValue(boolean defaultValue) {
        return setDefaultValue(Boolean.toString(defaultValue));
    }

    public Property setDefaultValue(double defaultValue) {
        return setDefaultValue(Double.toString(defaultValue));
    }

    public Property setRequiresWorldRestart(boolean requiresWorldRestart) {
        this.requiresWorldRestart = requiresWorldRestart;
        return this;
    }

    public boolean requiresWorldRestart() {
        return requiresWorldRestart;
    }

    public Property setRequiresMcRestart(boolean requiresMcRestart) {
        this.requiresMcRestart = requiresMcRestart;
        this.requiresWorldRestart = requiresMcRestart;
        return this;
    }

    public boolean requiresMcRestart() {
        return requiresMcRestart;
    }

    public Property setLanguageKey(String langKey) {
        this.langKey = langKey;
        return this;
    }

    public String getLanguageKey() {
        return langKey;
    }

    public Property setValidValues(String[] validValues) {
        this.validValues = validValues;
        return this;
    }

    public String[] getValidValues() {
        return validValues;
    }

    public Property setMinValue(int minValue) {
        this.minValue = Integer.toString(minValue);
        return this;
    }

    public Property setMaxValue(int maxValue) {
        this.maxValue = Integer.toString(maxValue);
        return this;
    }

    public Property setMinValue(double minValue) {
        this.minValue = Double.toString(minValue);
        return this;
    }

    public Property setMaxValue(double maxValue) {
        this.maxValue = Double.toString(maxValue);
        return this;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getString() {
        return value;
    }

    public int getInt() {
        // When neither the value nor the default parses as an int, this stub returns 0. Forge
        // instead parses the default with no fallback, so it throws NumberFormatException.
        return getInt(parseIntOr(defaultValue, 0));
    }

    public int getInt(int _default) {
        return parseIntOr(value, _default);
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean isIntValue() {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean getBoolean(boolean _default) {
        return isBooleanValue() ? Boolean.parseBoolean(value) : _default;
    }

    public boolean getBoolean() {
        return getBoolean(Boolean.parseBoolean(defaultValue));
    }

    public boolean isBooleanValue() {
        return "true".equals(value.toLowerCase()) || "false".equals(value.toLowerCase());
    }

    public boolean isDoubleValue() {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public double getDouble(double _default) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return _default;
        }
    }

    /**
     * When neither the value nor the default parses as a double, this stub returns 0. Forge
     * instead parses the default with no fallback, so it throws NumberFormatException.
     */
    public double getDouble() {
        double def;
        try {
            def = Double.parseDouble(defaultValue);
        } catch (NumberFormatException e) {
            def = 0;
        }
        return getDouble(def);
    }

    public String[] getStringList() {
        return values;
    }

    public int[] getIntList() {
        int[] out = new int[values.length];
        int n = 0;
        for (String s : values) {
            try {
                out[n] = Integer.parseInt(s);
                n++;
            } catch (NumberFormatException e) {
                // skipped, as Forge does
            }
        }
        return Arrays.copyOf(out, n);
    }

    public boolean isIntList() {
        for (String s : values) {
            try {
                Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * This stub drops any entry other than true or false (in any case), so the result can be
     * shorter than the list. Forge passes every entry to Boolean.parseBoolean, so such entries
     * come back as false and the length matches.
     */
    public boolean[] getBooleanList() {
        boolean[] out = new boolean[values.length];
        int n = 0;
        for (String s : values) {
            if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) out[n++] = Boolean.parseBoolean(s);
        }
        return Arrays.copyOf(out, n);
    }

    public double[] getDoubleList() {
        double[] out = new double[values.length];
        int n = 0;
        for (String s : values) {
            try {
                out[n] = Double.parseDouble(s);
                n++;
            } catch (NumberFormatException e) {
                // skipped, as Forge does
            }
        }
        return Arrays.copyOf(out, n);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean wasRead() {
        return wasRead;
    }

    public Type getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    public boolean hasChanged() {
        return changed;
    }

    void resetChangedState() {
        changed = false;
    }

    public void setValue(String value) {
        this.value = value;
        changed = true;
    }

    public void set(String value) {
        setValue(value);
    }

    public void setValues(String[] values) {
        this.values = Arrays.copyOf(values, values.length);
        changed = true;
    }

    public void set(String[] values) {
        setValues(values);
    }

    public void setValue(int value) {
        setValue(Integer.toString(value));
    }

    public void setValue(boolean value) {
        setValue(Boolean.toString(value));
    }

    public void setValue(double value) {
        setValue(Double.toString(value));
    }

    public void set(int value) {
        setValue(value);
    }

    public void set(boolean value) {
        setValue(value);
    }

    public void set(double value) {
        setValue(value);
    }

    public void setValues(int[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) s[i] = String.valueOf(values[i]);
        setValues(s);
    }

    public void setValues(double[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) s[i] = String.valueOf(values[i]);
        setValues(s);
    }

    public void setValues(boolean[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) s[i] = String.valueOf(values[i]);
        setValues(s);
    }

    @Override
    public String toString() {
        return isList ? Arrays.toString(values) : value;
    }
}
