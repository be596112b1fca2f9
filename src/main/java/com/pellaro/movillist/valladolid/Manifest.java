/*
 * Defines the app-scoped MAPS_RECEIVE permission name as a string constant.
 */
package com.pellaro.movillist.valladolid;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.pellaro.movillist.valladolid.permission.MAPS_RECEIVE";
    }
}
