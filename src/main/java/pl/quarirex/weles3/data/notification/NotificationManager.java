/*
 * Turns the "GetOsStream" payload into a flat list of notifications. The payload groups entries by
 * date, and that date is stamped onto every notification built from the group. Parse errors are
 * printed and whatever was collected so far is returned, so callers always get a list, possibly
 * empty.
 */
package pl.quarirex.weles3.data.notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager
{
	private static final String TAG_ROOT = "GetOsStream";

	public static List<Notification> getNotifications(String json)
	{
		List<Notification> list = new ArrayList<>();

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
						JSONArray dateGroupArray = mainArray.getJSONArray(i);
						String date = dateGroupArray.getString(1);
						JSONArray notificationsArray = dateGroupArray.getJSONArray(2);

						for (int j = 0; j < notificationsArray.length(); j++)
						{
							JSONArray notificationArray = notificationsArray.getJSONArray(j);
							String type = notificationArray.getString(1);
							String content;

							// Types "W3" and "AI" use element 2 alone; any other type joins
							// elements 2 and 5 with one space, so "Paid" and "120.00" give "Paid
							// 120.00".
							if (type.equals("W3") || type.equals("AI"))
								content = notificationArray.getString(2);
							else
								content = notificationArray.getString(2) + " " + notificationArray.getString(5);

							Notification notification = new Notification(type, content, date);
							list.add(notification);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return list;
	}
}
