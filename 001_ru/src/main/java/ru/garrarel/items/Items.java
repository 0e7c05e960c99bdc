/*
 * Builds every item of the main mod in one call. registerItems creates the blood block, the armour
 * sets, foods, tools, backpacks, houses, devices, boosts and trophies, registers each one through
 * reg, and adds three custom recipes at the end. The public static fields stay null until
 * registerItems has run; after that they hold the same instances that were registered. The two
 * private maps are filled during the same call and are read later through getFullSetBonus and
 * getBoostItem. Armour models are built only on the client side; on the server, null is passed in
 * their place.
 */
package ru.garrarel.items;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.registry.GameRegistry;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemArmor.ArmorMaterial;

import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.boost.ItemBoostRadar;
import ru.garrarel.boost.RecipeBoostContainerRepair;
import ru.garrarel.client.models.ModelArmor2023_3;
import ru.garrarel.client.models.ModelCerberus;
import ru.garrarel.client.models.ModelLeviathan;
import ru.garrarel.client.models.ModelSpectre;
import ru.garrarel.client.models.ModelWeaver;
import ru.garrarel.house.ItemHouse;
import ru.garrarel.items.armors.Armor2023_3;
import ru.garrarel.items.armors.BelugaArmor;
import ru.garrarel.items.armors.CerberusArmor;
import ru.garrarel.items.armors.HarpyArmor;
import ru.garrarel.items.armors.JacksonArmor;
import ru.garrarel.items.armors.JuggernautArmor;
import ru.garrarel.items.armors.JuggernautOldArmor;
import ru.garrarel.items.armors.LeviathanArmor;
import ru.garrarel.items.armors.PlagueDoctorArmor;
import ru.garrarel.items.armors.SHeavyArmor;
import ru.garrarel.items.armors.SpectreArmor;
import ru.garrarel.items.armors.WeaverArmor;
import ru.garrarel.items.armors.banditarmor;
import ru.garrarel.items.armors.fermerarmor;
import ru.garrarel.items.armors.ghilliearmor;
import ru.garrarel.items.armors.marinearmor;
import ru.garrarel.items.armors.prototypearmor;
import ru.garrarel.items.armors.spetsnazarmor;
import ru.garrarel.items.armors.survivorarmor;
import ru.garrarel.juggernaut.RecipeBullet;
import ru.garrarel.juggernaut.modules.BelugaModule;
import ru.garrarel.juggernaut.modules.CerberusModule;
import ru.garrarel.juggernaut.modules.Epsilon3GoldModule;
import ru.garrarel.juggernaut.modules.Epsilon3RedModule;
import ru.garrarel.juggernaut.modules.Epsilon3WhiteModule;
import ru.garrarel.juggernaut.modules.JacksonModule;
import ru.garrarel.juggernaut.modules.JuggernautModule;
import ru.garrarel.juggernaut.modules.LeviathanModule;
import ru.garrarel.juggernaut.modules.OldJugModule;
import ru.garrarel.juggernaut.modules.PlagueDoctorModule;
import ru.garrarel.juggernaut.modules.SpectreModule;
import ru.garrarel.juggernaut.modules.SuperHeavyModule;
import ru.garrarel.juggernaut.modules.WeaverModule;
import ru.garrarel.mods.customrepair.item.ItemRepairTool;
import ru.garrarel.router.ItemRouter;
import ru.garrarel.router.ItemRouterRed;
import ru.garrarel.router.ItemRouterWhite;
import ru.garrarel.tablet.ItemTabletBattery;
import ru.garrarel.tablet.ItemTabletChest;
import ru.garrarel.tablet.ItemTabletPlayer;
import ru.garrarel.tablet.TabletRepairRecipe;

/**
 * The main mod's items: registerItems constructs and registers every item class that no other
 * mod creates; the fields hold those the other classes refer to.
 */
public class Items {

    /**
     * Only some registered items are kept in fields; the rest can be reached only through the
     * registry.
     */
    public static Item parmorHelmet, Axe2, boostRadar, tabletPlayer, zeekuwa, radarWand, pills;
    public static Item boostContainer;
    public static Item house2d, house3d, house7d, house30d, house90d;
    public static Item mreObj, spriteObj, Baked_Beans, CocaCola, Fanta, Lipton, mntDEW, PEPSI;
    public static Item coyote, czech, survival;
    public static Item airdev, apexpredators, apexpredators2place, apexpredators3place, besttester, brokenkeyboard,
            bugtrophy, builder, clanprime, firstsummercup1x1, knowledge, secrettrophy, tester, twinstrike2place,
            twinstrike2x2, twinstrike3place, win1x1, win2x2, win2x2prime, win2x2primemay, win3x3dominion, win3x3prime;

    /**
     * Filled by the loop in registerItems, with one entry for each BoostType value.
     */
    private static final Map<BoostType, ItemBoost> boosts = new EnumMap<BoostType, ItemBoost>(BoostType.class);
    /**
     * Keyed by armour material; only MODULAR gets an entry, so every other material reads as no
     * bonus.
     */
    private static final Map<ArmorMaterial, Integer> fullSetBonus = new HashMap<ArmorMaterial, Integer>();

    /** Plain sets wear iron; the module sets wear diamond and get the full-set bonus. */
    private static final ArmorMaterial PLAIN = ArmorMaterial.IRON;
    /**
     * Passing this material is what links a set to the full-set bonus, because getFullSetBonus
     * looks up by material and not by set.
     */
    private static final ArmorMaterial MODULAR = ArmorMaterial.DIAMOND;

    public static void registerItems() {
        // Decides whether the model objects below are built; on a dedicated server they stay null.
        boolean client = FMLCommonHandler.instance().getSide().isClient();
        // Example: after this, getFullSetBonus(ArmorMaterial.DIAMOND) returns 3 and
        // getFullSetBonus(ArmorMaterial.IRON) returns 0.
        fullSetBonus.put(MODULAR, 3);

        // Created as an anonymous Block subclass and stored in Blocks.bloodBlock. It is registered
        // with registerBlock under the fixed name bloodBlock, not through reg.
        Blocks.bloodBlock = new Block(Material.field_151585_k) {}.func_149663_c("bloodBlock").func_149658_d("garrarel:blood");
        GameRegistry.registerBlock(Blocks.bloodBlock, "bloodBlock");

        // Plain armour sets.
        parmorHelmet = reg(new prototypearmor.Helmet(PLAIN, 0, 0, "Шлем прототипа", "parmorHelmet"));
        // Only the prototype helmet is kept in a field. In each group of four, the third argument
        // steps 0, 1, 2, 3 for helmet, body, pants and boots.
        reg(new prototypearmor.Body(PLAIN, 0, 1, "Бронежилет прототипа", "parmorBody"));
        reg(new prototypearmor.Pants(PLAIN, 0, 2, "Штаны прототипа", "parmorPants"));
        reg(new prototypearmor.Boots(PLAIN, 0, 3, "Ботинки прототипа", "parmorBoots"));
        reg(new banditarmor.Helmet(PLAIN, 0, 0, "Шлем бандита", "banditHelmet"));
        reg(new banditarmor.Body(PLAIN, 0, 1, "Куртка бандита", "banditBody"));
        reg(new banditarmor.Pants(PLAIN, 0, 2, "Штаны бандита", "banditPants"));
        reg(new banditarmor.Boots(PLAIN, 0, 3, "Ботинки бандита", "banditBoots"));
        reg(new fermerarmor.Helmet(PLAIN, 0, 0, "Шляпа фермера", "fermerHelmet"));
        reg(new fermerarmor.Body(PLAIN, 0, 1, "Куртка фермера", "fermerBody"));
        reg(new fermerarmor.Pants(PLAIN, 0, 2, "Штаны фермера", "fermerPants"));
        reg(new fermerarmor.Boots(PLAIN, 0, 3, "Сапоги фермера", "fermerBoots"));
        reg(new ghilliearmor.Helmet(PLAIN, 0, 0, "Капюшон гилли", "ghillieHelmet"));
        reg(new ghilliearmor.Body(PLAIN, 0, 1, "Костюм гилли", "ghillieBody"));
        reg(new ghilliearmor.Pants(PLAIN, 0, 2, "Штаны гилли", "ghilliePants"));
        reg(new ghilliearmor.Boots(PLAIN, 0, 3, "Ботинки гилли", "ghillieBoots"));
        reg(new marinearmor.Helmet(PLAIN, 0, 0, "Шлем морпеха", "marineHelmet"));
        reg(new marinearmor.Body(PLAIN, 0, 1, "Бронежилет морпеха", "marineBody"));
        reg(new marinearmor.Pants(PLAIN, 0, 2, "Штаны морпеха", "marinePants"));
        reg(new marinearmor.Boots(PLAIN, 0, 3, "Ботинки морпеха", "marineBoots"));
        reg(new spetsnazarmor.Helmet(PLAIN, 0, 0, "Шлем спецназа", "spetsnazHelmet"));
        reg(new spetsnazarmor.Body(PLAIN, 0, 1, "Бронежилет спецназа", "spetsnazBody"));
        reg(new spetsnazarmor.Pants(PLAIN, 0, 2, "Штаны спецназа", "spetsnazPants"));
        reg(new spetsnazarmor.Boots(PLAIN, 0, 3, "Ботинки спецназа", "spetsnazBoots"));
        reg(new survivorarmor.Helmet(PLAIN, 0, 0, "Шапка выжившего", "survivorHelmet"));
        reg(new survivorarmor.Body(PLAIN, 0, 1, "Куртка выжившего", "survivorBody"));
        reg(new survivorarmor.Pants(PLAIN, 0, 2, "Штаны выжившего", "survivorPants"));
        reg(new survivorarmor.Boots(PLAIN, 0, 3, "Ботинки выжившего", "survivorBoots"));
        reg(new HarpyArmor.Helmet(PLAIN, 0, 0, "Шлем гарпии", "harpyHelmet"));
        reg(new HarpyArmor.Body(PLAIN, 0, 1, "Броня гарпии", "harpyBody"));
        reg(new HarpyArmor.Pants(PLAIN, 0, 2, "Штаны гарпии", "harpyPants"));
        reg(new HarpyArmor.Boots(PLAIN, 0, 3, "Ботинки гарпии", "harpyBoots"));

        // Module sets: one module instance is shared by the four pieces of a set.
        JuggernautModule jug = new JuggernautModule();
        // These constructors take material, 0, slot index and module in that order; the plague and
        // heavy sets below take the slot first instead.
        reg(new JuggernautArmor.Helmet(MODULAR, 0, 0, jug));
        reg(new JuggernautArmor.Body(MODULAR, 0, 1, jug));
        reg(new JuggernautArmor.Pants(MODULAR, 0, 2, jug));
        reg(new JuggernautArmor.Boots(MODULAR, 0, 3, jug));
        OldJugModule oldJug = new OldJugModule();
        reg(new JuggernautOldArmor.Helmet(MODULAR, 0, 0, oldJug));
        reg(new JuggernautOldArmor.Body(MODULAR, 0, 1, oldJug));
        reg(new JuggernautOldArmor.Pants(MODULAR, 0, 2, oldJug));
        reg(new JuggernautOldArmor.Boots(MODULAR, 0, 3, oldJug));
        JacksonModule jackson = new JacksonModule();
        reg(new JacksonArmor.Helmet(MODULAR, 0, 0, jackson));
        reg(new JacksonArmor.Body(MODULAR, 0, 1, jackson));
        reg(new JacksonArmor.Pants(MODULAR, 0, 2, jackson));
        reg(new JacksonArmor.Boots(MODULAR, 0, 3, jackson));
        BelugaModule beluga = new BelugaModule();
        reg(new BelugaArmor.Helmet(MODULAR, 0, 0, beluga));
        reg(new BelugaArmor.Body(MODULAR, 0, 1, beluga));
        reg(new BelugaArmor.Pants(MODULAR, 0, 2, beluga));
        reg(new BelugaArmor.Boots(MODULAR, 0, 3, beluga));
        PlagueDoctorModule plague = new PlagueDoctorModule();
        // This constructor takes the slot index first, then the material, display name, item name,
        // a group name shared by the four pieces, and the module.
        reg(new PlagueDoctorArmor.Helmet(0, MODULAR, "Маска чумного доктора", "plagueHelmet", "plague", plague));
        reg(new PlagueDoctorArmor.Body(1, MODULAR, "Плащ чумного доктора", "plagueBody", "plague", plague));
        reg(new PlagueDoctorArmor.Pants(2, MODULAR, "Штаны чумного доктора", "plaguePants", "plague", plague));
        reg(new PlagueDoctorArmor.Boots(3, MODULAR, "Сапоги чумного доктора", "plagueBoots", "plague", plague));
        SuperHeavyModule heavy = new SuperHeavyModule();
        reg(new SHeavyArmor.Helmet(0, MODULAR, "Шлем тяжёлой брони", "sheavyHelmet", "sheavy", heavy));
        reg(new SHeavyArmor.Body(1, MODULAR, "Тяжёлая броня", "sheavyBody", "sheavy", heavy));
        reg(new SHeavyArmor.Pants(2, MODULAR, "Штаны тяжёлой брони", "sheavyPants", "sheavy", heavy));
        reg(new SHeavyArmor.Boots(3, MODULAR, "Ботинки тяжёлой брони", "sheavyBoots", "sheavy", heavy));
        LeviathanModule leviathan = new LeviathanModule();
        // Built once and passed to all four Leviathan pieces; on the server these constructors
        // receive null.
        ModelLeviathan leviathanModel = client ? new ModelLeviathan() : null;
        reg(new LeviathanArmor.Helmet(MODULAR, "leviathanHelmet", "leviathan", leviathanModel, 1, leviathan));
        reg(new LeviathanArmor.Body(MODULAR, "leviathanBody", "leviathan", leviathanModel, 1, leviathan));
        reg(new LeviathanArmor.Pants(MODULAR, "leviathanPants", "leviathan", leviathanModel, 1, leviathan));
        reg(new LeviathanArmor.Boots(MODULAR, "leviathanBoots", "leviathan", leviathanModel, 1, leviathan));
        SpectreModule spectre = new SpectreModule();
        ModelSpectre spectreModel = client ? new ModelSpectre() : null;
        reg(new SpectreArmor.Helmet(MODULAR, "spectreHelmet", "spectre", spectreModel, 1, spectre));
        reg(new SpectreArmor.Body(MODULAR, "spectreBody", "spectre", spectreModel, 1, spectre));
        reg(new SpectreArmor.Pants(MODULAR, "spectrePants", "spectre", spectreModel, 1, spectre));
        reg(new SpectreArmor.Boots(MODULAR, "spectreBoots", "spectre", spectreModel, 1, spectre));
        CerberusModule cerberus = new CerberusModule();
        ModelCerberus cerberusModel = client ? new ModelCerberus() : null;
        reg(new CerberusArmor.Helmet(MODULAR, "cerberusHelmet", "cerberus", cerberusModel, 1, cerberus));
        reg(new CerberusArmor.Body(MODULAR, "cerberusBody", "cerberus", cerberusModel, 1, cerberus));
        reg(new CerberusArmor.Pants(MODULAR, "cerberusPants", "cerberus", cerberusModel, 1, cerberus));
        reg(new CerberusArmor.Boots(MODULAR, "cerberusBoots", "cerberus", cerberusModel, 1, cerberus));
        WeaverModule weaver = new WeaverModule();
        ModelWeaver weaverModel = client ? new ModelWeaver() : null;
        // Weaver pieces take no number between the model and the module, unlike the Leviathan,
        // Spectre and Cerberus sets.
        reg(new WeaverArmor.Helmet(MODULAR, "weaverHelmet", "weaver", weaverModel, weaver));
        reg(new WeaverArmor.Body(MODULAR, "weaverBody", "weaver", weaverModel, weaver));
        reg(new WeaverArmor.Pants(MODULAR, "weaverPants", "weaver", weaverModel, weaver));
        reg(new WeaverArmor.Boots(MODULAR, "weaverBoots", "weaver", weaverModel, weaver));
        // One model instance serves all twelve epsilon pieces, while each colour gets its own new
        // module.
        ModelArmor2023_3 epsilonModel = client ? new ModelArmor2023_3() : null;
        // Example: this call passes the names epsilon3goldHelmet, epsilon3goldBody,
        // epsilon3goldPants and epsilon3goldBoots, each with descType 1.
        epsilonSet("epsilon3gold", 1, new Epsilon3GoldModule(), epsilonModel);
        epsilonSet("epsilon3red", 2, new Epsilon3RedModule(), epsilonModel);
        epsilonSet("epsilon3white", 3, new Epsilon3WhiteModule(), epsilonModel);

        // Foods and drinks.
        mreObj = reg(new ItemFoods("mre", "mre"));
        spriteObj = reg(new ItemFoods("sprite", "sprite"));
        Baked_Beans = reg(new ItemFoods("Baked_Beans", "Baked_Beans"));
        CocaCola = reg(new ItemFoods("CocaCola", "CocaCola"));
        Fanta = reg(new ItemFoods("Fanta", "Fanta"));
        Lipton = reg(new ItemFoods("Lipton", "Lipton"));
        mntDEW = reg(new ItemFoods("mntDEW", "mntDEW"));
        PEPSI = reg(new ItemFoods("PEPSI", "PEPSI"));

        // Medicine, tools and money.
        reg(new Bandage());
        // The Morphine instance is kept as pills; the other medicine and tools live only in the
        // registry.
        pills = reg(new Morphine());
        reg(new NVD("nvd"));
        reg(new ItemRem().func_77655_b("gunrepair"));
        reg(new ItemMoney("money", "Монета"));
        reg(new ItemRepairTool());
        Axe2 = reg(new ItemMelee().func_77655_b("Axe2").func_111206_d("garrarel:Axe2"));
        zeekuwa = reg(new SimpleItems("zeekuwa", 64, 1, true));
        reg(new SimpleItems("empActivator", 1, 2));
        reg(new SimpleItems("zoneData", 1, 3));
        radarWand = reg(new SimpleItems("radarWand", 1, 0));

        // Backpacks: the level opens one more row of the inventory each.
        coyote = reg(new Backpack("coyote", 2));
        // Registered out of level order: czech is level 0, survival 1 and coyote 2, so coyote
        // opens two more rows than czech.
        czech = reg(new Backpack("czech", 0));
        survival = reg(new Backpack("survival", 1));

        // Houses by rental days.
        house2d = reg(new ItemHouse(2).func_77655_b("house2d"));
        // The constructor argument matches the day count in the item name, for example 30 for
        // house30d.
        house3d = reg(new ItemHouse(3).func_77655_b("house3d"));
        house7d = reg(new ItemHouse(7).func_77655_b("house7d"));
        house30d = reg(new ItemHouse(30).func_77655_b("house30d"));
        house90d = reg(new ItemHouse(90).func_77655_b("house90d"));

        // Devices.
        tabletPlayer = reg(new ItemTabletPlayer());
        reg(new ItemTabletChest());
        reg(new ItemTabletBattery());
        reg(new ItemRouter());
        reg(new ItemRouterRed());
        reg(new ItemRouterWhite());

        // Boosts: the generic item, one per type, the container and the radar.
        reg(new ItemBoost());
        // The untyped ItemBoost is registered first, then one typed item per BoostType. Each typed
        // instance is both registered and stored in boosts, so getBoostItem returns the registered
        // object.
        for (BoostType type : BoostType.values()) {
            ItemBoost boost = new ItemBoost(type);
            boosts.put(type, boost);
            reg(boost);
        }
        boostContainer = reg(new ItemBoostContainer());
        boostRadar = reg(new ItemBoostRadar());

        // Trophies.
        airdev = trophy("airdev", Rarity.UNUSUAL);
        // Each call builds an ItemTrophy from the name and rarity, registers it, and stores the
        // result in the field.
        apexpredators = trophy("apexpredators", Rarity.LEGENDARY);
        apexpredators2place = trophy("apexpredators2place", Rarity.EPIC);
        apexpredators3place = trophy("apexpredators3place", Rarity.RARE);
        besttester = trophy("besttester", Rarity.EPIC);
        brokenkeyboard = trophy("brokenkeyboard", Rarity.UNCOMMON);
        bugtrophy = trophy("bugtrophy", Rarity.RARE);
        builder = trophy("builder", Rarity.EPIC);
        clanprime = trophy("clanprime", Rarity.LEGENDARY);
        firstsummercup1x1 = trophy("firstsummercup1x1", Rarity.LEGENDARY);
        knowledge = trophy("knowledge", Rarity.RARE);
        secrettrophy = trophy("secrettrophy", Rarity.UNUSUAL);
        tester = trophy("tester", Rarity.UNCOMMON);
        twinstrike2place = trophy("twinstrike2place", Rarity.EPIC);
        twinstrike2x2 = trophy("twinstrike2x2", Rarity.LEGENDARY);
        twinstrike3place = trophy("twinstrike3place", Rarity.RARE);
        win1x1 = trophy("win1x1", Rarity.LEGENDARY);
        win2x2 = trophy("win2x2", Rarity.LEGENDARY);
        win2x2prime = trophy("win2x2prime", Rarity.LEGENDARY);
        win2x2primemay = trophy("win2x2primemay", Rarity.LEGENDARY);
        win3x3dominion = trophy("win3x3dominion", Rarity.LEGENDARY);
        win3x3prime = trophy("win3x3prime", Rarity.LEGENDARY);

        // Recipes are added last, once every item above exists.
        GameRegistry.addRecipe(new TabletRepairRecipe());
        GameRegistry.addRecipe(new RecipeBoostContainerRepair());
        GameRegistry.addRecipe(new RecipeBullet());
    }

    /**
     * Registers the four Armor2023_3 pieces of one colour. The name gets the suffixes Helmet,
     * Body, Pants and Boots, and the same module, model and descType go to all four pieces.
     */
    private static void epsilonSet(String name, int descType, ru.garrarel.juggernaut.ArmorModule module, ModelArmor2023_3 model) {
        reg(new Armor2023_3.Helmet(MODULAR, name + "Helmet", name, model, descType, module));
        reg(new Armor2023_3.Body(MODULAR, name + "Body", name, model, descType, module));
        reg(new Armor2023_3.Pants(MODULAR, name + "Pants", name, model, descType, module));
        reg(new Armor2023_3.Boots(MODULAR, name + "Boots", name, model, descType, module));
    }

    /**
     * Returns the registered item, so each trophy line can store it in a field with a single call.
     */
    private static Item trophy(String name, Rarity rarity) {
        return reg(new ItemTrophy(name, rarity));
    }

    /** Registers under the item's unlocalized name without the "item." and "garrarel:" prefixes. */
    private static Item reg(Item item) {
        // Drops the five-character prefix. Examples: item.Axe2 becomes Axe2, and item.garrarel:foo
        // becomes garrarel:foo here and foo on the next line.
        String name = item.func_77658_a().substring(5);
        // 9 is the length of garrarel:; a name without that prefix is kept as it is.
        if (name.startsWith("garrarel:")) name = name.substring(9);
        GameRegistry.registerItem(item, name);
        // Returning the argument lets callers register an item and store it in one expression.
        return item;
    }

    /** Armour points added when all four pieces of the material are worn; 0 for other materials. */
    public static int getFullSetBonus(ItemArmor.ArmorMaterial material) {
        // A missing key comes back as null and is turned into 0 rather than unboxed.
        Integer bonus = fullSetBonus.get(material);
        return bonus == null ? 0 : bonus;
    }

    public static ItemBoost getBoostItem(BoostType type) {
        // Null for every type until registerItems has filled the map.
        return boosts.get(type);
    }
}
