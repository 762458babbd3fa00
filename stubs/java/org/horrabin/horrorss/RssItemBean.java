// Stand-in for the HORRORss library (not served): one item of a feed.
package org.horrabin.horrorss;

public class RssItemBean {
	private final String title;
	private final String description;

	RssItemBean(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
