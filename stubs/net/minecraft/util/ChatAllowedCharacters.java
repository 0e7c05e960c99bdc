// Stand-in for Minecraft 1.7.10: ChatAllowedCharacters, only the members this project calls.
package net.minecraft.util;

public class ChatAllowedCharacters {
    public static final char[] field_71567_b = new char[] {'/', '\n', '\r', '\t', '\u0000', '\f', '`', '?', '*', '\\', '<', '>', '|', '"', ':'};

    public static boolean func_71566_a(char c) {
        return c != 167 && c >= 32 && c != 127;
    }

}
