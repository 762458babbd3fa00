/*
 * Exposes the MAPS_RECEIVE permission name as a string constant inside a nested permission class.
 */
package air.Vossnack.HarlingenBoeit;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "air.Vossnack.HarlingenBoeit.permission.MAPS_RECEIVE";
    }
}
