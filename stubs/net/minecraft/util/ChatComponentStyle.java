// Stand-in for Minecraft 1.7.10: ChatComponentStyle, only the members this project calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ChatComponentStyle implements IChatComponent {
    protected List<IChatComponent> field_150264_a = new ArrayList<IChatComponent>();
    private ChatStyle field_150263_b;

    @Override
    public IChatComponent func_150257_a(IChatComponent sibling) {
        sibling.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(sibling);
        return this;
    }

    @Override
    public List<IChatComponent> func_150253_a() {
        return field_150264_a;
    }

    @Override
    public IChatComponent func_150258_a(String text) {
        return func_150257_a(new ChatComponentText(text));
    }

    @Override
    public IChatComponent func_150255_a(ChatStyle style) {
        this.field_150263_b = style;
        for (IChatComponent c : field_150264_a) {
            c.func_150256_b().func_150221_a(func_150256_b());
        }
        return this;
    }

    @Override
    public ChatStyle func_150256_b() {
        if (field_150263_b == null) {
            field_150263_b = new ChatStyle();
            for (IChatComponent c : field_150264_a) {
                c.func_150256_b().func_150221_a(field_150263_b);
            }
        }
        return field_150263_b;
    }

    /** This component followed by its siblings, depth first (as vanilla iterates). */
    @Override
    public Iterator<IChatComponent> iterator() {
        // Yields the sibling objects themselves, unlike vanilla, which yields deep copies of them
        // with copied styles.
        List<IChatComponent> all = new ArrayList<IChatComponent>();
        all.add(this);
        for (IChatComponent c : field_150264_a) {
            for (IChatComponent sub : c) all.add(sub);
        }
        return all.iterator();
    }

    @Override
    public final String func_150260_c() {
        StringBuilder sb = new StringBuilder();
        for (IChatComponent c : this) sb.append(c.func_150261_e());
        return sb.toString();
    }

    @Override
    public final String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        for (IChatComponent c : this) {
            String s = c.func_150261_e();
            if (s.length() > 0) {
                sb.append(c.func_150256_b().func_150218_j());
                sb.append(s);
                sb.append(EnumChatFormatting.RESET);
            }
        }
        return sb.toString();
    }

    /**
     * Gives the plain text here; vanilla's components give a debug form naming their text or key,
     * siblings and style.
     */
    @Override
    public String toString() {
        return func_150260_c();
    }
}
