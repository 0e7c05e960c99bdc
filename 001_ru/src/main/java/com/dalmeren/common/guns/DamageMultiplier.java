package com.dalmeren.common.guns;

/** Where a bullet hit a body, with the damage factor of that part. */
public enum DamageMultiplier
{
	BODY(1.0F),
	/**
	 * A head hit counts twice a body hit.
	 */
	HEAD(2.0F);

	public final float value;

	DamageMultiplier(float value)
	{
		this.value = value;
	}
}
