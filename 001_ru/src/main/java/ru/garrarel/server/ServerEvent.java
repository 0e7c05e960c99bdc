/*
 * Handlers for the main mod's player hooks; most of them return early when the world is remote.
 * Death moves the main inventory, and any armour the corpse took, into an EntityCorpse and updates
 * kill and death counts. Attack, fall, jump and hurt are passed to the ArmorModule of the worn
 * armour set. Player-versus-player damage sets both players' combat slot to COMBAT_SECONDS, and
 * each server player tick counts it down once every 20 ticks. The chat and chest handlers read
 * SCSCommand's static switches and always let operators through.
 */
package ru.garrarel.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import ru.garrarel.DayZ;
import ru.garrarel.entity.EntityCorpse;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.server.commands.SCSCommand;

/**
 * Server events of the main mod: player state, corpses on death and their opening, the chat and
 * chest switches of /scs, and the combat timer in player data watcher slot 26.
 */
public class ServerEvent {

    public static DamageSource source = new DamageSource("fall");

    /** Data watcher slot with the seconds of combat left; the pause menu reads it. */
    public static final int COMBAT_WATCHER = 26;
    /**
     * One unit is removed every 20 ticks, so 15 lasts 300 ticks, which is about 15 seconds at 20
     * ticks a second.
     */
    public static final int COMBAT_SECONDS = 15;

    @SubscribeEvent
    public void onConstructing(EntityEvent.EntityConstructing event) {
        if (event.entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) event.entity;
            // This runs at construction on both sides, so the extended data and the watcher slot
            // exist before any other handler reads them; slot 26 starts at 0.
            ExtendedPlayer.register(player);
            player.func_70096_w().func_75682_a(COMBAT_WATCHER, 0);
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        // Client copies of the death are ignored, so counts and the corpse are handled only on the
        // server.
        if (event.entityLiving.field_70170_p.field_72995_K) return;
        Entity killer = event.source.func_76346_g();

        // Killing yourself counts nothing. A player victim counts as a player kill, an IMob victim
        // as a zombie kill, and any other victim as neither.
        if (killer instanceof EntityPlayer && killer != event.entityLiving) {
            ExtendedPlayer ek = ExtendedPlayer.get((EntityPlayer) killer);
            if (event.entityLiving instanceof EntityPlayer) ek.addPlayerKill();
            else if (event.entityLiving instanceof IMob) ek.addZombieKill();
        }

        // Only player deaths continue to the armour hook, the stats and the corpse.
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        ArmorModule setModule = ModularArmorUtils.getSetModule(player);
        if (setModule != null) setModule.onPlayerDeath(event, player);
        ExtendedPlayer ep = ExtendedPlayer.get(player);
        ep.addDeath();
        // Bleeding is cleared before sync, so the client gets the death count and the cleared
        // state together.
        ep.bleeding = false;
        ep.sync();

        // The main inventory and the armour go into the corpse instead of onto the ground.
        List<ItemStack> drops = new ArrayList<ItemStack>();
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int i = 0; i < main.length; i++) {
            if (main[i] != null) drops.add(main[i]);
            // Each slot is emptied even when it was null, so nothing from the main inventory is
            // left for the normal drop.
            main[i] = null;
        }
        EntityCorpse corpse = new EntityCorpse(player, drops);
        if (killer instanceof EntityPlayer) corpse.setKillerName(killer.func_70005_c_());
        ItemStack[] armor = player.field_71071_by.field_70460_b;
        for (int i = 0; i < armor.length; i++) {
            // An armour slot is cleared only if the very same stack object is in
            // corpse.mainItemsStored; any other armour stays on the player.
            for (ItemStack stored : corpse.mainItemsStored) {
                if (stored == armor[i]) armor[i] = null;
            }
        }
        // The corpse is spawned only after the inventory and armour have been cleared.
        player.field_70170_p.func_72838_d(corpse);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The extended data is reloaded from the persisted NBT tag, so values kept there carry
        // over to the new player entity.
        ExtendedPlayer.get(event.player).loadNBTData(event.player.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG));
    }

    @SubscribeEvent
    public void onInteract(EntityInteractEvent event) {
        if (!(event.target instanceof EntityCorpse) || event.entityPlayer.field_70170_p.field_72995_K) return;
        String name = event.entityPlayer.func_70005_c_();
        long now = System.currentTimeMillis();
        // One opening a second per player.
        Long last = EntityCorpse.RMB.get(name);
        // The time is stored only when a click is accepted: a click at 1000 ms, then 1800 ms is
        // ignored and 2000 ms opens, since 2000 - 1000 is not below 1000.
        if (last != null && now - last < 1000) return;
        EntityCorpse.RMB.put(name, now);
        event.entityPlayer.func_71007_a((EntityCorpse) event.target);
    }

    /** Armour set hooks: the classic shield cancels the attack before any damage is dealt. */
    @SubscribeEvent
    public void onAttack(LivingAttackEvent event) {
        if (!(event.entityLiving instanceof EntityPlayer) || event.entityLiving.field_70170_p.field_72995_K) return;
        EntityPlayer player = (EntityPlayer) event.entityLiving;
        ArmorModule module = ModularArmorUtils.getSetModule(player);
        // With no full set the module is null and the attack proceeds unchanged.
        if (module != null) module.onPlayerHurt(event, player);
    }

    @SubscribeEvent
    public void onFall(LivingFallEvent event) {
        if (!(event.entityLiving instanceof EntityPlayer) || event.entityLiving.field_70170_p.field_72995_K) return;
        EntityPlayer player = (EntityPlayer) event.entityLiving;
        ArmorModule module = ModularArmorUtils.getSetModule(player);
        if (module != null) module.onPlayerFall(event, player);
    }

    @SubscribeEvent
    public void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.entityLiving instanceof EntityPlayer) || event.entityLiving.field_70170_p.field_72995_K) return;
        EntityPlayer player = (EntityPlayer) event.entityLiving;
        ArmorModule module = ModularArmorUtils.getSetModule(player);
        if (module != null) module.onPlayerJump(event, player);
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        if (event.entityLiving instanceof EntityPlayer && !event.entityLiving.field_70170_p.field_72995_K) {
            EntityPlayer player = (EntityPlayer) event.entityLiving;
            ArmorModule module = ModularArmorUtils.getSetModule(player);
            if (module != null) {
                // Explosion damage is adjusted first, so modifyIncomingDamage then sees the
                // already reduced amount.
                if (event.source.func_94541_c()) event.ammount = module.modifyExplosionDamage(event.ammount);
                module.modifyIncomingDamage(event, player);
            }
        }
        Entity attacker = event.source.func_76346_g();
        // Only a hit by another player counts, and attacker and victim both get the full
        // COMBAT_SECONDS again.
        if (event.entityLiving instanceof EntityPlayer && attacker instanceof EntityPlayer && attacker != event.entityLiving) {
            ((EntityPlayer) attacker).func_70096_w().func_75692_b(COMBAT_WATCHER, COMBAT_SECONDS);
            event.entityLiving.func_70096_w().func_75692_b(COMBAT_WATCHER, COMBAT_SECONDS);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server runs this, so the countdown happens once per tick.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;
        ExtendedPlayer ep = ExtendedPlayer.get(event.player);
        if (ep != null) ep.onUpdate();
        // The countdown stops at 0 and never goes negative; a player hit again mid-way is reset to
        // 15.
        if (event.player.field_70173_aa % 20 == 0) {
            int combat = event.player.func_70096_w().func_75679_c(COMBAT_WATCHER);
            if (combat > 0) event.player.func_70096_w().func_75692_b(COMBAT_WATCHER, combat - 1);
        }
    }

    @SubscribeEvent
    public void onChat(ServerChatEvent event) {
        // While the switch is on, non-operator messages are cancelled and only the sender is told.
        if (SCSCommand.offChat && !DayZ.isOP(event.player)) {
            event.setCanceled(true);
            event.player.func_145747_a(new ChatComponentText("§cЧат выключен"));
        }
    }

    @SubscribeEvent
    public void onBlockInteract(PlayerInteractEvent event) {
        if (!SCSCommand.offChest || event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK) return;
        if (!(event.entityPlayer instanceof EntityPlayerMP) || DayZ.isOP((EntityPlayerMP) event.entityPlayer)) return;
        // Only the vanilla chest block is blocked; other blocks respond to the click as normal.
        if (event.world.func_147439_a(event.x, event.y, event.z) == Blocks.field_150486_ae) {
            event.setCanceled(true);
            event.entityPlayer.func_145747_a(new ChatComponentText("§cСундуки выключены"));
        }
    }
}
