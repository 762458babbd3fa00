// Stand-in for the HORRORss library (not served): a feed that has been read.
package org.horrabin.horrorss;

import java.util.List;

public class RssFeed {
	private final List<RssItemBean> items;

	RssFeed(List<RssItemBean> items) {
		this.items = items;
	}

	public List<RssItemBean> getItems() {
		return items;
	}
}
