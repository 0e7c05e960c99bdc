// Stand-in for Minecraft 1.7.10: AttributeModifier, only the members this project calls.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final double field_111174_a;
    private final int field_111172_b;
    private final String field_111173_c;
    private final UUID field_111170_d;
    private boolean field_111171_e = true;

    public AttributeModifier(String name, double amount, int operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        this.field_111170_d = id;
        this.field_111173_c = name;
        this.field_111174_a = amount;
        this.field_111172_b = operation;
        // The game also rejects an empty name; here only the operation range 0 to 2 is checked.
        if (operation < 0 || operation > 2) {
            throw new IllegalArgumentException("Invalid operation");
        }
    }

    public UUID func_111167_a() {
        return this.field_111170_d;
    }

    public String func_111166_b() {
        return this.field_111173_c;
    }

    public int func_111169_c() {
        return this.field_111172_b;
    }

    public double func_111164_d() {
        return this.field_111174_a;
    }

    public boolean func_111165_e() {
        return this.field_111171_e;
    }

    public AttributeModifier func_111168_a(boolean saved) {
        this.field_111171_e = saved;
        return this;
    }

    public boolean equals(Object o) {
        return this == o || (o instanceof AttributeModifier && this.field_111170_d.equals(((AttributeModifier) o).field_111170_d));
    }

    public int hashCode() {
        return this.field_111170_d.hashCode();
    }

    public String toString() {
        return "AttributeModifier{amount=" + this.field_111174_a + ", operation=" + this.field_111172_b + ", name='" + this.field_111173_c + "', id=" + this.field_111170_d + "}";
    }
}
