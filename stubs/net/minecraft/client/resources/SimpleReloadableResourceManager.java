// Stand-in for Minecraft 1.7.10: SimpleReloadableResourceManager, the client's resource manager.
package net.minecraft.client.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

/**
 * Serves assets/DOMAIN/PATH from the class path; art the repo lacks (textures, models, sounds)
 * is served as an empty resource, a blank placeholder, instead of failing.
 */
public class SimpleReloadableResourceManager implements IResourceManager {
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        final String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        return new IResource() {
            public InputStream func_110527_b() {
                InputStream in = SimpleReloadableResourceManager.class.getClassLoader().getResourceAsStream(path);
                return in != null ? in : new ByteArrayInputStream(new byte[0]);
            }
        };
    }
}
