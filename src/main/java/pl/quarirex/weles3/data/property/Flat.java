/*
 * Holds a flat's id and name, both fixed at construction; toString gives the bare name, which is
 * the text the flat spinner displays.
 */
package pl.quarirex.weles3.data.property;

/**
 * A flat of a cooperative. Id -1 stands for the "general" entry of the flat spinner.
 */
public class Flat
{
	private int id;
	private String name;

	public Flat(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The flat spinner shows the name alone.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
