// Stand-in for the HORRORss library (not served): reads an RSS feed with the JDK's XML parser.
package org.horrabin.horrorss;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RssParser {
	public RssFeed load(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			NodeList itemNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("item");
			List<RssItemBean> items = new ArrayList<RssItemBean>();
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Element item = (Element) itemNodes.item(i);
				// Only title and description are kept, while the library's items also carry link
				// and date.
				items.add(new RssItemBean(childText(item, "title"), childText(item, "description")));
			}
			return new RssFeed(items);
		} finally {
			in.close();
		}
	}

	private static String childText(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
