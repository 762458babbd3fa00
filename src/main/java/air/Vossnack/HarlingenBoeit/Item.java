/*
 * Fields-only record holding a title and url, start and end as both Date and String, a description
 * and several Boolean flags.
 */
package air.Vossnack.HarlingenBoeit;

import java.util.Date;

public class Item {
	String title;
	String url;
	Date startDate;
	Date endDate;
	String start;
	String end;
	String desctription;
	String allDay;
	Boolean doorlopend;
	Boolean isHeader;
	Boolean show;
	Boolean alarm;
}
