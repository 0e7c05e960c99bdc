// Stand-in for Minecraft 1.7.10: JsonToNBT, only the members this project calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JsonToNBT {
    private static final Pattern INT_ARRAY = Pattern.compile("\\[[-\\d|,\\s]+\\]");
    private static final Pattern DOUBLE_D = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+[dD]");
    private static final Pattern FLOAT = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+[fF]");
    private static final Pattern BYTE = Pattern.compile("[-+]?[0-9]+[bB]");
    private static final Pattern LONG = Pattern.compile("[-+]?[0-9]+[lL]");
    private static final Pattern SHORT = Pattern.compile("[-+]?[0-9]+[sS]");
    private static final Pattern INT = Pattern.compile("[-+]?[0-9]+");
    private static final Pattern DOUBLE = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+");

    /** Parses mojangson text, e.g. {Name:"x",Count:3b,List:[0:{a:1,},],}. */
    public static NBTBase func_150315_a(String text) throws NBTException {
        Parser p = new Parser(text.trim());
        NBTBase tag = p.value();
        p.skip();
        if (p.pos < p.s.length()) {
            throw new NBTException("Unexpected trailing text at " + p.pos + ": " + text);
        }
        return tag;
    }

    private static final class Parser {
        final String s;
        int pos;

        Parser(String s) {
            this.s = s;
        }

        void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        char peek() throws NBTException {
            skip();
            if (pos >= s.length()) {
                throw new NBTException("Unexpected end of text: " + s);
            }
            return s.charAt(pos);
        }

        void expect(char c) throws NBTException {
            if (peek() != c) {
                throw new NBTException("Expected '" + c + "' at " + pos + ": " + s);
            }
            pos++;
        }

        NBTBase value() throws NBTException {
            char c = peek();
            if (c == '{') {
                return compound();
            }
            if (c == '[') {
                return list();
            }
            if (c == '"') {
                return new NBTTagString(quoted());
            }
            return primitive(token());
        }

        NBTTagCompound compound() throws NBTException {
            NBTTagCompound tag = new NBTTagCompound();
            expect('{');
            while (peek() != '}') {
                String key = peek() == '"' ? quoted() : until(':').trim();
                expect(':');
                tag.func_74782_a(key, value());
                if (peek() == ',') {
                    pos++;
                } else if (peek() != '}') {
                    throw new NBTException("Expected ',' or '}' at " + pos + ": " + s);
                }
            }
            pos++;
            return tag;
        }

        NBTBase list() throws NBTException {
            int start = pos;
            int depth = 0;
            int end = start;
            boolean inQuote = false;
            for (int i = start; i < s.length(); i++) {
                char c = s.charAt(i);
                if (inQuote) {
                    if (c == '\\') {
                        i++;
                    } else if (c == '"') {
                        inQuote = false;
                    }
                } else if (c == '"') {
                    inQuote = true;
                } else if (c == '[' || c == '{') {
                    depth++;
                } else if (c == ']' || c == '}') {
                    if (--depth == 0) {
                        end = i;
                        break;
                    }
                }
            }
            String whole = s.substring(start, end + 1);
            if (INT_ARRAY.matcher(whole).matches()) {
                List<Integer> values = new ArrayList<Integer>();
                for (String part : whole.substring(1, whole.length() - 1).split(",")) {
                    if (!part.trim().isEmpty()) {
                        try {
                            values.add(Integer.parseInt(part.trim()));
                        } catch (NumberFormatException e) {
                            // A non-integer element throws NBTException in this stub; Minecraft's
                            // parser instead returns the whole bracketed text as a string tag.
                            throw new NBTException("Bad int array element '" + part + "' in " + s);
                        }
                    }
                }
                int[] arr = new int[values.size()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = values.get(i);
                }
                pos = end + 1;
                return new NBTTagIntArray(arr);
            }
            NBTTagList tag = new NBTTagList();
            expect('[');
            while (peek() != ']') {
                int save = pos;
                while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                    pos++;
                }
                if (pos > save && pos < s.length() && s.charAt(pos) == ':') {
                    pos++;
                } else {
                    pos = save;
                }
                tag.func_74742_a(value());
                if (peek() == ',') {
                    pos++;
                } else if (peek() != ']') {
                    throw new NBTException("Expected ',' or ']' at " + pos + ": " + s);
                }
            }
            pos++;
            return tag;
        }

        String quoted() throws NBTException {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (pos < s.length()) {
                char c = s.charAt(pos++);
                // The character after any backslash is kept and the backslash is dropped;
                // Minecraft only turns an escaped quote into a quote and leaves other backslashes
                // in place.
                if (c == '\\' && pos < s.length()) {
                    b.append(s.charAt(pos++));
                } else if (c == '"') {
                    return b.toString();
                } else {
                    b.append(c);
                }
            }
            throw new NBTException("Unbalanced quotation: " + s);
        }

        String until(char stop) throws NBTException {
            int start = pos;
            while (pos < s.length() && s.charAt(pos) != stop) {
                pos++;
            }
            if (pos >= s.length()) {
                throw new NBTException("Expected '" + stop + "': " + s);
            }
            return s.substring(start, pos);
        }

        String token() {
            int start = pos;
            while (pos < s.length() && ",}]".indexOf(s.charAt(pos)) < 0) {
                pos++;
            }
            return s.substring(start, pos).trim();
        }

        NBTBase primitive(String v) {
            try {
                if (DOUBLE_D.matcher(v).matches()) {
                    return new NBTTagDouble(Double.parseDouble(v.substring(0, v.length() - 1)));
                }
                if (FLOAT.matcher(v).matches()) {
                    return new NBTTagFloat(Float.parseFloat(v.substring(0, v.length() - 1)));
                }
                if (BYTE.matcher(v).matches()) {
                    return new NBTTagByte(Byte.parseByte(v.substring(0, v.length() - 1)));
                }
                if (LONG.matcher(v).matches()) {
                    return new NBTTagLong(Long.parseLong(v.substring(0, v.length() - 1)));
                }
                if (SHORT.matcher(v).matches()) {
                    return new NBTTagShort(Short.parseShort(v.substring(0, v.length() - 1)));
                }
                if (INT.matcher(v).matches()) {
                    return new NBTTagInt(Integer.parseInt(v));
                }
                if (DOUBLE.matcher(v).matches()) {
                    return new NBTTagDouble(Double.parseDouble(v));
                }
            } catch (NumberFormatException e) {
                return new NBTTagString(v);
            }
            if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
                return new NBTTagByte((byte) (Boolean.parseBoolean(v) ? 1 : 0));
            }
            return new NBTTagString(v);
        }
    }
}
