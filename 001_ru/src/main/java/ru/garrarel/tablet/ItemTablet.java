package ru.garrarel.tablet;

import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.client.MinecraftForgeClient;

import ru.garrarel.tabs.Tabs;

/**
 * Абстрактный базовый класс планшета. Хранит в NBT:
 * <ul>
 *   <li>{@code Charge} — текущие заряды батарейки (0..{@link #MAX_CHARGE}).
 *       Если тега нет, планшет считается полностью заряженным.</li>
 * </ul>
 *
 * <p>Длительность отображения подсветки зависит от типа планшета:</p>
 * <ul>
 *   <li>{@code KIND_CHEST}  — 10 сек;</li>
 *   <li>{@code KIND_PLAYER} — 3 сек.</li>
 * </ul>
 */
public abstract class ItemTablet extends Item {

    /** Тип планшета — определяет длительность отображения подсветки. */
    public static final byte KIND_CHEST  = 0;
    public static final byte KIND_PLAYER = 1;

    /**
     * Any kind other than KIND_CHEST gets the shorter duration, so a new kind falls back to 3
     * seconds unless it is added here.
     */
    public static long getFadeDuration(byte kind) {
        return kind == KIND_CHEST ? FADE_DURATION_CHEST_MS : FADE_DURATION_MS;
    }

    /** NBT-ключ: текущие заряды. */
    public static final String TAG_CHARGE = "Charge";

    /** Максимум зарядов у планшета (полная батарейка). */
    public static final int MAX_CHARGE = 10;

    /** Радиус сканирования планшета, в блоках. */
    public static final int SCAN_RADIUS = 64;

    /** Длительность отображения подсветки для сундуков (мс). */
    public static final long FADE_DURATION_CHEST_MS = 10_000L;

    /**
     * Длительность отображения подсветки для остальных типов планшетов (мс).
     */
    public static final long FADE_DURATION_MS = 3_000L;

    /**
     * Set once in the constructor; it selects the fade duration shown in the tooltip.
     */
    private final byte kind;
    private final String iconPath;

    @SideOnly(Side.CLIENT)
    private IIcon icon;

    protected ItemTablet(byte kind, String unlocalizedName, String iconPath) {
        this.kind = kind;
        this.iconPath = iconPath;
        func_77625_d(1);
        func_77655_b(unlocalizedName);
        func_77637_a(Tabs.SCSDevices);
        if (FMLLaunchHandler.side() == Side.CLIENT) {
            MinecraftForgeClient.registerItemRenderer(this, new TabletItemRenderer());
        }
    }

    public byte getKind() { return kind; }

    // ── Статические NBT-хелперы ──

    /** Возвращает текущие заряды планшета. Если NBT отсутствует — MAX_CHARGE (полный). */
    public static int getCharge(ItemStack stack) {
        if (stack == null) return 0;
        NBTTagCompound tag = stack.func_77978_p();
        // Type id 3 is an NBT int. A missing tag or a tag of another type reads as a full battery,
        // so new stacks start at MAX_CHARGE.
        if (tag == null || !tag.func_150297_b(TAG_CHARGE, 3)) return MAX_CHARGE;
        int v = tag.func_74762_e(TAG_CHARGE);
        // Stored values are clamped on read as well, so out-of-range NBT (for example -5 or 99)
        // still reports 0..MAX_CHARGE.
        if (v < 0) v = 0;
        if (v > MAX_CHARGE) v = MAX_CHARGE;
        return v;
    }

    /**
     * Creates the compound when absent and clamps the value, so setCharge(stack, 12) stores 10 and
     * setCharge(stack, -1) stores 0.
     */
    public static void setCharge(ItemStack stack, int value) {
        if (stack == null) return;
        // A null stack is ignored. The tag compound must exist before the int is written below.
        if (stack.func_77978_p() == null) {
            stack.func_77982_d(new NBTTagCompound());
        }
        if (value < 0) value = 0;
        if (value > MAX_CHARGE) value = MAX_CHARGE;
        stack.func_77978_p().func_74768_a(TAG_CHARGE, value);
    }

    // ── Поведение использования ──────────────────────────────────────────

    /** Правый клик ничего не делает и возвращает стак без изменений. */
    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    // ── Иконки ───────────────────────────────────────────────────────────

    @SideOnly(Side.CLIENT)
    @Override
    public void func_94581_a(IIconRegister register) {
        this.icon = register.func_94245_a(this.iconPath);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_77617_a(int meta) {
        // Falls back to the parent icon when icon registration has not set this one yet.
        return icon != null ? icon : super.func_77617_a(meta);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        list.add("§7Радиус скана: §e" + SCAN_RADIUS + "§7 блоков");
        // Integer division truncates. 10_000 ms shows as 10 and 3_000 ms shows as 3, so a
        // non-whole-second duration would be rounded down.
        list.add("§7Длительность отображения: §e" + (getFadeDuration(kind) / 1_000) + " сек");
        list.add("");
        int charge = getCharge(stack);
        // getCharge never returns below 0, so this branch is the empty battery case only.
        if (charge <= 0) {
            list.add("§cЗаряды: §40§8/§710");
        } else {
            list.add("§7Заряды: §e" + charge + "§8/§7" + MAX_CHARGE);
        }
    }
}
