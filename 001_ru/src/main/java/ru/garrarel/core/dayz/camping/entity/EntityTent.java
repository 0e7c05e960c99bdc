/*
 * A placeable tent entity with a 27-slot inventory that opens on a sneaking interaction and stays
 * alive as long as it holds anything. On the server, reaching deathTime removes an empty tent but
 * only renews a non-empty one for ItemTent.LIFE_TIME, and each opening renews it as well. Player
 * hits spaced at least 5 ticks apart are counted, and the tenth breaks the tent into a tent item
 * plus its contents. NBT keeps the names, the inventory, deathTime and playerX/Y/Z; it does not
 * keep the owner or the hit state.
 */
package ru.garrarel.core.dayz.camping.entity;

import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.items.ItemTent;
import ru.garrarel.inventory.InventoryMod;
import ru.garrarel.utils.inv.InventoryBase;

public class EntityTent extends Entity {
    /**
     * The anonymous subclass keeps the inventory usable only while this tent is alive and the
     * player's func_70068_e value is at most 64.
     */
    private final InventoryBase inventory = new InventoryBase("Палатка", false, 27) {
        @Override
        public boolean func_70300_a(EntityPlayer player) {
            return EntityTent.this.func_70089_S() && player.func_70068_e(EntityTent.this) <= 64d;
        }
    };

    private UUID owner;
    private long deathTime;
    private int hitNum;
    private int hitTime;
    public double playerX, playerY, playerZ;

    private String lastUser = "unknown";
    private String placedBy = "unknown";

    public EntityTent(World worldIn) {
        super(worldIn);

        func_70105_a(2.07F, 1.5F);
    }

    public boolean inventoryEmpty() {
        for (ItemStack item : inventory.getItems()) {
            if (item != null) {
                return false;
            }
        }

        return true;
    }

    public String getplacedBy() {
        return placedBy;
    }

    @Override
    public void func_70030_z()
    {
        super.func_70030_z();

        if (!field_70170_p.field_72995_K) {
            if (field_70170_p.func_82737_E() >= deathTime) {
                // A tent holding items is never removed by time: at each deadline it gets a fresh
                // 18000 ticks and is checked again at the next one.
                if (inventoryEmpty()) {
                    func_70106_y();
                } else {
                    setLifeTime(ItemTent.LIFE_TIME);
                }
            }
        }

        if (!this.field_70170_p.field_72995_K && this.field_70153_n instanceof EntityPlayer && this.field_70153_n.func_70093_af()) {
            EntityPlayer entityplayer = (EntityPlayer)this.field_70153_n;
            // A sneaking player in field_70153_n is moved to the tent's x and z, 0.5 above the top
            // of its box.
            entityplayer.func_70634_a(this.field_70165_t, this.field_70121_D.field_72337_e + 0.5d, this.field_70161_v);
        }
    }

    public void setLifeTime(long time) {
        // Counts from now, unlike increaseLifeTime, which extends the current deadline: with
        // deathTime 5000 at time 4000, setLifeTime(18000) gives 22000 and increaseLifeTime(18000)
        // gives 23000.
        deathTime = field_70170_p.func_82737_E() + time;
    }

    public void increaseLifeTime(long time) {
        deathTime += time;
    }

    public long getTimeLeft() {
        // Turns negative once the deadline has passed but the next update has not yet run.
        return deathTime - field_70170_p.func_82737_E();
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    public void setPlacedBy(String placedBy) {
        this.placedBy = placedBy;
    }

    public void openInventory(EntityPlayer player) {
        // GUI id 4 receives this entity's id and the inventory size in the place of block
        // coordinates.
        player.openGui(InventoryMod.instance, 4, player.field_70170_p, this.func_145782_y(), inventory.func_70302_i_(), 0);

        // Every opening restarts the full lifetime, so a tent in use keeps living even while
        // empty.
        setLifeTime(ItemTent.LIFE_TIME);
    }

    public InventoryBase getInventory() {
        return inventory;
    }

    public void setOwner(UUID playerOwner) {
        owner = playerOwner;
    }

    public UUID getOwner() {
        return owner;
    }

    // Every block right below the footprint must be present and solid
    public boolean checkBottomBlocks() {
        AxisAlignedBB area = this.field_70121_D.func_72325_c(0.0d, -0.5d, 0.0d);
        int x1 = MathHelper.func_76128_c(area.field_72340_a);
        // With width 2.07 centred at x 10.0 the box spans 8.965 to 11.035, so x1 is 8, x2 is
        // floor(12.035) = 12, and the four columns 8 to 11 are tested.
        int x2 = MathHelper.func_76128_c(area.field_72336_d + 1d);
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
    public double func_70042_X()
    {
        return -0.200000;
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
        if (!this.field_70170_p.field_72995_K && this.func_70089_S()) {
            // Hits from non-players, and from the entity in field_70153_n, are not counted.
            if (source.func_76346_g() instanceof EntityPlayer && source.func_76346_g() != this.field_70153_n) {
                long currentTime = this.field_70170_p.func_82737_E();
                // 5 ticks cooldown between hits
                if (currentTime - lastHitTime < 5) {
                    return false;
                }
                lastHitTime = currentTime;
                hitCount++;
                // On the tenth counted hit the tent is removed and drops a tent item along with its
                // contents.
                if (hitCount >= MAX_HITS) {
                    // The tent is marked removed before anything drops, and each slot is set to
                    // null after its stack is dropped, so the inventory no longer holds that
                    // stack.
                    this.func_70106_y();
                    this.func_70099_a(new ItemStack(Core.itemTent, 1), 1f);
                    for (int i = 0; i < inventory.func_70302_i_(); ++i) {
                        ItemStack item = inventory.func_70301_a(i);
                        if (item != null) {
                            this.func_70099_a(item, 1f);
                            inventory.func_70299_a(i, null);
                        }
                    }
                    // Only the breaking hit returns true; counted hits below MAX_HITS return
                    // false, just like ignored ones.
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean func_130002_c(EntityPlayer entityPlayer)
    {
        // SHIFT + interact opens the tent's inventory without sitting down.
        if (!this.field_70170_p.field_72995_K && entityPlayer.func_70093_af()) {
            setLastUser(entityPlayer.func_70005_c_());
            openInventory(entityPlayer);
            return true;
        }
        // A plain interaction is not handled here and returns false.
        return false;
    }

    /**
     * Kept only in memory, so after the tent is loaded the count starts from 0 again.
     */
    private int hitCount = 0;
    private long lastHitTime = 0;
    private static final int MAX_HITS = 10;
    private static final int HIT_COOLDOWN_TICKS = 5;

    protected void func_70088_a() {}

    protected void func_70037_a(NBTTagCompound fromNBT)
    {
        playerX = fromNBT.func_74769_h("playerX");
        playerY = fromNBT.func_74769_h("playerY");
        playerZ = fromNBT.func_74769_h("playerZ");
        lastUser = fromNBT.func_74779_i("lastUser");
        placedBy = fromNBT.func_74779_i("placedBy");
        // Read from the nested compound under the key inventory, the same one that func_70014_b
        // writes.
        NBTTagCompound inventory = fromNBT.func_74775_l("inventory");
        this.inventory.readFromNBT(inventory);
        deathTime = fromNBT.func_74763_f("deathTime");
    }

    protected void func_70014_b(NBTTagCompound toNBT)
    {
        NBTTagCompound inventory = new NBTTagCompound();
        toNBT.func_74780_a("playerX", playerX);
        toNBT.func_74780_a("playerY", playerY);
        toNBT.func_74780_a("playerZ", playerZ);
        toNBT.func_74778_a("lastUser", lastUser);
        toNBT.func_74778_a("placedBy", placedBy);
        this.inventory.writeToNBT(inventory);
        toNBT.func_74782_a("inventory", inventory);
        toNBT.func_74772_a("deathTime", deathTime);
    }
}
