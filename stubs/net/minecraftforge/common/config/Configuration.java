// Stand-in for Minecraft Forge 1.7.10: Configuration, only the members this project calls.
package net.minecraftforge.common.config;

import cpw.mods.fml.common.FMLLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Forge's .cfg file: categories of typed properties ("I:name=5", "S:list <" ... " >"), read on
 * construction (an empty file is created if missing) and written back by save().
 */
public class Configuration {
    public static final String CATEGORY_GENERAL = "general";
    public static final String ALLOWED_CHARS = "._-";
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String CATEGORY_SPLITTER = ".";
    public static final String NEW_LINE = System.getProperty("line.separator");
    private static final String CONFIG_VERSION_MARKER = "~CONFIG_VERSION";

    private final Map<String, ConfigCategory> categories = new TreeMap<String, ConfigCategory>();
    private File file;
    private String fileName;
    private boolean caseSensitiveCustomCategories;
    public String defaultEncoding = DEFAULT_ENCODING;
    private String definedConfigVersion = null;
    private String loadedConfigVersion = null;
    private boolean changed = false;

    public Configuration() {
    }

    public Configuration(File file) {
        this(file, null, false);
    }

    public Configuration(File file, String configVersion) {
        this(file, configVersion, false);
    }

    public Configuration(File file, boolean caseSensitiveCustomCategories) {
        this(file, null, caseSensitiveCustomCategories);
    }

    public Configuration(File file, String configVersion, boolean caseSensitiveCustomCategories) {
        this.file = file;
        this.definedConfigVersion = configVersion;
        this.caseSensitiveCustomCategories = caseSensitiveCustomCategories;
        // Here fileName is the full absolute path, and it appears only in parse and save error
        // messages. Forge instead stores the path relative to the game directory and can attach
        // the file to a parent configuration.
        this.fileName = file.getAbsolutePath();
        try {
            load();
        } catch (Throwable e) {
            File fileBak = new File(file.getAbsolutePath() + "_"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".errored");
            FMLLog.severe("An exception occurred while loading config file %s. This file will be renamed to %s "
                    + "and a new config file will be generated.", file.getName(), fileBak.getName());
            e.printStackTrace();
            file.renameTo(fileBak);
            categories.clear();
            load();
        }
    }

    @Override
    public String toString() {
        return file == null ? "Configuration" : file.getAbsolutePath();
    }

    public String getDefinedConfigVersion() {
        return definedConfigVersion;
    }

    public String getLoadedConfigVersion() {
        return loadedConfigVersion;
    }

    public File getConfigFile() {
        return file;
    }

    static boolean isAllowed(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && ALLOWED_CHARS.indexOf(c) == -1) return false;
        }
        return true;
    }

    // ---- typed get(category, key, default[, comment]) ----

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, defaultValue, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int defaultValue, String comment, int minValue, int maxValue) {
        Property prop = get(category, key, Integer.toString(defaultValue), comment, Property.Type.INTEGER);
        prop.setDefaultValue(Integer.toString(defaultValue));
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        if (!prop.isIntValue()) prop.setValue(defaultValue);
        return prop;
    }

    public Property get(String category, String key, int[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, int[] defaultValues, String comment) {
        String[] values = new String[defaultValues.length];
        for (int i = 0; i < defaultValues.length; i++) values[i] = Integer.toString(defaultValues[i]);
        Property prop = get(category, key, values, comment, Property.Type.INTEGER);
        if (!prop.isIntList()) prop.setValues(values);
        return prop;
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        Property prop = get(category, key, Boolean.toString(defaultValue), comment, Property.Type.BOOLEAN);
        prop.setDefaultValue(Boolean.toString(defaultValue));
        if (!prop.isBooleanValue()) prop.setValue(defaultValue);
        return prop;
    }

    public Property get(String category, String key, boolean[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, boolean[] defaultValues, String comment) {
        String[] values = new String[defaultValues.length];
        for (int i = 0; i < defaultValues.length; i++) values[i] = Boolean.toString(defaultValues[i]);
        // A stored typed list is returned as is, even when its entries do not parse as booleans.
        // Forge instead resets such a list to the default values.
        return get(category, key, values, comment, Property.Type.BOOLEAN);
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return get(category, key, defaultValue, comment, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Property get(String category, String key, double defaultValue, String comment, double minValue, double maxValue) {
        Property prop = get(category, key, Double.toString(defaultValue), comment, Property.Type.DOUBLE);
        prop.setDefaultValue(Double.toString(defaultValue));
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        if (!prop.isDoubleValue()) prop.setValue(defaultValue);
        return prop;
    }

    public Property get(String category, String key, double[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, double[] defaultValues, String comment) {
        String[] values = new String[defaultValues.length];
        for (int i = 0; i < defaultValues.length; i++) values[i] = Double.toString(defaultValues[i]);
        // A stored typed list is returned as is, even when its entries do not parse as doubles.
        // Forge instead resets such a list to the default values.
        return get(category, key, values, comment, Property.Type.DOUBLE);
    }

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, String[] defaultValues, String comment) {
        return get(category, key, defaultValues, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String defaultValue, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category);
        if (cat.containsKey(key)) {
            Property prop = cat.get(key);
            if (prop.getType() == null || prop.isList()) {
                prop = new Property(prop.getName(), prop.isList() ? defaultValue : prop.getString(), type);
                cat.put(key, prop);
            }
            prop.setDefaultValue(defaultValue);
            prop.comment = comment;
            return prop;
        } else if (defaultValue != null) {
            Property prop = new Property(key, defaultValue, type);
            prop.setValue(defaultValue);
            prop.comment = comment;
            cat.put(key, prop);
            return prop;
        }
        return null;
    }

    public Property get(String category, String key, String[] defaultValues, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category);
        if (cat.containsKey(key)) {
            Property prop = cat.get(key);
            if (prop.getType() == null || !prop.isList()) {
                prop = new Property(prop.getName(), prop.isList() ? prop.getStringList() : defaultValues, type);
                cat.put(key, prop);
            }
            prop.setDefaultValues(defaultValues);
            prop.comment = comment;
            return prop;
        } else if (defaultValues != null) {
            Property prop = new Property(key, defaultValues, type);
            prop.comment = comment;
            cat.put(key, prop);
            return prop;
        }
        return null;
    }

    // ---- getInt/getString/... (name first, then category) ----

    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.comment = comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]";
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        int v = prop.getInt(defaultValue);
        return v < minValue ? minValue : (v > maxValue ? maxValue : v);
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
        Property prop = get(category, name, Float.toString(defaultValue), name);
        prop.comment = comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]";
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        try {
            float v = Float.parseFloat(prop.getString());
            return v < minValue ? minValue : (v > maxValue ? maxValue : v);
        } catch (Exception e) {
            // A value that does not parse as a float falls back to defaultValue without any output
            // here, whereas Forge also prints the exception's stack trace.
            return defaultValue;
        }
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.comment = comment + " [default: " + defaultValue + "]";
        return prop.getBoolean(defaultValue);
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.comment = comment + " [default: " + defaultValue + "]";
        return prop.getString();
    }

    public String getString(String name, String category, String defaultValue, String comment, String[] validValues) {
        Property prop = get(category, name, defaultValue);
        prop.setValidValues(validValues);
        prop.comment = comment + " [default: " + defaultValue + "]";
        return prop.getString();
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        return getStringList(name, category, defaultValues, comment, null);
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment, String[] validValues) {
        Property prop = get(category, name, defaultValues);
        prop.setValidValues(validValues);
        prop.comment = comment + " [default: " + prop.getDefault() + "]";
        return prop.getStringList();
    }

    // ---- categories ----

    public boolean hasCategory(String category) {
        return categories.get(category) != null;
    }

    public boolean hasKey(String category, String key) {
        ConfigCategory cat = categories.get(category);
        return cat != null && cat.containsKey(key);
    }

    public Set<String> getCategoryNames() {
        return java.util.Collections.unmodifiableSet(categories.keySet());
    }

    public ConfigCategory getCategory(String category) {
        if (!caseSensitiveCustomCategories) category = category.toLowerCase(Locale.ENGLISH);
        ConfigCategory ret = categories.get(category);
        if (ret == null) {
            if (category.contains(CATEGORY_SPLITTER)) {
                String[] hierarchy = category.split("\\" + CATEGORY_SPLITTER);
                ConfigCategory parent = categories.get(hierarchy[0]);
                if (parent == null) {
                    parent = new ConfigCategory(hierarchy[0]);
                    categories.put(parent.getQualifiedName(), parent);
                    changed = true;
                }
                for (int i = 1; i < hierarchy.length; i++) {
                    String name = ConfigCategory.getQualifiedName(hierarchy[i], parent);
                    ConfigCategory child = categories.get(name);
                    if (child == null) {
                        child = new ConfigCategory(hierarchy[i], parent);
                        categories.put(name, child);
                        changed = true;
                    }
                    ret = child;
                    parent = child;
                }
            } else {
                ret = new ConfigCategory(category);
                categories.put(category, ret);
                changed = true;
            }
        }
        return ret;
    }

    public void removeCategory(ConfigCategory category) {
        for (ConfigCategory child : category.getChildren()) removeCategory(child);
        if (categories.containsKey(category.getQualifiedName())) {
            categories.remove(category.getQualifiedName());
            if (category.parent != null) category.parent.removeChild(category);
            changed = true;
        }
    }

    public void addCustomCategoryComment(String category, String comment) {
        getCategory(category).setComment(comment);
    }

    public void setCategoryComment(String category, String comment) {
        addCustomCategoryComment(category, comment);
    }

    // ---- file I/O ----

    public void load() {
        if (file == null) return;
        BufferedReader buffer = null;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) return;
            if (file.canRead()) {
                buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file), defaultEncoding));
                parse(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ignored) {
                    // closing
                }
            }
        }
        resetChangedState();
    }

    private void parse(BufferedReader buffer) throws IOException {
        ConfigCategory currentCat = null;
        Property.Type type = null;
        ArrayList<String> tmpList = null;
        int lineNum = 0;
        String name = null;
        String line;
        boolean first = true;
        while ((line = buffer.readLine()) != null) {
            lineNum++;
            if (first) {
                // Only a decoded U+FEFF at the very start is dropped, after the file has already
                // been read with defaultEncoding. Forge's reader instead detects a byte order mark
                // and adopts its encoding as defaultEncoding.
                if (line.startsWith("\uFEFF")) line = line.substring(1);
                first = false;
            }
            if (tmpList == null && line.trim().startsWith(CONFIG_VERSION_MARKER)) {
                int c = line.indexOf(':');
                if (c >= 0) loadedConfigVersion = line.substring(c + 1).trim();
                continue;
            }
            int nameStart = -1;
            int nameEnd = -1;
            boolean skip = false;
            boolean quoted = false;
            boolean isFirstNonWhitespaceCharOnLine = true;

            for (int i = 0; i < line.length() && !skip; ++i) {
                char ch = line.charAt(i);
                if (Character.isLetterOrDigit(ch) || ALLOWED_CHARS.indexOf(ch) != -1 || (quoted && ch != '"')) {
                    if (nameStart == -1) nameStart = i;
                    nameEnd = i;
                    isFirstNonWhitespaceCharOnLine = false;
                } else if (Character.isWhitespace(ch)) {
                    // ignored
                } else {
                    switch (ch) {
                        case '#':
                            if (tmpList != null) break; // '#' is allowed inside lists
                            skip = true;
                            continue;
                        case '"':
                            if (tmpList != null) break;
                            if (quoted) quoted = false;
                            if (!quoted && nameStart == -1) quoted = true;
                            break;
                        case '{': {
                            if (tmpList != null) break;
                            name = line.substring(nameStart, nameEnd + 1);
                            String qualifiedName = ConfigCategory.getQualifiedName(name, currentCat);
                            ConfigCategory cat = categories.get(qualifiedName);
                            if (cat == null) {
                                currentCat = new ConfigCategory(name, currentCat);
                                categories.put(qualifiedName, currentCat);
                            } else {
                                currentCat = cat;
                            }
                            name = null;
                            break;
                        }
                        case '}':
                            if (tmpList != null) break;
                            if (currentCat == null) {
                                throw new RuntimeException(String.format("Config file corrupt, attepted to close to many categories '%s:%d'", fileName, lineNum));
                            }
                            currentCat = currentCat.parent;
                            break;
                        case '=': {
                            if (tmpList != null) break;
                            name = line.substring(nameStart, nameEnd + 1);
                            if (currentCat == null) {
                                throw new RuntimeException(String.format("'%s' has no scope in '%s:%d'", name, fileName, lineNum));
                            }
                            Property prop = new Property(name, line.substring(i + 1), type, true);
                            i = line.length();
                            currentCat.put(name, prop);
                            break;
                        }
                        case ':':
                            if (tmpList != null) break;
                            type = Property.Type.tryParse(line.substring(nameStart, nameEnd + 1).charAt(0));
                            nameStart = nameEnd = -1;
                            break;
                        case '<':
                            if ((tmpList != null && i + 1 == line.length()) || (tmpList == null && i + 1 != line.length())) {
                                throw new RuntimeException(String.format("Malformed list property \"%s:%d\"", fileName, lineNum));
                            } else if (i + 1 == line.length()) {
                                name = line.substring(nameStart, nameEnd + 1);
                                if (currentCat == null) {
                                    throw new RuntimeException(String.format("'%s' has no scope in '%s:%d'", name, fileName, lineNum));
                                }
                                tmpList = new ArrayList<String>();
                                skip = true;
                            }
                            break;
                        case '>':
                            if (tmpList == null) {
                                throw new RuntimeException(String.format("Malformed list property \"%s:%d\"", fileName, lineNum));
                            }
                            if (isFirstNonWhitespaceCharOnLine) {
                                currentCat.put(name, new Property(name, tmpList.toArray(new String[tmpList.size()]), type, true));
                                name = null;
                                tmpList = null;
                                type = null;
                            }
                            break;
                        default:
                            if (tmpList != null) break;
                            throw new RuntimeException(String.format("Unknown character '%s' in '%s:%d'", ch, fileName, lineNum));
                    }
                    isFirstNonWhitespaceCharOnLine = false;
                }
            }
            if (quoted) {
                throw new RuntimeException(String.format("Unmatched quote in '%s:%d'", fileName, lineNum));
            } else if (tmpList != null && !skip) {
                tmpList.add(line.trim());
            }
        }
    }

    public void save() {
        if (file == null) return;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) return;
            if (file.canWrite()) {
                BufferedWriter buffer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), defaultEncoding));
                try {
                    buffer.write("# Configuration file" + NEW_LINE + NEW_LINE);
                    if (definedConfigVersion != null) {
                        buffer.write(CONFIG_VERSION_MARKER + ": " + definedConfigVersion + NEW_LINE + NEW_LINE);
                    }
                    for (ConfigCategory cat : categories.values()) {
                        if (!cat.isChild()) {
                            cat.write(buffer, 0);
                            buffer.newLine();
                        }
                    }
                } finally {
                    buffer.close();
                }
            }
        } catch (IOException e) {
            FMLLog.severe("Error while saving config %s.", fileName);
            e.printStackTrace();
        }
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (ConfigCategory cat : categories.values()) {
            if (cat.hasChanged()) return true;
        }
        return false;
    }

    private void resetChangedState() {
        changed = false;
        for (ConfigCategory cat : categories.values()) cat.resetChangedState();
    }
}
