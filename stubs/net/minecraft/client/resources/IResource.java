// Stand-in for Minecraft 1.7.10: IResource, only the members this project calls.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
    /** getInputStream */
    InputStream func_110527_b();
}
