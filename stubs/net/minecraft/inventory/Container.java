// Stand-in for Minecraft 1.7.10: Container, only the members this project calls.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container {
    public List field_75153_a = new ArrayList();
    public List field_75151_b = new ArrayList();
    public int field_75152_c;
    protected List field_75149_d = new ArrayList();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = this.field_75151_b.size();
        this.field_75151_b.add(slot);
        this.field_75153_a.add(null);
        return slot;
    }

    public void func_75132_a(ICrafting crafter) {
        if (this.field_75149_d.contains(crafter)) {
            throw new IllegalArgumentException("Listener already listening");
        }
        this.field_75149_d.add(crafter);
        crafter.func_71110_a(this, this.func_75138_a());
        this.func_75142_b();
    }

    public void func_82847_b(ICrafting crafter) {
        this.field_75149_d.remove(crafter);
    }

    public List func_75138_a() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < this.field_75151_b.size(); ++i) {
            list.add(((Slot) this.field_75151_b.get(i)).func_75211_c());
        }
        return list;
    }

    /** detectAndSendChanges: tells the watchers about each slot whose stack changed. */
    public void func_75142_b() {
        for (int i = 0; i < this.field_75151_b.size(); ++i) {
            ItemStack current = ((Slot) this.field_75151_b.get(i)).func_75211_c();
            ItemStack known = (ItemStack) this.field_75153_a.get(i);
            if (!ItemStack.func_77989_b(known, current)) {
                known = current == null ? null : current.func_77946_l();
                this.field_75153_a.set(i, known);
                for (Object crafter : this.field_75149_d) {
                    ((ICrafting) crafter).func_71111_a(this, i, known);
                }
            }
        }
    }

    public boolean func_75140_a(EntityPlayer player, int id) {
        return false;
    }

    public Slot func_75147_a(IInventory inventory, int index) {
        for (Object o : this.field_75151_b) {
            Slot slot = (Slot) o;
            if (slot.func_75217_a(inventory, index)) {
                return slot;
            }
        }
        return null;
    }

    public Slot func_75139_a(int index) {
        return (Slot) this.field_75151_b.get(index);
    }

    /**
     * This stub always returns null; Minecraft's base version returns the slot's stack when the
     * slot exists, so a shift-click moves nothing here unless a subclass overrides this.
     */
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        return null;
    }

    /** slotClick: mode 0 pick up / put down (button 0 all, 1 half), 1 shift-click, 2 swap with hotbar slot `button`. */
    public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
        ItemStack result = null;
        InventoryPlayer inv = player.field_71071_by;
        // This stub handles only modes 0, 1 and 2, and any other mode returns null with no change;
        // Minecraft also handles modes 3 (creative clone), 4 (drop from slot), 5 (drag painting)
        // and 6 (double-click collect).
        if ((mode == 0 || mode == 1) && (button == 0 || button == 1)) {
            if (slotId == -999) {
                if (inv.func_70445_o() != null) {
                    if (button == 0) {
                        player.func_71019_a(inv.func_70445_o(), true);
                        inv.func_70437_b(null);
                    } else {
                        player.func_71019_a(inv.func_70445_o().func_77979_a(1), true);
                        if (inv.func_70445_o().field_77994_a == 0) {
                            inv.func_70437_b(null);
                        }
                    }
                }
            } else if (mode == 1) {
                if (slotId < 0) {
                    return null;
                }
                Slot slot = (Slot) this.field_75151_b.get(slotId);
                if (slot != null && slot.func_82869_a(player)) {
                    ItemStack moved = this.func_82846_b(player, slotId);
                    if (moved != null) {
                        result = moved.func_77946_l();
                        if (slot.func_75211_c() != null && slot.func_75211_c().func_77973_b() == moved.func_77973_b()) {
                            this.func_75133_b(slotId, button, true, player);
                        }
                    }
                }
            } else {
                if (slotId < 0) {
                    return null;
                }
                Slot slot = (Slot) this.field_75151_b.get(slotId);
                if (slot != null) {
                    ItemStack inSlot = slot.func_75211_c();
                    ItemStack held = inv.func_70445_o();
                    if (inSlot != null) {
                        result = inSlot.func_77946_l();
                    }
                    if (inSlot == null) {
                        if (held != null && slot.func_75214_a(held)) {
                            int n = button == 0 ? held.field_77994_a : 1;
                            if (n > slot.func_75219_a()) {
                                n = slot.func_75219_a();
                            }
                            if (held.field_77994_a >= n) {
                                slot.func_75215_d(held.func_77979_a(n));
                            }
                            if (held.field_77994_a == 0) {
                                inv.func_70437_b(null);
                            }
                        }
                    } else if (slot.func_82869_a(player)) {
                        if (held == null) {
                            int n = button == 0 ? inSlot.field_77994_a : (inSlot.field_77994_a + 1) / 2;
                            ItemStack taken = slot.func_75209_a(n);
                            inv.func_70437_b(taken);
                            if (inSlot.field_77994_a == 0) {
                                slot.func_75215_d(null);
                            }
                            slot.func_82870_a(player, inv.func_70445_o());
                        } else if (slot.func_75214_a(held)) {
                            if (inSlot.func_77973_b() == held.func_77973_b() && inSlot.func_77960_j() == held.func_77960_j() && ItemStack.func_77970_a(inSlot, held)) {
                                int n = button == 0 ? held.field_77994_a : 1;
                                if (n > slot.func_75219_a() - inSlot.field_77994_a) {
                                    n = slot.func_75219_a() - inSlot.field_77994_a;
                                }
                                if (n > held.func_77976_d() - inSlot.field_77994_a) {
                                    n = held.func_77976_d() - inSlot.field_77994_a;
                                }
                                held.func_77979_a(n);
                                if (held.field_77994_a == 0) {
                                    inv.func_70437_b(null);
                                }
                                inSlot.field_77994_a += n;
                            } else if (held.field_77994_a <= slot.func_75219_a()) {
                                slot.func_75215_d(held);
                                inv.func_70437_b(inSlot);
                            }
                        } else if (inSlot.func_77973_b() == held.func_77973_b() && held.func_77976_d() > 1 && (!inSlot.func_77981_g() || inSlot.func_77960_j() == held.func_77960_j()) && ItemStack.func_77970_a(inSlot, held)) {
                            int n = inSlot.field_77994_a;
                            if (n > 0 && n + held.field_77994_a <= held.func_77976_d()) {
                                held.field_77994_a += n;
                                inSlot = slot.func_75209_a(n);
                                if (inSlot.field_77994_a == 0) {
                                    slot.func_75215_d(null);
                                }
                                slot.func_82870_a(player, inv.func_70445_o());
                            }
                        }
                    }
                    slot.func_75218_e();
                }
            }
        } else if (mode == 2 && button >= 0 && button < 9) {
            Slot slot = (Slot) this.field_75151_b.get(slotId);
            if (slot.func_82869_a(player)) {
                ItemStack hotbar = inv.func_70301_a(button);
                // This stub has no fallback here: when the hotbar stack is not allowed in this
                // slot, nothing is swapped, while Minecraft still swaps if the player inventory
                // has an empty slot, moving the hotbar stack there.
                boolean ok = hotbar == null || (slot.field_75224_c == inv && slot.func_75214_a(hotbar));
                if (slot.func_75216_d() && ok) {
                    ItemStack inSlot = slot.func_75211_c();
                    inv.func_70299_a(button, inSlot.func_77946_l());
                    if (hotbar != null) {
                        slot.func_75215_d(hotbar);
                    } else {
                        slot.func_75215_d(null);
                    }
                    slot.func_82870_a(player, inSlot);
                } else if (!slot.func_75216_d() && hotbar != null && slot.func_75214_a(hotbar)) {
                    inv.func_70299_a(button, null);
                    slot.func_75215_d(hotbar);
                }
            }
        }
        return result;
    }

    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return true;
    }

    protected void func_75133_b(int slotId, int button, boolean shift, EntityPlayer player) {
        this.func_75144_a(slotId, button, 1, player);
    }

    /** onContainerClosed: the stack held on the cursor is dropped. */
    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inv = player.field_71071_by;
        if (inv.func_70445_o() != null) {
            player.func_71019_a(inv.func_70445_o(), false);
            inv.func_70437_b(null);
        }
    }

    public void func_75130_a(IInventory inventory) {
        this.func_75142_b();
    }

    public void func_75141_a(int slot, ItemStack stack) {
        this.func_75139_a(slot).func_75215_d(stack);
    }

    public void func_75131_a(ItemStack[] stacks) {
        for (int i = 0; i < stacks.length; ++i) {
            this.func_75139_a(i).func_75215_d(stacks[i]);
        }
    }

    public void func_75137_b(int id, int value) {
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    /** mergeItemStack: moves the stack into slots [start, end), filling matching stacks first. */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean merged = false;
        int i = reverse ? end - 1 : start;
        if (stack.func_77985_e()) {
            while (stack.field_77994_a > 0 && (!reverse && i < end || reverse && i >= start)) {
                Slot slot = (Slot) this.field_75151_b.get(i);
                ItemStack there = slot.func_75211_c();
                if (there != null && there.func_77973_b() == stack.func_77973_b() && (!stack.func_77981_g() || stack.func_77960_j() == there.func_77960_j()) && ItemStack.func_77970_a(stack, there)) {
                    int total = there.field_77994_a + stack.field_77994_a;
                    if (total <= stack.func_77976_d()) {
                        stack.field_77994_a = 0;
                        there.field_77994_a = total;
                        slot.func_75218_e();
                        merged = true;
                    } else if (there.field_77994_a < stack.func_77976_d()) {
                        stack.field_77994_a -= stack.func_77976_d() - there.field_77994_a;
                        there.field_77994_a = stack.func_77976_d();
                        slot.func_75218_e();
                        merged = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (stack.field_77994_a > 0) {
            i = reverse ? end - 1 : start;
            while (!reverse && i < end || reverse && i >= start) {
                Slot slot = (Slot) this.field_75151_b.get(i);
                if (slot.func_75211_c() == null) {
                    slot.func_75215_d(stack.func_77946_l());
                    slot.func_75218_e();
                    stack.field_77994_a = 0;
                    merged = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return merged;
    }
}
