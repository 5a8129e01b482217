/*
 * Holds the platform permission name for cross-user interaction as a constant.
 */
package io.zaldatec.nirmal1993bhatasana.iCPU_2021;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS = "android.permission.INTERACT_ACROSS_USERS";
    }
}
