/*
 * Stores one stream entry's type, body and date as given; isHTML decides whether the body is
 * rendered as markup.
 */
package pl.quarirex.weles3.data.notification;

import java.util.regex.Pattern;

/**
 * One entry of the cooperative's stream. The type names the string resource of its title.
 */
public class Notification
{
	/**
	 * Needs a letter right after the opening bracket or slash, so text such as "a < b" or "<3>" is
	 * not taken for HTML.
	 */
	private static final Pattern HTML_TAG = Pattern.compile("<(/?[a-zA-Z][a-zA-Z0-9]*)[^<>]*>");

	private String type;
	private String content;
	private String date;

	public Notification(String type, String content, String date)
	{
		this.type = type;
		this.content = content;
		this.date = date;
	}

	public String getType()
	{
		return type;
	}

	public String getContent()
	{
		return content;
	}

	public String getDate()
	{
		return date;
	}

	/**
	 * A body holding an HTML tag, such as "<b>", is shown styled.
	 */
	public boolean isHTML()
	{
		return HTML_TAG.matcher(content).find();
	}
}
