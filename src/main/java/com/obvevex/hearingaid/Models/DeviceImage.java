package com.obvevex.hearingaid.Models;

/**
 * The left and right picture of one kind of hearing aid.
 */
public class DeviceImage {
    private final int leftImageResId;
    private final int rightImageResId;

    public DeviceImage(int leftImageResId, int rightImageResId) {
        this.leftImageResId = leftImageResId;
        this.rightImageResId = rightImageResId;
    }

    public int getLeftImageResId() {
        return leftImageResId;
    }

    public int getRightImageResId() {
        return rightImageResId;
    }
}
