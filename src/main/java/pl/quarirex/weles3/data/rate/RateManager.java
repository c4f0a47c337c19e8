/*
 * Maps each row of the "GetStaw" payload to a Rate made of the row's name at index 2 and one
 * number; on a parse error the rates read so far are returned.
 */
package pl.quarirex.weles3.data.rate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateManager
{
	private static final String TAG_ROOT = "GetStaw";

	public static List<Rate> getRates(String json)
	{
		List<Rate> lists = new ArrayList<>();

		try
		{
			JSONObject root = new JSONObject(json);
			String rootString = root.optString(TAG_ROOT);

			if (rootString != null)
			{
				JSONArray mainArray = new JSONArray(rootString);
				if (mainArray != null)
				{
					for (int i = 0; i < mainArray.length(); i++)
					{
						JSONArray rateGroupArray = mainArray.getJSONArray(i);
						String name = rateGroupArray.getString(2);
						// value is taken from the first entry of the last element
						double value = rateGroupArray.getJSONArray(rateGroupArray.length() - 1).getJSONArray(0).getDouble(3);

						// For a row ending in [[a, b, c, 4.5], ...] the rate gets 4.5; if that
						// last element is an empty array, parsing stops and the earlier rates are
						// returned.
						lists.add(new Rate(name, value));
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return lists;
	}
}
