/*
 * Implements a chat command with subcommands that spawn, remove and reload crafting NPCs. The
 * executing method lowercases the first argument and passes it to a handler; anything unknown or
 * missing falls back to the help listing. Spawn and delete require a player sender and act only
 * when the player's world is not the client side. Reload rereads both recipe configs, pushes one
 * sync packet to every entry of the server player list and reports recipe counts. Tab completion
 * offers the same subcommand words.
 */
package com.briralin.command;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.entity.EntityCraftNPC;
import com.briralin.network.PacketSyncRecipes;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

/**
 * Основная команда мода (корень /craftmod).
 */
public class CommandCraftMod extends CommandBase {

    @Override
    public String func_71517_b() {
        return "craftmod";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/craftmod <spawn|delete> ...";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no arguments sub becomes "help", so a bare command shows the help text; lowercasing
        // makes "SPAWN" equal to "spawn".
        String sub = args.length > 0 ? args[0].toLowerCase() : "help";
        if (sub.equals("spawn")) handleSpawn(sender, args);
        else if (sub.equals("delete")) handleDelete(sender, args);
        else if (sub.equals("reload")) handleReload(sender);
        else showHelp(sender);
    }

    // ==================== reload ====================

    private void handleReload(ICommandSender sender) {
        // Both loads must run before the exports in the packet constructor below, or the packet
        // would carry the previous recipes.
        CraftRegistry.loadConfig(CustomCraftMod.craftConfigFile);
        CraftRegistry.loadCarConfig(CustomCraftMod.carConfigFile);
        // Новые рецепты рассылаются всем игрокам онлайн.
        PacketSyncRecipes sync = new PacketSyncRecipes(CraftRegistry.exportToJson(), CraftRegistry.exportCarToJson());
        // Each entry of the server's player list is cast to EntityPlayerMP and receives the same
        // packet instance.
        for (Object o : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
            CustomCraftMod.network.sendTo(sync, (EntityPlayerMP) o);
        }
        sender.func_145747_a(new ChatComponentText("§aКонфиги перечитаны: рецептов мастера §f"
                + CraftRegistry.getRecipes().size() + "§a, автомеханика §f" + CraftRegistry.getCarRecipes().size()));
    }

    // ==================== spawn ====================

    private void handleSpawn(ICommandSender sender, String[] args) {
        // Console and other non-player senders are refused because the NPC is placed at, or
        // searched around, the sender's own position.
        if (!(sender instanceof EntityPlayer)) {
            sender.func_145747_a(new ChatComponentText("§cЭта команда только для игроков"));
            return;
        }

        if (args.length < 2) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /craftmod spawn <crafts|mechanic>"));
            return;
        }

        EntityPlayer player = (EntityPlayer) sender;
        World world = player.field_70170_p;
        if (world.field_72995_K) return; // только на сервере

        int npcType;
        String name;

        // Several aliases map to each type: "master" or "crafter" give type 0, "auto" or "car"
        // give type 1; for example "spawn Car" lowercases to "car" and spawns the mechanic, though
        // completion suggests only "crafts" and "mechanic".
        switch (args[1].toLowerCase()) {
            case "crafts":
            case "crafter":
            case "master":
                npcType = 0;
                name = "Мастер на все руки";
                break;
            case "mechanic":
            case "auto":
            case "car":
                npcType = 1;
                name = "Автомеханик";
                break;
            default:
                sender.func_145747_a(new ChatComponentText("§cНеизвестный тип: " + args[1]));
                sender.func_145747_a(new ChatComponentText("§7Доступные: §ecrafts§7, §emechanic"));
                return;
        }

        // Создаём NPC на месте игрока
        EntityCraftNPC npc = new EntityCraftNPC(world);
        // The NPC appears at the player's exact coordinates, and its type is set before it is
        // added to the world.
        npc.func_70107_b(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        npc.setNpcType(npcType);
        world.func_72838_d(npc);

        sender.func_145747_a(new ChatComponentText("§aНПС §d" + name + " §aсоздан!"));
    }

    // ==================== delete ====================

    private void handleDelete(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayer)) {
            sender.func_145747_a(new ChatComponentText("§cЭта команда только для игроков"));
            return;
        }

        if (args.length < 2 || !args[1].equalsIgnoreCase("nearest")) {
            sender.func_145747_a(new ChatComponentText("§cИспользование: /craftmod delete nearest"));
            return;
        }

        EntityPlayer player = (EntityPlayer) sender;
        World world = player.field_70170_p;
        if (world.field_72995_K) return;

        // The query box is a cube reaching 5 blocks each way, so its corners lie up to about 8.66
        // blocks away; the distance check in the loop trims it to a sphere.
        double radius = 5.0;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                player.field_70165_t - radius, player.field_70163_u - radius, player.field_70161_v - radius,
                player.field_70165_t + radius, player.field_70163_u + radius, player.field_70161_v + radius
        );

        EntityCraftNPC nearest = null;
        double minDist = Double.MAX_VALUE;

        for (Object obj : world.func_72872_a(EntityCraftNPC.class, box)) {
            EntityCraftNPC npc = (EntityCraftNPC) obj;
            double dist = player.func_70032_d(npc);
            // Example: an NPC offset by (4, 4, 0) is inside the box but about 5.66 blocks away, so
            // it is skipped; because the comparison is strict, on equal distances the NPC found
            // first is kept.
            if (dist <= radius && dist < minDist) {
                minDist = dist;
                nearest = npc;
            }
        }

        if (nearest == null) {
            sender.func_145747_a(new ChatComponentText("§cРядом нет НПС (радиус 5 блоков). Подойдите ближе."));
            return;
        }

        // Labels follow the spawn mapping: type 1 is reported as the mechanic and any other value
        // as the master.
        String name = nearest.getNpcType() == 1 ? "Автомеханик" : "Мастер на все руки";
        nearest.func_70106_y(); // удалить
        sender.func_145747_a(new ChatComponentText("§aНПС §d" + name + " §aудалён!"));
    }

    // ==================== help ====================

    private void showHelp(ICommandSender sender) {
        sender.func_145747_a(new ChatComponentText("§7[§cSCS§7] CraftMod"));
        sender.func_145747_a(new ChatComponentText("§8/craftmod spawn crafts §7- Создать Мастера на все руки"));
        sender.func_145747_a(new ChatComponentText("§8/craftmod spawn mechanic §7- Создать Автомеханика"));
        sender.func_145747_a(new ChatComponentText("§8/craftmod delete nearest §7- Удалить ближайшего НПС (5 блоков)"));
        sender.func_145747_a(new ChatComponentText("§8/craftmod reload §7- Перечитать конфиги и разослать клиентам"));
    }

    // ==================== Tab Completion ====================

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // The first argument completes to one of four subcommands; the second completes only after
        // spawn or delete, and every other case returns null.
        if (args.length == 1) {
            return func_71530_a(args, new String[]{"spawn", "delete", "reload", "help"});
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("spawn")) {
                return func_71530_a(args, new String[]{"crafts", "mechanic"});
            }
            if (args[0].equalsIgnoreCase("delete")) {
                return func_71530_a(args, new String[]{"nearest"});
            }
        }
        return null;
    }
}
