/*
 * Names the pending rewarded-video outcome, each with a fixed numeric type code.
 */
package com.apps.alphatech.mscolorgame;

public enum Reward {
    CONTINUE_LEVEL(3),
    SAVE_IMAGE_FREESTYLE(2),
    UNLOCK_LEVEL(1);

    private final int type;

    Reward(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
