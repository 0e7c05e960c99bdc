/*
 * A stationary placed entity that lets a player holding the SimpleItems item with descid 2
 * schedule an EMP strike through EMPManager and broadcast an alarm. It consumes one of those items
 * outside creative mode. It takes damage only from a creative-mode player, which removes it.
 * func_85031_j also removes it for a creative player. It stores no data of its own, and most other
 * overrides return fixed values or do nothing.
 */
package ru.garrarel.router;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import ru.garrarel.DayZ;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.items.SimpleItems;

public class EntityRouter extends Entity {

    /**
     * Passed to setNextEMP and also printed in the broadcast, so the message always matches the
     * real delay.
     */
    private static final int EMP_DELAY_MINUTES = 5;

    public EntityRouter(World world) {
        super(world);
        func_70105_a(1.1F, 1.0F);
    }

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        // Zeroed after the inherited update on every call, so the values super leaves in these
        // three fields never carry over to the next tick.
        this.field_70159_w = 0;
        this.field_70181_x = 0;
        this.field_70179_y = 0;
    }

    /**
     * An EMP capsule used on the panel schedules an unplanned EMP strike in EMP_DELAY_MINUTES and
     * is used up.
     */
    @Override
    public boolean func_130002_c(EntityPlayer player) {
        // Returns early whenever field_72995_K is set, so the item check, scheduling and
        // consumption happen on one side only.
        if (field_70170_p.field_72995_K) return true;
        ItemStack held = player.func_70694_bm();
        // An empty hand, any other item class, or a SimpleItems with a descid other than 2 gets a
        // hint and schedules nothing.
        if (held == null || !(held.func_77973_b() instanceof SimpleItems) || ((SimpleItems) held.func_77973_b()).descid != 2) {
            player.func_145747_a(new ChatComponentText("§7Для запуска нужна §bкапсула ЭМИ-импульса§7."));
            return true;
        }
        // Refuses while EMPManager reports an active strike, so no new schedule is set during one.
        if (EMPManager.isActive()) {
            player.func_145747_a(new ChatComponentText("§cЭМИ-удар уже идёт."));
            return true;
        }
        // The delay is counted from the world's func_82737_E value.
        EMPManager.setNextEMP(field_70170_p.func_82737_E(), EMP_DELAY_MINUTES);
        if (!player.field_71075_bZ.field_75098_d) {
            held.field_77994_a--;
            // When the stack reaches zero, the selected hotbar slot (field_70461_c) is set to null
            // so that no empty stack is left behind.
            if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
        }
        DayZ.printMessage("§4[ТРЕВОГА] §7Активирована капсула ЭМИ-импульса. §cЭМИ-удар через " + EMP_DELAY_MINUTES + " мин.");
        return true;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // Damage is ignored when field_72995_K is set or func_70089_S is false.
        if (field_70170_p.field_72995_K || !func_70089_S())
            return false;

        // Ломается только из креатива
        if (source.func_76346_g() instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) source.func_76346_g();
            if (player.field_71075_bZ.field_75098_d) {
                func_70106_y();
                return true;
            }
        }

        // Any other source, including non-creative players, leaves the entity intact and reports
        // no damage.
        return false;
    }

    @Override
    public boolean func_85032_ar() {
        return true;
    }

    @Override
    public boolean func_85031_j(Entity entity) {
        if (entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) entity;
            // A creative player gets true, and the entity is removed only on the side where
            // field_72995_K is false; all other entities get false.
            if (player.field_71075_bZ.field_75098_d) {
                if (!field_70170_p.field_72995_K) {
                    func_70106_y();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound nbt) {
    }

    @Override
    protected void func_70014_b(NBTTagCompound nbt) {
    }

    @Override
    public AxisAlignedBB func_70114_g(Entity entity) {
        return entity.field_70121_D;
    }

    @Override
    public AxisAlignedBB func_70046_E() {
        return field_70121_D;
    }

    @Override
    public float func_70111_Y() {
        return 0.0F;
    }

    @Override
    public void func_70108_f(Entity entity) {
    }

    @Override
    public boolean func_70067_L() {
        // Stays true until field_70128_L is set.
        return !field_70128_L;
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }
}
