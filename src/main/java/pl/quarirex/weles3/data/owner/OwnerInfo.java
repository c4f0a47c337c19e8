/*
 * Reads the owner's name and nick from the "GetOsInfo" payload through the static factory
 * getInstance. It scans the rows and builds an OwnerInfo from the first row whose tag starts with
 * "os". The isSet methods let callers tell an absent value from a present one.
 */
package pl.quarirex.weles3.data.owner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerInfo
{
	private static final String TAG_ROOT = "GetOsInfo";

	private String name;
	private String nick;

	public static OwnerInfo getInstance(String json)
	{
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
						JSONArray secondArray = mainArray.getJSONArray(i);
						// Later matching rows are ignored.
						if (secondArray.getString(0).startsWith("os"))
						{
							String name = secondArray.optString(2);
							String nick = secondArray.optString(3);

							return new OwnerInfo(name, nick);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Reached when no row matches, the key is missing or parsing fails, so callers must handle
		// null.
		return null;
	}

	public OwnerInfo(String name, String nick)
	{
		this.name = name;
		this.nick = nick;
	}

	public String getName()
	{
		return name;
	}

	public boolean isSetName()
	{
		return name != null && !name.equals("");
	}

	public String getNick()
	{
		return nick;
	}

	public boolean isSetNick()
	{
		return nick != null && !nick.equals("");
	}
}
