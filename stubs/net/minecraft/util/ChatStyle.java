// Stand-in for Minecraft 1.7.10: ChatStyle, only the members this project calls.
package net.minecraft.util;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;

/**
 * Without equals or hashCode here, styles compare by identity, unlike vanilla, which compares
 * their formatting and events.
 */
public class ChatStyle {
    private ChatStyle parentStyle;
    private EnumChatFormatting color;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;
    private Boolean obfuscated;
    private ClickEvent chatClickEvent;
    private HoverEvent chatHoverEvent;

    private static final ChatStyle ROOT = new ChatStyle() {
        @Override public EnumChatFormatting func_150215_a() { return null; }
        @Override public boolean func_150223_b() { return false; }
        @Override public boolean func_150242_c() { return false; }
        @Override public boolean func_150236_d() { return false; }
        @Override public boolean func_150234_e() { return false; }
        @Override public boolean func_150233_f() { return false; }
        @Override public ClickEvent func_150235_h() { return null; }
        @Override public HoverEvent func_150210_i() { return null; }
        @Override public ChatStyle func_150221_a(ChatStyle parent) { throw new UnsupportedOperationException(); }
        @Override public String toString() { return "Style.ROOT"; }
    };

    private ChatStyle parent() {
        return parentStyle == null ? ROOT : parentStyle;
    }

    public EnumChatFormatting func_150215_a() {
        return color == null ? parent().func_150215_a() : color;
    }

    public boolean func_150223_b() {
        return bold == null ? parent().func_150223_b() : bold;
    }

    public boolean func_150242_c() {
        return italic == null ? parent().func_150242_c() : italic;
    }

    public boolean func_150236_d() {
        return strikethrough == null ? parent().func_150236_d() : strikethrough;
    }

    public boolean func_150234_e() {
        return underlined == null ? parent().func_150234_e() : underlined;
    }

    public boolean func_150233_f() {
        return obfuscated == null ? parent().func_150233_f() : obfuscated;
    }

    public boolean func_150229_g() {
        return bold == null && italic == null && strikethrough == null && underlined == null
                && obfuscated == null && color == null && chatClickEvent == null && chatHoverEvent == null;
    }

    public ClickEvent func_150235_h() {
        return chatClickEvent == null ? parent().func_150235_h() : chatClickEvent;
    }

    public HoverEvent func_150210_i() {
        return chatHoverEvent == null ? parent().func_150210_i() : chatHoverEvent;
    }

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        this.color = color;
        return this;
    }

    public ChatStyle func_150217_b(Boolean italic) {
        this.italic = italic;
        return this;
    }

    public ChatStyle func_150228_d(Boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public ChatStyle func_150241_a(ClickEvent event) {
        this.chatClickEvent = event;
        return this;
    }

    public ChatStyle func_150209_a(HoverEvent event) {
        this.chatHoverEvent = event;
        return this;
    }

    public ChatStyle func_150221_a(ChatStyle parent) {
        this.parentStyle = parent;
        return this;
    }

    /** The section-sign codes for this style (color first, then bold/italic/...), as vanilla. */
    public String func_150218_j() {
        if (func_150229_g()) {
            return parentStyle != null ? parentStyle.func_150218_j() : "";
        }
        StringBuilder sb = new StringBuilder();
        if (func_150215_a() != null) sb.append(func_150215_a());
        if (func_150223_b()) sb.append(EnumChatFormatting.BOLD);
        if (func_150242_c()) sb.append(EnumChatFormatting.ITALIC);
        if (func_150234_e()) sb.append(EnumChatFormatting.UNDERLINE);
        if (func_150233_f()) sb.append(EnumChatFormatting.OBFUSCATED);
        if (func_150236_d()) sb.append(EnumChatFormatting.STRIKETHROUGH);
        return sb.toString();
    }

    public ChatStyle func_150232_l() {
        ChatStyle copy = new ChatStyle();
        copy.color = color;
        copy.bold = bold;
        copy.italic = italic;
        copy.strikethrough = strikethrough;
        copy.underlined = underlined;
        copy.obfuscated = obfuscated;
        copy.chatClickEvent = chatClickEvent;
        copy.chatHoverEvent = chatHoverEvent;
        copy.parentStyle = parentStyle;
        return copy;
    }

}
