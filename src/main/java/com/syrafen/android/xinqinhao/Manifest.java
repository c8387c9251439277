/*
 * Holds the app's custom push-message permission name as a constant in the nested permission
 * class.
 */
package com.syrafen.android.xinqinhao;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.syrafen.android.xinqinhao.permission.JPUSH_MESSAGE";

        public permission() {
        }
    }
}
