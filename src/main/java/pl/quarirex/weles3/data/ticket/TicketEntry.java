/*
 * Holds one conversation entry's content, author and date as the strings given, fixed at
 * construction.
 */
package pl.quarirex.weles3.data.ticket;

/**
 * One entry of a ticket's conversation.
 */
public class TicketEntry
{
	private String content;
	private String author;
	private String date;

	public TicketEntry(String content, String author, String date)
	{
		this.content = content;
		this.author = author;
		this.date = date;
	}

	public String getContent()
	{
		return content;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getDate()
	{
		return date;
	}
}
