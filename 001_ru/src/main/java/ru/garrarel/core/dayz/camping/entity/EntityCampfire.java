/*
 * A campfire entity that a player lights with flint and steel. Once lit it burns until a deadline
 * in world time, and then the server puts it out and removes it. The burning state lives in data
 * slot IS_BURNING_DATA_ID, not in a field. Where field_72995_K is set, setCampfireBurning also
 * switches the client-only LightSource on or off. deathTime is an absolute world time computed as
 * now plus a duration, and it is saved to NBT along with the owner UUID and the burning flag.
 */
package ru.garrarel.core.dayz.camping.entity;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import ru.garrarel.core.dayz.camping.items.ItemCampfire;
import ru.garrarel.utils.LightSource;

public class EntityCampfire extends Entity
{
    private UUID owner;
    /**
     * Absolute time from func_82737_E; the constructor starts it at 12000 ticks after creation,
     * and lighting replaces it.
     */
    private long deathTime;

    @SideOnly(Side.CLIENT)
    private LightSource light;

    private static final byte IS_BURNING_DATA_ID = 10;

    public EntityCampfire(World worldIn)
    {
        super(worldIn);

        func_70105_a(1.9F, 0.5F);

        if (worldIn.field_72995_K) {
            initLight();
            light.addDynamicLight();
        }

        deathTime = worldIn.func_82737_E() + 12000L;
    }

    @SideOnly(Side.CLIENT)
    private void initLight() {
        this.light = new LightSource(this);
    }

    protected void func_70088_a()
    {
        // Starts slot IS_BURNING_DATA_ID at 0, so a new campfire reads as unlit; the slot must
        // exist before isCampfireBurning or setCampfireBurning read or write it.
        this.func_70096_w().func_75682_a(IS_BURNING_DATA_ID, (byte)0);
    }

    @Override
    public void func_70030_z()
    {
        super.func_70030_z();

        // At its death time the fire goes out and the campfire is gone.
        if (!field_70170_p.field_72995_K && field_70170_p.func_82737_E() >= deathTime) {
            setCampfireBurning(false);
            func_70106_y();
        }
    }

    public void setLifeTime(long time) {
        // Counts from the current world time: at time 1000 with LIFE_TIME 4800 the deadline
        // becomes 5800.
        deathTime = field_70170_p.func_82737_E() + time;
    }

    public boolean isOwner(Entity player) {
        // If no owner was ever set, the UUID is compared with null and the result is false.
        return player.func_110124_au().equals(this.owner);
    }

    public void setOwner(UUID playerOwner) {
        owner = playerOwner;
    }

    public UUID getOwner() {
        return owner;
    }

    public boolean isCampfireBurning() {
        return this.func_70096_w().func_75683_a(IS_BURNING_DATA_ID) != 0;
    }

    public void setCampfireBurning(boolean isBurning) {
        this.func_70096_w().func_75692_b(IS_BURNING_DATA_ID, (byte) (isBurning ? 1 : 0));

        if (field_70170_p.field_72995_K) {
            // The light is always removed first and added back only for a lit fire.
            light.removeDynamicLight();

            if (isBurning) {
                light.addDynamicLight();
            }
        }
    }

    // Every block right below the footprint must be present and solid
    public boolean checkBottomBlocks() {
        AxisAlignedBB area = this.field_70121_D.func_72325_c(0.0d, -0.5d, 0.0d);
        int x1 = MathHelper.func_76128_c(area.field_72340_a);
        // Adding 1 before flooring makes the exclusive bound include the column holding maxX: a
        // 1.9-wide box centred at x 10.5 spans 9.55 to 11.45, so columns 9 to 11 are checked.
        int x2 = MathHelper.func_76128_c(area.field_72336_d + 1d);
        // The box is shifted down 0.5, so a campfire standing at y 64.0 floors 63.5 to 63, the
        // layer under it.
        int y = MathHelper.func_76128_c(area.field_72338_b);
        int z1 = MathHelper.func_76128_c(area.field_72339_c);
        int z2 = MathHelper.func_76128_c(area.field_72334_f + 1d);

        for (int x = x1; x < x2; ++x)
        {
            for (int z = z1; z < z2; ++z)
            {
                Block block = this.field_70170_p.func_147439_a(x, y, z);

                if (this.field_70170_p.func_147437_c(x, y, z) || !block.func_149688_o().func_76230_c()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public float func_70111_Y()
    {
        return 0.0F;
    }

    @Override
    public AxisAlignedBB func_70114_g(Entity entity)
    {
        return entity.field_70121_D;
    }

    @Override
    public AxisAlignedBB func_70046_E()
    {
        return this.field_70121_D;
    }

    @Override
    public boolean func_70067_L()
    {
        return !this.field_70128_L;
    }

    @Override
    public void func_70108_f(Entity entity) {}

    @Override
    public boolean func_70097_a(DamageSource source, float amount)
    {
        // Every damage source is refused with false, so unlike the tent the campfire cannot be
        // broken by hits.
        return false;
    }

    @Override
    public boolean func_130002_c(EntityPlayer player)
    {
        // Lit with a flint and steel; it then burns for LIFE_TIME.
        ItemStack held = player.func_71045_bC();
        // An already burning fire is skipped, so interacting again neither relights it nor extends
        // its deadline.
        if (!field_70170_p.field_72995_K && !isCampfireBurning() && held != null && held.func_77973_b() == Items.field_151033_d) {
            setCampfireBurning(true);
            setLifeTime(ItemCampfire.LIFE_TIME);
            held.func_77972_a(1, player);
        }
        return true;
    }

    protected void func_70037_a(NBTTagCompound fromNBT)
    {
        owner = new UUID(fromNBT.func_74763_f("ownerMS"), fromNBT.func_74763_f("ownerLS"));

        deathTime = fromNBT.func_74763_f("deathTime");
        // Goes through setCampfireBurning so that, where field_72995_K is set, the light matches
        // the loaded flag.
        setCampfireBurning(fromNBT.func_74767_n("campfireBurning"));
    }

    protected void func_70014_b(NBTTagCompound toNBT)
    {
        toNBT.func_74772_a("ownerMS", owner.getMostSignificantBits());
        toNBT.func_74772_a("ownerLS", owner.getLeastSignificantBits());
        toNBT.func_74772_a("deathTime", deathTime);
        toNBT.func_74757_a("campfireBurning", isCampfireBurning());
    }
}
