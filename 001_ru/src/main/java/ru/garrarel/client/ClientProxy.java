/*
 * Sets up the client. preInit loads the realism settings and registers six key bindings in one
 * category. init registers the listeners, overlays and renderers, this proxy among them. After
 * that, onClientTick turns key presses into a screen or a server packet, and onRenderSpecials
 * draws OBJ-model armor after each player's vanilla extras. The key fields are static and are only
 * filled in preInit, so the tick handler depends on preInit having run.
 */
package ru.garrarel.client;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;

import java.util.function.Supplier;

import org.lwjgl.input.Keyboard;

import api.player.render.RenderPlayerAPI;

import ru.garrarel.CommonProxy;
import ru.garrarel.DayZ;
import ru.garrarel.boost.BoostHudOverlay;
import ru.garrarel.client.gui.menu.EventHandler;
import ru.garrarel.client.gui.menu.GuiGameMenu;
import ru.garrarel.client.models.IArmorModel;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.client.optimize.ClientOptimize;
import ru.garrarel.client.render.InstancedPlayerRender;
import ru.garrarel.collider.TileEntityCollider;
import ru.garrarel.collider.TileEntityColliderRender;
import ru.garrarel.config.RealismConfig;
import ru.garrarel.effectguns.devourer.client.DevourerOverlay;
import ru.garrarel.effectguns.m84flash.client.M84FlashOverlay;
import ru.garrarel.emp.client.EMPOverlay;
import ru.garrarel.house.EntityHouse;
import ru.garrarel.house.RenderHouse;
import ru.garrarel.house.RenderHouseHolo;
import ru.garrarel.house.RenderHousePreview;
import ru.garrarel.items.ArmorTooltipHandler;
import ru.garrarel.mods.shop.client.gui.GuiShopPreview;
import ru.garrarel.quake.client.QuakeOverlay;
import ru.garrarel.router.EntityRouter;
import ru.garrarel.router.EntityRouterRed;
import ru.garrarel.router.EntityRouterWhite;
import ru.garrarel.router.RenderRouter;
import ru.garrarel.router.RenderRouterRed;
import ru.garrarel.router.RenderRouterWhite;
import ru.garrarel.squads.client.gui.GuiSquadsMain;
import ru.garrarel.tablet.TabletWorldRenderer;
import ru.garrarel.utils.DynamicLightManager;
import ru.garrarel.zones.ClientDynamicZones;
import ru.garrarel.zones.client.UnstableZoneRenderer;

/**
 * Client side of the main mod: the key bindings, the key handler that opens the menus, and the
 * client handlers, overlays and renderers.
 */
public class ClientProxy extends CommonProxy {

    /**
     * Category every binding is listed under in the controls screen.
     */
    private static final String CATEGORY = "SCS";

    // Map / game menu.
    public static KeyBinding openMenuKey;
    // Weapon attachments.
    public static KeyBinding openGuiKey;
    // Stash.
    public static KeyBinding chest;
    // Clans.
    public static KeyBinding KEY_SQUADS;
    // Top-up and shop.
    public static KeyBinding shopf5;
    // Use of tablets, keycards and craft NPCs.
    public static KeyBinding interact;

    @Override
    public void preInit(FMLPreInitializationEvent event) {
        super.preInit(event);
        // Reads realism.cfg into RealismConfig's static fields; a missing or unreadable file
        // leaves the defaults in place.
        RealismConfig.load();

        // The strings are the labels shown in the controls screen; each key code is only a default
        // that players may rebind.
        openMenuKey = key("Игровое меню", Keyboard.KEY_M);
        openGuiKey = key("Обвес оружия", Keyboard.KEY_G);
        chest = key("Схрон", Keyboard.KEY_B);
        KEY_SQUADS = key("Кланы", Keyboard.KEY_U);
        shopf5 = key("Магазин", Keyboard.KEY_F5);
        interact = key("Взаимодействие", Keyboard.KEY_F);
    }

    /**
     * Builds a binding and registers it so the game counts its presses; the returned object is
     * what onClientTick polls.
     */
    private static KeyBinding key(String description, int code) {
        KeyBinding key = new KeyBinding(description, code, CATEGORY);
        ClientRegistry.registerKeyBinding(key);
        return key;
    }

    @Override
    public void init(FMLInitializationEvent event) {
        super.init(event);

        // The proxy is registered like the other handlers so that its @SubscribeEvent methods
        // onClientTick and onRenderSpecials receive events.
        this.register(this);
        this.register(new EventHandler());
        this.register(new ArmorTooltipHandler());
        this.register(new TabletWorldRenderer());
        this.register(new EMPOverlay());
        this.register(new QuakeOverlay());
        this.register(new DevourerOverlay());
        this.register(new M84FlashOverlay());
        this.register(BoostHudOverlay.INSTANCE);
        this.register(new UnstableZoneRenderer());
        this.register(new ClientDynamicZones());
        this.register(new RenderHousePreview());
        this.register(new RenderHouseHolo());
        this.register(DynamicLightManager.INSTANCE);
        ClientOptimize.init();

        RenderPlayerAPI.register(DayZ.MODID, InstancedPlayerRender.class);
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityCollider.class, new TileEntityColliderRender());
        // Each entity renderer is wrapped in FirstUseRender, so the constructor reference only
        // runs when an entity of that class is first drawn.
        RenderingRegistry.registerEntityRenderingHandler(EntityHouse.class, new FirstUseRender(RenderHouse::new));
        RenderingRegistry.registerEntityRenderingHandler(EntityRouter.class, new FirstUseRender(RenderRouter::new));
        RenderingRegistry.registerEntityRenderingHandler(EntityRouterRed.class, new FirstUseRender(RenderRouterRed::new));
        RenderingRegistry.registerEntityRenderingHandler(EntityRouterWhite.class, new FirstUseRender(RenderRouterWhite::new));
    }

    /**
     * A renderer made when it first draws: the house and router renderers compile their display
     * lists when made, which needs the GL context the first frame has.
     */
    private static final class FirstUseRender extends Render {
        /**
         * Builds the real renderer; it is called at most once, on the first draw.
         */
        private final Supplier<Render> factory;
        /**
         * Null until the first draw, then the renderer that every later draw reuses.
         */
        private Render render;

        FirstUseRender(Supplier<Render> factory) {
            this.factory = factory;
        }

        private Render render() {
            if (render == null) {
                render = factory.get();
                // The registry gives its render manager to the wrapper, not to the renderer made
                // here, so it is passed on before first use.
                render.func_76976_a(this.field_76990_c);
            }
            return render;
        }

        @Override
        public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
            render().func_76986_a(entity, x, y, z, yaw, partialTicks);
        }

        /**
         * The wrapper binds no texture of its own; drawing, texture included, is left to the
         * wrapped renderer.
         */
        @Override
        protected ResourceLocation func_110775_a(Entity entity) {
            return null;
        }
    }

    /**
     * Opens what each key names while the player is in the game with no screen open.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases; acting on END only handles each tick once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // No player means no world is loaded; an open screen means the player is in a menu or
        // typing, where these keys stay inactive.
        if (mc == null || mc.field_71439_g == null || mc.field_71462_r != null) return;

        // Each check consumes one queued press; the else-if chain handles at most one key per
        // tick, leaving other keys' presses for later ticks.
        if (openMenuKey.func_151468_f()) {
            mc.func_147108_a(new GuiGameMenu());
        } else if (openGuiKey.func_151468_f()) {
            // Nothing opens locally; the request carries a single 0 argument.
            DayZ.network.sendToServer(DayZ.network.createPacket(11, new Integer[]{0}));
        } else if (chest.func_151468_f()) {
            // Same request form as the attachment key, with its own packet ID.
            DayZ.network.sendToServer(DayZ.network.createPacket(59, new Integer[]{0}));
        } else if (KEY_SQUADS.func_151468_f()) {
            mc.func_147108_a(new GuiSquadsMain());
        } else if (shopf5.func_151468_f()) {
            // Opened through FML, not through mc.func_147108_a like the other two screens.
            FMLCommonHandler.instance().showGuiScreen(new GuiShopPreview());
        } else if (interact.func_151468_f() && mc.field_71439_g.func_70694_bm() != null
                && mc.field_71439_g.func_70694_bm().func_77973_b() instanceof ru.garrarel.tablet.ItemTablet) {
            // Tablet scan request; the server spends a charge and answers with packet 91.
            DayZ.network.sendToServer(DayZ.network.createPacket(92, new Integer[0]));
        }
    }

    /**
     * The armor pass: after the vanilla specials, every worn piece drawn by an OBJ model draws its
     * own part on the player's biped model.
     */
    @SubscribeEvent
    public void onRenderSpecials(RenderPlayerEvent.Specials.Post event) {
        // Slots 0 to 3 are the four armor slots; empty slots are skipped.
        for (int slot = 0; slot < 4; slot++) {
            ItemStack stack = event.entityPlayer.func_82169_q(slot);
            if (stack == null) continue;
            // IModularArmor is tested first, so an item implementing both interfaces draws once,
            // through IModularArmor.
            if (stack.func_77973_b() instanceof IModularArmor) {
                ((IModularArmor) stack.func_77973_b()).render(event.renderer.field_77109_a);
            } else if (stack.func_77973_b() instanceof IArmorModel) {
                ((IArmorModel) stack.func_77973_b()).render(event.renderer.field_77109_a);
            }
        }
    }
}
