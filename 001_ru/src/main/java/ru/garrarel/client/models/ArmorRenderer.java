package ru.garrarel.client.models;

/**
 * Armor model contract: one call per body part, between beginRender and endRender. ArmorModel and
 * ArmorModelRenderer are the same contract under the names the models and items use.
 */
public interface ArmorRenderer {

	/** Sets GL state for the whole armor pass; models that need none keep this no-op. */
	default void beginRender() {}

	/** Restores what beginRender changed. */
	default void endRender() {}

	/**
	 * Each call draws one part, so a model with several parts is called once for each of them
	 * within a pass.
	 */
	void render(ArmorRender.ModelPart part);
}
