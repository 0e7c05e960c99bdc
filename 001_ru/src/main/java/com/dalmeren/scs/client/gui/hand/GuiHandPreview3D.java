/*
 * A screen for editing one gun's hand placement. It works on a copy of the stored positions and
 * changes a value chosen by pose, mode and axis in fixed steps. After every button the copy is
 * pushed to the manager in memory and the buttons are rebuilt so their labels show the current
 * state. Only Save calls setPositions, and Reset reloads the positions from the manager. The gizmo
 * state is on while the screen is open and cleared when it closes.
 */
package com.dalmeren.scs.client.gui.hand;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import com.dalmeren.scs.client.anim.GunHandPositions;
import com.dalmeren.scs.client.manager.GunHandPositionManager;

/**
 * Hand placement editor for one gun: picks the base or reload pose, an axis and whether to move,
 * rotate or scale, then nudges the value; Save writes the gun's .dat file.
 */
public class GuiHandPreview3D extends GuiScreen
{
	private final String gunShortName;
	private GunHandPositions positions;
	private boolean reloadPose = false;
	private int mode = 0; // 0 move, 1 rotate, 2 scale
	private int axis = GunHandGizmoState.AXIS_X;

	private GuiHandPreview3D(String gunShortName)
	{
		this.gunShortName = gunShortName;
		// A copy, so nudges reach the manager only through the explicit calls in the button
		// handler.
		this.positions = GunHandPositionManager.getPositions(gunShortName).copy();
	}

	public static GuiScreen openFor(String shortName)
	{
		return new GuiHandPreview3D(shortName);
	}

	@Override
	public void func_73866_w_()
	{
		field_146292_n.clear();
		// The gizmo stays active until func_146281_b clears it.
		GunHandGizmoState.active = true;
		int x = field_146294_l / 2 - 100;
		int y = field_146295_m / 2 - 70;
		field_146292_n.add(new GuiButton(0, x, y, 200, 20, reloadPose ? "Поза: перезарядка" : "Поза: базовая"));
		field_146292_n.add(new GuiButton(1, x, y + 24, 200, 20, mode == 0 ? "Режим: сдвиг" : mode == 1 ? "Режим: поворот" : "Режим: масштаб"));
		// axis must stay within 0 to 2, or charAt throws. The % 3 cycling in the handler keeps it
		// there.
		field_146292_n.add(new GuiButton(2, x, y + 48, 200, 20, "Ось: " + "XYZ".charAt(axis)));
		field_146292_n.add(new GuiButton(3, x, y + 72, 98, 20, "-"));
		field_146292_n.add(new GuiButton(4, x + 102, y + 72, 98, 20, "+"));
		field_146292_n.add(new GuiButton(5, x, y + 96, 98, 20, "Сохранить"));
		field_146292_n.add(new GuiButton(6, x + 102, y + 96, 98, 20, "Сбросить"));
	}

	@Override
	protected void func_146284_a(GuiButton button)
	{
		switch (button.field_146127_k)
		{
			case 0: reloadPose = !reloadPose; break;
			case 1: mode = (mode + 1) % 3; break;
			case 2: axis = (axis + 1) % 3; break;
			case 3: nudge(-1); break;
			case 4: nudge(1); break;
			case 5: GunHandPositionManager.setPositions(gunShortName, positions); break;
			case 6:
				// After a reset the local copy is taken again, so later nudges start from the
				// reset values.
				GunHandPositionManager.resetPositions(gunShortName);
				positions = GunHandPositionManager.getPositions(gunShortName).copy();
				break;
		}
		// This runs for every button, Save and Reset included, so the manager always holds the
		// current copy.
		GunHandPositionManager.setPositionsInMemory(gunShortName, positions);
		// The buttons are rebuilt to refresh the pose, mode and axis labels.
		func_73866_w_();
	}

	private void nudge(int sign)
	{
		GunHandPositions p = positions;
		// Steps are 0.1 for move, 5 for rotate and 0.05 for scale. For example, rotate with "-"
		// gives d = -5 on the chosen axis.
		float step = mode == 0 ? 0.1F : mode == 1 ? 5F : 0.05F;
		float d = sign * step;
		if (mode == 0)
		{
			// The pose picks reload or base fields, and the axis picks X, Y or anything else as Z.
			if (reloadPose) { if (axis == 0) p.reloadHandX += d; else if (axis == 1) p.reloadHandY += d; else p.reloadHandZ += d; }
			else { if (axis == 0) p.baseHandX += d; else if (axis == 1) p.baseHandY += d; else p.baseHandZ += d; }
		}
		else if (mode == 1)
		{
			if (reloadPose) { if (axis == 0) p.reloadRotX += d; else if (axis == 1) p.reloadRotY += d; else p.reloadRotZ += d; }
			else { if (axis == 0) p.baseRotX += d; else if (axis == 1) p.baseRotY += d; else p.baseRotZ += d; }
		}
		else
		{
			if (reloadPose) { if (axis == 0) p.reloadScaleX += d; else if (axis == 1) p.reloadScaleY += d; else p.reloadScaleZ += d; }
			else { if (axis == 0) p.baseScaleX += d; else if (axis == 1) p.baseScaleY += d; else p.baseScaleZ += d; }
		}
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		func_146276_q_();
		func_73732_a(field_146289_q, "Руки: " + gunShortName, field_146294_l / 2, field_146295_m / 2 - 90, 0xFFFFFF);
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}

	@Override
	public void func_146281_b()
	{
		GunHandGizmoState.clear();
	}

	@Override
	public boolean func_73868_f()
	{
		return false;
	}
}
