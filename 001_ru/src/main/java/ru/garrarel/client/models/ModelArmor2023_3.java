/*
 * On the client, loads an eight-part OBJ armour mesh into consecutive GL display lists and frees
 * the parsed data once they are compiled. Each list holds one named part, pre-rotated 90 degrees
 * about Y. render moves up 1.55, mirrors all axes, turns on front-face culling and calls one
 * part's list with that part's own offset or scale. Culling state is saved and restored with
 * glPushAttrib. The translations and scales are never popped, so they remain on the current matrix
 * after render returns.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import static org.lwjgl.opengl.GL11.*;

public class ModelArmor2023_3 implements ArmorModel {
    SCSObject model;
    private int head, body, larm, rarm, lleg, rleg, lboot, rboot;

    public ModelArmor2023_3() {
        // On any side other than the client the constructor stops here; model stays null and every
        // list id stays 0.
        if (!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;

        model = new SCSObject("Armor2023_3.obj", getClass().getResourceAsStream("/assets/garrarel/obj/Armor2023_3.obj"));

        // Allocates eight contiguous names; body through rboot are derived as head + 1 up to head
        // + 7.
        head = glGenLists(8);
        glNewList(head, GL_COMPILE);
        {
            glPushMatrix();
            // Recorded inside the list's own push and pop, so the rotation is undone each time the
            // list plays back.
            glRotatef(90, 0, 1, 0);
            model.renderPart("Head");
            glPopMatrix();
        }
        glEndList();
        body = head + 1;
        glNewList(body, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Body");
            glPopMatrix();
        }
        glEndList();
        larm = body + 1;
        glNewList(larm, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Left_arm");
            glPopMatrix();
        }
        glEndList();
        rarm = larm + 1;
        glNewList(rarm, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Right_arm");
            glPopMatrix();
        }
        glEndList();
        lleg = rarm + 1;
        glNewList(lleg, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Left_leg");
            glPopMatrix();
        }
        glEndList();
        rleg = lleg + 1;
        glNewList(rleg, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Right_leg");
            glPopMatrix();
        }
        glEndList();
        lboot = rleg + 1;
        glNewList(lboot, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Left_boot");
            glPopMatrix();
        }
        glEndList();
        rboot = lboot + 1;
        glNewList(rboot, GL_COMPILE);
        {
            glPushMatrix();
            glRotatef(90, 0, 1, 0);
            model.renderPart("Right_boot");
            glPopMatrix();
        }
        glEndList();
        // Once all eight lists are compiled, the parsed mesh is no longer needed by this class.
        model.freeRawData();
    }

    @Override
    public void render(ArmorRender.ModelPart part) {
        glTranslatef(0f, 1.55f, 0f);
        // No matrix push comes before this, so the move and the mirror stay in effect for the
        // caller, as do the per-part offsets below.
        glScalef(-1f, -1f, -1f);

        // GL_ENABLE_BIT covers the cull enable flag and GL_POLYGON_BIT the cull face mode, so
        // glPopAttrib below restores both.
        glPushAttrib(GL_ENABLE_BIT | GL_POLYGON_BIT);
        glEnable(GL_CULL_FACE);
        // The -1 scale reverses winding, so front faces are the ones culled.
        glCullFace(GL_FRONT);

        switch (part) {
            case HEAD:
                glTranslatef(0f, 0f, 0f);
                // Shrinks the head list by 1 percent across and 5 percent vertically.
                glScalef(0.99f, 0.95f, 0.99f);
                glCallList(head);
                break;

            case BODY:
                glCallList(body);
                break;

            case LARM:
                // Signs flip under the mirror: (-0.57, 0.2) places the left arm at +0.57 on X and
                // 1.55 - 0.2 = 1.35 on Y in the frame before the mirror.
                glTranslatef(-0.57f, 0.2f, 0f);
                glCallList(larm);
                break;

            case RARM:
                glTranslatef(0.57f, 0.2f, 0f);
                glCallList(rarm);
                break;

            case LLEG:
                glTranslatef(-0.16f, 0.87f, 0f);
                glCallList(lleg);
                break;

            case RLEG:
                glTranslatef(0.16f, 0.87f, 0f);
                glCallList(rleg);
                break;

            case LBOOT:
                // Boots sit 0.19 out against 0.16 for the legs, 0.03 further from the centre line
                // at the same height.
                glTranslatef(-0.19f, 0.87f, 0f);
                glCallList(lboot);
                break;

            case RBOOT:
                glTranslatef(0.19f, 0.87f, 0f);
                glCallList(rboot);
                break;
        }

        glPopAttrib();
    }

}
