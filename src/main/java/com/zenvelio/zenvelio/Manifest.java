/*
 * Declares the custom permission string used for push messages.
 */
package com.zenvelio.zenvelio;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zenvelio.zenvelio.permission.JPUSH_MESSAGE";
    }
}
