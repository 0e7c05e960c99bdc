// Stand-in for Minecraft 1.7.10: Item, only the members this project calls.
package net.minecraft.item;

import java.util.List;
import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class Item {
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();
    protected static Random field_77697_d = new Random();

    protected int field_77777_bU = 64;
    private int field_77699_b;
    protected boolean field_77789_bW;
    protected boolean field_77787_bX;
    private Item field_77700_c;
    private String field_77774_bZ;
    private CreativeTabs field_77701_a;
    protected IIcon field_77791_bV;
    protected String field_111218_cA;
    protected boolean canRepair = true;

    public Item() {
    }

    public static int func_150891_b(Item item) {
        return item == null ? 0 : field_150901_e.func_148757_b(item);
    }

    public static Item func_150899_d(int id) {
        return (Item) field_150901_e.func_148754_a(id);
    }

    /** getItemFromBlock: the item registered under the block's registry name, or null. */
    public static Item func_150898_a(Block block) {
        String name = Block.field_149771_c.func_148750_c(block);
        return name == null ? null : (Item) field_150901_e.func_82594_a(name);
    }

    /** registerItems: the vanilla items the project reads, and an ItemBlock for each registered vanilla block. */
    public static void func_150900_l() {
        // Registers only six vanilla items, under the ids shown, and a plain ItemBlock for each
        // minecraft: block other than air. Minecraft registers every vanilla item and uses
        // ItemBlock subclasses for some blocks, such as wool and slabs. The iron_ingot check makes
        // any later call do nothing.
        if (field_150901_e.func_148741_d("iron_ingot")) {
            return;
        }
        for (Object o : Block.field_149771_c) {
            Block block = (Block) o;
            String name = Block.field_149771_c.func_148750_c(block);
            if (name.startsWith("minecraft:") && !"minecraft:air".equals(name)) {
                field_150901_e.func_148756_a(Block.func_149682_b(block), name, new ItemBlock(block));
            }
        }
        field_150901_e.func_148756_a(259, "flint_and_steel", new Item().func_77655_b("flintAndSteel").func_77625_d(1).func_77656_e(64).func_111206_d("flint_and_steel"));
        field_150901_e.func_148756_a(265, "iron_ingot", new Item().func_77655_b("ingotIron").func_111206_d("iron_ingot"));
        field_150901_e.func_148756_a(264, "diamond", new Item().func_77655_b("diamond").func_111206_d("diamond"));
        field_150901_e.func_148756_a(266, "gold_ingot", new Item().func_77655_b("ingotGold").func_111206_d("gold_ingot"));
        field_150901_e.func_148756_a(306, "iron_helmet", new ItemArmor(ItemArmor.ArmorMaterial.IRON, 2, 0).func_77655_b("helmetIron").func_111206_d("iron_helmet"));
        field_150901_e.func_148756_a(384, "experience_bottle", new Item().func_77655_b("expBottle").func_111206_d("experience_bottle"));
    }

    static {
        // Items register as soon as this class loads, whereas in Minecraft registration is a
        // separate bootstrap step rather than a static initializer.
        func_150900_l();
    }

    public Item func_77625_d(int size) {
        this.field_77777_bU = size;
        return this;
    }

    public int func_77639_j() {
        return this.field_77777_bU;
    }

    public int getItemStackLimit(ItemStack stack) {
        return this.func_77639_j();
    }

    public Item func_77627_a(boolean subtypes) {
        this.field_77787_bX = subtypes;
        return this;
    }

    public boolean func_77614_k() {
        return this.field_77787_bX;
    }

    public int func_77647_b(int damage) {
        return 0;
    }

    public Item func_77656_e(int maxDamage) {
        this.field_77699_b = maxDamage;
        return this;
    }

    public int func_77612_l() {
        return this.field_77699_b;
    }

    public int getMaxDamage(ItemStack stack) {
        return this.func_77612_l();
    }

    public boolean func_77645_m() {
        return this.field_77699_b > 0 && !this.field_77787_bX;
    }

    public int getDamage(ItemStack stack) {
        return stack.field_77991_e;
    }

    public void setDamage(ItemStack stack, int damage) {
        stack.field_77991_e = damage < 0 ? 0 : damage;
    }

    public boolean isDamaged(ItemStack stack) {
        return stack.field_77991_e > 0;
    }

    public Item func_77664_n() {
        this.field_77789_bW = true;
        return this;
    }

    public boolean func_77662_d() {
        return this.field_77789_bW;
    }

    public Item func_77655_b(String name) {
        this.field_77774_bZ = name;
        return this;
    }

    public String func_77658_a() {
        return "item." + this.field_77774_bZ;
    }

    public String func_77667_c(ItemStack stack) {
        return "item." + this.field_77774_bZ;
    }

    public String func_77657_g(ItemStack stack) {
        return this.func_77667_c(stack);
    }

    public String func_77653_i(ItemStack stack) {
        return ("" + StatCollector.func_74838_a(this.func_77657_g(stack) + ".name")).trim();
    }

    public Item func_111206_d(String texture) {
        this.field_111218_cA = texture;
        return this;
    }

    protected String func_111208_A() {
        return this.field_111218_cA == null ? "MISSING_ICON_ITEM_" + field_150901_e.func_148757_b(this) + "_" + this.field_77774_bZ : this.field_111218_cA;
    }

    public Item func_77637_a(CreativeTabs tab) {
        this.field_77701_a = tab;
        return this;
    }

    public CreativeTabs func_77640_w() {
        return this.field_77701_a;
    }

    public CreativeTabs[] getCreativeTabs() {
        return new CreativeTabs[] {this.func_77640_w()};
    }

    public Item func_77642_a(Item container) {
        this.field_77700_c = container;
        return this;
    }

    public Item func_77668_q() {
        return this.field_77700_c;
    }

    public boolean func_77634_r() {
        return this.field_77700_c != null;
    }

    public ItemStack getContainerItem(ItemStack stack) {
        return this.func_77634_r() ? new ItemStack(this.func_77668_q()) : null;
    }

    public boolean hasContainerItem(ItemStack stack) {
        return this.func_77634_r();
    }

    public Item setNoRepair() {
        this.canRepair = false;
        return this;
    }

    public boolean isRepairable() {
        return this.canRepair && this.func_77645_m();
    }

    /**
     * The body is empty here, so no icon is ever registered and every getter that reads
     * field_77791_bV returns null. Minecraft registers the icon named by func_111208_A.
     */
    public void func_94581_a(IIconRegister register) {
    }

    public IIcon func_77617_a(int damage) {
        return this.field_77791_bV;
    }

    public IIcon func_77650_f(ItemStack stack) {
        return this.func_77617_a(stack.func_77960_j());
    }

    public IIcon func_77618_c(int damage, int pass) {
        return this.func_77617_a(damage);
    }

    public boolean func_77623_v() {
        return false;
    }

    public IIcon getIcon(ItemStack stack, int pass) {
        return this.func_77618_c(stack.func_77960_j(), pass);
    }

    public int getRenderPasses(int metadata) {
        return this.func_77623_v() ? 2 : 1;
    }

    public int func_82790_a(ItemStack stack, int pass) {
        return 16777215;
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
    }

    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        list.add(new ItemStack(item, 1, 0));
    }

    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        return false;
    }

    public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        return false;
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    public ItemStack func_77654_b(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    public void func_77615_a(ItemStack stack, World world, EntityPlayer player, int useRemaining) {
    }

    public int func_77626_a(ItemStack stack) {
        return 0;
    }

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.none;
    }

    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
    }

    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {
    }

    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        return false;
    }

    public boolean func_111207_a(ItemStack stack, EntityPlayer player, EntityLivingBase target) {
        return false;
    }

    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        return false;
    }

    /** getDigSpeed (func_150893_a): how fast the item digs the block; 1 by hand. */
    public float func_150893_a(ItemStack stack, net.minecraft.block.Block block) {
        return 1.0F;
    }

    public boolean onBlockStartBreak(ItemStack stack, int x, int y, int z, EntityPlayer player) {
        return false;
    }

    public boolean onDroppedByPlayer(ItemStack stack, EntityPlayer player) {
        return true;
    }

    public boolean onEntityItemUpdate(EntityItem entityItem) {
        return false;
    }

    public void onUsingTick(ItemStack stack, EntityPlayer player, int count) {
    }

    public boolean func_77636_d(ItemStack stack) {
        return stack.func_77948_v();
    }

    public boolean hasEffect(ItemStack stack, int pass) {
        return this.func_77636_d(stack);
    }

    public EnumRarity func_77613_e(ItemStack stack) {
        return stack.func_77948_v() ? EnumRarity.rare : EnumRarity.common;
    }

    public boolean showDurabilityBar(ItemStack stack) {
        return stack.func_77951_h();
    }

    public double getDurabilityForDisplay(ItemStack stack) {
        return (double) stack.func_77960_j() / (double) stack.func_77958_k();
    }

    /**
     * A plain item is always refused here. Forge's Item also accepts the pumpkin block's item and
     * the skull for the helmet slot (armorType 0).
     */
    public boolean isValidArmor(ItemStack stack, int armorType, Entity entity) {
        return false;
    }

    public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
        return null;
    }

    public ModelBiped getArmorModel(EntityLivingBase entity, ItemStack stack, int slot) {
        return null;
    }

    public FontRenderer getFontRenderer(ItemStack stack) {
        return null;
    }

    public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
    }

    public int func_77619_b() {
        return 0;
    }

    public boolean func_77616_k(ItemStack stack) {
        return this.func_77639_j() == 1 && this.func_77645_m();
    }

    public boolean func_82789_a(ItemStack toRepair, ItemStack material) {
        return false;
    }

    public static enum ToolMaterial {
        WOOD(0, 59, 2.0F, 0.0F, 15),
        STONE(1, 131, 4.0F, 1.0F, 5),
        IRON(2, 250, 6.0F, 2.0F, 14),
        EMERALD(3, 1561, 8.0F, 3.0F, 10),
        GOLD(0, 32, 12.0F, 0.0F, 22);

        private final int harvestLevel;
        private final int maxUses;
        private final float efficiency;
        private final float damage;
        private final int enchantability;

        private ToolMaterial(int harvestLevel, int maxUses, float efficiency, float damage, int enchantability) {
            this.harvestLevel = harvestLevel;
            this.maxUses = maxUses;
            this.efficiency = efficiency;
            this.damage = damage;
            this.enchantability = enchantability;
        }

        public int func_77997_a() {
            return this.maxUses;
        }

        public float func_77998_b() {
            return this.efficiency;
        }

        public float func_78000_c() {
            return this.damage;
        }

        public int func_77996_d() {
            return this.harvestLevel;
        }

        public int func_77995_e() {
            return this.enchantability;
        }
    }
}
