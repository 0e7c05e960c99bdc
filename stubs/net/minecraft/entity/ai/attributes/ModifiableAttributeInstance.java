// Stand-in for Minecraft 1.7.10: ModifiableAttributeInstance, only the members this project calls.
package net.minecraft.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final BaseAttributeMap field_111138_a;
    private final IAttribute field_111136_b;
    private final Map<Integer, Set<AttributeModifier>> field_111137_c = new HashMap<Integer, Set<AttributeModifier>>();
    private final Map<UUID, AttributeModifier> field_111135_e = new HashMap<UUID, AttributeModifier>();
    private double field_111132_f;

    public ModifiableAttributeInstance(BaseAttributeMap map, IAttribute attribute) {
        this.field_111138_a = map;
        this.field_111136_b = attribute;
        this.field_111132_f = attribute.func_111110_b();
        for (int i = 0; i < 3; ++i) {
            this.field_111137_c.put(i, new HashSet<AttributeModifier>());
        }
    }

    public IAttribute func_111123_a() {
        return this.field_111136_b;
    }

    public double func_111125_b() {
        return this.field_111132_f;
    }

    public void func_111128_a(double value) {
        // Unlike the game, changing the base or the modifiers sends no update to the owning map,
        // so watched attributes are not marked for syncing.
        this.field_111132_f = value;
    }

    public Collection func_111130_a(int operation) {
        return this.field_111137_c.get(operation);
    }

    public Collection func_111122_c() {
        List<AttributeModifier> all = new ArrayList<AttributeModifier>();
        for (int i = 0; i < 3; ++i) {
            all.addAll(this.field_111137_c.get(i));
        }
        return all;
    }

    public AttributeModifier func_111127_a(UUID id) {
        return this.field_111135_e.get(id);
    }

    public void func_111121_a(AttributeModifier modifier) {
        if (this.func_111127_a(modifier.func_111167_a()) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        this.field_111137_c.get(modifier.func_111169_c()).add(modifier);
        this.field_111135_e.put(modifier.func_111167_a(), modifier);
    }

    public void func_111124_b(AttributeModifier modifier) {
        for (int i = 0; i < 3; ++i) {
            this.field_111137_c.get(i).remove(modifier);
        }
        this.field_111135_e.remove(modifier.func_111167_a());
    }

    public void func_142049_d() {
        for (Object o : this.func_111122_c()) {
            this.func_111124_b((AttributeModifier) o);
        }
    }

    public double func_111126_e() {
        // Recomputed on every call; the game caches the result until the base or modifiers change.
        double base = this.func_111125_b();
        for (AttributeModifier m : this.field_111137_c.get(0)) {
            base += m.func_111164_d();
        }
        double value = base;
        for (AttributeModifier m : this.field_111137_c.get(1)) {
            value += base * m.func_111164_d();
        }
        for (AttributeModifier m : this.field_111137_c.get(2)) {
            value *= 1.0D + m.func_111164_d();
        }
        return this.field_111136_b.func_111109_a(value);
    }
}
