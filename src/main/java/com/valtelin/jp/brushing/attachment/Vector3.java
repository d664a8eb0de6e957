/*
 * Mutable three-float vector. copy duplicates it through Object.clone, which copies all three
 * primitive fields, and clone returns copy's result.
 */
package com.valtelin.jp.brushing.attachment;

public class Vector3 implements Cloneable {
    public float x;
    public float y;
    public float z;

    public Vector3 copy() {
        Vector3 clone = null;
        try {
            clone = (Vector3) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
