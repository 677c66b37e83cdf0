package com.ixtafen.feedback;

/**
 * 边距，单位dp
 */
public class Margin {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Margin(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
