/*
 * Holds one meter's descriptive fields and the readings attached to it; MeterManager builds each
 * instance from parsed JSON and then appends readings through addValue, in the order they appear
 * in the source data.
 */
package pl.quarirex.weles3.data.meter;

import java.util.ArrayList;
import java.util.List;

public class Meter
{
	private String type;

	private String name;
	private String startDate;
	private String endDate;
	private String number;
	private String localization;
	private boolean closed;

	private List<MeterValue> values;

	public Meter(String type, String name, String startDate, String endDate, String number, String localization, boolean closed)
	{
		this.type = type;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.number = number;
		this.localization = localization;
		this.closed = closed;

		// Starts empty so addValue can append at once; a meter with no reading groups keeps an
		// empty list.
		values = new ArrayList<>();
	}

	public String getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public String getStartDate()
	{
		return startDate;
	}

	// "3000-01-01" marks a meter without an end date
	public boolean isSetEndDate()
	{
		return !endDate.equals("3000-01-01");
	}

	public String getEndDate()
	{
		return endDate;
	}

	public String getNumber()
	{
		return number;
	}

	public String getLocalization()
	{
		return localization;
	}

	public boolean isSetLocalization()
	{
		// An empty string counts as no location.
		return !localization.equals("");
	}

	public boolean isClosed()
	{
		return closed;
	}

	public void addValue(MeterValue value)
	{
		values.add(value);
	}

	public List<MeterValue> getValues()
	{
		// Returns the live list, so changes made by callers show up in this meter.
		return values;
	}
}
