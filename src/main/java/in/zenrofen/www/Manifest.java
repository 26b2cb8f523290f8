/*
 * Holds this app's permission name constants for cloud messaging and map data.
 */
package in.zenrofen.www;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.zenrofen.www.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="in.zenrofen.www.permission.MAPS_RECEIVE";
    }
}
