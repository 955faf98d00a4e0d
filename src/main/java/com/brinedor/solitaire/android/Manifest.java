/*
 * Holds one permission name as a string constant for code to reference.
 */
package com.brinedor.solitaire.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE ="com.fgames.cocos.solitaire.permission.C2D_MESSAGE";
    }
}
