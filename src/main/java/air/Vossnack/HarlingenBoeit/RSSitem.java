/*
 * Holds one news entry as public string fields and converts it to and from a single "~"-separated
 * line.
 */
package air.Vossnack.HarlingenBoeit;

import android.util.Log;

import org.xml.sax.Attributes;

public class RSSitem implements Cloneable
{
	public String qname = "NOT SET";
	public String onsite = "yes";
	public String datestring;
	public String link;
	public String type;
	public String imgLink;
	public String descripton;
	public Attributes attr=null;
	public String htcontent;
	public RSSitem()
	{
		// The no-argument and title constructors mark the item type "add"; the parsing constructor
		// takes type from the fifth field.
		type= "add";
	}
	
	public RSSitem(String title, String ilink)
	{
		link = ilink;
		qname = title;
		type = "add";
	}
	
	public RSSitem(String title, String ilink, String imglink)
	{
		link = ilink;
		qname = title;
		type = "add";
		imgLink = imglink;
	}
	
	// parses the "~"-separated form written by tostring()
	public RSSitem(String rawStr)
	{
		String[] datArr = rawStr.split("~");
		// Fewer than six fields leaves every field at its default, e.g. "a~b~c~d~e" sets nothing;
		// a seventh field, when present, becomes datestring.
		if(datArr.length>5)
		{
			Log.d("TAG", "rawStr: " + rawStr);
			
			link = datArr[0];
			descripton = datArr[1];
			qname = datArr[2];
			htcontent = datArr[3];
			
			if(datArr[4].contains("\n"))
			{
				type = datArr[4].substring(0, datArr[4].indexOf("\n"));
			}
			else
				type = datArr[4];
			imgLink = datArr[5];
			if(datArr.length>6)
				datestring = datArr[6];
		}	
	}
	
	public String tostring() {
		// Null fields are written as the text "null", which the parsing constructor reads back as
		// that string.
		return link + "~" + descripton + "~" + qname + "~" + htcontent + "~" +type+ "~" + imgLink+ "~"+ datestring;
	}
}
