// Stand-in for Minecraft 1.7.10: INetHandler, only the members this project calls.
package net.minecraft.network;

/**
 * Declares no methods, unlike Minecraft's.
 */
public interface INetHandler {
}
