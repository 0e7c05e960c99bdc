/*
 * Carries a player's request to craft a recipe some number of times, and carries out that request
 * on the server. The client writes three ints, and the handler reads them and defers the work. It
 * then checks that the open container is a craft menu of the same NPC type and looks up the
 * recipe. It checks every material, removes them, hands out the result in stacks and resyncs the
 * inventory. Every material is checked before any is removed, so a failed check changes nothing.
 */
package com.briralin.network;

import com.briralin.data.CraftRegistry;
import com.briralin.gui.server.ContainerCraftMenu;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.shop.server.ServerThread;

public class PacketCraftRequest implements IMessage {
    public int recipeId;
    public int amount;
    public int npcType;

    /**
     * The network layer builds an empty message with this constructor, and fromBytes then fills
     * it.
     */
    public PacketCraftRequest() {}

    public PacketCraftRequest(int recipeId, int amount, int npcType) {
        this.recipeId = recipeId;
        this.amount   = amount;
        this.npcType  = npcType;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads must keep the order toBytes writes: recipe id, amount, NPC type, four bytes each.
        recipeId = buf.readInt();
        amount   = buf.readInt();
        npcType  = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(recipeId);
        buf.writeInt(amount);
        buf.writeInt(npcType);
    }

    public static class Handler implements IMessageHandler<PacketCraftRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketCraftRequest msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The inventory is changed on the server thread.
            ServerThread.later(() -> handle(player, msg));
            // Returning null sends no reply packet.
            return null;
        }

        private void handle(EntityPlayerMP player, PacketCraftRequest msg) {
            // Zero or negative amounts stop here, so no count multiplied by amount below can be
            // zero or negative.
            if (msg.amount <= 0) return;
            // Only from the craft menu that the NPC or the book opened, and of its NPC type.
            if (!(player.field_71070_bA instanceof ContainerCraftMenu)
                    || ((ContainerCraftMenu) player.field_71070_bA).npcType != msg.npcType) return;

            CraftRegistry.CraftRecipe recipe =
                    CraftRegistry.getById(msg.recipeId, msg.npcType);

            // An unknown id or a spacer entry is ignored, and the player gets no message.
            if (recipe == null || recipe.isSpacer()) return;

            // A shortage leaves the inventory untouched, and the player gets a red chat message.
            if (!hasAllMaterials(player, recipe, msg.amount)) {
                player.func_145747_a(new ChatComponentText(
                        "§cНедостаточно материалов"));
                return;
            }

            removeMaterials(player, recipe, msg.amount);

            ItemStack result = recipe.getResultStack();
            if (result != null) {
                int total     = result.field_77994_a * msg.amount;
                // The result is split into stacks no larger than the item's max stack size. The
                // floor of 1 keeps a zero max from looping forever. For example, a result of size
                // 4 crafted 20 times with a max of 64 gives 80, which becomes a stack of 64 and
                // then one of 16.
                int perStack  = Math.max(1, result.func_77976_d());
                while (total > 0) {
                    ItemStack out = result.func_77946_l();
                    out.field_77994_a = Math.min(total, perStack);
                    total -= out.field_77994_a;
                    if (recipe.setOwner) {
                        // Each output stack is a separate copy with its own tag, and its owner key
                        // holds the crafting player's name.
                        if (!out.func_77942_o()) out.func_77982_d(new NBTTagCompound());
                        out.func_77978_p().func_74778_a("owner", player.func_70005_c_());
                    }
                    // If the inventory cannot take the whole stack, what is left in out is dropped
                    // at the player.
                    if (!player.field_71071_by.func_70441_a(out) && out.field_77994_a > 0) {
                        player.func_70099_a(out, 0.5f);
                    }
                }
            }

            forceSync(player);
        }

        private boolean hasAllMaterials(EntityPlayerMP player,
                                        CraftRegistry.CraftRecipe recipe, int amount) {
            String playerName = player.func_70005_c_();
            // For each material, matching stacks across the whole main inventory, hotbar included,
            // are summed until the required count is reached.
            for (CraftRegistry.MaterialEntry entry : recipe.materials) {
                // long, чтобы большое количество не переполняло int
                long required = (long) entry.count * amount;
                long found    = 0;
                for (ItemStack stack : player.field_71071_by.field_70462_a) {
                    if (entry.matches(stack, playerName)) {
                        found += stack.field_77994_a;
                        if (found >= required) break;
                    }
                }
                if (found < required) return false;
            }
            return true;
        }

        private void removeMaterials(EntityPlayerMP player,
                                     CraftRegistry.CraftRecipe recipe, int amount) {
            String playerName = player.func_70005_c_();
            for (CraftRegistry.MaterialEntry entry : recipe.materials) {
                // Matching slots are emptied in the main inventory first and the hotbar last,
                // until this entry's count is met.
                int toRemove = entry.count * amount;
                // Основной инвентарь (9-35)
                for (int i = 9; i < player.field_71071_by.field_70462_a.length
                        && toRemove > 0; i++) {
                    ItemStack s = player.field_71071_by.func_70301_a(i);
                    if (entry.matches(s, playerName)) {
                        int rm = Math.min(s.field_77994_a, toRemove);
                        player.field_71071_by.func_70298_a(i, rm);
                        toRemove -= rm;
                    }
                }
                // Хотбар (0-8)
                for (int i = 0; i < 9 && toRemove > 0; i++) {
                    ItemStack s = player.field_71071_by.func_70301_a(i);
                    if (entry.matches(s, playerName)) {
                        int rm = Math.min(s.field_77994_a, toRemove);
                        player.field_71071_by.func_70298_a(i, rm);
                        toRemove -= rm;
                    }
                }
            }
        }

        /**
         * Marks the inventory changed and pushes the player's own container, then the open menu if
         * it is a different one. The client then shows the removed materials and the new items.
         */
        private static void forceSync(EntityPlayerMP p) {
            p.field_71071_by.func_70296_d();
            p.field_71069_bz.func_75142_b();
            p.func_71120_a(p.field_71069_bz);
            Container open = p.field_71070_bA;
            if (open != null && open != p.field_71069_bz) {
                open.func_75142_b();
                p.func_71120_a(open);
            }
        }
    }
}
