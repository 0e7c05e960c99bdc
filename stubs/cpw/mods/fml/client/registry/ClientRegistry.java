// Stand-in for Forge Mod Loader (FML) 1.7.10: ClientRegistry, only the members this project calls.
package cpw.mods.fml.client.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

/** Key bindings and tile entity renderers of the client; nothing is drawn, so they are only kept. */
public class ClientRegistry {
    private static final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer> renderers =
            new HashMap<Class<? extends TileEntity>, TileEntitySpecialRenderer>();

    /** The binding already joined the game's key list when it was made; the game saves it with the options. */
    public static void registerKeyBinding(KeyBinding key) {
    }

    public static void bindTileEntitySpecialRenderer(Class<? extends TileEntity> tileEntityClass, TileEntitySpecialRenderer specialRenderer) {
        // Only kept here; FML also hands the renderer the game's dispatcher.
        renderers.put(tileEntityClass, specialRenderer);
    }
}
