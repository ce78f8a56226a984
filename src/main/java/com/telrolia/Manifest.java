/*
 * Declares one permission name string constant inside a nested permission class.
 */
package com.telrolia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="to.done.restaurantapp.permission.C2D_MESSAGE";
    }
}
