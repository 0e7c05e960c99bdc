package ru.garrarel.client.models;

/**
 * Plague Doctor armor: ModelHeavy's part layout on PlagueDoctor.obj.
 */
public class ModelPlagueDoctor extends ModelHeavy {

	public ModelPlagueDoctor() {
		// Only the file differs. The OBJ must use the group names ModelHeavy draws.
		super("PlagueDoctor.obj");
	}
}
