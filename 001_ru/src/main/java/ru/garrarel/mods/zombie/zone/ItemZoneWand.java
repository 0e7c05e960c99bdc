/*
 * Admin wand item that builds zombie zones from two clicked blocks and shows or edits existing
 * zones. A block click stores a first corner per player name in a shared static map. The next
 * block click in the same dimension consumes that corner and hands a normalized ZombieZone to
 * ZoneManager.addZone, which saves and syncs. Using the item in the air lists the server's zones
 * in chat; doing so while sneaking inside a zone asks ZoneManager to open that zone's settings
 * GUI. All of this runs only on the server side.
 */
package ru.garrarel.mods.zombie.zone;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

/**
 * Жезл настройщика зон.
 *
 * ПКМ — список зон в чат, Shift+ПКМ внутри зоны — GUI настроек зоны.
 */
public class ItemZoneWand extends Item {

    /**
     * Pending first corners keyed by player name, each stored as {x, y, z, dimension}. The map is
     * static, so every wand stack shares it, and an entry stays until that player's next block
     * click.
     */
    private static Map<String, int[]> firstPoints = new HashMap<>();

    public ItemZoneWand() {
        func_77655_b("zombieZoneWand");
        func_111206_d("garrarel:admwand");
        func_77625_d(1);
        func_77637_a(Tabs.SCSAdmin);
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world,
                             int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        // Client-side calls return at once, so corners and zones are only created on the server;
        // returning true still reports the click as handled.
        if (world.field_72995_K) return true;
        if (!(player instanceof EntityPlayerMP)) return true;
        EntityPlayerMP mp = (EntityPlayerMP) player;
        // First block: remember the point; second block: create the zone between the two points.
        int[] first = firstPoints.remove(mp.func_70005_c_());
        // The remove above clears the pending corner in every case. A missing corner, or one from
        // another dimension, is replaced by this block: a first click in dimension 0 followed by
        // one in -1 just restarts with the new point.
        if (first == null || first[3] != mp.field_71093_bK) {
            firstPoints.put(mp.func_70005_c_(), new int[]{x, y, z, mp.field_71093_bK});
            msg(mp, "§aТочка 1: §f" + x + " " + y + " " + z + " §7— кликните ПКМ по второму блоку.");
            return true;
        }
        // The id comes from the clock modulo one million and is bumped until unused: at
        // 1234567890123 ms n is 890123, giving zone890123, or zone890124 if that id exists. Only
        // the server list is checked.
        long n = System.currentTimeMillis() % 1000000L;
        while (ZoneManager.getZoneById("zone" + n) != null) n++;
        String id = "zone" + n;
        ZoneManager.ZombieZone zone = new ZoneManager.ZombieZone(id, "Зона " + id, mp.field_71093_bK,
                first[0], first[1], first[2], x, y, z);
        ZoneManager.addZone(zone);
        // The printed corners come from the zone after its constructor took min and max, so
        // clicking 20,70,30 then 10,64,10 reports 10,64,10 → 20,70,30.
        msg(mp, "§aЗона §e" + id + " §aсоздана: §f" + (int) zone.x1 + "," + (int) zone.y1 + "," + (int) zone.z1
                + " → " + (int) zone.x2 + "," + (int) zone.y2 + "," + (int) zone.z2);
        return true;
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (world.field_72995_K) return stack; // всё делает сервер

        if (!(player instanceof EntityPlayerMP)) return stack;
        EntityPlayerMP mp = (EntityPlayerMP) player;

        // A sneaking use picks the first zone whose bounds hold the player's position; outside
        // every zone it falls back to the list so the player can see where the zones are.
        if (player.func_70093_af()) {
            ZoneManager.ZombieZone inside = ZoneManager.getZoneAtPlayer(player);
            if (inside != null) {
                ZoneManager.openZoneGui(mp, inside);
            } else {
                msg(mp, "§7Вы не стоите в зоне. Перейдите в зону и нажмите §eShift+ПКМ§7.");
                showZoneList(mp);
            }
        } else {
            // Обычный ПКМ — показываем список зон в чат
            showZoneList(mp);
        }
        return stack;
    }

    private void showZoneList(EntityPlayerMP player) {
        // On the server this is the server's own zone list.
        List<ZoneManager.ZombieZone> zones = ZoneManager.getZones();
        if (zones.isEmpty()) {
            msg(player, "§7Нет зон. Кликните ПКМ по двум блокам для создания.");
            return;
        }
        msg(player, "§e§l=== Зоны спавна зомби (" + zones.size() + ") ===");
        for (ZoneManager.ZombieZone z : zones) {
            String status = z.enabled ? "§a✓" : "§c✗";
            // Respawn is shown in whole seconds by integer division, so 1200 ticks shows 60с and
            // 30 ticks shows 1с.
            msg(player, status + " §e" + z.name +
                " §8[" + z.id + "] §7" +
                (int)z.x1 + "," + (int)z.y1 + "," + (int)z.z1 +
                " → " + (int)z.x2 + "," + (int)z.y2 + "," + (int)z.z2 +
                " §fзомби:" + z.maxZombies +
                " респ:" + z.respawnTimeTicks/20 + "с");
        }
        msg(player, "§7Встаньте в зону + §eShift+ПКМ §7— настройка зоны");
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("§7Жезл настройки зон зомби");
        list.add("§eПКМ по блоку §7— задать точки зоны");
        list.add("§eShift+ПКМ в зоне §7— открыть настройки");
        list.add("§eПКМ в воздухе §7— список зон");
    }

    // Держится в руке как инструмент
    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_77662_d() { return true; }

    @SideOnly(Side.CLIENT)
    @Override
    public boolean hasEffect(ItemStack stack, int pass) { return true; }

    /**
     * Every chat line from the wand gets the same prefix ahead of the given text.
     */
    private void msg(EntityPlayerMP p, String text) {
        p.func_145747_a(new ChatComponentText("§5[Zombies] §f" + text));
    }
}
