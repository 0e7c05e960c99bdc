/*
 * On the client, loads an OBJ mesh with named parts and frees its raw data right away, without
 * compiling display lists; render then draws parts by name with renderPartFast. Each render call
 * rotates 180 degrees about X, scales and offsets for one armour slot, draws one or two named
 * pieces and pops the matrix. beginRender and endRender switch face culling to front faces and
 * back again around the part calls.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import static org.lwjgl.opengl.GL11.*;

public class ModelBeluga implements ArmorModel {

    SCSObject model;

    public ModelBeluga() {
        // On the server model stays null, and render's null check then makes it draw nothing.
        if (!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;

        model = new SCSObject("beluga.obj", getClass().getResourceAsStream("/assets/garrarel/obj/beluga.obj"));
        model.freeRawData();
    }

    @Override
    public void beginRender() {
        glEnable(GL_CULL_FACE);
        glCullFace(GL_FRONT);
    }

    @Override
    public void endRender() {
        glCullFace(GL_BACK);
        glDisable(GL_CULL_FACE);
    }

    @Override
    public void render(ArmorRender.ModelPart part) {
        if (model == null) return;

        glPushMatrix();
        {
            // Rotating 180 degrees about X negates Y and Z, so the negative Y offsets below move
            // parts upward in the caller's frame.
            glRotatef(180f, 1f, 0f, 0f);

            switch (part) {
                case HEAD:
                    glScalef(1.2f, 1.2f, 1.2f);
                    // The translation comes after the scale, so it is scaled too: -1.521 * 1.2 =
                    // -1.8252, which the rotation turns into 1.8252 upward.
                    glTranslatef(0f, -1.521f, 0f);
                    model.renderPartFast("Helmet");
                    break;
                case BODY:
                    glScalef(1.1f, 1.0f, 1.1f);
                    glTranslatef(0f, -1.501f, 0f);
                    // Belt and Torso share one transform and are drawn in that order.
                    model.renderPartFast("Belt");
                    model.renderPartFast("Torso");
                    break;
                case LARM:
                    // Arms are widened 40 percent on X and Z. The X offset becomes -0.3125 * 1.4 =
                    // -0.4375, and the rotation leaves X unchanged.
                    glScalef(1.4f, 1.1f, 1.4f);
                    glTranslatef(-0.3125f, -1.356f, 0f);
                    model.renderPartFast("LArm");
                    model.renderPartFast("LGlove");
                    break;
                case RARM:
                    glScalef(1.4f, 1.1f, 1.4f);
                    glTranslatef(0.3125f, -1.356f, 0f);
                    model.renderPartFast("RArm");
                    model.renderPartFast("RGlove");
                    break;
                case LLEG:
                    glScalef(1.2f, 1.0f, 1.2f);
                    glTranslatef(-0.11875f, -0.751f, 0f);
                    model.renderPartFast("LLeg");
                    break;
                case RLEG:
                    glScalef(1.2f, 1.0f, 1.2f);
                    glTranslatef(0.11875f, -0.751f, 0f);
                    model.renderPartFast("RLeg");
                    break;
                case LBOOT:
                    // Boots reuse the leg transform exactly, so each boot draws over its leg,
                    // -0.11875 * 1.2 = -0.1425 across.
                    glScalef(1.2f, 1.0f, 1.2f);
                    glTranslatef(-0.11875f, -0.751f, 0f);
                    model.renderPartFast("LBoot");
                    break;
                case RBOOT:
                    glScalef(1.2f, 1.0f, 1.2f);
                    glTranslatef(0.11875f, -0.751f, 0f);
                    model.renderPartFast("RBoot");
                    break;
            }
        }
        glPopMatrix();
    }
}
