/*
 * Handles armor items that carry an ArmorModule. It finds a piece's module and checks whether the
 * four worn pieces form one set. It binds pieces to an owner name in their NBT and passes tick,
 * tooltip and equip/unequip events to the module with an armor index, where 0 is the boots and 3
 * is the helmet. It computes armor points, with a once-per-set bonus carried by the helmet, turns
 * them into absorb ratios, and spreads incoming damage over the worn stacks. Per-player state
 * lives in the player's entity data: an ownership result cached per world tick, and the last item
 * id seen in each armor slot.
 */
package ru.garrarel.juggernaut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.ISpecialArmor;

import ru.garrarel.boost.BoostHandler;
import ru.garrarel.items.Items;
import ru.garrarel.items.armors.SHeavyArmor;
import ru.garrarel.items.armors.prototypearmor;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.zones.ArmorThresholdZones;

/**
 * Shared helpers for modular armor items.
 */
public class ModularArmorUtils {

    /**
     * Entity-data key for the world tick of the last ownership scan. Together with OWNER_RESULT it
     * limits checkSetOwnership to one real scan per player per tick.
     */
    private static final String OWNER_TICK = "scs_owner_tick";
    private static final String OWNER_RESULT = "scs_owner_result";
    /**
     * Suffixed with the armor index 0..3. It stores the numeric item id last seen in that slot, or
     * -1 when the slot was empty.
     */
    private static final String LAST_ARMOR_PREFIX = "scs_last_armor_";

    /**
     * Null-safe: true only when the stack's item implements IModularArmor.
     */
    public static boolean isModular(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof IModularArmor;
    }

    public static ArmorModule getModule(ItemStack stack) {
        return isModular(stack) ? ((IModularArmor) stack.func_77973_b()).getModule() : null;
    }

    /**
     * slot is the armor index, 0 for boots up to 3 for the helmet.
     */
    public static ArmorModule getModule(EntityPlayer player, int slot) {
        return player == null ? null : getModule(player.func_82169_q(slot));
    }

    /**
     * Returns false at the first empty or non-modular slot, or at the first module id that differs
     * from the first one seen. A true result therefore means every armor slot holds a piece with
     * the same id.
     */
    public static boolean isFullSet(EntityPlayer player) {
        String id = null;
        int count = 0;
        for (ItemStack is : player.field_71071_by.field_70460_b) {
            if (!isModular(is)) return false;
            ArmorModule m = getModule(is);
            if (id == null) id = m.getId();
            else if (!id.equals(m.getId())) return false;
            count++;
        }
        return count == 4;
    }

    /**
     * Unlike isFullSet, this skips empty or foreign slots instead of stopping, and only counts
     * pieces whose id matches. id must be non-null whenever any modular piece is worn.
     */
    public static boolean isFullSetById(EntityPlayer player, String id) {
        int count = 0;
        for (ItemStack is : player.field_71071_by.field_70460_b) {
            ArmorModule m = getModule(is);
            if (m != null && id.equals(m.getId())) count++;
        }
        return count == 4;
    }

    /**
     * Scans in armor-inventory order, so a module on a lower index wins.
     */
    public static ArmorModule getFirstModule(EntityPlayer player) {
        for (ItemStack is : player.field_71071_by.field_70460_b) {
            ArmorModule m = getModule(is);
            if (m != null) return m;
        }
        return null;
    }

    /**
     * Once isFullSet holds, all pieces share one id, so the helmet at index 3 stands for the whole
     * set.
     */
    public static ArmorModule getSetModule(EntityPlayer player) {
        return isFullSet(player) ? getModule(player.func_82169_q(3)) : null;
    }

    public static String getSetId(EntityPlayer player) {
        ArmorModule m = getSetModule(player);
        return m == null ? null : m.getId();
    }

    /**
     * When the stack has no compound, an empty one is attached and returned, so callers can write
     * to the result directly. Returns null only for a null stack.
     */
    public static NBTTagCompound getTagCompound(ItemStack stack) {
        if (stack == null) return null;
        NBTTagCompound nbt = stack.func_77978_p();
        if (!stack.func_77942_o()) stack.func_77982_d(nbt = new NBTTagCompound());
        return nbt;
    }

    /**
     * A second call in the same world tick returns the cached result. Otherwise each modular piece
     * is handled in turn. If its module doesn't require ownership, any leftover owner tag is
     * removed and the piece still counts. If it does, the first check stamps the wearer's name. A
     * piece named for someone else takes 10 damage whenever world time is a multiple of 100, until
     * its damage reaches its maximum; it is then taken off.
     */
    public static boolean checkSetOwnership(World world, EntityPlayer player) {
        long now = world.func_82737_E();
        NBTTagCompound pd = player.getEntityData();
        if (pd.func_74763_f(OWNER_TICK) == now) return pd.func_74767_n(OWNER_RESULT);
        // The tick is recorded before the scan, so any further call in this tick reuses the result
        // stored at the end.
        pd.func_74772_a(OWNER_TICK, now);
        boolean allOwned = true;
        int pieceCount = 0;
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            ItemStack armor = player.field_71071_by.field_70460_b[i];
            ArmorModule m = getModule(armor);
            if (m != null) {
                pieceCount++;
                if (!m.options.requireOwnership) {
                    NBTTagCompound stale = armor.func_77978_p();
                    if (stale != null && stale.func_74764_b("owner")) stale.func_82580_o("owner");
                    continue;
                }
                NBTTagCompound nbt = getTagCompound(armor);
                if (!nbt.func_74764_b("owner")) nbt.func_74778_a("owner", player.func_70005_c_());
                if (!nbt.func_74779_i("owner").equals(player.func_70005_c_())) {
                    allOwned = false;
                    if (armor.func_77960_j() < armor.func_77958_k()) {
                        // Example: at world time 1200 the piece gains 10 damage; from 1201 to 1299
                        // nothing happens.
                        if (world.func_82737_E() % 100 == 0) armor.func_77964_b(armor.func_77960_j() + 10);
                    } else {
                        // Equipment index 0 is the held item, so armor index i sits at 1 + i.
                        player.func_70062_b(1 + i, null);
                    }
                }
            }
        }
        // True only with four modular pieces worn and none of them owned by another player.
        boolean result = pieceCount == 4 && allOwned;
        pd.func_74757_a(OWNER_RESULT, result);
        return result;
    }

    /**
     * Server side only. Applies the same owner rules to one ItemArmor stack, whether modular or
     * not. A stack with no owner is stamped with the wearer's name and left alone this call.
     */
    public static void enforceStandaloneOwnership(World world, EntityPlayer player, ItemStack armor) {
        if (world.field_72995_K || armor == null || !(armor.func_77973_b() instanceof ItemArmor)) return;
        NBTTagCompound nbt = getTagCompound(armor);
        String name = player.func_70005_c_();
        if (!nbt.func_74764_b("owner")) {
            nbt.func_74778_a("owner", name);
            return;
        }
        if (nbt.func_74779_i("owner").equals(name)) return;
        if (armor.func_77960_j() < armor.func_77958_k()) {
            if (world.func_82737_E() % 100 == 0) armor.func_77964_b(armor.func_77960_j() + 10);
        } else {
            // armorType runs from 0 for the helmet to 3 for the boots, so 3 - armorType gives the
            // armor index. Example: boots, type 3, give index 0 and equipment slot 1.
            int invIndex = 3 - ((ItemArmor) armor.func_77973_b()).field_77881_a;
            player.func_70062_b(1 + invIndex, null);
        }
    }

    /**
     * A modular piece follows its module's requireOwnership flag. Among non-modular items, only
     * the four Harpy piece classes are ownable.
     */
    public static boolean isOwnable(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemArmor)) return false;
        ArmorModule m = getModule(stack);
        if (m != null) return m.options.requireOwnership;
        Item item = stack.func_77973_b();
        return item instanceof ru.garrarel.items.armors.HarpyArmor.Helmet
                || item instanceof ru.garrarel.items.armors.HarpyArmor.Body
                || item instanceof ru.garrarel.items.armors.HarpyArmor.Pants
                || item instanceof ru.garrarel.items.armors.HarpyArmor.Boots;
    }

    /**
     * Never replaces a non-empty owner; an empty owner string is overwritten. Returns true only
     * when it wrote the name.
     */
    public static boolean stampOwner(ItemStack stack, String owner) {
        if (owner == null || owner.isEmpty() || !isOwnable(stack)) return false;
        NBTTagCompound nbt = stack.func_77978_p();
        if (nbt != null && nbt.func_74764_b("owner") && !nbt.func_74779_i("owner").isEmpty()) return false;
        getTagCompound(stack).func_74778_a("owner", owner);
        return true;
    }

    /**
     * Returns how many stacks were newly stamped. Null entries are fine because isOwnable rejects
     * them.
     */
    public static int stampArray(ItemStack[] stacks, String owner) {
        if (stacks == null) return 0;
        int changed = 0;
        for (ItemStack stack : stacks) {
            if (stampOwner(stack, owner)) changed++;
        }
        return changed;
    }

    public static int stampInventory(IInventory inventory, String owner) {
        if (inventory == null) return 0;
        int changed = 0;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            if (stampOwner(inventory.func_70301_a(i), owner)) changed++;
        }
        return changed;
    }

    /**
     * The shield is ready only when: a full set is worn; the helmet's maxCooldown is positive; the
     * helmet is owned by the wearer, if the module requires it; and cooldown has reached
     * maxCooldown. Example: max 200 with cooldown 199 gives false, and 200 gives true.
     */
    public static boolean hasShield(EntityPlayer player) {
        ArmorModule m = getSetModule(player);
        if (m == null) return false;
        ItemStack helmet = player.func_82169_q(3);
        NBTTagCompound nbt = getTagCompound(helmet);
        int max = nbt.func_74762_e("maxCooldown");
        if (max <= 0) return false;
        if (m.options.requireOwnership && !nbt.func_74779_i("owner").equals(player.func_70005_c_())) return false;
        return nbt.func_74762_e("cooldown") >= max;
    }

    /**
     * Assumes every modular item is an ItemArmor, since the cast is unchecked.
     */
    public static void tick(World world, EntityPlayer player, ItemStack stack) {
        ArmorModule m = getModule(stack);
        if (m == null) return;
        ItemArmor item = (ItemArmor) stack.func_77973_b();
        int slot = 3 - item.field_77881_a;
        m.onArmorTick(world, player, slot, stack);
    }

    public static void addTooltipDispatch(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        ArmorModule m = getModule(stack);
        if (m == null) return;
        ItemArmor item = (ItemArmor) stack.func_77973_b();
        int slot = 3 - item.field_77881_a;
        m.addTooltip(stack, player, lines, advanced, slot);
    }

    /**
     * Server only. Compares each slot's item id with the id stored on the previous call. On a
     * change, the old item's module gets onUnequip with a null stack, since the old stack is gone;
     * then the new piece's module gets onEquip, and the new id is stored. Only the item type is
     * compared, so swapping in another stack of the same item fires nothing.
     */
    public static boolean dispatchEquipChanges(World world, EntityPlayer player) {
        if (world.field_72995_K) return false;
        NBTTagCompound pd = player.getEntityData();
        boolean changed = false;
        for (int slot = 0; slot < 4; slot++) {
            ItemStack current = player.func_82169_q(slot);
            int currentId = current != null && current.func_77973_b() != null ? Item.func_150891_b(current.func_77973_b()) : -1;
            String key = LAST_ARMOR_PREFIX + slot;
            // A missing key counts as empty, so the first call on fresh player data treats every
            // worn modular piece as newly equipped.
            int lastId = pd.func_74764_b(key) ? pd.func_74762_e(key) : -1;
            if (lastId != currentId) {
                changed = true;
                if (lastId >= 0) {
                    Item oldItem = Item.func_150899_d(lastId);
                    if (oldItem instanceof IModularArmor) {
                        ArmorModule m = ((IModularArmor) oldItem).getModule();
                        if (m != null) m.onUnequip(world, player, slot, null);
                    }
                }
                if (currentId >= 0 && current != null) {
                    ArmorModule m = getModule(current);
                    if (m != null) m.onEquip(world, player, slot, current);
                }
                pd.func_74768_a(key, currentId);
            }
        }
        return changed;
    }

    /**
     * Base points come from the item's own reduction value. Only the helmet (armorType 0) of a
     * full same-id set adds the material's full-set bonus, so the bonus counts once per set.
     */
    private static int armorPoints(EntityPlayer player, ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemArmor)) return 0;
        ItemArmor armor = (ItemArmor) stack.func_77973_b();
        int points = armor.field_77879_b;
        ArmorModule m = getModule(stack);
        if (player != null && m != null && armor.field_77881_a == 0 && isFullSetById(player, m.getId())) {
            points += Items.getFullSetBonus(armor.func_82812_d());
        }
        return points;
    }

    /**
     * Unblockable damage gets zero absorption. Otherwise the ratio is points / 25 with priority 0
     * and no absorb cap; for example, 8 points give 0.32. slot is not used.
     */
    public static ISpecialArmor.ArmorProperties getArmorProperties(EntityLivingBase entity, ItemStack stack, DamageSource source, double damage, int slot) {
        if (source != null && source.func_76363_c()) {
            return new ISpecialArmor.ArmorProperties(0, 0, 0);
        }
        EntityPlayer player = entity instanceof EntityPlayer ? (EntityPlayer) entity : null;
        int points = armorPoints(player, stack);
        return new ISpecialArmor.ArmorProperties(0, points / 25.0, Integer.MAX_VALUE);
    }

    public static int getArmorDisplay(EntityPlayer player, ItemStack stack, int slot) {
        return armorPoints(player, stack);
    }

    /**
     * A negative cap means no zone limit. Example: base 15 plus boost 5 is 20; with a cap of 18
     * the result is 18.
     */
    public static float getDisplayArmorValue(EntityPlayer player) {
        if (player == null) return 0;
        float total = getBaseArmorValue(player) + BoostHandler.getArmorBoostValue(player);
        float cap = ArmorThresholdZones.capUnits(player);
        if (cap >= 0 && total > cap) total = cap;
        return total;
    }

    /**
     * Starts from the player's total armor value and adds the full-set bonus once, when the
     * helmet's module id is worn on all four slots.
     */
    public static float getBaseArmorValue(EntityPlayer player) {
        if (player == null) return 0;
        float total = player.func_70658_aO();
        ItemStack helmet = player.func_82169_q(3);
        if (helmet != null && helmet.func_77973_b() instanceof ItemArmor) {
            ArmorModule m = getModule(helmet);
            if (m != null && isFullSetById(player, m.getId())) {
                total += Items.getFullSetBonus(((ItemArmor) helmet.func_77973_b()).func_82812_d());
            }
        }
        return total;
    }

    public static int getDisplayArmorPoints(EntityPlayer player) {
        // Scales to the same ×25 units as the absorb math; for example, 18 becomes 450.
        return Math.round(getDisplayArmorValue(player) * 25);
    }

    public static void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
        stack.func_77972_a(damage, entity);
    }

    /**
     * Works in units of damage × 25. Each stack supplies properties: ISpecialArmor items give
     * their own, and plain ItemArmor gives points / 25 unless the source is unblockable. After
     * standardizeList, each priority group absorbs its share of the damage left by the groups
     * before it. Example: 10 damage is 250 units. One piece at ratio 0.32 absorbs 80, takes 3
     * durability, and the method returns 170 / 25 = 6.8.
     */
    public static float applyArmor(EntityLivingBase entity, ItemStack[] inventory, DamageSource source, double damage) {
        damage *= 25;
        ArrayList<ISpecialArmor.ArmorProperties> dmgVals = new ArrayList<ISpecialArmor.ArmorProperties>();
        for (int x = 0; x < inventory.length; x++) {
            ItemStack stack = inventory[x];
            if (stack != null) {
                ISpecialArmor.ArmorProperties prop = null;
                if (stack.func_77973_b() instanceof ISpecialArmor) {
                    ISpecialArmor armor = (ISpecialArmor) stack.func_77973_b();
                    // Works on a copy, so the changes to AbsorbMax, Slot and AbsorbRatio below are
                    // not made on the object the item returned.
                    prop = armor.getProperties(entity, stack, source, damage / 25D, x).copy();
                } else if (stack.func_77973_b() instanceof ItemArmor && !source.func_76363_c()) {
                    ItemArmor armor = (ItemArmor) stack.func_77973_b();
                    prop = new ISpecialArmor.ArmorProperties(0, armor.field_77879_b / 25D, Integer.MAX_VALUE);
                }
                if (prop != null) {
                    // Every cap is lifted, so only the ratio totals limit absorption.
                    prop.AbsorbMax = Integer.MAX_VALUE;
                    prop.Slot = x;
                    dmgVals.add(prop);
                }
            }
        }
        if (dmgVals.size() > 0) {
            ISpecialArmor.ArmorProperties[] props = dmgVals.toArray(new ISpecialArmor.ArmorProperties[dmgVals.size()]);
            standardizeList(props, damage);
            int level = props[0].Priority;
            double ratio = 0;
            for (ISpecialArmor.ArmorProperties prop : props) {
                // On a priority change, damage is first reduced by the previous group's summed
                // ratio. All members of one group share the same damage base.
                if (level != prop.Priority) {
                    damage -= (damage * ratio);
                    ratio = 0;
                    level = prop.Priority;
                }
                ratio += prop.AbsorbRatio;
                double absorb = (damage * prop.AbsorbRatio);
                if (absorb > 0 && prop.Slot >= 0) {
                    ItemStack stack = inventory[prop.Slot];
                    // Every absorbing piece loses at least 1 durability. For example, 10 units
                    // (0.4 real damage) still cost 1.
                    int itemDamage = (int) (absorb / 25D < 1 ? 1 : absorb / 25D);
                    if (stack.func_77973_b() instanceof ISpecialArmor) {
                        ((ISpecialArmor) stack.func_77973_b()).damageArmor(entity, stack, source, itemDamage, prop.Slot);
                    } else {
                        stack.func_77972_a(itemDamage, entity);
                    }
                    // A stack size of 0 after damage means the piece broke, so its slot in the
                    // passed array is cleared.
                    if (stack.field_77994_a <= 0) {
                        inventory[prop.Slot] = null;
                    }
                }
            }
            damage -= damage * ratio;
        }
        return (float) (damage / 25D);
    }

    /**
     * Sorts the properties, then walks them group by group. If a group's ratios sum past 1, each
     * ratio is divided by the total; for example, 0.8 and 0.6 become about 0.571 and 0.429.
     * Otherwise each ratio is clipped to AbsorbMax / damage. Damage shrinks by each finished
     * group's total, and once it reaches zero all later ratios are set to 0.
     */
    private static void standardizeList(ISpecialArmor.ArmorProperties[] armor, double damage) {
        Arrays.sort(armor);
        int start = 0;
        double total = 0;
        int priority = armor[0].Priority;
        int pStart = 0;
        boolean pChange = false;
        boolean pFinished = false;
        for (int x = 0; x < armor.length; x++) {
            total += armor[x].AbsorbRatio;
            if (x == armor.length-1 || armor[x].Priority != priority) {
                if (armor[x].Priority != priority) {
                    total -= armor[x].AbsorbRatio;
                    // Stepping back makes the element that opens the next group be read again on
                    // the next pass.
                    x--;
                    pChange = true;
                }
                if (total > 1.0D) {
                    for (int y = start; y <= x; y++) {
                        double newRatio = armor[y].AbsorbRatio / total;
                        if (newRatio * damage > armor[y].AbsorbMax) {
                            armor[y].AbsorbRatio = armor[y].AbsorbMax / damage;
                            total = 0;
                            for (int z = pStart; z <= y; z++) {
                                total += armor[z].AbsorbRatio;
                            }
                            start = y + 1;
                            x = y;
                            break;
                        } else {
                            armor[y].AbsorbRatio = newRatio;
                            pFinished = true;
                        }
                    }
                    if (pChange && pFinished) {
                        damage -= (damage * total);
                        total = 0;
                        start = x + 1;
                        priority = armor[start].Priority;
                        pStart = start;
                        pChange = false;
                        pFinished = false;
                        if (damage <= 0.0F) {
                            for (int y = x+1; y < armor.length; y++) {
                                armor[y].AbsorbRatio = 0;
                            }
                            break;
                        }
                    }

                } else {
                    for (int y = start; y <= x; y++) {
                        total -= armor[y].AbsorbRatio;
                        if (damage * armor[y].AbsorbRatio > armor[y].AbsorbMax) {
                            armor[y].AbsorbRatio = armor[y].AbsorbMax / damage;
                        }
                        total += armor[y].AbsorbRatio;
                    }
                    damage -= (damage * total);
                    total = 0;
                    if (x != armor.length - 1) {
                        start = x + 1;
                        priority = armor[start].Priority;
                        pStart = start;
                        pChange = false;
                        if (damage <= 0.0F) {
                            for (int y = x+1; y < armor.length; y++) {
                                armor[y].AbsorbRatio = 0;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks each slot for its exact prototype piece: boots at 0, pants at 1, body at 2 and helmet
     * at 3.
     */
    public static boolean isPrototypeFullSet(EntityPlayer p) {
        return p.func_82169_q(0) != null && p.func_82169_q(0).func_77973_b() instanceof prototypearmor.Boots &&
                p.func_82169_q(1) != null && p.func_82169_q(1).func_77973_b() instanceof prototypearmor.Pants &&
                p.func_82169_q(2) != null && p.func_82169_q(2).func_77973_b() instanceof prototypearmor.Body &&
                p.func_82169_q(3) != null && p.func_82169_q(3).func_77973_b() instanceof prototypearmor.Helmet;
    }

    public static boolean isHarpyFullSet(EntityPlayer p) {
        return p.func_82169_q(0) != null && p.func_82169_q(0).func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Boots &&
                p.func_82169_q(1) != null && p.func_82169_q(1).func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Pants &&
                p.func_82169_q(2) != null && p.func_82169_q(2).func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Body &&
                p.func_82169_q(3) != null && p.func_82169_q(3).func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Helmet;
    }

    /**
     * True only when the target is another player wearing a hiding set, the viewer is not in
     * creative mode, and the two are not in the same squad. A hiding set is a full Harpy set or a
     * full set whose module sets superInvisibleRadar.
     */
    public static boolean isSuperInvisibleFrom(EntityPlayer viewer, Entity ed) {
        if (viewer == null || !(ed instanceof EntityPlayer)) return false;
        EntityPlayer target = (EntityPlayer) ed;
        if (target == viewer) return false;
        if (!isSuperInvisibleSet(target)) return false;
        if (viewer.field_71075_bZ.field_75098_d) return false;
        if (SquadsServer.areInSameSquad(viewer, target)) return false;
        return true;
    }

    private static boolean isSuperInvisibleSet(EntityPlayer pl) {
        if (isHarpyFullSet(pl)) return true;
        ArmorModule sm = getSetModule(pl);
        return sm != null && sm.options.superInvisibleRadar;
    }

    /**
     * True for any single piece of the prototype, Harpy or SHeavyArmor types; false for null.
     */
    public static boolean isDropEvent(ItemStack armor) {
        if (armor == null) return false;
        return armor.func_77973_b() instanceof prototypearmor.Boots || armor.func_77973_b() instanceof prototypearmor.Pants ||
                armor.func_77973_b() instanceof prototypearmor.Body || armor.func_77973_b() instanceof prototypearmor.Helmet ||
                armor.func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Boots || armor.func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Pants ||
                armor.func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Body || armor.func_77973_b() instanceof ru.garrarel.items.armors.HarpyArmor.Helmet ||
                armor.func_77973_b() instanceof SHeavyArmor.Boots || armor.func_77973_b() instanceof SHeavyArmor.Pants ||
                armor.func_77973_b() instanceof SHeavyArmor.Body || armor.func_77973_b() instanceof SHeavyArmor.Helmet;
    }
}
