/*
 * Declares eight static creative-inventory tabs as anonymous CreativeTabs subclasses. Each one
 * returns its icon item and a literal label string. The icon fields of Items and MiningMod are
 * read only when an icon is requested, not when Tabs itself is initialised.
 */
package ru.garrarel.tabs;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

import ru.garrarel.items.Items;
import ru.garrarel.mods.mining.MiningMod;

public class Tabs {
	
    /**
     * Internal name and label are the same here, and the icon is the armour helmet item.
     */
    public static final CreativeTabs SCSArmor = new CreativeTabs("SCSArmor") {

        @Override
        public Item func_78016_d() {

            return Items.parmorHelmet;
        }
        // A client-only label override that returns the literal text instead of a translated name.
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSArmor";
        }
    };
    
    public static final CreativeTabs SCSItems = new CreativeTabs("SCSItems") {

        @Override
        public Item func_78016_d() {

            return Items.Axe2;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSItems";
        }
    };
    
    public static final CreativeTabs SCSArts = new CreativeTabs("SCSArts") {

        @Override
        public Item func_78016_d() {

            return Items.boostRadar;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSArts";
        }
    };
    
    /**
     * The devices tab uses the player tablet as its icon.
     */
    public static final CreativeTabs SCSDevices = new CreativeTabs("SCSDevices") {

        @Override
        public Item func_78016_d() {

            return Items.tabletPlayer;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSDevices";
        }
    };
    
    /**
     * This is the only tab whose displayed label, in Russian, differs from its internal name
     * "Trophies".
     */
    public static final CreativeTabs SCSTrophies = new CreativeTabs("Trophies") {

        @Override
        public Item func_78016_d() {

            return Items.zeekuwa;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "Трофеи";
        }
    };
    
    /**
     * The admin tab is represented by the radar wand item.
     */
    public static final CreativeTabs SCSAdmin = new CreativeTabs("SCSAdmin") {

        @Override
        public Item func_78016_d() {

            return Items.radarWand;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSAdmin";
        }
    };
    
    /**
     * The only tab whose icon comes from MiningMod rather than Items.
     */
    public static final CreativeTabs SCSMining = new CreativeTabs("SCSMining") {

        @Override
        public Item func_78016_d() {

            return MiningMod.drillItem;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSMining";
        }
    };
    
    /**
     * The last tab, for rare items, uses the pills item as its icon.
     */
    public static final CreativeTabs SCSRareItems = new CreativeTabs("SCSRareItems") {

        @Override
        public Item func_78016_d() {

            return Items.pills;
        }
        @SideOnly(Side.CLIENT)
        public String func_78024_c() {

            return "SCSRareItems";
        }
    };
}
