/*
 * On the client, loads an OBJ mesh with named parts and frees its raw data immediately, compiling
 * no display lists, so render draws parts by name through renderPartFast. Every render call pushes
 * the matrix and turns it 180 degrees about X. It then scales and offsets for the requested armour
 * slot, draws one or two named pieces and pops. beginRender turns on front-face culling and
 * endRender returns to back-face mode and disables it.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import static org.lwjgl.opengl.GL11.*;

public class ModelCerberus implements ArmorModel {

    SCSObject model;

    public ModelCerberus() {
        // Any side other than the client skips loading, and render's null check then draws
        // nothing.
        if (!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;

        model = new SCSObject("cerberus.obj", getClass().getResourceAsStream("/assets/garrarel/obj/cerberus.obj"));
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
            // The 180-degree turn about X negates Y and Z, so the negative Y offsets below lift
            // parts upward.
            glRotatef(180f, 1f, 0f, 0f);

            switch (part) {
                case HEAD:
                    glScalef(1.2f, 1.2f, 1.2f);
                    // The offset is scaled with the part: -1.541 * 1.2 = -1.8492, so the helmet
                    // ends about 1.849 above the origin once Y is flipped.
                    glTranslatef(0f, -1.541f, 0f);
                    model.renderPartFast("Helmet");
                    break;
                case BODY:
                    glScalef(1.1f, 1.0f, 1.1f);
                    glTranslatef(0f, -1.501f, 0f);
                    // Belt and Torso are drawn in that order under one transform.
                    model.renderPartFast("Belt");
                    model.renderPartFast("Torso");
                    break;
                case LARM:
                    // Arms are scaled 1.2 across, so the X offset becomes ±0.3125 * 1.2 = ±0.375;
                    // the rotation does not change X.
                    glScalef(1.2f, 1.1f, 1.2f);
                    glTranslatef(-0.3125f, -1.356f, 0f);
                    model.renderPartFast("LArm");
                    model.renderPartFast("LGlove");
                    break;
                case RARM:
                    glScalef(1.2f, 1.1f, 1.2f);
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
                    // Boots repeat the leg transform, so each boot is drawn at -0.11875 * 1.2 =
                    // -0.1425 across, over its leg.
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
