// Stand-in for Minecraft 1.7.10: EntityPlayerMP, only the members this project calls.
package net.minecraft.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.network.NetworkRegistry;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatisticsFile;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer implements ICrafting {
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    public final ItemInWorldManager field_71134_c;
    public double field_71131_d;
    public double field_71132_e;
    public int field_71139_cq;
    public boolean field_71137_h;
    public int field_71138_i;
    public boolean field_71136_j;
    private final StatisticsFile field_147103_bO = new StatisticsFile();
    private String field_71148_cg = "en_US";

    public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile, ItemInWorldManager manager) {
        super(world, profile);
        manager.field_73090_b = this;
        this.field_71134_c = manager;
        this.field_71133_b = server;
        this.field_70138_W = 0.0F;
        this.field_70129_M = 0.0F;
        ChunkCoordinates spawn = world.func_72861_E();
        // Placed exactly on the world spawn, without the game's random spawn spread or lift out of
        // blocks.
        this.func_70012_b(spawn.field_71574_a + 0.5D, spawn.field_71572_b, spawn.field_71573_c + 0.5D, 0.0F, 0.0F);
    }

    public void func_71116_b() {
        this.field_71070_bA.func_75132_a(this);
    }

    /**
     * Sends nothing; the game sends the abilities packet to the client.
     */
    public void func_71016_p() {
    }

    public void func_71120_a(Container container) {
        this.func_71110_a(container, container.func_75138_a());
    }

    /** sendContainerAndContentsToPlayer (S30PacketWindowItems): a mod window's stacks reach this player's client. */
    public void func_71110_a(Container container, List stacks) {
        for (int i = 0; i < stacks.size(); i++) this.func_71111_a(container, i, (ItemStack) stacks.get(i));
    }

    /** A packet to this player's client, if it is the client that runs in this JVM. */
    private void toClient(Runnable packet) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && client.serverPlayer() == this) client.execute(packet);
    }

    /** sendSlotContents (S2FPacketSetSlot): the client's inventory window (0) or open window with the same id takes the stack. */
    public void func_71111_a(Container container, final int slot, ItemStack stack) {
        final NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        final int window = container.field_75152_c;
        if (client == null || client.serverPlayer() != this) return;
        final ItemStack copy = stack == null ? null : stack.func_77946_l();
        client.execute(new Runnable() {
            @Override
            public void run() {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
                if (mc.field_71439_g == null) return;
                Container open = window == 0 ? mc.field_71439_g.field_71069_bz : mc.field_71439_g.field_71070_bA;
                if (open.field_75152_c == window) open.func_75141_a(slot, copy);
            }
        });
    }

    /** onItemUseFinish: the entity status 9 packet makes this player's client finish its own use too. */
    protected void func_71036_o() {
        toClient(new Runnable() {
            @Override
            public void run() {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
                if (mc.field_71439_g != null) mc.field_71439_g.func_71036_o();
            }
        });
        super.func_71036_o();
    }

    /**
     * Sends nothing; the game sends the window property packet.
     */
    public void func_71112_a(Container container, int id, int value) {
    }

    public void func_71117_bO() {
        this.field_71139_cq = this.field_71139_cq % 100 + 1;
    }

    /** closeScreen: the close-window packet (S2E) makes this player's client close its screen, sending nothing back. */
    public void func_71053_j() {
        toClient(new Runnable() {
            @Override
            public void run() {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
                if (mc.field_71439_g != null) mc.field_71439_g.func_92015_f();
            }
        });
        this.func_71128_l();
    }

    public void func_71128_l() {
        this.field_71070_bA.func_75134_a(this);
        this.field_71070_bA = this.field_71069_bz;
    }

    public void func_71127_g() {
        super.func_70071_h_();
    }

    // The world tick calls this; vanilla runs the player's own update from its movement packets
    // (func_71127_g), here both run in the tick.
    public void func_70071_h_() {
        this.field_71134_c.func_73075_a();
        this.field_71070_bA.func_75142_b();
        if ((this.field_70170_p == null || !this.field_70170_p.field_72995_K) && this.field_71070_bA != this.field_71069_bz && !this.field_71070_bA.func_75145_c(this)) {
            this.func_71053_j();
        }
        super.func_70071_h_();
    }

    public StatisticsFile func_147099_x() {
        return this.field_147103_bO;
    }

    public void func_71064_a(StatBase stat, int amount) {
        if (stat != null) {
            this.field_147103_bO.func_150871_b(this, stat, amount);
        }
    }

    public void func_145747_a(IChatComponent message) {
        // Prints to standard output instead of sending the chat packet.
        System.out.println("[" + this.func_70005_c_() + "] " + message.func_150260_c());
    }

    /**
     * Ops always count as level 4, where the game uses the op entry's or the server's level.
     */
    public boolean func_70003_b(int level, String command) {
        if ("tell".equals(command) || "help".equals(command) || "me".equals(command)) {
            return true;
        }
        if (this.field_71133_b != null && this.field_71133_b.func_71203_ab() != null && this.field_71133_b.func_71203_ab().func_152596_g(this.func_146103_bH())) {
            return 4 >= level;
        }
        return false;
    }

    public ChunkCoordinates func_82114_b() {
        return new ChunkCoordinates(net.minecraft.util.MathHelper.func_76128_c(this.field_70165_t), net.minecraft.util.MathHelper.func_76128_c(this.field_70163_u + 0.5D),
                net.minecraft.util.MathHelper.func_76128_c(this.field_70161_v));
    }

    // The server moves a player only through its client's movement or teleports; here the
    // player's own game walks nowhere, but falls under gravity (and lands with the fall call).
    public void func_70612_e(float strafe, float forward) {
        this.field_70159_w = 0.0D;
        this.field_70179_y = 0.0D;
        super.func_70612_e(strafe, forward);
    }

    public void func_70634_a(double x, double y, double z) {
        this.func_70012_b(x, y, z, this.field_70177_z, this.field_70125_A);
        if (this.field_71135_a != null) {
            this.field_71135_a.func_147364_a(x, y, z, this.field_70177_z, this.field_70125_A);
        }
    }

    /**
     * No respawn grace ticks or PvP checks, unlike the game.
     */
    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.func_85032_ar()) {
            return false;
        }
        return super.func_70097_a(source, amount);
    }

    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        // The death message ignores the showDeathMessages rule and teams, unlike the game.
        if (this.field_70729_aU && this.field_71133_b != null && this.field_71133_b.func_71203_ab() != null) {
            this.field_71133_b.func_71203_ab().func_148539_a(source.func_151519_b(this));
        }
    }

    /** FML: opens the mod's GUI; the server side opens the IGuiHandler's container. */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        Object element = NetworkRegistry.INSTANCE.getRemoteGuiContainer(mod, this, modGuiId, world, x, y, z);
        if (element instanceof Container) {
            this.func_71117_bO();
            this.func_71128_l();
            int windowId = this.field_71139_cq;
            this.field_71070_bA = (Container) element;
            this.field_71070_bA.field_75152_c = windowId;
        }
        // The player's client, if it runs in this JVM, opens the screen for its own player and world.
        final Object guiMod = mod;
        final int id = modGuiId, gx = x, gy = y, gz = z, window = this.field_71139_cq;
        toClient(new Runnable() {
            @Override
            public void run() {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
                Object gui = NetworkRegistry.INSTANCE.getLocalGuiContainer(guiMod, mc.field_71439_g, id, mc.field_71441_e, gx, gy, gz);
                if (gui != null) cpw.mods.fml.common.FMLCommonHandler.instance().showGuiScreen(gui);
                // FML's OpenGui message carries the window id; the client's container takes it.
                if (gui instanceof net.minecraft.client.gui.inventory.GuiContainer) mc.field_71439_g.field_71070_bA.field_75152_c = window;
            }
        });
        // As FML does, the contents follow the open message.
        if (element instanceof Container) this.field_71070_bA.func_75132_a(this);
    }

    /**
     * displayGUIChest: opens a chest container over the inventory; the open-window packet makes this
     * player's client show its chest screen under the window id, over a chest of the same name and size.
     */
    public void func_71007_a(net.minecraft.inventory.IInventory inventory) {
        if (this.field_71070_bA != this.field_71069_bz) this.func_71053_j();
        this.func_71117_bO();
        final String name = inventory.func_145825_b();
        final boolean custom = inventory.func_145818_k_();
        final int size = inventory.func_70302_i_(), window = this.field_71139_cq;
        toClient(new Runnable() {
            @Override
            public void run() {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
                mc.field_71439_g.func_71007_a(new net.minecraft.inventory.InventoryBasic(name, custom, size));
                mc.field_71439_g.field_71070_bA.field_75152_c = window;
            }
        });
        this.field_71070_bA = new net.minecraft.inventory.ContainerChest(this.field_71071_by, inventory);
        this.field_71070_bA.field_75152_c = this.field_71139_cq;
        this.field_71070_bA.func_75132_a(this);
    }

    public String func_71140_m() {
        return this.field_71148_cg;
    }

    public void func_71049_a(EntityPlayer old, boolean keepEverything) {
        super.func_71049_a(old, keepEverything);
    }

    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
    }

    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
    }
}
