/*
 * Builds a list of RSSitem objects from SAX parse events and hands it to the RssReader given at
 * construction. startElement records in cState which child element is open, characters appends the
 * element's text to the matching c* buffer, and each new item element moves the buffered values
 * into the item begun before it. endDocument calls startElement once more so the last item is
 * stored, runs the list through AddList.injectAdds, then passes the result to the parent's
 * onDataRead.
 */
package air.Vossnack.HarlingenBoeit;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler {

	/**
	 * Stays true until the first item element opens, so characters ignores channel-level text such
	 * as the feed's own title.
	 */
	boolean first = true;
	RSSitem tmp = null;
	ArrayList<RSSitem> Items = new ArrayList<RSSitem>();

	/**
	 * Compared by reference in characters; this matches because both sides are the same interned
	 * string literals.
	 */
	String cState = "";
	String cTitle = "";
	String cLink = "";
	String cContent = "";
	String cDesc = "";
	String cType = "";
	String cDate = "";
	String FeedTitle;
	
	RssReader Parent;
	HbListAdapter listad;
	
	public RSSHandler(RssReader parent)
	{
		Parent = parent;
	}
	@Override
	public void startDocument() throws SAXException {

		FeedTitle = "Newsportal";
		first =true;
	}

	@Override
	public void endDocument() throws SAXException {
		// the last item is stored here, as no next item starts after it
		startElement("", "item", "item", null);
		AddList.fillAddCollection();
		Items = AddList.injectAdds(Items);
		Parent.onDataRead(Items);

		Log.d("end","end");
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase("item"))
		{
			first = false;
			// a new item starts: store the collected values in the previous one
			if (tmp != null)
			{
				// A link without this exact substring passes through unchanged.
				tmp.link = cLink.replace("newsportal.examplehttp://", "");
				tmp.qname = cTitle;
				tmp.htcontent = cContent;
				tmp.descripton = cDesc;
				tmp.type = cType;
				tmp.datestring = cDate;
				cType = "";
				cTitle = "";
				cContent = "";
				cLink = "";
				cDesc = "";
				cDate = "";
				Items.add(tmp);
			}
		// A fresh item is made for every item element, including the extra call from endDocument,
		// whose item is never added to Items.
		tmp = new RSSitem();
		}
		if (localName.equalsIgnoreCase("title")) {
			cState = "TITLE";
		} else if (localName.equalsIgnoreCase("date")) {
			cState = "DATE";
		} else if (localName.equalsIgnoreCase("link")) {
			cState = "LINK";
		}
		else if (localName.equalsIgnoreCase("description")){
			cState = "description";
		}
		else if (localName.equalsIgnoreCase("encoded")){
			cState = "htcontent";
		}
		else if (localName.equalsIgnoreCase("type")){
			cState = "type";
		}
		else {
			// endElement does not reset cState, so text after a closing tag, such as whitespace,
			// is still appended to the last field until the next element opens.
			cState = "NOTITLE";
		}
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	}
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {


		// One element's text may arrive in several chunks, so each chunk is appended rather than
		// assigned.
		if (!first)
		{
		String strCharacters = new String(ch, start, length);
		if (cState == "TITLE") {
			cTitle += strCharacters;
		} else if (cState == "DATE") {
			cDate += strCharacters;
		}
		else if (cState == "htcontent"){
			// encoded content is not collected
		}

		else if (cState == "description"){
			cDesc += strCharacters;
		}
		else if (cState == "type"){
			cType += strCharacters;
		}
		else if (cState == "LINK"){
			cLink += strCharacters;
		}

		}

	}

}
