package com.belrotor.slowmotionvideo.utils;

/**
 * Shared keys and flags.
 */
public class ConstantFlag {
    /**
     * Preference key: 1 shows native ads on the screens, anything else hides them.
     */
    public static final String NativePriority = "NativePriority";
    /**
     * Position of the filter last tapped; -1 while none is.
     */
    public static int selectedEffect = -1;
}
