package ru.garrarel.client.models;

/**
 * The armor drawing pass: armor models draw one body part per call. (ClientProxy runs the pass
 * after the vanilla player specials.)
 */
public class ArmorRender {

	/** The body parts an armor model draws one at a time. */
	public enum ModelPart {
		/**
		 * Boots are parts of their own, drawn apart from the legs.
		 */
		HEAD, BODY, LARM, RARM, LLEG, RLEG, LBOOT, RBOOT
	}
}
