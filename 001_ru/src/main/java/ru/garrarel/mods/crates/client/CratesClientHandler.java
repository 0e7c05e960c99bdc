/*
 * Mirrors the crate data held in CratesPacketHandler.clientCrates onto the shared GuiMap.markers
 * list while the map screen is open. At the end of each client tick, if the open screen is a
 * GuiMap, rebuild removes the markers this handler added last time. It then adds one fresh marker
 * per crate in the current dimension, with a tooltip built from CrateLevel and the crate state.
 * When any other screen is open, its markers are removed once. The mine list records which markers
 * this handler owns, so cleanup leaves markers added elsewhere alone.
 */
package ru.garrarel.mods.crates.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import ru.garrarel.mods.crates.common.CrateLevel;
import ru.garrarel.mods.crates.network.CratesPacketHandler;
import ru.garrarel.mods.mapmod.client.gui.GuiMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;
import ru.garrarel.mods.mapmod.config.MapConfig;

@SideOnly(Side.CLIENT)
public class CratesClientHandler {

    // Markers this handler has put into GuiMap.markers.
    private final List<MapMarker> mine = new ArrayList<MapMarker>();

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Returns early while any client field is null, leaving existing markers in place until
        // the next tick where all three are set.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (!(mc.field_71462_r instanceof GuiMap)) {
            if (!mine.isEmpty()) {
                GuiMap.markers.removeAll(mine);
                mine.clear();
            }
            return;
        }
        // Markers are rebuilt on every tick the map is open, so state and remainingSec changes in
        // clientCrates show up within one tick.
        rebuild(mc);
    }

    private void rebuild(Minecraft mc) {
        // Clear our prior markers from the shared map.
        GuiMap.markers.removeAll(mine);
        mine.clear();
        // The dimension comes from mc.field_71439_g, and crates from any other dimension are
        // skipped below.
        int dim = mc.field_71439_g.field_71093_bK;
        for (CratesPacketHandler.ClientCrateData d : CratesPacketHandler.clientCrates) {
            if (d.dimension != dim) continue;
            // Converted once per crate; mp[0] and mp[1] become the marker's map position.
            double[] mp = MapConfig.worldToMapCoordinates(d.x, d.z);
            CrateLevel lvl = CrateLevel.byId(d.levelId);
            String color = lvl.color;
            List<String> desc = new ArrayList<String>();
            desc.add(color + "\ud83d\udd12 " + lvl.ru + " закрытый контейнер");
            desc.add("§8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
            desc.add("§7Закрытый тайник с ценным");
            desc.add("§7снаряжением внутри");
            desc.add("");
            desc.add("§7\u27a4 Уровень лута:");
            desc.add(color + "   " + lvl.loot);
            desc.add("");
            // The contents section is left out when ruDrops is null or empty.
            if (d.ruDrops != null && !d.ruDrops.isEmpty()) {
                desc.add("§7\u27a4 Содержимое:");
                desc.add("§f   " + d.ruDrops);
                desc.add("");
            }
            desc.add("§7\u27a4 Статус:");
            desc.add("   " + statusText(d));
            desc.add("§8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

            // Falls back to crate_green.png when the crate data carries no icon name.
            ResourceLocation tex = new ResourceLocation("garrarel",
                    "textures/gui/map/markers/" + (d.pngIcon != null && !d.pngIcon.isEmpty()
                            ? d.pngIcon : "crate_green.png"));
            MapMarker marker = new MapMarker(d.x, d.z,
                    lvl.ru + " контейнер", desc, tex, mp[0], mp[1]);
            GuiMap.markers.add(marker);
            mine.add(marker);
        }
    }

    /**
     * States 0, 1 and 2 map to closed, opening with remainingSec seconds left, and opened; any
     * other value gives a grey unknown label.
     */
    private static String statusText(CratesPacketHandler.ClientCrateData d) {
        switch (d.state) {
            case 0: return "§aЗакрыт";
            case 1: return "§eВскрывается §7(" + d.remainingSec + " сек)";
            case 2: return "§cВскрыт";
            default: return "§7Неизвестно";
        }
    }
}
