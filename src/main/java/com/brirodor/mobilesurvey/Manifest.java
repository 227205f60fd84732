/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.brirodor.mobilesurvey;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brirodor.mobilesurvey.C2D_MESSAGE";
    }
}
