/*
 * Fetches pages over HTTP, cuts the article body out of the returned HTML by splitting on fixed
 * div markers, cleans the text up and turns HTML entities into characters. getHtmlFromUrl does the
 * download. getHbContentFromUrl, getHTContentFromUrl and getDecodedHtml each call it, post-process
 * the text and finish with decodeHTML.
 */
package air.Vossnack.HarlingenBoeit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HtmlParser {
	
	/**
	 * Returns "" for a null URL and trims leading and trailing spaces before the request; network
	 * and I/O errors propagate to the caller.
	 */
	public static String getHtmlFromUrl(String srcUrl) throws IllegalStateException, IOException {
		
		if(srcUrl != null) {
		srcUrl = srcUrl.trim();
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(srcUrl);
		HttpResponse response = mHttpClient.execute(get);
		HttpEntity entity = response.getEntity();
		
		InputStream is = entity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
		
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine drops line terminators, so the lines are joined with no separator and the
			// whole page becomes one line of text.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			is.close();
			mHttpClient.getConnectionManager().shutdown();
		}
		
		return sb.toString();
		} else {
			return "";
		}
	}
	
	public static String getHbContentFromUrl(String srcUrl) throws IllegalStateException, IOException {
		String fullhtml = getHtmlFromUrl(srcUrl);
		String html = "";
		try {
			// Keeps the text between the content div and the below-content viewlet. If the first
			// marker is missing, taking index 1 throws, and the catch returns the fixed error
			// message.
			html = fullhtml.split("<div id=\"content\">")[1];
			html = html.split("<div id=\"viewlet-below-content-body\">")[0];
			// Prefixes resolveuid references with the site's absolute address; the lookbehind
			// skips occurrences already preceded by "/".
			html = html.replaceAll("(?<!/)resolveuid", "http://www.news-portal.example/resolveuid");
			html = html.replace("<![CDATA[", "");
			html = html.replace("]]>", "");
			html = decodeHTML(html);
			html = html.replaceAll("Voeg agenda item toe aan kalender", "");
			html = html.replaceAll("Â", "");
			return html;
		} catch (Exception ex) {
			return "Er is iets fout gegaan, probeer opnieuw..";
		}
	}
	
	public static String getHTContentFromUrl(String srcUrl) throws IllegalStateException, IOException {
		String fullhtml;
		String html = "";
		fullhtml = getHtmlFromUrl(srcUrl);
		
		// There are three cases. Event pages are cut from content-core, rewrapped in a content div
		// and ended before the reply form or the below-content viewlet. Plain-text pages are cut
		// between the parent-fieldname-text div and the social bookmarks viewlet, and any
		// discussion is appended inside an hbreacties element. Anything else becomes a fixed
		// message. A missing content-core marker throws ArrayIndexOutOfBoundsException to the
		// caller.
		if(fullhtml.contains("eventDetails vcard")) {
			
			if(fullhtml.contains("<div class=\"discussion\">")) {
				html = "<div id=\"content\">" + fullhtml.split("<div id=\"content-core\">")[1];
				html = html.split("<fieldset class=\"discussionReply\">")[0];
			} else {
			
			html = "<div id=\"content\">" + fullhtml.split("<div id=\"content-core\">")[1];
			html = html.split("<div id=\"viewlet-below-content-body\">")[0];
			}
			
			html = html.replaceAll("Voeg agenda item toe aan kalender", "");
			html = html.replaceAll("Â", "");
			
		} else if (fullhtml.split("<div id=\"parent-fieldname-text\" class=\"plain\">").length > 1) {
			String reacties = fullhtml;
			html = fullhtml.split("<div id=\"parent-fieldname-text\" class=\"plain\">")[1];
			html = html.split("<div class=\"sc_social_bookmarks_viewlet\">")[0];
			if(reacties.contains("<div class=\"discussion\">")) {
				html = "<div id=\"content\">" + html;
				html += "<hbreacties><div class=\"discussion\">";
				html += reacties.split("<div class=\"discussion\">")[1].split("<fieldset class=\"discussionReply\">")[0];
				html += "</hbreacties>";
			} else {
				html = "<div id=\"parent-fieldname-text\" class=\"plain\">" + html;
			}
		} else {
			html = "Er is iets mis gegaan bij het downloaden van dit item.";
		}
		
		// This cleanup applies to every branch, including the fixed message.
		html = html.replace("<![CDATA[", "");
		html = html.replace("]]>", "");
		html = html.replace("<center>", "");
		
		html = decodeHTML(html);
		
		
		
		return html;
	}
	
	public static String getDecodedHtml(String URL) throws IllegalStateException, IOException {
		String html = getHtmlFromUrl(URL);
		html = decodeHTML(html);
		return html;
	}
	
	/**
	 * Turns HTML entities into characters, e.g. "&amp;" becomes "&".
	 */
	public static String decodeHTML(String s) {
		
		return StringEscapeUtils.unescapeHtml(s);
	}

}
