/*
 * Carries the weather state from server to client as a type ordinal and the seconds remaining.
 * toBytes writes one byte and then one int, and fromBytes must read them in that same order. The
 * handler turns the ordinal back into a constant and passes both values to the client weather
 * singleton.
 */
package ru.garrarel.mods.realismmod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.realismmod.client.WeatherClient;
import ru.garrarel.mods.realismmod.common.WeatherType;

/**
 * Единый пакет синхронизации состояния погоды SCS.
 *
 * {@code type}        — ordinal {@link WeatherType} (0 clear / 1 rain / 2 snow);
 * {@code secondsLeft} — сколько секунд осталось; 0 — без ограничения (ясно).
 */
public class PacketWeather implements IMessage {

    public int type;        // WeatherType.ordinal()
    public int secondsLeft; // 0 → без ограничения

    /**
     * The network layer needs this empty constructor to create a message before fromBytes fills
     * it.
     */
    public PacketWeather() {}

    public PacketWeather(WeatherType type, int secondsLeft) {
        this.type        = type.ordinal();
        this.secondsLeft = secondsLeft;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // readByte is signed, so an ordinal above 127 would come back negative, and byOrdinal then
        // maps it to CLEAR.
        this.type        = buf.readByte();
        this.secondsLeft = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.type);
        buf.writeInt(this.secondsLeft);
    }

    // ==================================================================
    // Обработчик
    // ==================================================================

    public static class Handler implements IMessageHandler<PacketWeather, IMessage> {

        @Override
        public IMessage onMessage(PacketWeather msg, MessageContext ctx) {
            if (ctx.side.isClient()) {
                WeatherClient.getInstance().onWeatherPacket(
                        WeatherType.byOrdinal(msg.type), msg.secondsLeft);
            }
            return null;
        }
    }
}
