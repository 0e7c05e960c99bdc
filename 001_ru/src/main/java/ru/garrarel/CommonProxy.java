/*
 * Sets up the mod across the loader's startup phases and opens the house inventory for players.
 * preInit loads the configs and region data, then strips vanilla mob spawns from every biome. init
 * wipes the crafting recipe list, then registers items, entities, the chest block and its tile
 * entity, and network packets, and puts event handlers on both event buses. openGuiHouse runs on
 * the server: it builds a container, tells the client which window id to use through packet 7, and
 * then installs the container under that same id.
 */
package ru.garrarel;

import com.google.common.collect.Iterators;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.EntityRegistry;

import java.util.Objects;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityCaveSpider;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntitySquid;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.boost.BoostEventHandler;
import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostPotion;
import ru.garrarel.boost.loot.EmpLootConfig;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.emp.config.EMPConfig;
import ru.garrarel.juggernaut.ArmorOwnershipHandler;
import ru.garrarel.quake.EarthquakeManager;
import ru.garrarel.quake.QuakeConfig;
import ru.garrarel.boost.loot.EmpLootHandler;
import ru.garrarel.boost.loot.EmpLootRegionManager;
import ru.garrarel.config.SCSConfig;
import ru.garrarel.house.ContainerHouse;
import ru.garrarel.house.EntityHouse;
import ru.garrarel.items.Items;
import ru.garrarel.mods.keycard.KeycardInit;
import ru.garrarel.radar.jammer.JammedRegionManager;
import ru.garrarel.radar.jammer.WandEventHandler;
import ru.garrarel.server.ReconnectMountHandler;
import ru.garrarel.server.ServerEvent;
import ru.garrarel.zones.DynamicZoneManager;

public class CommonProxy {

    /**
     * Called before init, so every config and region manager loaded here is ready by the time init
     * registers the handlers.
     */
    public void preInit(FMLPreInitializationEvent event) {
        JammedRegionManager.init(event);
        DynamicZoneManager.init(event);
        EmpLootRegionManager.init(event);
        EmpLootConfig.load(event);
        QuakeConfig.init(event);
        EMPConfig.init(event);
        KeycardInit.preInit(event);
        SCSConfig.load(event);
        SCSConfig.loadCorpseConfig(event);
        removeMobSpawning();
    }

    /**
     * Returns true for eleven mob types, and subclasses match because the check uses instanceof.
     * Slimes and horses are not in the check, so it returns false for them even though
     * removeMobSpawning removes their spawns.
     */
    public static boolean isDenyMob(Entity mob){
        if (mob instanceof EntityZombie || mob instanceof EntitySkeleton || mob instanceof EntitySpider || mob instanceof EntityEnderman || mob instanceof EntityCaveSpider || mob instanceof EntityCreeper || mob instanceof EntityWitch || mob instanceof EntityOcelot || mob instanceof EntitySheep || mob instanceof EntitySquid || mob instanceof EntityBat) {
            return true;
        }
        return false;
    }

    public static void removeMobSpawning(){
        // The biome array is filtered with Objects::nonNull so that removeSpawn gets only real
        // biomes and no empty slots.
        final BiomeGenBase[] allBiomes = Iterators.toArray(Iterators.filter(Iterators.forArray(BiomeGenBase.func_150565_n()), Objects::nonNull), BiomeGenBase.class);
        EntityRegistry.removeSpawn(EntityZombie.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntitySlime.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntitySkeleton.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntitySpider.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntityEnderman.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntityCaveSpider.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntityCreeper.class, EnumCreatureType.monster, allBiomes);
        EntityRegistry.removeSpawn(EntityWitch.class, EnumCreatureType.monster, allBiomes);
        // Passive mobs are removed from their own list (creature, water creature or ambient),
        // hostile ones from the monster list; a mob removed under the wrong type keeps spawning.
        EntityRegistry.removeSpawn(EntityOcelot.class, EnumCreatureType.creature, allBiomes);
        EntityRegistry.removeSpawn(EntitySheep.class, EnumCreatureType.creature, allBiomes);
        EntityRegistry.removeSpawn(EntitySquid.class, EnumCreatureType.waterCreature, allBiomes);
        EntityRegistry.removeSpawn(EntityHorse.class, EnumCreatureType.creature, allBiomes);
        EntityRegistry.removeSpawn(EntityBat.class, EnumCreatureType.ambient, allBiomes);
    }

    public void init(FMLInitializationEvent event) {
        // Clears every recipe registered so far, including the vanilla ones. Recipes added after
        // this line, such as any added by the calls below, are kept, so moving this call later
        // would delete them too.
        CraftingManager.func_77594_a().func_77592_b().clear();
        BoostPotion.register();
        Items.registerItems();
        KeycardInit.init();
        SCS.registerEntity(EntityHouse.class, "EntityHouse", 1, DayZ.instance);
        SCS.registerEntity(ru.garrarel.entity.EntityCorpse.class, "EntityCorpse", 20, DayZ.instance);
        SCS.registerEntity(ru.garrarel.router.EntityRouter.class, "EntityRouter", 20, DayZ.instance);
        SCS.registerEntity(ru.garrarel.router.EntityRouterRed.class, "EntityRouterRed", 20, DayZ.instance);
        SCS.registerEntity(ru.garrarel.router.EntityRouterWhite.class, "EntityRouterWhite", 20, DayZ.instance);
        SCS.registerEntity(ru.garrarel.boost.EntityBoostItem.class, "EntityBoostItem", 20, DayZ.instance);
        // The block and its tile entity share the name "chestBlock", which works because they are
        // registered in separate registries.
        GameRegistry.registerBlock(new ru.garrarel.looting.common.block.BlockChest(), "chestBlock");
        GameRegistry.registerTileEntity(ru.garrarel.looting.common.tile.TileEntityChest.class, "chestBlock");
        ru.garrarel.looting.common.network.PacketRegister.register();
        ru.garrarel.looting.common.config.ModConfig.load();

        // Each handler must go through register rather than straight onto one bus, so that it gets
        // events from both buses.
        final ServerEvent handler = new ServerEvent();
        final ReconnectMountHandler mountHandler = new ReconnectMountHandler();

        this.register(handler);
        this.register(mountHandler);
        this.register(new WandEventHandler());
        this.register(new EmpLootHandler());
        this.register(new EarthquakeManager());
        this.register(new EMPManager());
        this.register(new DynamicZoneManager());
        this.register(new BoostHandler());
        this.register(new BoostEventHandler());
        this.register(new ArmorOwnershipHandler());
    }

    public void postInit(FMLPostInitializationEvent event) {

    }

    /**
     * Registers the object on both the Forge bus and the FML bus, because the two buses carry
     * different kinds of events. An object on only one bus silently misses the handlers whose
     * events fire on the other.
     */
    public void register(Object reg) {
        MinecraftForge.EVENT_BUS.register(reg);
        FMLCommonHandler.instance().bus().register(reg);
    }

    /**
     * Does nothing for a player that is not an EntityPlayerMP, so it has an effect only on the
     * server.
     */
    public void openGuiHouse(byte id, EntityPlayer player, Entity entity, NBTTagCompound nbt) {
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP playerMP = (EntityPlayerMP) player;
            Container container = getContainer(id, player, entity, nbt);
            // An unknown id or an entity of the wrong type returns here, before any window id is
            // used or any packet is sent.
            if (container == null) return;

            playerMP.func_71128_l();
            playerMP.func_71117_bO();
            // The window id is read only after the two calls above, so it holds the value they
            // leave, and the packet and the container below both use that same value.
            int windowId = playerMP.field_71139_cq;

            NBTTagCompound carrier = new NBTTagCompound();
            carrier.func_74768_a("windowID", windowId);
            carrier.func_74774_a("id", id);
            carrier.func_74768_a("entityID", entity.func_145782_y());
            carrier.func_74778_a("HouseTime", nbt.func_74779_i("HouseTime"));
            // The packet carries the window id, GUI id, entity id and HouseTime, so the client can
            // open the matching screen under the same window id the server is about to use.
            DayZ.network.sendTo(DayZ.network.createPacket(7, new NBTTagCompound[]{carrier}), (EntityPlayerMP) player);

            // The container gets the same window id that was sent to the client; if the ids
            // differed, slot updates between client and server would not match up.
            player.field_71070_bA = container;
            playerMP.field_71070_bA.field_75152_c = windowId;
            // Passes the player to the new container as the last step, once the container has its
            // window id.
            playerMP.field_71070_bA.func_75132_a(playerMP);
		}
	}

	
	/**
	 * Maps a GUI id to a server container; only id 0 is handled. It returns a ContainerHouse when
	 * the entity is an EntityHouse and null in every other case, which openGuiHouse treats as
	 * "open nothing".
	 */
	private static Container getContainer(int id, EntityPlayer player, Entity entity, NBTTagCompound nbt) {
		switch (id) {
			case 0:
				if (!(entity instanceof EntityHouse)) return null;
				return new ContainerHouse(player, (EntityHouse) entity, nbt);
		}
		return null;
	}

}
