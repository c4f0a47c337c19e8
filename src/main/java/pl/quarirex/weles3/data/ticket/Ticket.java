/*
 * Immutable holder for a ticket's id, name, date and cooperative name, built by
 * TicketManager.getTickets from one payload row.
 */
package pl.quarirex.weles3.data.ticket;

public class Ticket
{
	private int id;
	private String name;
	private String date;
	private String cooperativeName;

	public Ticket(int id, String name, String date, String cooperativeName)
	{
		this.id = id;
		this.name = name;
		this.date = date;
		this.cooperativeName = cooperativeName;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDate()
	{
		return date;
	}

	public String getCooperativeName()
	{
		return cooperativeName;
	}
}
