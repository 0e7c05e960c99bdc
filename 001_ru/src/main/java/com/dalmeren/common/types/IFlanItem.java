/*
 * Lets an item report the content type that defines it.
 */
package com.dalmeren.common.types;

public interface IFlanItem
{
	InfoType getInfoType();
}
