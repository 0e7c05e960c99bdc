package ru.garrarel.client.models;

/**
 * The name ModelSpectre, ModelTitan and ModelWeaver implement; they are passed where an ArmorModel
 * is taken, so it is one.
 */
public interface ArmorModelRenderer extends ArmorModel {
}
