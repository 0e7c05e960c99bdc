// Stand-in for Minecraft 1.7.10: MinecraftException, only the members this project calls.
package net.minecraft.world;

public class MinecraftException extends Exception {
    public MinecraftException(String message) {
        super(message);
    }
}
