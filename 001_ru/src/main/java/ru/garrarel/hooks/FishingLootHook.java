/*
 * Replaces the fishing hook's catch result; ReturnCondition.ALWAYS skips the target's own loot
 * roll.
 */
package ru.garrarel.hooks;

import gloomyfolken.hooklib.asm.Hook;
import gloomyfolken.hooklib.asm.ReturnCondition;

import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.FishingHooks;

public class FishingLootHook {

    @Hook(returnCondition = ReturnCondition.ALWAYS, targetMethod = "func_146033_f")
    public static ItemStack onCatchLoot(EntityFishHook hook) {
        // Draws from Forge's fishable tables using the world's random generator and the fixed
        // arguments 1f, 0, 0.
        return FishingHooks.getRandomFishable(hook.field_70170_p.field_73012_v, 1f, 0, 0);
    }
}
