/*
 * Carries one reward's display data from the server to the client and rebuilds its icon there.
 * write and read handle the same fields in the same fixed order, so a field added to one must be
 * added to the other at the same position. Item stacks travel as a stack with count 1 followed by
 * the real count as a separate int, and read puts that count back.
 */
package ru.garrarel.mods.battlepass.common;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Описание награды для клиента — собирается на сервере из Reward,
 * отправляется игроку и рисуется в GUI.
 */
public class RewardView {

    // Иконки по умолчанию (числовые id ванильных предметов).
    public static final int ICON_MONEY = 266;     // золотой слиток
    public static final int ICON_CASE = 54;       // сундук
    public static final int ICON_CMD = 399;       // звезда Незера

    public byte type;
    public String title = "";
    public String description = "";
    public int iconId;        // числовой id предмета-иконки
    public int iconMeta;
    public int iconCount = 1;
    /** Для MONEY — точная сумма. */
    public int moneyAmount;
    /** Для lootset — список предметов, иначе пусто. */
    public final List<ItemStack> items = new ArrayList<ItemStack>();

    public RewardType getType() {
        return RewardType.byId(type);
    }

    /**
     * Returns null when iconId maps to no item, so callers must handle a missing icon; a stored
     * count of 0 or less still produces a stack of 1.
     */
    public ItemStack icon() {
        Item it = Item.func_150899_d(iconId);
        if (it == null) {
            return null;
        }
        return new ItemStack(it, Math.max(1, iconCount), iconMeta);
    }

    public void write(ByteBuf buf) {
        buf.writeByte(type);
        // A null title or description is sent as an empty string, so read always gets a string
        // back.
        ByteBufUtils.writeUTF8String(buf, title == null ? "" : title);
        ByteBufUtils.writeUTF8String(buf, description == null ? "" : description);
        buf.writeInt(iconId);
        buf.writeInt(iconMeta);
        buf.writeInt(iconCount);
        buf.writeInt(moneyAmount);
        buf.writeInt(items.size());
        for (ItemStack s : items) {
            ItemStack one = s.func_77946_l();
            one.field_77994_a = 1;
            ByteBufUtils.writeItemStack(buf, one);
            buf.writeInt(s.field_77994_a);
        }
    }

    public static RewardView read(ByteBuf buf) {
        RewardView v = new RewardView();
        v.type = buf.readByte();
        v.title = ByteBufUtils.readUTF8String(buf);
        v.description = ByteBufUtils.readUTF8String(buf);
        v.iconId = buf.readInt();
        v.iconMeta = buf.readInt();
        v.iconCount = buf.readInt();
        v.moneyAmount = buf.readInt();
        int n = buf.readInt();
        for (int i = 0; i < n; i++) {
            ItemStack s = ByteBufUtils.readItemStack(buf);
            // The count is read before the null check, so a stack that fails to read still
            // consumes its int and later entries stay aligned; kept stacks get a count of at least
            // 1.
            int count = buf.readInt();
            if (s != null) {
                s.field_77994_a = Math.max(1, count);
                v.items.add(s);
            }
        }
        return v;
    }
}
