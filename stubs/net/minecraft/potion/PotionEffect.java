// Stand-in for Minecraft 1.7.10: PotionEffect, only the members this project calls.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

public class PotionEffect {
    private int field_76462_a;
    private int field_76460_b;
    private int field_76461_c;
    private boolean field_82723_d;
    private boolean field_82724_e;

    public PotionEffect(int id, int duration) {
        this(id, duration, 0);
    }

    public PotionEffect(int id, int duration, int amplifier) {
        this(id, duration, amplifier, false);
    }

    public PotionEffect(int id, int duration, int amplifier, boolean ambient) {
        this.field_76462_a = id;
        this.field_76460_b = duration;
        this.field_76461_c = amplifier;
        this.field_82724_e = ambient;
    }

    public PotionEffect(PotionEffect other) {
        this(other.field_76462_a, other.field_76460_b, other.field_76461_c, other.field_82724_e);
    }

    public void func_76452_a(PotionEffect other) {
        if (this.field_76462_a != other.field_76462_a) {
            System.err.println("This method should only be called for matching effects!");
        }
        if (other.field_76461_c > this.field_76461_c) {
            this.field_76461_c = other.field_76461_c;
            this.field_76460_b = other.field_76460_b;
        } else if (other.field_76461_c == this.field_76461_c && this.field_76460_b < other.field_76460_b) {
            this.field_76460_b = other.field_76460_b;
        } else if (!other.field_82724_e && this.field_82724_e) {
            this.field_82724_e = other.field_82724_e;
        }
    }

    public int func_76456_a() {
        return this.field_76462_a;
    }

    public int func_76459_b() {
        return this.field_76460_b;
    }

    public int func_76458_c() {
        return this.field_76461_c;
    }

    public void func_100012_b(boolean splash) {
        this.field_82723_d = splash;
    }

    public boolean func_82720_e() {
        return this.field_82724_e;
    }

    public boolean func_76455_a(EntityLivingBase entity) {
        if (this.field_76460_b > 0) {
            Potion potion = Potion.field_76425_a[this.field_76462_a];
            if (potion != null && potion.func_76397_a(this.field_76460_b, this.field_76461_c)) {
                this.func_76457_b(entity);
            }
            --this.field_76460_b;
        }
        return this.field_76460_b > 0;
    }

    public void func_76457_b(EntityLivingBase entity) {
        if (this.field_76460_b > 0 && Potion.field_76425_a[this.field_76462_a] != null) {
            Potion.field_76425_a[this.field_76462_a].func_76394_a(entity, this.field_76461_c);
        }
    }

    public String func_76453_d() {
        Potion potion = Potion.field_76425_a[this.field_76462_a];
        return potion == null ? "" : potion.func_76393_a();
    }

    public NBTTagCompound func_82719_a(NBTTagCompound tag) {
        tag.func_74774_a("Id", (byte) this.field_76462_a);
        tag.func_74774_a("Amplifier", (byte) this.field_76461_c);
        tag.func_74768_a("Duration", this.field_76460_b);
        tag.func_74757_a("Ambient", this.field_82724_e);
        return tag;
    }

    public static PotionEffect func_82722_b(NBTTagCompound tag) {
        // The id is read unsigned, so stored ids 128 to 255 load here. Minecraft reads the byte
        // signed and rejects them.
        int id = tag.func_74771_c("Id") & 255;
        if (id < Potion.field_76425_a.length && Potion.field_76425_a[id] != null) {
            return new PotionEffect(id, tag.func_74762_e("Duration"), tag.func_74771_c("Amplifier"), tag.func_74767_n("Ambient"));
        }
        return null;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) {
            return false;
        }
        PotionEffect e = (PotionEffect) o;
        // Leaves out the splash flag, which Minecraft's equals also compares.
        return this.field_76462_a == e.field_76462_a && this.field_76461_c == e.field_76461_c && this.field_76460_b == e.field_76460_b && this.field_82724_e == e.field_82724_e;
    }

    public int hashCode() {
        return this.field_76462_a;
    }

    public String toString() {
        // Always prints the " x " level. Minecraft leaves it out when the amplifier is 0 and adds
        // a splash note.
        return this.func_76453_d() + " x " + (this.field_76461_c + 1) + ", Duration: " + this.field_76460_b;
    }
}
