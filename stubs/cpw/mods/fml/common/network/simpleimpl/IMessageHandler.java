// Stand-in for Forge Mod Loader (FML) 1.7.10: IMessageHandler, only the members this project calls.
package cpw.mods.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}
