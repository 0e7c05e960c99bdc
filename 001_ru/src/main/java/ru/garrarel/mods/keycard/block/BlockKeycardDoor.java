/*
 * Defines a door block bound to one of five colors that consumes clicks without toggling, ignores
 * neighbour updates, and drops or is picked as a configurable item. On the client each color
 * registers a lower and an upper texture plus horizontally mirrored copies of both. The
 * world-aware icon lookup chooses among them using the half bit (8) of the metadata and the hinge
 * bit (1), which is read from the lower half. The color is fixed at construction and also sets the
 * block name and texture paths.
 */
package ru.garrarel.mods.keycard.block;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.IconFlipped;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Iron door tied to a keycard {@link DoorColor}. It cannot be opened by hand,
 * ignores neighbour changes and drops (and picks as) its assigned item.
 */
public class BlockKeycardDoor extends BlockDoor {

    /**
     * Each color's id is used to build the block name and texture paths, and its displayName
     * begins with a formatting code.
     */
    public enum DoorColor {
        GREEN("green", "§aзелёную"),
        BLUE("blue", "§9синюю"),
        RED("red", "§cкрасную"),
        GOLD("gold", "§eзолотую"),
        PINK("pink", "§dрозовую");

        public final String id;
        public final String displayName; // accusative form

        DoorColor(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
    }

    private final DoorColor color;
    private Item dropItem = null; // falls back to the block's own item when unset

    /**
     * Index 0 holds the registered texture and index 1 its horizontally mirrored copy, so one
     * texture per half serves both hinge orientations.
     */
    private IIcon[] upperIcons = new IIcon[2];
    private IIcon[] lowerIcons = new IIcon[2];

    /**
     * The block name comes from the color id, so GREEN yields "keycard_door_green".
     */
    public BlockKeycardDoor(DoorColor color) {
        super(Material.field_151573_f);
        this.color = color;
        func_149663_c("keycard_door_" + color.id);
        func_149711_c(5.0F);
        func_149752_b(10.0F);
        func_149672_a(field_149777_j);
    }

    public DoorColor getColor() {
        return color;
    }

    /** Sets the item this door drops and is picked as. */
    public void setDropItem(Item item) {
        this.dropItem = item;
    }

    // ─── Icons — lowerIcons/upperIcons split + IconFlipped for mirrored doors ─

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister reg) {
        // The texture path follows the same id, so GREEN loads "garrarel:keycard_door_green_lower"
        // and "garrarel:keycard_door_green_upper".
        lowerIcons[0] = reg.func_94245_a("garrarel:keycard_door_" + color.id + "_lower");
        upperIcons[0] = reg.func_94245_a("garrarel:keycard_door_" + color.id + "_upper");
        lowerIcons[1] = new IconFlipped(lowerIcons[0], true, false);
        upperIcons[1] = new IconFlipped(upperIcons[0], true, false);
        // The default icon is the unmirrored lower texture, which the lookups below return until
        // the arrays are filled.
        field_149761_L = lowerIcons[0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
        int meta = world.func_72805_g(x, y, z);
        boolean isTop = (meta & 8) != 0;
        // Bit 8 marks the upper half, which holds no hinge bit itself, so the block below is read
        // and bit 1 of its metadata picks the mirrored icon for both halves.
        int doorMeta = isTop ? world.func_72805_g(x, y - 1, z) : meta;
        boolean flipped = (doorMeta & 1) != 0;
        IIcon[] icons = isTop ? upperIcons : lowerIcons;
        if (icons == null || icons[0] == null) return field_149761_L;
        return flipped ? icons[1] : icons[0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Only metadata is available here with no neighbouring block, so the unmirrored icon of
        // the matching half is always returned.
        boolean isTop = (meta & 8) != 0;
        IIcon[] icons = isTop ? upperIcons : lowerIcons;
        if (icons == null || icons[0] == null) return field_149761_L;
        return icons[0];
    }

    // ─── Interaction ────
    @Override
    public boolean func_149727_a(World world, int x, int y, int z,
                                    EntityPlayer player, int side,
                                    float hitX, float hitY, float hitZ) {
        // Consume the click without opening the door by hand.
        return true;
    }

    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbor) {
        // intentionally no-op — the door does not react to neighbour changes.
    }

    @Override
    public Item func_149650_a(int meta, Random rnd, int fortune) {
        // Only the lower half (bit 8 clear) yields an item, so breaking a two-block door drops one
        // item.
        if ((meta & 8) != 0) return null;
        return dropItem != null ? dropItem : Item.func_150898_a(this);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public Item func_149694_d(World world, int x, int y, int z) {
        // The pick result uses the same choice as the drop, so both stay in step once setDropItem
        // is called.
        return dropItem != null ? dropItem : Item.func_150898_a(this);
    }
}
