/*
 * Map category with a title and an img URL, which HbMapsListAdapter shows as a row's text and
 * icon.
 */
package air.Vossnack.HarlingenBoeit;

public class MapsCatWrapper {
	String title;
	String img;
}
