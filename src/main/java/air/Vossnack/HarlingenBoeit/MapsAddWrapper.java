/*
 * Fields-only map entry with categories, title, coordinates as strings and image and page URLs;
 * htcontent defaults to "" and onsite to "yes".
 */
package air.Vossnack.HarlingenBoeit;

public class MapsAddWrapper {
	String cat;
	String cat2;
	String title;
	String lat;
	String lng;
	String imgurl;
	String url;
	String htcontent = "";
	String onsite = "yes";
}
