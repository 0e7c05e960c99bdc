// Stand-in for Forge Mod Loader (FML) 1.7.10: IEntityAdditionalSpawnData, only the members this project calls.
package cpw.mods.fml.common.registry;

import io.netty.buffer.ByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(ByteBuf buffer);

    void readSpawnData(ByteBuf additionalData);
}
