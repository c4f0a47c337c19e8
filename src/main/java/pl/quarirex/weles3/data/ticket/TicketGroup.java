/*
 * Holds a group's id, name and colour; toString returns the bare name, which the group spinner
 * shows.
 */
package pl.quarirex.weles3.data.ticket;

/**
 * A group of tickets, shown in the spinner by its name.
 */
public class TicketGroup
{
	private int id;
	private String name;
	private String color;

	public TicketGroup(int id, String name, String color)
	{
		this.id = id;
		this.name = name;
		this.color = color;
	}

	public int getId()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
