/*
 * Places a house owned by the player on the block they right-click, expiring the given number of
 * days from now. The server builds the house above the block and checks it against the blocked
 * rectangles, the place rules, the entity's own placement check and nearby houses. Only if every
 * check passes does it spawn and register the house and use up one item.
 */
package ru.garrarel.house;

import java.util.concurrent.TimeUnit;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

import ru.garrarel.utils.PositionsHelper;

/**
 * Предмет дома на N дней: ПКМ по блоку ставит дом игрока сверху (как показывает RenderHousePreview).
 */
public class ItemHouse extends Item {

    private final int days;

    public ItemHouse(int days) {
        this.days = days;
        this.field_77777_bU = 1;
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z,
                                int side, float hitX, float hitY, float hitZ) {
        // On the client the use counts as handled but does nothing; the server does the work.
        if (world.field_72995_K) return true;
        double hx = x + 0.5, hy = y + 1, hz = z + 0.5;
        EntityHouse house = new EntityHouse(world, player.func_70005_c_(),
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days), false);
        house.func_70107_b(hx, hy, hz);
        boolean blocked = false;
        for (PositionsHelper.BlockedRect r : PositionsHelper.buildBlockedRects())
            if (r.contains(world.field_73011_w.field_76574_g, x, z)) blocked = true;
        if (blocked || !PositionsHelper.checkHousePlace(house) || !house.canPlaceHere(world, hx, hy, hz) || !noNearbyHouse(world, hx, hz)) {
            player.func_145747_a(new ChatComponentText("§cЗдесь нельзя поставить дом."));
            return true;
        }
        house.field_70177_z = player.field_70177_z;
        world.func_72838_d(house);
        HouseRegistry reg = HouseRegistry.get();
        if (reg != null) reg.register(house);
        --stack.field_77994_a;
        player.func_145747_a(new ChatComponentText("§aДом поставлен на §f" + days + " §aдн."));
        return true;
    }

    private static boolean noNearbyHouse(World world, double px, double pz) {
        for (Object obj : world.field_72996_f) {
            if (!(obj instanceof EntityHouse) || ((EntityHouse) obj).field_70128_L) continue;
            EntityHouse other = (EntityHouse) obj;
            double dx = other.field_70165_t - px;
            double dz = other.field_70161_v - pz;
            // Distance is horizontal only. A house 3 blocks east and 4 north is exactly 5 away and
            // allowed, while one 3 and 3 away (about 4.24) blocks placement.
            if (Math.sqrt(dx * dx + dz * dz) < 5) return false;
        }
        return true;
    }
}
