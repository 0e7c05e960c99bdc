// Stand-in for Minecraft 1.7.10: ItemStack, only the members this project calls.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public final class ItemStack {
    private static final Random RAND = new Random();

    public int field_77994_a;
    public int field_77992_b;
    private Item field_151002_e;
    public NBTTagCompound field_77990_d;
    int field_77991_e;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int size) {
        this(block, size, 0);
    }

    public ItemStack(Block block, int size, int damage) {
        this(Item.func_150898_a(block), size, damage);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int size) {
        this(item, size, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        this.field_151002_e = item;
        this.field_77994_a = size;
        this.field_77991_e = damage < 0 ? 0 : damage;
    }

    private ItemStack() {
    }

    /** loadItemStackFromNBT: null when the id names no registered item. */
    public static ItemStack func_77949_a(NBTTagCompound tag) {
        ItemStack stack = new ItemStack();
        stack.func_77963_c(tag);
        return stack.func_77973_b() != null ? stack : null;
    }

    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        tag.func_74777_a("id", (short) Item.func_150891_b(this.field_151002_e));
        tag.func_74774_a("Count", (byte) this.field_77994_a);
        tag.func_74777_a("Damage", (short) this.field_77991_e);
        if (this.field_77990_d != null) {
            tag.func_74782_a("tag", this.field_77990_d);
        }
        return tag;
    }

    public void func_77963_c(NBTTagCompound tag) {
        this.field_151002_e = Item.func_150899_d(tag.func_74765_d("id"));
        this.field_77994_a = tag.func_74771_c("Count");
        this.field_77991_e = tag.func_74765_d("Damage");
        if (this.field_77991_e < 0) {
            this.field_77991_e = 0;
        }
        if (tag.func_150297_b("tag", 10)) {
            this.field_77990_d = tag.func_74775_l("tag");
        }
    }

    public Item func_77973_b() {
        return this.field_151002_e;
    }

    public void func_150996_a(Item item) {
        this.field_151002_e = item;
    }

    public ItemStack func_77979_a(int amount) {
        ItemStack split = new ItemStack(this.field_151002_e, amount, this.field_77991_e);
        if (this.field_77990_d != null) {
            split.field_77990_d = (NBTTagCompound) this.field_77990_d.func_74737_b();
        }
        this.field_77994_a -= amount;
        return split;
    }

    public int func_77976_d() {
        return this.field_151002_e.getItemStackLimit(this);
    }

    public boolean func_77985_e() {
        return this.func_77976_d() > 1 && (!this.func_77984_f() || !this.func_77951_h());
    }

    public boolean func_77984_f() {
        if (this.field_151002_e.getMaxDamage(this) <= 0) {
            return false;
        }
        return !this.func_77942_o() || !this.func_77978_p().func_74767_n("Unbreakable");
    }

    public boolean func_77981_g() {
        return this.field_151002_e.func_77614_k();
    }

    public boolean func_77951_h() {
        return this.func_77984_f() && this.field_151002_e.isDamaged(this);
    }

    public int func_77952_i() {
        return this.field_151002_e.getDamage(this);
    }

    public int func_77960_j() {
        return this.field_151002_e == null ? this.field_77991_e : this.field_151002_e.getDamage(this);
    }

    public void func_77964_b(int damage) {
        if (this.field_151002_e == null) {
            this.field_77991_e = damage < 0 ? 0 : damage;
        } else {
            this.field_151002_e.setDamage(this, damage);
        }
    }

    public int func_77958_k() {
        return this.field_151002_e.getMaxDamage(this);
    }

    /** attemptDamageItem: true when the stack is used up. */
    public boolean func_96631_a(int amount, Random rand) {
        if (!this.func_77984_f()) {
            return false;
        }
        if (amount > 0) {
            // The whole amount is applied because rand is ignored, so Unbreaking never cancels a
            // point of damage as it does in Minecraft.
            this.func_77964_b(this.func_77960_j() + amount);
        }
        return this.func_77960_j() > this.func_77958_k();
    }

    public void func_77972_a(int amount, EntityLivingBase entity) {
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) {
            return;
        }
        // A private Random is used instead of the entity's, and a break shows no break animation
        // and records no break statistic, unlike Minecraft.
        if (this.func_77984_f() && this.func_96631_a(amount, RAND)) {
            --this.field_77994_a;
            if (this.field_77994_a < 0) {
                this.field_77994_a = 0;
            }
            this.field_77991_e = 0;
        }
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(this.field_151002_e, this.field_77994_a, this.field_77991_e);
        if (this.field_77990_d != null) {
            copy.field_77990_d = (NBTTagCompound) this.field_77990_d.func_74737_b();
        }
        return copy;
    }

    public static ItemStack func_77944_b(ItemStack stack) {
        return stack == null ? null : stack.func_77946_l();
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.field_77990_d == null && b.field_77990_d != null) {
            return false;
        }
        return a.field_77990_d == null || a.field_77990_d.equals(b.field_77990_d);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a == null && b == null) {
            return true;
        }
        return a != null && b != null && a.func_77959_d(b);
    }

    private boolean func_77959_d(ItemStack other) {
        return this.field_77994_a == other.field_77994_a && this.field_151002_e == other.field_151002_e
                && this.field_77991_e == other.field_77991_e && func_77970_a(this, other);
    }

    public boolean func_77969_a(ItemStack other) {
        return other != null && this.field_151002_e == other.field_151002_e && this.field_77991_e == other.field_77991_e;
    }

    public static boolean func_151006_a(ItemStack a, ItemStack b) {
        return a == b || (a != null && b != null && a.func_77969_a(b));
    }

    public String func_77977_a() {
        return this.field_151002_e.func_77667_c(this);
    }

    public boolean func_77942_o() {
        return this.field_77990_d != null;
    }

    public NBTTagCompound func_77978_p() {
        return this.field_77990_d;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.field_77990_d = tag;
    }

    public void func_77983_a(String key, NBTBase value) {
        if (this.field_77990_d == null) {
            this.field_77990_d = new NBTTagCompound();
        }
        this.field_77990_d.func_74782_a(key, value);
    }

    public NBTTagList func_77986_q() {
        return this.field_77990_d == null ? null : this.field_77990_d.func_150295_c("ench", 10);
    }

    public boolean func_77948_v() {
        return this.field_77990_d != null && this.field_77990_d.func_150297_b("ench", 9);
    }

    /** getDisplayName: the custom name in the display tag, else the item's name. */
    public String func_82833_r() {
        String name = this.func_77973_b().func_77653_i(this);
        if (this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = this.field_77990_d.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) {
                name = display.func_74779_i("Name");
            }
        }
        return name;
    }

    public ItemStack func_151001_c(String name) {
        if (this.field_77990_d == null) {
            this.field_77990_d = new NBTTagCompound();
        }
        if (!this.field_77990_d.func_150297_b("display", 10)) {
            this.field_77990_d.func_74782_a("display", new NBTTagCompound());
        }
        this.field_77990_d.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }

    public void func_135074_t() {
        if (this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = this.field_77990_d.func_74775_l("display");
            display.func_82580_o("Name");
            if (display.func_82582_d()) {
                this.field_77990_d.func_82580_o("display");
                if (this.field_77990_d.func_82582_d()) {
                    this.field_77990_d = null;
                }
            }
        }
    }

    public boolean func_82837_s() {
        return this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)
                && this.field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
    }

    public EnumRarity func_77953_t() {
        return this.func_77973_b().func_77613_e(this);
    }

    /** getTooltip: the name (with id when advanced), the item's own lines and the display lore. */
    public List func_82840_a(EntityPlayer player, boolean advanced) {
        ArrayList list = new ArrayList();
        String name = this.func_82833_r();
        if (this.func_82837_s()) {
            name = "\u00a7o" + name + "\u00a7r";
        }
        if (advanced) {
            name = name + " (#" + String.format("%04d", Item.func_150891_b(this.field_151002_e)) + (this.func_77981_g() ? "/" + this.field_77991_e : "") + ")";
        }
        list.add(name);
        this.field_151002_e.func_77624_a(this, player, list, advanced);
        if (this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = this.field_77990_d.func_74775_l("display");
            if (display.func_150299_b("Lore") == 9) {
                NBTTagList lore = display.func_150295_c("Lore", 8);
                for (int i = 0; i < lore.func_74745_c(); ++i) {
                    list.add("\u00a75\u00a7o" + lore.func_150307_f(i));
                }
            }
        }
        // Unlike Minecraft, the tooltip gets no lines for enchantments, dye colour, attribute
        // modifiers or, in advanced mode, durability.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, list, advanced));
        return list;
    }

    public boolean func_77962_s() {
        return this.func_77973_b().hasEffect(this, 0);
    }

    public String toString() {
        return this.field_77994_a + "x" + (this.field_151002_e == null ? "null" : this.field_151002_e.func_77658_a()) + "@" + this.field_77991_e;
    }
}
