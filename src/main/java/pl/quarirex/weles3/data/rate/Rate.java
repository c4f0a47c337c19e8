/*
 * A named numeric rate, fixed at construction and read through the getters.
 */
package pl.quarirex.weles3.data.rate;

public class Rate
{
	private String name;
	private double value;

	public Rate(String name, double value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public double getValue()
	{
		return value;
	}
}
