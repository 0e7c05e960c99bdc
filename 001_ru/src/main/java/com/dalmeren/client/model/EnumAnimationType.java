package com.dalmeren.client.model;

/** How a gun model moves while reloading. */
public enum EnumAnimationType
{
	/**
	 * NONE is what ModelGun starts with when a model sets nothing.
	 */
	NONE, BOTTOM_CLIP, PISTOL_CLIP, TOP_CLIP, SIDE_CLIP, END_LOADED, RIFLE, SHOTGUN
}
