/*
 * Parses three separate payloads, each keyed by its own root tag: ticket groups, tickets, and the
 * entries of one ticket. The methods share no state and can be called in any order. Each returns a
 * new list, catches JSONException by printing it, and returns the items parsed before the failure.
 * Each gives an empty list when its root key is missing.
 */
package pl.quarirex.weles3.data.ticket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketManager
{
	private static final String TAG_TICKET_GROUP_ROOT = "GetTicketLabel";
	private static final String TAG_TICKET_ROOT = "GetTickets";
	private static final String TAG_TICKET_ENTRY_ROOT = "GetTicket";

	public static List<TicketGroup> getTicketGroups(String json)
	{
		List<TicketGroup> ticketGroups = new ArrayList<>();

		try
		{
			JSONObject root = new JSONObject(json);
			String rootString = root.optString(TAG_TICKET_GROUP_ROOT);

			if (rootString != null)
			{
				JSONArray mainArray = new JSONArray(rootString);

				if (mainArray != null)
				{
					for (int i = 0; i < mainArray.length(); i++)
					{
						JSONArray ticketGroupArray = mainArray.getJSONArray(i);
						int id = ticketGroupArray.getInt(0);
						String color = ticketGroupArray.getString(2);
						// optJSONObject gives null when element 1 is missing or is not an object,
						// and such rows are skipped instead of failing the whole parse.
						JSONObject object = ticketGroupArray.optJSONObject(1);

						if (object != null)
						{
							// getString throws if the object lacks "naz", which ends parsing of
							// the remaining groups.
							String name = object.getString("naz");
							TicketGroup ticketGroup = new TicketGroup(id, name, color);
							ticketGroups.add(ticketGroup);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ticketGroups;
	}

	public static List<Ticket> getTickets(String json)
	{
		List<Ticket> tickets = new ArrayList<>();

		try
		{
			JSONObject root = new JSONObject(json);
			String rootString = root.optString(TAG_TICKET_ROOT);

			if (rootString != null)
			{
				JSONArray mainArray = new JSONArray(rootString);

				if (mainArray != null)
				{
					for (int i = 0; i < mainArray.length(); i++)
					{
						JSONArray ticketArray = mainArray.getJSONArray(i);
						String name = ticketArray.getString(2);
						// Each row needs at least 11 elements, or getString(10) throws and ends
						// the loop with the tickets read so far.
						int id = ticketArray.getInt(1);
						String date = ticketArray.getString(10);
						String cooperativeName = ticketArray.getString(9);

						Ticket ticket = new Ticket(id, name, date, cooperativeName);
						tickets.add(ticket);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return tickets;
	}

	public static List<TicketEntry> getTicketEntries(String json)
	{
		List<TicketEntry> entries = new ArrayList<>();

		try
		{
			JSONObject root = new JSONObject(json);
			String rootString = root.optString(TAG_TICKET_ENTRY_ROOT);

			if (rootString != null)
			{
				JSONArray mainArray = new JSONArray(rootString);

				for (int i = 0; i < mainArray.length(); i++)
				{
					JSONArray entryArray = mainArray.getJSONArray(i);
					// Author, content and date come from indices 3, 4 and 5, and entries keep the
					// row order of the payload.
					String author = entryArray.getString(3);
					String content = entryArray.getString(4);
					String date = entryArray.getString(5);

					TicketEntry entry = new TicketEntry(content, author, date);
					entries.add(entry);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return entries;
	}
}
