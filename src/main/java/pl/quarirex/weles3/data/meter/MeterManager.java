/*
 * Parses the "GetLicz" payload into a static, shared list of meters that getMeters and getMeter
 * then read. The payload nests arrays five levels deep: meter types, then named groups, then
 * single meters, then reading groups, then single readings. The type and name from the outer
 * levels are copied into every meter beneath them. init must run before the getters, and each call
 * replaces the previous contents.
 */
package pl.quarirex.weles3.data.meter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeterManager
{
	private static final String TAG_ROOT = "GetLicz";

	private static final List<Meter> meters = new ArrayList<>();

	public static void init(String json)
	{
		// Cleared first, so after a JSONException the list keeps only the meters completed before
		// the failure.
		meters.clear();

		try
		{
			JSONObject root = new JSONObject(json);
			// optString yields an empty string when the key is missing, which makes the JSONArray
			// constructor throw and leaves the list empty.
			String rootString = root.optString(TAG_ROOT);

			if (rootString != null)
			{
				JSONArray mainArray = new JSONArray(rootString);

				if (mainArray != null)
				{
					for (int i = 0; i < mainArray.length(); i++)
					{
						JSONArray firstArray = mainArray.getJSONArray(i);
						String type = firstArray.getString(2);
						JSONArray secondArray = firstArray.getJSONArray(3);

						for (int j = 0; j < secondArray.length(); j++)
						{
							JSONArray thirdArray = secondArray.getJSONArray(j);
							String name = thirdArray.getString(2);
							JSONArray fourthArray = thirdArray.getJSONArray(3);

							for (int k = 0; k < fourthArray.length(); k++)
							{
								JSONArray fifthArray = fourthArray.getJSONArray(k);
								String number = fifthArray.getString(1);
								String startDate = fifthArray.getString(3);
								String endDate = fifthArray.getString(4);
								String localization = fifthArray.getString(6);
								boolean closed = fifthArray.getBoolean(7);

								Meter meter = new Meter(type, name, startDate, endDate, number, localization, closed);

								// the last element holds the groups of readings
								JSONArray sixthArray = fifthArray.getJSONArray(fifthArray.length() - 1);

								for (int m = 0; m < sixthArray.length(); m++)
								{
									// a group whose mode starts with "p" contains forecast values
									String mode = sixthArray.getJSONArray(m).getString(0).substring(0, 1);
									boolean isForecast = mode.equals("p");
									JSONArray seventhArray = sixthArray.getJSONArray(m).getJSONArray(1);

									for (int n = 0; n < seventhArray.length(); n++)
									{
										JSONArray lastArray = seventhArray.getJSONArray(n);
										String startDate2 = lastArray.getString(1);
										String endDate2 = lastArray.getString(2);
										// -1 is stored when a value is absent or not numeric.
										double value1 = lastArray.optDouble(3, -1);
										double value2 = lastArray.optDouble(4, -1);

										meter.addValue(new MeterValue(startDate2, endDate2, isForecast, value1, value2));
									}
								}

								// A meter is added only after all its readings have parsed.
								meters.add(meter);
							}
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static List<Meter> getMeters()
	{
		return meters;
	}

	public static Meter getMeter(int position)
	{
		// Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
		return meters.get(position);
	}
}
