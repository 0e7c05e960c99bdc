/*
 * On the client, loads an OBJ armour mesh from the classpath and compiles eight named parts into
 * consecutive GL display lists, then releases the parsed mesh data. render draws one part per
 * call: it moves up 1.55, mirrors all three axes, applies a per-part offset and calls that part's
 * list. All of this happens inside a matrix push and pop, so the caller's matrix is unchanged
 * afterwards. beginRender switches face culling to front faces and endRender restores back-face
 * mode and disables culling, so part calls belong between the two.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import static org.lwjgl.opengl.GL11.*;

public class ModelArmor2022 implements ArmorModel {

    SCSObject model;
    /**
     * head is the base name from glGenLists; each later field is the previous one plus one, up to
     * rboot = head + 7. On the server all of them stay 0.
     */
    private int head, body, larm, rarm, lleg, rleg, lboot, rboot;

    public ModelArmor2022() {
        // Any side other than the client returns before any file read or GL call, leaving model
        // null.
        if (!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;

        model = new SCSObject("Armor2022.obj", getClass().getResourceAsStream("/assets/garrarel/obj/Armor2022.obj"));

        // Reserves eight consecutive list names; the chain of +1 assignments below depends on
        // that.
        head = glGenLists(8);
        glNewList(head, GL_COMPILE);
        {
            glPushMatrix();
            // This is recorded, not executed: the 90-degree Y rotation sits between the list's own
            // push and pop, so replaying a list never leaves the rotation behind.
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
        // The geometry now lives in the eight lists, and model is not used again after its data is
        // freed.
        model.freeRawData();
    }

    @Override
    public void beginRender() {
        glEnable(GL_CULL_FACE);
        // render's -1 scale on all three axes reverses triangle winding, so culling front faces
        // here removes what would be back faces without the mirror.
        glCullFace(GL_FRONT);
    }

    @Override
    public void endRender() {
        // Puts the cull mode back to back faces before disabling culling.
        glCullFace(GL_BACK);
        glDisable(GL_CULL_FACE);
    }

    @Override
    public void render(ArmorRender.ModelPart part) {
        glPushMatrix();
        glTranslatef(0f, 1.55f, 0f);
        // Offsets below are applied after this mirror, so their signs flip. LARM's (-0.47, 0.15)
        // lands at +0.47 on X and 1.55 - 0.15 = 1.40 on Y in the caller's frame.
        glScalef(-1f, -1f, -1f);

        switch (part) {
            case HEAD:
                glTranslatef(0f, 0.05f, 0f);
                glCallList(head);
                break;
            case BODY:
                glCallList(body);
                break;
            case LARM:
                glTranslatef(-0.47f, 0.15f, 0f);
                glCallList(larm);
                break;
            case RARM:
                glTranslatef(0.47f, 0.15f, 0f);
                glCallList(rarm);
                break;
            case LLEG:
                // Legs and boots use identical offsets, so each boot list is drawn at its leg's
                // position.
                glTranslatef(-0.12f, 0.87f, 0f);
                glCallList(lleg);
                break;
            case RLEG:
                glTranslatef(0.12f, 0.87f, 0f);
                glCallList(rleg);
                break;
            case LBOOT:
                glTranslatef(-0.12f, 0.87f, 0f);
                glCallList(lboot);
                break;
            case RBOOT:
                glTranslatef(0.12f, 0.87f, 0f);
                glCallList(rboot);
                break;
        }

        // Restores the caller's matrix; a part with no case draws nothing.
        glPopMatrix();
    }
}
