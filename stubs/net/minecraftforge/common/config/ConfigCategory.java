// Stand-in for Minecraft Forge 1.7.10: ConfigCategory, only the members this project calls.
package net.minecraftforge.common.config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** A named group of properties (sorted by name), with an optional comment and child categories. */
public class ConfigCategory implements Map<String, Property> {
    static final String COMMENT_SEPARATOR =
            "##########################################################################################################";
    static final String COMMENT_RULE =
            "#--------------------------------------------------------------------------------------------------------#";

    private final String name;
    private String comment;
    private String languagekey;
    private final ArrayList<ConfigCategory> children = new ArrayList<ConfigCategory>();
    private final Map<String, Property> properties = new TreeMap<String, Property>();
    public final ConfigCategory parent;
    private boolean changed = false;

    public ConfigCategory(String name) {
        this(name, null);
    }

    public ConfigCategory(String name, ConfigCategory parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) parent.children.add(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConfigCategory) {
            ConfigCategory cat = (ConfigCategory) obj;
            return name.equals(cat.name) && children.equals(cat.children);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public String getName() {
        return name;
    }

    public String getQualifiedName() {
        return getQualifiedName(name, parent);
    }

    public static String getQualifiedName(String name, ConfigCategory parent) {
        return parent == null ? name : parent.getQualifiedName() + Configuration.CATEGORY_SPLITTER + name;
    }

    public ConfigCategory getFirstParent() {
        return parent == null ? this : parent.getFirstParent();
    }

    public boolean isChild() {
        return parent != null;
    }

    /**
     * This stub returns a mutable TreeMap copy, unlike Forge, which returns an immutable copy.
     * Adding or removing entries in the result never changes this category.
     */
    public Map<String, Property> getValues() {
        return new TreeMap<String, Property>(properties);
    }

    public ConfigCategory setLanguageKey(String languagekey) {
        this.languagekey = languagekey;
        return this;
    }

    public String getLanguagekey() {
        return languagekey == null ? getQualifiedName() : languagekey;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public Property get(String key) {
        return properties.get(key);
    }

    /**
     * This stub returns a mutable ArrayList copy, unlike Forge, which returns an immutable list.
     * Changing the result leaves this category's children as they were.
     */
    public java.util.List<ConfigCategory> getChildren() {
        return new ArrayList<ConfigCategory>(children);
    }

    public void removeChild(ConfigCategory child) {
        if (children.remove(child)) changed = true;
    }

    void write(BufferedWriter out, int indent) throws IOException {
        String pad0 = getIndent(indent);
        String pad1 = getIndent(indent + 1);
        String pad2 = getIndent(indent + 2);

        if (comment != null && !comment.isEmpty()) {
            write(out, pad0, COMMENT_SEPARATOR);
            write(out, pad0, "# ", name);
            write(out, pad0, COMMENT_RULE);
            for (String line : comment.split("\r?\n", -1)) write(out, pad0, "# ", line);
            write(out, pad0, COMMENT_SEPARATOR, Configuration.NEW_LINE);
        }

        String catName = name;
        if (!Configuration.isAllowed(catName)) catName = '"' + catName + '"';
        write(out, pad0, catName, " {");

        Property[] props = properties.values().toArray(new Property[0]);
        for (int x = 0; x < props.length; x++) {
            Property prop = props[x];
            if (prop.comment != null && !prop.comment.isEmpty()) {
                if (x != 0) out.newLine();
                for (String commentLine : prop.comment.split("\r?\n", -1)) write(out, pad1, "# ", commentLine);
            }
            String propName = prop.getName();
            if (!Configuration.isAllowed(propName)) propName = '"' + propName + '"';
            if (prop.isList()) {
                char type = prop.getType() == null ? 'S' : prop.getType().getID();
                write(out, pad1, String.valueOf(type), ":", propName, " <");
                for (String line : prop.getStringList()) write(out, pad2, line);
                write(out, pad1, " >");
            } else if (prop.getType() == null) {
                write(out, pad1, propName, "=", prop.getString());
            } else {
                write(out, pad1, String.valueOf(prop.getType().getID()), ":", propName, "=", prop.getString());
            }
        }

        if (children.size() > 0) out.newLine();
        for (ConfigCategory child : children) child.write(out, indent + 1);

        write(out, pad0, "}", Configuration.NEW_LINE);
    }

    private static void write(BufferedWriter out, String... data) throws IOException {
        for (String s : data) out.write(s);
        out.write(Configuration.NEW_LINE);
    }

    private static String getIndent(int indent) {
        StringBuilder buf = new StringBuilder();
        for (int x = 0; x < indent; x++) buf.append("    ");
        return buf.toString();
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (Property prop : properties.values()) {
            if (prop.hasChanged()) return true;
        }
        return false;
    }

    void resetChangedState() {
        changed = false;
        for (Property prop : properties.values()) prop.resetChangedState();
    }

    // Map

    @Override
    public int size() {
        return properties.size();
    }

    @Override
    public boolean isEmpty() {
        return properties.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    @Override
    public Property get(Object key) {
        return properties.get(key);
    }

    @Override
    public Property put(String key, Property value) {
        changed = true;
        return properties.put(key, value);
    }

    @Override
    public Property remove(Object key) {
        changed = true;
        return properties.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Property> m) {
        changed = true;
        properties.putAll(m);
    }

    @Override
    public void clear() {
        changed = true;
        properties.clear();
    }

    @Override
    public Set<String> keySet() {
        return properties.keySet();
    }

    @Override
    public Collection<Property> values() {
        return properties.values();
    }

    @Override
    public Set<Map.Entry<String, Property>> entrySet() {
        return properties.entrySet();
    }
}
