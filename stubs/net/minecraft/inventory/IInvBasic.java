// Stand-in for Minecraft 1.7.10: IInvBasic, a listener told when an InventoryBasic changes.
package net.minecraft.inventory;

public interface IInvBasic {
    void func_76316_a(InventoryBasic inventory);
}
