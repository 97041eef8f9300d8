/*
 * Resource ids of the stamp images; the array length bounds the random index used to pick one.
 */
package org.garvivo.android.catbattery;

/**
 * Stamps shown with a task kill result, one picked at random.
 */
public class StampImages {
    public static final int[] IMAGES = {
        R.drawable.img_stamp_01
        ,R.drawable.img_stamp_02
        ,R.drawable.img_stamp_03
    };
}
