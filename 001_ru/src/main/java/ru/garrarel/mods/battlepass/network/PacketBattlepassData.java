/*
 * Carries the whole battle pass state from server to client in one message. That state covers
 * season flags and end time, EXP and prime status, the online bonus, per-index thresholds with
 * claimed sets and reward views, a leaderboard, quests, EXP packs and rate coefficients. toBytes
 * and fromBytes walk the fields in one fixed order, and each variable-length part is preceded by
 * an int count. Any field added to one method must be added at the same spot in the other. On
 * receipt the client Handler stores the message in ClientBattlepassData, then refreshes an open
 * GuiBattlepass or opens a new one.
 */
package ru.garrarel.mods.battlepass.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.battlepass.client.BattlepassClient;
import ru.garrarel.mods.battlepass.client.ClientBattlepassData;
import ru.garrarel.mods.battlepass.client.GuiBattlepass;
import ru.garrarel.mods.battlepass.common.RewardView;

public class PacketBattlepassData implements IMessage {
    public boolean open;
    public boolean enabled;
    public boolean seasonActive;
    public long seasonEndUnix;
    public int exp;
    public boolean prime;
    public boolean secret;
    public int onlineSeconds;
    public int onlineHoursForBonus;
    public boolean onlineRewarded;
    public int onlineExpReward;
    public int primeCost;
    public int mlkBalance;
    /**
     * Empty arrays by default so writeIntArray and the view loop can take lengths on a packet
     * whose arrays were never set.
     */
    public int[] thresholds = new int[0];
    public int[] claimedMain = new int[0];
    public int[] claimedDonate = new int[0];
    /**
     * Entry i lines up with thresholds[i]: a main and a donate view per index, either of which may
     * be null.
     */
    public RewardView[] mainViews = new RewardView[0];
    public RewardView[] donateViews = new RewardView[0];

    // leaderboard top
    public List<String> topNames = new ArrayList<String>();
    /**
     * Parallel to topNames: entry i of topNames, topExp and topPrime make one leaderboard row.
     */
    public List<Integer> topExp = new ArrayList<Integer>();
    public List<Integer> topPrime = new ArrayList<Integer>();

    /**
     * Parallel lists with one quest per index; questProgress may be shorter than questDisplay, and
     * missing entries are sent as 0.
     */
    public List<String> questDisplay = new ArrayList<String>();
    public List<Integer> questExp = new ArrayList<Integer>();
    public List<Integer> questTarget = new ArrayList<Integer>();
    public List<Integer> questProgress = new ArrayList<Integer>();
    public boolean questRerollUsed;

    // Покупка EXP
    public boolean expShopEnabled;
    /**
     * Parallel lists with one pack per index; expPackMlk and expPackExp need at least as many
     * entries as expPackLabels.
     */
    public List<String> expPackLabels = new ArrayList<String>();
    public List<Integer> expPackMlk = new ArrayList<Integer>();
    public List<Integer> expPackExp = new ArrayList<Integer>();

    // Коэфициенты
    public double coefPrimeExp = 1.0;
    public double coefSecretExp = 1.0;
    public double coefOnlineRate = 1.0;
    public double coefTaskRate = 1.0;
    public boolean onlineRateActiveToday;
    public boolean taskRateActiveToday;
    public List<String> onlineRateDates = new ArrayList<String>();
    public List<String> taskRateDates = new ArrayList<String>();

    public PacketBattlepassData() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        open = buf.readBoolean();
        enabled = buf.readBoolean();
        seasonActive = buf.readBoolean();
        seasonEndUnix = buf.readLong();
        exp = buf.readInt();
        prime = buf.readBoolean();
        secret = buf.readBoolean();
        onlineSeconds = buf.readInt();
        onlineHoursForBonus = buf.readInt();
        onlineRewarded = buf.readBoolean();
        onlineExpReward = buf.readInt();
        primeCost = buf.readInt();
        mlkBalance = buf.readInt();

        thresholds = readIntArray(buf);
        claimedMain = readIntArray(buf);
        claimedDonate = readIntArray(buf);

        // One count covers both view arrays because toBytes writes a main and a donate view per
        // index; n = 3 reads six flag-prefixed views, main then donate for each i.
        int n = buf.readInt();
        mainViews = new RewardView[n];
        donateViews = new RewardView[n];
        for (int i = 0; i < n; i++) {
            mainViews[i] = readView(buf);
            donateViews[i] = readView(buf);
        }

        int t = buf.readInt();
        for (int i = 0; i < t; i++) {
            topNames.add(ByteBufUtils.readUTF8String(buf));
            topExp.add(buf.readInt());
            topPrime.add(buf.readInt());
        }

        int q = buf.readInt();
        for (int i = 0; i < q; i++) {
            questDisplay.add(ByteBufUtils.readUTF8String(buf));
            questExp.add(buf.readInt());
            questTarget.add(buf.readInt());
            questProgress.add(buf.readInt());
        }
        questRerollUsed = buf.readBoolean();

        expShopEnabled = buf.readBoolean();
        int ep = buf.readInt();
        for (int i = 0; i < ep; i++) {
            expPackLabels.add(ByteBufUtils.readUTF8String(buf));
            expPackMlk.add(buf.readInt());
            expPackExp.add(buf.readInt());
        }

        coefPrimeExp = buf.readDouble();
        coefSecretExp = buf.readDouble();
        coefOnlineRate = buf.readDouble();
        coefTaskRate = buf.readDouble();
        onlineRateActiveToday = buf.readBoolean();
        taskRateActiveToday = buf.readBoolean();
        readStrList(buf, onlineRateDates);
        readStrList(buf, taskRateDates);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(open);
        buf.writeBoolean(enabled);
        buf.writeBoolean(seasonActive);
        buf.writeLong(seasonEndUnix);
        buf.writeInt(exp);
        buf.writeBoolean(prime);
        buf.writeBoolean(secret);
        buf.writeInt(onlineSeconds);
        buf.writeInt(onlineHoursForBonus);
        buf.writeBoolean(onlineRewarded);
        buf.writeInt(onlineExpReward);
        buf.writeInt(primeCost);
        buf.writeInt(mlkBalance);

        writeIntArray(buf, thresholds);
        writeIntArray(buf, claimedMain);
        writeIntArray(buf, claimedDonate);

        // The view count follows thresholds, not the view arrays. With thresholds of length 3 and
        // two mainViews, the third main view goes out as a false flag and is read back as null.
        // Views past thresholds.length are not sent.
        int n = thresholds.length;
        buf.writeInt(n);
        for (int i = 0; i < n; i++) {
            writeView(buf, i < mainViews.length ? mainViews[i] : null);
            writeView(buf, i < donateViews.length ? donateViews[i] : null);
        }

        // topNames sets the row count, so topExp must be at least as long; a missing topPrime
        // entry is sent as 0.
        buf.writeInt(topNames.size());
        for (int i = 0; i < topNames.size(); i++) {
            ByteBufUtils.writeUTF8String(buf, topNames.get(i));
            buf.writeInt(topExp.get(i).intValue());
            buf.writeInt(i < topPrime.size() ? topPrime.get(i).intValue() : 0);
        }

        // questDisplay sets the count; questExp and questTarget must be at least as long, while a
        // missing questProgress entry is sent as 0.
        buf.writeInt(questDisplay.size());
        for (int i = 0; i < questDisplay.size(); i++) {
            ByteBufUtils.writeUTF8String(buf, questDisplay.get(i));
            buf.writeInt(questExp.get(i).intValue());
            buf.writeInt(questTarget.get(i).intValue());
            buf.writeInt(i < questProgress.size() ? questProgress.get(i).intValue() : 0);
        }
        buf.writeBoolean(questRerollUsed);

        buf.writeBoolean(expShopEnabled);
        buf.writeInt(expPackLabels.size());
        for (int i = 0; i < expPackLabels.size(); i++) {
            ByteBufUtils.writeUTF8String(buf, expPackLabels.get(i));
            buf.writeInt(expPackMlk.get(i).intValue());
            buf.writeInt(expPackExp.get(i).intValue());
        }

        buf.writeDouble(coefPrimeExp);
        buf.writeDouble(coefSecretExp);
        buf.writeDouble(coefOnlineRate);
        buf.writeDouble(coefTaskRate);
        buf.writeBoolean(onlineRateActiveToday);
        buf.writeBoolean(taskRateActiveToday);
        writeStrList(buf, onlineRateDates);
        writeStrList(buf, taskRateDates);
    }

    private static void writeStrList(ByteBuf buf, List<String> list) {
        buf.writeInt(list.size());
        // Null entries are written as empty strings, so the reading side never gets null back.
        for (String s : list) ByteBufUtils.writeUTF8String(buf, s == null ? "" : s);
    }
    private static void readStrList(ByteBuf buf, List<String> out) {
        int n = buf.readInt();
        for (int i = 0; i < n; i++) out.add(ByteBufUtils.readUTF8String(buf));
    }

    /**
     * A boolean presence flag goes before each view so null slots survive the round trip; readView
     * returns null when that flag is false.
     */
    private static void writeView(ByteBuf buf, RewardView v) {
        if (v == null) {
            buf.writeBoolean(false);
        } else {
            buf.writeBoolean(true);
            v.write(buf);
        }
    }

    private static RewardView readView(ByteBuf buf) {
        if (!buf.readBoolean()) return null;
        return RewardView.read(buf);
    }

    private static void writeIntArray(ByteBuf buf, int[] arr) {
        buf.writeInt(arr.length);
        for (int v : arr) buf.writeInt(v);
    }

    /**
     * The length is taken from the buffer, so the array is sized to whatever count the sender
     * wrote.
     */
    private static int[] readIntArray(ByteBuf buf) {
        int len = buf.readInt();
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) arr[i] = buf.readInt();
        return arr;
    }

    /**
     * Client-side handler; returning null sends no reply.
     */
    public static class Handler implements IMessageHandler<PacketBattlepassData, IMessage> {
        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(final PacketBattlepassData message, MessageContext ctx) {
            // The data update and the screen changes run inside the Runnable given to
            // BattlepassClient.runOnClientThread, not inline in onMessage.
            BattlepassClient.runOnClientThread(new Runnable() {
                @Override
                public void run() {
                    // ClientBattlepassData is updated first, before any screen is refreshed or
                    // opened.
                    ClientBattlepassData.update(message);
                    Minecraft mc = Minecraft.func_71410_x();
                    // A GuiBattlepass already in field_71462_r is refreshed whatever open says.
                    // Otherwise a new one goes to func_147108_a only when open is true, so a
                    // packet with open false and no such screen only updates the stored data.
                    if (mc.field_71462_r instanceof GuiBattlepass) {
                        ((GuiBattlepass) mc.field_71462_r).onDataUpdated();
                    } else if (message.open) {
                        mc.func_147108_a(new GuiBattlepass());
                    }
                }
            });
            return null;
        }
    }
}
