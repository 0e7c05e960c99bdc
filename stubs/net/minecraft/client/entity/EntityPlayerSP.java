// Stand-in for Minecraft 1.7.10: EntityPlayerSP, only the members this project calls.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Session;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    /** mc */
    protected Minecraft field_71159_c;

    public EntityPlayerSP(Minecraft mc, World world, Session session, int dimension) {
        super(world, session.func_148256_e());
        this.field_71159_c = mc;
        this.field_71093_bK = dimension;
    }

    /** addChatMessage: prints one line, prefixed by the receiving player's name. */
    public void func_145747_a(IChatComponent message) {
        System.out.println("[" + this.func_70005_c_() + "] " + message.func_150260_c());
    }

    /** canCommandSenderUseCommand */
    public boolean func_70003_b(int permissionLevel, String command) {
        return permissionLevel <= 0;
    }

    /** getPlayerCoordinates */
    public ChunkCoordinates func_82114_b() {
        return new ChunkCoordinates(MathHelper.func_76128_c(this.field_70165_t + 0.5D),
                MathHelper.func_76128_c(this.field_70163_u + 0.5D), MathHelper.func_76128_c(this.field_70161_v + 0.5D));
    }

    /** displayGUIChest: the chest screen over the player's inventory and the chest's. */
    public void func_71007_a(net.minecraft.inventory.IInventory inventory) {
        this.field_71159_c.func_147108_a(new net.minecraft.client.gui.inventory.GuiChest(this.field_71071_by, inventory));
    }

    /** closeScreen */
    public void func_71053_j() {
        super.func_71053_j();
        this.field_71159_c.func_147108_a(null);
    }
}
