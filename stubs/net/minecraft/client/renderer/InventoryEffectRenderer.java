// Stand-in for Minecraft 1.7.10: InventoryEffectRenderer, only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.inventory.Container;

public abstract class InventoryEffectRenderer extends net.minecraft.client.gui.inventory.GuiContainer {
    public InventoryEffectRenderer(Container container) {
        super(container);
    }
}
