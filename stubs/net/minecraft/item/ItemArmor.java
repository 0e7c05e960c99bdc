// Stand-in for Minecraft 1.7.10: ItemArmor, only the members this project calls.
package net.minecraft.item;

import net.minecraft.entity.Entity;
import net.minecraft.util.IIcon;

public class ItemArmor extends Item {
    private static final int[] field_77882_bY = new int[] {11, 16, 15, 13};
    public static final String[] field_94603_a = new String[] {"empty_armor_slot_helmet", "empty_armor_slot_chestplate", "empty_armor_slot_leggings", "empty_armor_slot_boots"};

    public final int field_77881_a;
    public final int field_77879_b;
    public final int field_77880_c;
    private final ItemArmor.ArmorMaterial field_77878_bZ;

    public ItemArmor(ItemArmor.ArmorMaterial material, int renderIndex, int armorType) {
        this.field_77878_bZ = material;
        this.field_77881_a = armorType;
        this.field_77880_c = renderIndex;
        this.field_77879_b = material.func_78044_b(armorType);
        this.func_77656_e(material.func_78046_a(armorType));
        // Unlike Minecraft, the constructor neither puts the armour on the combat creative tab nor
        // registers a dispenser behaviour for it.
        this.field_77777_bU = 1;
    }

    public ItemArmor.ArmorMaterial func_82812_d() {
        return this.field_77878_bZ;
    }

    public int func_77619_b() {
        return this.field_77878_bZ.func_78045_a();
    }

    public boolean isValidArmor(ItemStack stack, int armorType, Entity entity) {
        return this.field_77881_a == armorType;
    }

    /** The empty-slot background icon; no textures in the stand-in. */
    public static IIcon func_94602_b(int slot) {
        return null;
    }

    public static enum ArmorMaterial {
        CLOTH(5, new int[] {1, 3, 2, 1}, 15),
        CHAIN(15, new int[] {2, 5, 4, 1}, 12),
        IRON(15, new int[] {2, 6, 5, 2}, 9),
        GOLD(7, new int[] {2, 5, 3, 1}, 25),
        DIAMOND(33, new int[] {3, 8, 6, 3}, 10);

        // Not final, so Forge's EnumHelper stand-in can fill a new constant.
        private int maxDamageFactor;
        private int[] damageReductionAmountArray;
        private int enchantability;
        public Item customCraftingMaterial = null;

        private ArmorMaterial(int maxDamageFactor, int[] reductions, int enchantability) {
            this.maxDamageFactor = maxDamageFactor;
            this.damageReductionAmountArray = reductions;
            this.enchantability = enchantability;
        }

        public int func_78046_a(int armorType) {
            return field_77882_bY[armorType] * this.maxDamageFactor;
        }

        public int func_78044_b(int armorType) {
            return this.damageReductionAmountArray[armorType];
        }

        public int func_78045_a() {
            return this.enchantability;
        }

        public Item func_151685_b() {
            // This gives only customCraftingMaterial, so it is null for every built-in material.
            // Minecraft returns leather, iron ingot, gold ingot or diamond for those.
            return this.customCraftingMaterial;
        }
    }
}
