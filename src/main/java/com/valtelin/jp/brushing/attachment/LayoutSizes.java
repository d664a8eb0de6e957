/*
 * Text size constants, each a base size times scaleFactor, so sizeA12 is 12 x 0.9 = 10.8. They are
 * computed once when the class initializes, after scaleFactor gets its value, so assigning
 * scaleFactor later leaves them unchanged.
 */
package com.valtelin.jp.brushing.attachment;

public class LayoutSizes {
	protected static float scaleFactor = 0.9f;
	
	protected static final float sizeA12 = 12f * scaleFactor;
	protected static final float sizeA10 = 10f * scaleFactor;
	protected static final float sizeA14 = 14f * scaleFactor;
	
	protected static final float sizeB12 = 12f * scaleFactor;
	protected static final float sizeB10 = 10f * scaleFactor;
	protected static final float sizeB14 = 14f * scaleFactor;
	
	protected static final float sizeC12 = 12f * scaleFactor;
	protected static final float sizeC10 = 10f * scaleFactor;
	protected static final float sizeC14 = 14f * scaleFactor;
	
	protected static final float sizeD12 = 12f * scaleFactor;
	protected static final float sizeD10 = 10f * scaleFactor;
	protected static final float sizeD14 = 14f * scaleFactor;
	
	protected static final float sizeE8 = 8f * scaleFactor;
	protected static final float sizeE10 = 10f * scaleFactor;
	
	protected static final float sizeF8 = 8f * scaleFactor;
	protected static final float sizeF10 = 10f * scaleFactor;
}
