/*
 * Exposes the app's custom permission name as a string constant that code can reference.
 */
package de.talmenix.categories;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "de.talmenix.categories.permission.C2D_MESSAGE";
    }
}
