/*
 * Builds the cooperatives and their flats from the "GetOsZas" payload, one Cooperative per
 * top-level row, with its flats parsed from the row's element 4.
 */
package pl.quarirex.weles3.data.property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyManager
{
	private static final String TAG_ROOT = "GetOsZas";

	public static List<Cooperative> getCooperatives(String json)
	{
		List<Cooperative> cooperatives = new ArrayList<>();

		try
		{
			JSONObject root = new JSONObject(json);
			String rootString = root.optString(TAG_ROOT);

			if (rootString != null)
			{
				JSONArray mainArray = new JSONArray(rootString);
				for (int i = 0; i < mainArray.length(); i++)
				{
					JSONArray cooperativeArray = mainArray.getJSONArray(i);
					String name = cooperativeArray.getString(2);
					// In a cooperative row the name sits at index 2 and the id at index 3, while a
					// flat row holds its id at index 1 and its name at index 2.
					int id = cooperativeArray.getInt(3);

					Cooperative cooperative = new Cooperative(id, name);

					JSONArray flatsArray = cooperativeArray.getJSONArray(4);
					for (int j = 0; j < flatsArray.length(); j++)
					{
						JSONArray flatArray = flatsArray.getJSONArray(j);
						String flatName = flatArray.getString(2);
						int flatId = flatArray.getInt(1);

						Flat flat = new Flat(flatId, flatName);
						cooperative.addFlat(flat);
					}

					// A cooperative is added after its flats, so one whose flat list fails to
					// parse is dropped, and the returned list holds only the cooperatives finished
					// before the error.
					cooperatives.add(cooperative);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return cooperatives;
	}
}
