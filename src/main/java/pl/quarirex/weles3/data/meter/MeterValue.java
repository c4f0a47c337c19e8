/*
 * Immutable record of one reading period: start and end date strings, a forecast flag and two
 * numbers, each -1 when MeterManager found no numeric value in the source.
 */
package pl.quarirex.weles3.data.meter;

public class MeterValue
{
	private String startDate;
	private String endDate;
	private boolean isForecast;
	private double value1;
	private double value2;

	public MeterValue(String startDate, String endDate, boolean isForecast, double value1, double value2)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.isForecast = isForecast;
		this.value1 = value1;
		this.value2 = value2;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public boolean isForecast()
	{
		return isForecast;
	}

	public double getValue1()
	{
		return value1;
	}

	public double getValue2()
	{
		return value2;
	}
}
