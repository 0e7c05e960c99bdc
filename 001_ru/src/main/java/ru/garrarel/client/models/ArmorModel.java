package ru.garrarel.client.models;

/**
 * The name most armor models implement; the same contract as ArmorRenderer.
 */
public interface ArmorModel extends ArmorRenderer {
}
