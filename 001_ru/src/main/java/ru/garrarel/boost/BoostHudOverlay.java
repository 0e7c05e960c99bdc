/*
 * Draws a HUD panel summarising the boosts stored in the boost container that sits in the player's
 * backpack. Each render call reads the container's slots and per-slot cooldown expiries. It
 * tallies, per boost type, how many stacks exist, how many are active, the longest cooldown left
 * and a sample icon, into EnumMap fields that are cleared and refilled on every call.
 * renderBoostsOld, driven by onRenderOverlay, draws a vertical panel centred on the left edge,
 * while renderBoosts draws a single-row strip at a position the caller supplies. Both methods wrap
 * their drawing in a pushed GL matrix and pushed attribute state.
 */
package ru.garrarel.boost;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.config.Customization;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.zones.ClientDynamicZones;

@SideOnly(Side.CLIENT)
public class BoostHudOverlay extends Gui {

    /**
     * One shared RenderItem draws every boost icon in both panels.
     */
    private static final RenderItem itemRender = new RenderItem();

    /**
     * Builds a new ScaledResolution from mc's two display size fields on each call, so the scaled
     * height follows window resizing.
     */
    private ScaledResolution res(Minecraft mc) {
        return new net.minecraft.client.gui.ScaledResolution(mc, mc.field_71443_c,
            mc.field_71440_d);
    }

    /**
     * Per-type tallies shared by both render methods; each call clears and refills them, so they
     * only ever hold the latest call's results.
     */
    private final Map<BoostType, Integer> activeCounts = new EnumMap<>(BoostType.class);
    private final Map<BoostType, Integer> totalCounts = new EnumMap<>(BoostType.class);
    /**
     * Longest remaining cooldown, in ticks, among the slots of each type that are still cooling
     * down.
     */
    private final Map<BoostType, Long> maxCooldownRemaining = new EnumMap<>(BoostType.class);
    /**
     * First stack seen of each type, drawn as that type's icon.
     */
    private final Map<BoostType, ItemStack> sampleStacks = new EnumMap<>(BoostType.class);
    private final Map<BoostType, Float> activeValues = new EnumMap<>(BoostType.class);
    private final StringBuilder sbCount = new StringBuilder(8);

    /**
     * Single shared instance of the overlay.
     */
    public static final BoostHudOverlay INSTANCE = new BoostHudOverlay();

    /**
     * Runs after the overlay has been drawn, only for the ALL element, so the panel is drawn once
     * per frame. It is suppressed when the new HUD is configured, when the player or world is
     * absent, or while mc.field_71462_r is set.
     */
    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (Customization.useNewHud) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71462_r != null) return;

        renderBoostsOld(mc);
    }

    /**
     * Does not null-check the player or world itself, relying on onRenderOverlay having done so
     * before calling.
     */
    public void renderBoostsOld(Minecraft mc) {
        EntityPlayer player = mc.field_71439_g;

        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null) return;
        // A container without a tag compound is treated as holding no boosts.
        if (containerStack.func_77978_p() == null) return;

        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        // Maps slot index to the world time at which that slot's cooldown ends.
        Map<Integer, Long> cooldowns = BoostHandler.readSlotCooldowns(containerStack);
        long worldTime = mc.field_71441_e.func_82737_E();

        // Scales each active boost's value by durability over 5000: a durability of 2500 gives
        // 0.5, so a boost value of 10 adds 5.
        float containerRatio = ItemBoostContainer.getDurability(containerStack) / 5000f;

        // Clearing first is required because the maps are fields; otherwise types from the
        // previous frame would still be drawn.
        activeCounts.clear();
        totalCounts.clear();
        maxCooldownRemaining.clear();
        sampleStacks.clear();
        activeValues.clear();

        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null || !(boostStack.func_77973_b() instanceof ItemBoost)) continue;

            ItemBoost itemBoost = (ItemBoost) boostStack.func_77973_b();
            BoostType type = itemBoost.getBoostType(boostStack);
            if (type == null) continue;

            // Only the first stack of each type is kept as its icon; later stacks of the same type
            // leave it unchanged.
            if (!sampleStacks.containsKey(type)) sampleStacks.put(type, boostStack.func_77946_l());

            Integer oldTotal = totalCounts.get(type);
            totalCounts.put(type, oldTotal == null ? 1 : oldTotal + 1);

            Long expiry = cooldowns.get(i);
            // A slot is on cooldown only while world time is before the expiry; at equal time it
            // counts as ready. For example, an expiry of 1000 at time 960 leaves 40 ticks.
            boolean onCooldown = (expiry != null && worldTime < expiry);
            boolean containerBroken = ItemBoostContainer.isBroken(containerStack);

            // A slot on cooldown never counts as active. A ready slot counts as active only while
            // the container is not broken, so a broken container leaves every ready slot counted
            // as interrupted without a cooldown entry.
            if (onCooldown) {
                long remaining = expiry - worldTime;
                Long oldMax = maxCooldownRemaining.get(type);
                // Keeps the largest remaining time, so the label shows when the last slot of that
                // type recovers.
                if (oldMax == null || remaining > oldMax) maxCooldownRemaining.put(type, remaining);
            } else if (!containerBroken) {
                Integer oldActive = activeCounts.get(type);
                activeCounts.put(type, oldActive == null ? 1 : oldActive + 1);

                // Суммируем value * containerRatio
                float value = itemBoost.getBoostValue(boostStack) * containerRatio;
                Float oldVal = activeValues.get(type);
                activeValues.put(type, oldVal == null ? value : oldVal + value);
            }
        }

        // В нестабильной зоне активные бусты и кулдауны в HUD не показываем
        if (ClientDynamicZones.isInUnstableZone(player)) {
            // With active counts cleared, every type shows as 0/N with a dimmed icon. With
            // cooldowns cleared, no seconds label appears. Totals stay, so the panel still lists
            // the types.
            activeCounts.clear();
            activeValues.clear();
            maxCooldownRemaining.clear();
        }

        // With no boost stacks at all, nothing is drawn and the GL state is left untouched.
        if (totalCounts.isEmpty()) return;

        ScaledResolution res = res(mc);
        int screenH = res.func_78328_b();

        int entryH = 22;
        int padding = 4;
        int totalEntries = totalCounts.size();
        // Height grows with the number of types present. Three types give 3*22 + 8 = 74, and with
        // a scaled height of 240 the top is (240 - 74) / 2 = 83, which centres the panel
        // vertically.
        int panelH = totalEntries * entryH + padding * 2;
        int panelW = 30;
        int panelX = 3;
        int panelY = (screenH - panelH) / 2;

        // Pushes the matrix and the colour, enable and current attribute bits, so the blend,
        // lighting and depth changes below are undone by the two pops at the end.
        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        // Sets the blend factors used by the translucent fills and item icons.
        OpenGlHelper.func_148821_a(770, 771, 1, 0);
        GL11.glDisable(GL11.GL_LIGHTING);

        // Translucent dark background, then a one-pixel lighter strip along the panel's left edge.
        func_73734_a(panelX, panelY, panelX + panelW, panelY + panelH, 0x70101010);
        func_73734_a(panelX, panelY, panelX + 1, panelY + panelH, 0xA0888888);

        int yOff = panelY + padding;

        // Iterating values() rather than the map fixes the draw order to enum declaration order;
        // types with no stacks are skipped.
        for (BoostType type : BoostType.values()) {
            Integer total = totalCounts.get(type);
            if (total == null) continue;

            Integer active = activeCounts.get(type);
            if (active == null) active = 0;
            // Interrupted counts the stacks that are cooling down or held back by a broken
            // container or an unstable zone.
            int interrupted = total - active;

            ItemStack sample = sampleStacks.get(type);
            // Centres the icon in the row: with panelW 30, iconX = 3 + 7 = 10, and iconY sits 3
            // pixels below the top of its 22-pixel row.
            int iconX = panelX + (panelW - 16) / 2;
            int iconY = yOff + (entryH - 16) / 2;

            // Two-pixel bar in the type's colour down the left side of the row.
            func_73734_a(panelX + 1, yOff + 1, panelX + 3, yOff + entryH - 1,
                getTypeColor(type));

            if (sample != null) {
                // Item lighting is enabled only around the icon draw and turned off right after,
                // so the flat fills that follow are not lit.
                GL11.glEnable(GL12.GL_RESCALE_NORMAL);
                RenderHelper.func_74520_c();
                itemRender.func_82406_b(mc.field_71466_p,
                    mc.func_110434_K(), sample, iconX, iconY);
                RenderHelper.func_74518_a();
                GL11.glDisable(GL12.GL_RESCALE_NORMAL);

                // Dims the icon when no stack of this type is active.
                if (active == 0) {
                    func_73734_a(iconX, iconY, iconX + 16, iconY + 16, 0xA0000000);
                }
            }

            // Depth test is turned off so the count and cooldown text draw over the icon; it is
            // turned back on at the end of each entry.
            GL11.glDisable(GL11.GL_DEPTH_TEST);

            String countStr;
            int countColor;
            // With 2 of 3 active the label reads "2/3" in red; with all 3 active it reads "x3" in
            // white.
            if (interrupted > 0) {
                countStr = active + "/" + total;
                countColor = 0xFFFF6666;
            } else {
                countStr = "x" + total;
                countColor = 0xFFFFFFFF;
            }

            int textW = mc.field_71466_p.func_78256_a(countStr);
            // Right- and bottom-aligns the text one pixel past the icon's lower-right corner; the
            // dark box behind it extends one pixel further.
            int textX = iconX + 17 - textW;
            int textY = iconY + 17 - mc.field_71466_p.field_78288_b;

            func_73734_a(textX - 1, textY - 1, iconX + 18, iconY + 17, 0xA0000000);
            mc.field_71466_p.func_78261_a(countStr, textX, textY, countColor);

            if (interrupted > 0) {
                Long remaining = maxCooldownRemaining.get(type);
                if (remaining != null && remaining > 0) {
                    // Remaining ticks are divided by 20, so 40 ticks shows "2s" and 30 ticks shows
                    // "1.5s". String.format uses the default locale for the decimal separator.
                    double seconds = remaining / 20.0;
                    String cdStr = (seconds % 1.0 == 0.0
                        ? String.valueOf((int) seconds)
                        : String.format("%.1f", seconds)) + "s";
                    int cdW = mc.field_71466_p.func_78256_a(cdStr);
                    int cdX = iconX + 17 - cdW;
                    // The cooldown label sits across the icon's top edge and is right-aligned like
                    // the count.
                    int cdY = iconY - 1;
                    func_73734_a(cdX - 1, cdY - 1, iconX + 18,
                        cdY + mc.field_71466_p.field_78288_b, 0xB0000000);
                    mc.field_71466_p.func_78261_a(cdStr, cdX, cdY, 0xFFFF4444);
                }
            }

            GL11.glEnable(GL11.GL_DEPTH_TEST);
            yOff += entryH;
        }

        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    /**
     * Builds the same tally as renderBoostsOld, but checks the player, world and mc.field_71462_r
     * itself, then draws one row of entries with its top-left corner at the given position.
     */
    public void renderBoosts(Minecraft mc, int panelX, int panelY) {
        EntityPlayer player = mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) return;
        if (mc.field_71462_r != null) return;

        ItemStack containerStack = getContainerStack(player);
        if (containerStack == null) return;
        if (containerStack.func_77978_p() == null) return;

        int slotCount = ItemBoostContainer.getSlotCount(containerStack);
        BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        Map<Integer, Long> cooldowns = BoostHandler.readSlotCooldowns(containerStack);
        long worldTime = mc.field_71441_e.func_82737_E();

        float containerRatio = ItemBoostContainer.getDurability(containerStack) / 5000f;

        activeCounts.clear();
        totalCounts.clear();
        maxCooldownRemaining.clear();
        sampleStacks.clear();
        activeValues.clear();

        for (int i = 0; i < slotCount; i++) {
            ItemStack boostStack = inv.func_70301_a(i);
            if (boostStack == null || !(boostStack.func_77973_b() instanceof ItemBoost)) continue;

            ItemBoost itemBoost = (ItemBoost) boostStack.func_77973_b();
            BoostType type = itemBoost.getBoostType(boostStack);
            if (type == null) continue;

            if (!sampleStacks.containsKey(type)) sampleStacks.put(type, boostStack.func_77946_l());

            Integer oldTotal = totalCounts.get(type);
            totalCounts.put(type, oldTotal == null ? 1 : oldTotal + 1);

            Long expiry = cooldowns.get(i);
            boolean onCooldown = (expiry != null && worldTime < expiry);
            boolean containerBroken = ItemBoostContainer.isBroken(containerStack);

            if (onCooldown) {
                long remaining = expiry - worldTime;
                Long oldMax = maxCooldownRemaining.get(type);
                if (oldMax == null || remaining > oldMax) maxCooldownRemaining.put(type, remaining);
            } else if (!containerBroken) {
                Integer oldActive = activeCounts.get(type);
                activeCounts.put(type, oldActive == null ? 1 : oldActive + 1);

                float value = itemBoost.getBoostValue(boostStack) * containerRatio;
                Float oldVal = activeValues.get(type);
                activeValues.put(type, oldVal == null ? value : oldVal + value);
            }
        }

        // В нестабильной зоне активные бусты и кулдауны в HUD не показываем
        if (ClientDynamicZones.isInUnstableZone(player)) {
            activeCounts.clear();
            activeValues.clear();
            maxCooldownRemaining.clear();
        }

        if (totalCounts.isEmpty()) return;

        int entryW = 17;
        int entryH = 17;
        int padding = 2;
        int totalEntries = totalCounts.size();
        // Width grows with the number of types: three types give 3*17 + 4 = 55 pixels. Height is
        // always 17 + 4 = 21.
        int panelW = totalEntries * entryW + padding * 2;
        int panelH = entryH + padding * 2;

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        OpenGlHelper.func_148821_a(770, 771, 1, 0);
        GL11.glDisable(GL11.GL_LIGHTING);

        func_73734_a(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC0F0F0F);

        // Forces full alpha onto the configured UI colour for the one-pixel border drawn on all
        // four sides.
        int borderColor = 0xFF000000 | Customization.UI_COLOR;
        func_73734_a(panelX, panelY, panelX + panelW, panelY + 1, borderColor);
        func_73734_a(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, borderColor);
        func_73734_a(panelX, panelY, panelX + 1, panelY + panelH, borderColor);
        func_73734_a(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, borderColor);

        int xOff = panelX + padding;

        for (BoostType type : BoostType.values()) {
            Integer total = totalCounts.get(type);
            if (total == null) continue;

            Integer active = activeCounts.get(type);
            if (active == null) active = 0;
            int interrupted = total - active;

            ItemStack sample = sampleStacks.get(type);
            int iconX = xOff + (entryW - 16) / 2;
            // Integer division makes (17 - 16) / 2 zero, so the icon starts flush at xOff and two
            // pixels below panelY.
            int iconY = panelY + padding + (entryH - 16) / 2;

            int typeColor = getTypeColor(type);

            // One-pixel underline in the type's colour just below the icon.
            func_73734_a(xOff + 1, iconY + 16, xOff + entryW - 1, iconY + 17, typeColor);

            if (sample != null) {
                GL11.glEnable(GL12.GL_RESCALE_NORMAL);
                RenderHelper.func_74520_c();
                itemRender.func_82406_b(mc.field_71466_p,
                    mc.func_110434_K(), sample, iconX, iconY);
                RenderHelper.func_74518_a();
                GL11.glDisable(GL12.GL_RESCALE_NORMAL);

                if (active == 0) {
                    func_73734_a(iconX, iconY, iconX + 16, iconY + 16, 0xA0000000);
                }
            }

            GL11.glDisable(GL11.GL_DEPTH_TEST);

            String countStr;
            int countColor;
            if (interrupted > 0) {
                countStr = active + "/" + total;
                countColor = 0xFFFF6666;
            } else {
                countStr = "x" + total;
                countColor = 0xFFFFFFFF;
            }

            int textW = mc.field_71466_p.func_78256_a(countStr);
            int textX = iconX + 17 - textW;
            int textY = iconY + 17 - mc.field_71466_p.field_78288_b;

            func_73734_a(textX - 1, textY - 1, iconX + 18, iconY + 17, 0xA0000000);
            mc.field_71466_p.func_78261_a(countStr, textX, textY, countColor);

            if (interrupted > 0) {
                Long remaining = maxCooldownRemaining.get(type);
                if (remaining != null && remaining > 0) {
                    double seconds = remaining / 20.0;
                    String cdStr = (seconds % 1.0 == 0.0
                        ? String.valueOf((int) seconds)
                        : String.format("%.1f", seconds)) + "s";
                    int cdW = mc.field_71466_p.func_78256_a(cdStr);
                    int cdX = iconX + 17 - cdW;
                    int cdY = iconY - 1;
                    func_73734_a(cdX - 1, cdY - 1, iconX + 18,
                        cdY + mc.field_71466_p.field_78288_b, 0xB0000000);
                    mc.field_71466_p.func_78261_a(cdStr, cdX, cdY, 0xFFFF4444);
                }
            }

            GL11.glEnable(GL11.GL_DEPTH_TEST);
            // Advances one entry width to the right for the next type.
            xOff += entryW;
        }

        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    /**
     * ARGB colours with full alpha; any type not listed falls through to grey.
     */
    private static int getTypeColor(BoostType type) {
        switch (type) {
            case DAMAGE:        return 0xFFFF4444;
            case REGEN:         return 0xFFFF88FF;
            case PASSIVE_REGEN: return 0xFFFF6666;
            case SPEED:         return 0xFF55FFFF;
            case MISS:          return 0xFF4444FF;
            case BLEEDING:      return 0xFFCC4444;
            case BADS:          return 0xFFAAAA44;
            case HP:            return 0xFFFF8888;
            case JUMP:          return 0xFF66FF66;
            case FRACTURE_DEFEND:return 0xFFCCCCCC;
            case RELOAD_SPEED:  return 0xFFFFFF66;
            case SHIELD:        return 0xFF4477FF;
            case ARMOR:         return 0xFF99BBCC;
            case AUTO_REPAIR:   return 0xFF44AA44;
            case DRILL_LUCK:    return 0xFFFFAA00;
            case DRILL_SPEED:   return 0xFF55DDFF;
            default:            return 0xFFAAAAAA;
        }
    }

    /**
     * Returns null when the inventory property or its inventory is missing, or when the slot is
     * empty or holds anything other than an ItemBoostContainer.
     */
    private static ItemStack getContainerStack(EntityPlayer player) {
        PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
        if (prop == null || prop.inventory == null) return null;
        // Слот 6 рюкзачного инвентаря — место под контейнер бустов
        ItemStack containerStack = prop.inventory.backpackInventory[6];
        if (containerStack == null ||
            !(containerStack.func_77973_b() instanceof ItemBoostContainer)) return null;
        return containerStack;
    }
}
