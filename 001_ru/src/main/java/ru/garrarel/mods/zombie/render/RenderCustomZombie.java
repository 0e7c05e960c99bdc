package ru.garrarel.mods.zombie.render;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.ZombieType;

/**
 * Renderer for custom zombies.
 * - picks a model: the upright variant model, or the lying-down models (body on the
 * ground / legless drag) depending on the type and the rise progress;
 * - sets the texture from the type's pool by the entity id;
 * - scales the model per type;
 * - tints screamer, bloater and crawler over their skin.
 */
public class RenderCustomZombie extends RenderBiped {

    /**
     * SKINS length must cover every index listed in a type's texture pool; larger indices fall
     * back to skin 0.
     */
    private static final int SKIN_COUNT = 18;
    private static final ResourceLocation[] SKINS = new ResourceLocation[SKIN_COUNT];

    static {
        for (int i = 0; i < SKIN_COUNT; i++) {
            SKINS[i] = new ResourceLocation("garrarel:textures/entities/zombie_" + i + ".png");
        }
    }

    /** Upright model for zombies that are fully on their feet. */
    private final ModelZombieVariant standingModel;
    /** Legless lying model, always flat ({@code rise=0}); used for prone types. */
    private final ModelZombieProne crawlerModel;
    /** Lying model with legs; blends towards upright by the entity's rise progress. */
    private final ModelZombieProne bodyModel;

    public RenderCustomZombie() {
        // The model given to super is only a starting value; the model fields are replaced on
        // every render call.
        super(new ModelZombieVariant(), 0.5F, 1.0F);
        this.standingModel = new ModelZombieVariant();
        this.crawlerModel = new ModelZombieProne(false);
        this.bodyModel = new ModelZombieProne(true);
    }

    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z,
                             float yaw, float partialTicks) {
        if (!(entity instanceof EntityCustomZombie)) {
            super.func_76986_a(entity, x, y, z, yaw, partialTicks);
            return;
        }
        EntityCustomZombie zombie = (EntityCustomZombie) entity;
        ZombieType type = zombie.getZombieType();
        float rise = zombie.getRiseProgress();

        ModelBiped activeModel;
        // Prone types use the flat crawler model whatever the rise progress.
        if (type.isProne()) {
            // Prone types never rise: always flat and legless
            crawlerModel.rise = 0.0F;
            activeModel = crawlerModel;
        } else if (rise < 1.0F) {
            // Still getting up: blend from lying to upright
            bodyModel.rise = rise;
            activeModel = bodyModel;
        } else {
            activeModel = standingModel;
        }
        // Both model fields are set before calling super, because super renders with whatever they
        // hold.
        this.field_77045_g = activeModel; // main model
        this.field_77071_a = activeModel; // render pass model is the same, so hat/gear remain consistent
        this.field_76989_e = shadowSizeFor(type); // shadow size per type
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
        // Resets the colour after rendering so a type tint doesn't carry over to later renders.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Runs inside the entity's transform before the model draws, so scale and tint apply to this
     * zombie only.
     */
    protected void func_77041_b(EntityLivingBase entity, float partialTicks) {
        if (!(entity instanceof EntityCustomZombie)) return;
        ZombieType type = ((EntityCustomZombie) entity).getZombieType();

        // Per-type model scale
        GL11.glScalef(type.renderScaleXZ(), type.renderScaleY(), type.renderScaleXZ());

        // Tint over the current skin; other types keep it unchanged
        switch (type) {
            case BLOATER:
                GL11.glColor3f(0.78F, 0.92F, 0.68F); // swollen, greenish
                break;
            case SCREAMER:
                GL11.glColor3f(1.0F, 0.86F, 0.86F);  // pinkish tint, same skin
                break;
            case CRAWLER:
                GL11.glColor3f(0.82F, 0.8F, 0.78F);  // dirty gray-brown
                break;
            default:
                break;
        }
    }

    /**
     * Picks a skin from the type's pool by entity id, so it stays the same
     * from frame to frame; falls back to the base skin if the pool is empty
     * or the slot is out of range.
     */
    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        ZombieType type = entity instanceof EntityCustomZombie
                ? ((EntityCustomZombie) entity).getZombieType()
                : ZombieType.WALKER;
        int[] pool = type.textures;
        if (pool == null || pool.length == 0) return SKINS[0];
        // The mask clears the sign bit so a negative product or overflow still gives a
        // non-negative index.
        int index = pool[(entity.func_145782_y() * 31 + 7 & 0x7fffffff) % pool.length];
        // Pool entries outside 0..17 map to the first skin rather than throwing.
        if (index < 0 || index >= SKIN_COUNT) index = 0;
        return SKINS[index];
    }

    /**
     * Only BLOATER and CRAWLER get larger shadows; every other type uses 0.5.
     */
    private static float shadowSizeFor(ZombieType type) {
        switch (type) {
            case BLOATER:
                return 0.7F;
            case CRAWLER:
                return 0.6F;
            case WALKER:
            case RUNNER:
            case SCREAMER:
            default:
                return 0.5F;
        }
    }
}
