/*
 * Holds the app's two custom permission names as string constants for use from code.
 */
package com.zaldetec.anjalijewellers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zaldetec.anjalijewellers.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.zaldetec.anjalijewellers.permission.MAPS_RECEIVE";
    }
}
