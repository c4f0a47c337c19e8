/*
 * Groups flats under a cooperative's id and name; PropertyManager fills the flat list through
 * addFlat in source order, and getFlat reads it by that index.
 */
package pl.quarirex.weles3.data.property;

import java.util.ArrayList;
import java.util.List;

public class Cooperative
{
	private int id;
	private String name;
	private List<Flat> flats;

	public Cooperative(int id, String name)
	{
		this.id = id;
		this.name = name;

		flats = new ArrayList<>();
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		// Only the name appears wherever the object is turned into text.
		return name;
	}

	public void addFlat(Flat flat)
	{
		flats.add(flat);
	}

	public Flat getFlat(int position)
	{
		return flats.get(position);
	}

	public List<Flat> getFlats()
	{
		return flats;
	}
}
