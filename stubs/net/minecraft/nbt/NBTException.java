// Stand-in for Minecraft 1.7.10: NBTException, thrown by JsonToNBT on malformed text.
package net.minecraft.nbt;

public class NBTException extends Exception {
    public NBTException(String message) {
        super(message);
    }
}
