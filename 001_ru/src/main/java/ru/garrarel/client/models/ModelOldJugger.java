package ru.garrarel.client.models;

/**
 * The old Juggernaut armor: ModelJugger's part layout on tourist.obj.
 */
public class ModelOldJugger extends ModelJugger {

	public ModelOldJugger() {
		// Only the file differs. The OBJ must use the group names ModelJugger draws.
		super("tourist.obj");
	}
}
