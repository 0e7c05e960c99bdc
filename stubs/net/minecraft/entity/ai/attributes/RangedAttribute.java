// Stand-in for Minecraft 1.7.10: RangedAttribute, only the members this project calls.
package net.minecraft.entity.ai.attributes;

public class RangedAttribute extends BaseAttribute {
    private final double field_111120_a;
    private final double field_111118_b;
    private String field_111119_c;

    public RangedAttribute(String name, double defaultValue, double min, double max) {
        super(name, defaultValue);
        this.field_111120_a = min;
        this.field_111118_b = max;
        if (min > max) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        } else if (defaultValue < min) {
            throw new IllegalArgumentException("Default value cannot be lower than minimum value!");
        } else if (defaultValue > max) {
            throw new IllegalArgumentException("Default value cannot be bigger than maximum value!");
        }
    }

    public RangedAttribute func_111117_a(String description) {
        this.field_111119_c = description;
        return this;
    }

    public String func_111116_f() {
        return this.field_111119_c;
    }

    public double func_111109_a(double value) {
        if (value < this.field_111120_a) {
            value = this.field_111120_a;
        }
        if (value > this.field_111118_b) {
            value = this.field_111118_b;
        }
        return value;
    }
}
