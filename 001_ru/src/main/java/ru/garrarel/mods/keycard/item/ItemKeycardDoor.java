/*
 * Places a two-block door item on the top face of the clicked block. The lower cell gets a
 * rotation of 0..3 taken from the player's facing, and the upper cell gets the value 8. If either
 * cell fails the func_147437_c check, nothing is placed.
 */
package ru.garrarel.mods.keycard.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import ru.garrarel.mods.keycard.block.BlockKeycardDoor;

/**
 * Предмет двери ключ-карты: ставит двухблочную дверь, как ванильная деревянная/железная дверь.
 */
public class ItemKeycardDoor extends Item {

    private final BlockKeycardDoor door;

    public ItemKeycardDoor(BlockKeycardDoor door) {
        this.door = door;
        this.field_77777_bU = 1;
    }

    /**
     * Ставит дверь на верхнюю грань блока: нижняя половина несёт поворот (0..3) по взгляду игрока,
     * верхняя — бит 8.
     */
    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z,
                                int side, float hitX, float hitY, float hitZ) {
        // Only side 1 is accepted. The door then starts in the cell above the clicked block, which
        // is why y is incremented next.
        if (side != 1) return false;
        ++y;
        // The upper half sits at y + 1, so a lower half at y = 255 is refused because the top
        // would land at 256.
        if (y + 1 >= 256) return false;
        if (!world.func_147437_c(x, y, z) || !world.func_147437_c(x, y + 1, z)) return false;
        // On this branch the method reports success without placing blocks or shrinking the stack.
        if (world.field_72995_K) return true;
        // Adds 180 to the angle in degrees, scales it to quarter turns, subtracts 0.5, floors, and
        // masks to 0..3. For example, 0 gives 2 - 0.5 = 1.5, so 1; 90 gives 3 - 0.5, so 2; -90
        // gives 1 - 0.5, so 0.
        int rotation = MathHelper.func_76128_c((double) ((player.field_70177_z + 180.0F) * 4.0F / 360.0F) - 0.5D) & 3;
        world.func_147465_d(x, y, z, door, rotation, 2);
        world.func_147465_d(x, y + 1, z, door, 8, 2);
        --stack.field_77994_a;
        return true;
    }
}
