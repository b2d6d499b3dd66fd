/*
 * Public mutable fields with no behavior; blAnswer starts false until a caller sets it.
 */
package com.belnevia.msc.entity;

public class NumEntity {
	public int resImage;
	public int resText;
	public int num;
	public boolean blAnswer = false;
}
