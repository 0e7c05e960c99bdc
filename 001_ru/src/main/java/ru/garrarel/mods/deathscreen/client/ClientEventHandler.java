package ru.garrarel.mods.deathscreen.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGameOver;

import ru.garrarel.mods.deathscreen.network.ClientModState;
import ru.garrarel.mods.deathscreen.network.DeathScreenScheduler;
import ru.garrarel.mods.deathscreen.network.PacketDeathScreen;

/**
 * Клиент: показывает GuiDeathScreen, присланный сервером, закрывает его после
 * респавна и убирает ванильный GuiGameOver.
 */
public class ClientEventHandler {

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();

        // Нет мира (выход в меню) — сбрасываем локальное состояние
        if (mc.field_71441_e == null) {
            // Leaving the world clears the enabled state and any unshown screen, so nothing
            // carries over to the next server.
            ClientModState.reset();
            DeathScreenScheduler.pendingDeathScreen = null;
            return;
        }

        // Мод выключен — закрываем экран смерти, если он открыт
        if (ClientModState.isDisabled()) {
            // When disabled, the vanilla game-over screen is closed too, instead of being left on
            // screen.
            if (mc.field_71462_r instanceof GuiGameOver) mc.func_147108_a(null);
            return;
        }

        // Пока мод не включён — ничего не делаем
        if (!ClientModState.isEnabled()) return;

        // 1) Сервер прислал экран → показываем его.
        PacketDeathScreen pending = DeathScreenScheduler.pendingDeathScreen;
        if (pending != null) {
            // The pending packet is cleared before showing, so each server screen opens only once.
            DeathScreenScheduler.pendingDeathScreen = null;
            mc.func_147108_a(new GuiDeathScreen(
                    pending.victimName, pending.killerName, pending.survivalTimeMs,
                    pending.damageLog,
                    pending.killerArmorStacks, pending.killerHeldStack,
                    pending.killerHealth, pending.killerMaxHealth));
            return;
        }

        // 2) Респавн запрошен и игрок уже жив — закрываем GuiDeathScreen.
        if (mc.field_71462_r instanceof GuiDeathScreen
                && GuiDeathScreen.respawnRequested
                && mc.field_71439_g != null && !mc.field_71439_g.field_70128_L) {
            GuiDeathScreen.respawnRequested = false;
            mc.func_147108_a(null);
            return;
        }

        // 3) Ванильный GuiGameOver (не наш) закрываем.
        if (mc.field_71462_r instanceof GuiGameOver
                && !(mc.field_71462_r instanceof GuiDeathScreen)) {
            mc.func_147108_a(null);
        }
    }
}
