/*
 * Wraps the server protocol for the app. It logs in to get a stored token, turns that token into a
 * session key and a base server address, then sends XML request bodies to the server's "Action"
 * endpoint with the key in a Session header. Each reply is passed through JSONFormatter, cached in
 * ResponseCache under the exact request XML, checked for the session-expired error, and handed to
 * a data manager for parsing. loginWithToken must succeed before any data getter runs, because the
 * getters read the server field and the key that it sets.
 */
package pl.quarirex.weles3.api;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.quarirex.weles3.data.blink.Blink;
import pl.quarirex.weles3.data.blink.BlinkManager;
import pl.quarirex.weles3.data.calculation.CalculationAccount;
import pl.quarirex.weles3.data.calculation.CalculationManager;
import pl.quarirex.weles3.data.contact.Contact;
import pl.quarirex.weles3.data.document.Document;
import pl.quarirex.weles3.data.document.DocumentCorrection;
import pl.quarirex.weles3.data.document.DocumentGeneral;
import pl.quarirex.weles3.data.document.DocumentManager;
import pl.quarirex.weles3.data.download.DownloadFile;
import pl.quarirex.weles3.data.download.DownloadFileManager;
import pl.quarirex.weles3.data.download.Resolution;
import pl.quarirex.weles3.data.flatdata.FlatData;
import pl.quarirex.weles3.data.flatdata.FlatDataManager;
import pl.quarirex.weles3.data.forum.ForumManager;
import pl.quarirex.weles3.data.forum.ForumPost;
import pl.quarirex.weles3.data.forum.ForumTopic;
import pl.quarirex.weles3.data.interest.InterestAccount;
import pl.quarirex.weles3.data.interest.InterestManager;
import pl.quarirex.weles3.data.meter.Meter;
import pl.quarirex.weles3.data.meter.MeterManager;
import pl.quarirex.weles3.data.notification.Notification;
import pl.quarirex.weles3.data.notification.NotificationManager;
import pl.quarirex.weles3.data.owner.OwnerInfo;
import pl.quarirex.weles3.data.property.Cooperative;
import pl.quarirex.weles3.data.property.PropertyManager;
import pl.quarirex.weles3.data.rate.Rate;
import pl.quarirex.weles3.data.rate.RateManager;
import pl.quarirex.weles3.data.ticket.Ticket;
import pl.quarirex.weles3.data.ticket.TicketEntry;
import pl.quarirex.weles3.data.ticket.TicketGroup;
import pl.quarirex.weles3.data.ticket.TicketManager;
import pl.quarirex.weles3.http.ApiException;
import pl.quarirex.weles3.http.HttpClient;
import pl.quarirex.weles3.util.JSONFormatter;

/**
 * Single shared instance holding the Context used for preferences and token storage, plus the
 * server address of the current session.
 */
public class WelesApi
{
	/**
	 * Created on the first getInstance call; later calls return it whatever Context they pass.
	 */
	private static WelesApi instance = null;
	/**
	 * Base address taken from the serv attribute of the token logon reply, and null until
	 * setAccountParams succeeds. Data URLs are this value with a path appended, such as "Action",
	 * "Uchwaly?..." or "Mat?...".
	 */
	private String server;
	/**
	 * Context from the first getInstance call; it reaches shared preferences and every
	 * AccountManager token call.
	 */
	private Context context;

	// nie pobieramy zewnetrznych encji XML
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
	{
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
		{
			// Every external entity resolves to an empty source, so a DOCTYPE reference in a reply
			// reads no outside resource and parses as empty text.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * The cache is cleared here so that replies cached earlier in the process are not handed to
	 * this instance.
	 */
	private WelesApi(Context context)
	{
		this.context = context;
		
		// czyscimy cache
		ResponseCache.clearAll();
	}

	/**
	 * Returns the shared instance, building it with the given Context only when none exists yet.
	 */
	public static WelesApi getInstance(Context context)
	{
		if(instance == null)
			instance = new WelesApi(context);

		return instance;
	}
	
	/**
	 * Exchanges an access token at login/f_oauth. The whole response body is saved as the login
	 * token, then loginWithToken opens a session with it. Throws ApiException when that logon
	 * returns false; by then the token has been kept or cleared as loginWithToken decided.
	 */
	public void loginFB(String accessToken) throws ApiException
	{
		HttpClient client = new HttpClient(getLoginServer() + "login/f_oauth?state=LoginToken&token=" + accessToken);
		String result = client.get();

		// zapisujemy nowy token
		AccountManager.setToken(result, context);
		
		// logujemy sie nowym tokenem
		boolean resultToken = loginWithToken();

		if(resultToken == false)
			throw new ApiException();
	}
	
	/**
	 * Same flow as loginFB, through login/g_oauth: the response body becomes the stored token,
	 * then loginWithToken must succeed or ApiException is thrown.
	 */
	public void loginGP(String accessToken) throws ApiException
	{
		HttpClient client = new HttpClient(getLoginServer() + "login/g_oauth?state=LoginToken&token=" + accessToken);
		String result = client.get();

		// zapisujemy nowy token
		AccountManager.setToken(result, context);
		
		// logujemy sie nowym tokenem
		boolean resultToken = loginWithToken();

		if(resultToken == false)
			throw new ApiException();
	}

	/**
	 * The login server's address, from the "server" setting.
	 */
	private String getLoginServer()
	{
		return context.getSharedPreferences(AccountManager.MY_PREFERENCES, Context.MODE_PRIVATE).getString("server", "https://service.example/");
	}

	/**
	 * Credentials travel as headers with Op=Token, and NewToken=1 is added only when resetToken is
	 * true. The login_token attribute of the first result element is stored. If the element has no
	 * such attribute, getAttribute yields an empty string, which is saved; loginWithToken then
	 * skips its request and returns false, so this method throws ApiException.
	 */
	public void login(String login, String password, boolean resetToken) throws ApiException
	{
		HttpClient client = new HttpClient(getLoginServer() + "login/Execute");

		client.setHeaderParam("User", login);
		client.setHeaderParam("Pass", password);
		client.setHeaderParam("Op", "Token");
		
		if(resetToken)
			client.setHeaderParam("NewToken", "1");

		String result = client.post();

		// get login_token from response result
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

		try
		{
			DocumentBuilder db = dbFactory.newDocumentBuilder();
			db.setEntityResolver(NO_EXTERNAL_ENTITIES);
			org.w3c.dom.Document xml = db.parse(new ByteArrayInputStream(result.getBytes()));
			// item(0) is null when the reply has no result element, and the check below then
			// throws with the raw reply text as the message.
			Element e = (Element)xml.getElementsByTagName("result").item(0);
			if(e == null)
				throw new ApiException(result);
			String token = e.getAttribute("login_token");

			// zapisujemy nowy token
			AccountManager.setToken(token, context);
		}
		catch(ParserConfigurationException e1)
		{
			throw new ApiException(e1);
		}
		catch(SAXException e1)
		{
			throw new ApiException(e1);
		}
		catch(IOException e1)
		{
			throw new ApiException(e1);
		}
		
		// logujemy sie nowym tokenem
		boolean resultToken = loginWithToken();

		if(resultToken == false)
			throw new ApiException();
	}

	/**
	 * Turns the stored token into a session, returning true only when the reply is accepted and
	 * setAccountParams parses it. The cache is cleared first, even when the token is empty, so
	 * replies from an earlier session or account are never reused.
	 */
	public boolean loginWithToken()
	{
		boolean result = false;

		// czyscimy cache
		ResponseCache.clearAll();
		
		String token = AccountManager.getToken(context);

		// An empty token skips the network call and leaves result false.
		if(token.equals("") == false)
		{
			HttpClient client = new HttpClient(getLoginServer() + "login/Execute");

			client.setHeaderParam("Token", token);
			client.setHeaderParam("Op", "TokenLogOn");

			try
			{
				String itemResult = client.post();

				// A rejected token is dropped so the next start does not retry it. A network
				// failure or an unreadable reply (ApiException) keeps the token and just returns
				// false.
				if(itemResult.indexOf("<err ") > -1)
					AccountManager.clearToken(context);
				else
				{
					// If setAccountParams throws ApiException, the catch below handles it, so
					// result stays false and the token stays stored.
					setAccountParams(itemResult);
					result = true;
				}

			}
			catch(ApiException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Sets the base server address and the session key that every later request depends on. Parse
	 * failures throw ApiException, so server and key keep their previous values.
	 */
	private void setAccountParams(String xml) throws ApiException
	{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;

		try
		{
			db = dbFactory.newDocumentBuilder();
			db.setEntityResolver(NO_EXTERNAL_ENTITIES);
			org.w3c.dom.Document doc = db.parse(new ByteArrayInputStream(xml.getBytes()));

			Element e = (Element)doc.getElementsByTagName("result").item(0);

			// Trimmed so that appended paths such as "Action" join the address with no stray
			// whitespace.
			server = e.getAttribute("serv").trim();

			String key = e.getAttribute("key");
			// AccountManager stores the key, and every data request reads it back through
			// getKey().getText() for the Session header.
			AccountManager.setKey(new Key(key));
		}
		catch(ParserConfigurationException e)
		{
			throw new ApiException(e);
		}
		catch(SAXException e1)
		{
			throw new ApiException(e1);
		}
		catch(IOException e1)
		{
			throw new ApiException(e1);
		}
	}
	
	/**
	 * Sets the cache pattern every getter repeats. The request XML is both the body and the cache
	 * key. On a miss the reply is formatted and cached before the expiry check, so an
	 * expired-session reply stays cached and keeps returning null until loginWithToken clears the
	 * cache.
	 */
	public List<Cooperative> getCooperatives() throws ApiException
	{
		String requestData = "<request><GetOsZas /></request>";
		String result = ResponseCache.get(requestData);
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
		
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		// Returns null on an expired session, so callers must treat null as "log in again" rather
		// than as an empty list.
		return sessionExpired(result) ? null : PropertyManager.getCooperatives(result);
	}
	
	public List<Rate> getRates(int cooperativeId, int flatId) throws ApiException
	{
		// Both ids are part of the cache key, so each cooperative and flat pair is cached on its
		// own; for example ids 3 and 12 give <GetStaw wid="3" msid="12"/>.
		String requestData = "<request><GetStaw wid=\"" + cooperativeId + "\" msid=\"" + flatId + "\"/></request>";
		String result = ResponseCache.get(requestData);
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : RateManager.getRates(result);
	}
	
	/**
	 * Shared by getDownloadFiles and getResolutions, so both parse the same cached GetOsMatUchw
	 * reply and one session needs only one request. It does no expiry check; both callers do that.
	 */
	private String getGeneralDownloadData() throws ApiException
	{
		String requestData = "<request><GetOsMatUchw /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
		
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return result;
	}
	
	public List<DownloadFile> getDownloadFiles() throws ApiException
	{
		String json = getGeneralDownloadData();
		return sessionExpired(json) ? null : DownloadFileManager.getDownloadFiles(json);
	}
	
	public List<Resolution> getResolutions() throws ApiException
	{
		String json = getGeneralDownloadData();
		return sessionExpired(json) ? null : DownloadFileManager.getResolutions(json);		
	}
	
	/**
	 * Never cached, so each call posts a fresh vote. Returns null on an expired session. If the
	 * reply contains "err" anywhere, the resolution comes back unchanged; otherwise its current
	 * vote is set from the reply.
	 */
	public Resolution vote(Resolution resolution) throws ApiException
	{
		HttpClient client = new HttpClient(server + "Action");

		client.setHeaderParam("Session", AccountManager.getKey().getText());
		client.setHeaderParam("NoParen", "1");
		client.setRequestData("<request><NewOsUchwGlos wid=\"" + resolution.getCooperativeId() + "\" uid=\"" + resolution.getId() + "\" /></request>");
		
		String result = JSONFormatter.format(client.post());
		
		if(sessionExpired(result))
			return null;
		else
		{
			if(!result.contains("err"))
			{ 
				// The vote is read from the character right after the first "[". A minus sign
				// means a negated single digit follows, so "[-1" gives -1 and "[2" gives 2; only
				// one digit is ever read.
				int index = result.indexOf("[");
				
				String vote = result.substring(index + 1, index + 2);
				int value;
				
				if(vote.equals("-"))
					value = Integer.parseInt(result.substring(index + 2, index + 3)) * -1;
				else
					value = Integer.parseInt(vote);
				
				resolution.setCurrentVote(value);
			
			}
			return resolution;
		}
	}
	
	/**
	 * The session key goes into the query string, so the link works only while the current key
	 * stays valid.
	 */
	public String getDownloadResolutionUrl(Resolution file)
	{
		return server.trim() + "Uchwaly?id=" + String.valueOf(file.getId()) + "&session=" + AccountManager.getKey().getText();
	}
	
	/**
	 * Built like the resolution link, with the "Mat" path and the file id.
	 */
	public String getDownloadFileUrl(DownloadFile download)
	{
		return server.trim() + "Mat?id=" + String.valueOf(download.getId()) + "&session=" + AccountManager.getKey().getText();
	}
	
	/**
	 * Cached per cooperative through the wid value in the request key.
	 */
	public List<Notification> getNotifications(int cooperativeId) throws ApiException
	{
		String requestData = "<request><GetOsStream wid=\"" + cooperativeId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : NotificationManager.getNotifications(result);
	}
	
	/**
	 * The reply is handed to CalculationManager.init before getAccounts is called, so accounts are
	 * read from the reply just loaded.
	 */
	public List<CalculationAccount> getCalculationAccounts(int cooperativeId) throws ApiException
	{
		String requestData = "<request><GetOsAllRozr wid=\"" + cooperativeId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if (result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		if(sessionExpired(result))
			return null;
		else
		{
			CalculationManager.init(result);
			return CalculationManager.getAccounts();
		}
	}
	
	/**
	 * Ticket groups are not scoped by cooperative, so one cached reply serves every caller in a
	 * session.
	 */
	public List<TicketGroup> getTicketGroups() throws ApiException
	{
		String requestData = "<request><GetTicketLabel /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());		
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : TicketManager.getTicketGroups(result);
	}
	
	/**
	 * Cached per group through the lid value in the request key.
	 */
	public List<Ticket> getTickets(int ticketGroupId) throws ApiException
	{
		String requestData = "<request><GetTickets lid=\"" + ticketGroupId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());		
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : TicketManager.getTickets(result);		
	}
	
	/**
	 * Cached per ticket through the tid value in the request key.
	 */
	public List<TicketEntry> getTicketEntries(int ticketId) throws ApiException
	{
		String requestData = "<request><GetTicket tid=\"" + ticketId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : TicketManager.getTicketEntries(result);
	}
	
	/**
	 * Two chained requests. The GetOsInfo reply, cached under the same key as in getDocuments,
	 * getContact and getOwnerInfo, gives the year through InterestManager.getYear. That year and
	 * the cooperative id then form the GetOsOds request. Each step checks for an expired session
	 * before going on.
	 */
	public List<InterestAccount> getInterestAccounts(int cooperativeId) throws ApiException
	{
		String requestData = "<request><GetOsInfo /></request>";
		String result = ResponseCache.get(requestData);
		
		if (result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		if(sessionExpired(result))
			return null;
		else
		{
			String year = InterestManager.getYear(cooperativeId, result);
			// The second cache key includes the year found above, so a different year string
			// produces a separate cached entry.
			requestData = "<request><GetOsOds wid=\"" + cooperativeId + "\" rok=\"" + year + "\" /></request>";
			result = ResponseCache.get(requestData);
			
			if (result == null)
			{
				HttpClient client = new HttpClient(server + "Action");

				client.setHeaderParam("Session", AccountManager.getKey().getText());
				client.setHeaderParam("SimpleDates", "1");
				client.setHeaderParam("NoParen", "1");
				client.setRequestData(requestData);
				
				result = JSONFormatter.format(client.post());
				ResponseCache.put(requestData, result);
			}
			
			if(sessionExpired(result))
				return null;
			else
			{
				InterestManager.init(result);
				return InterestManager.getInterestAccounts();
			}
		}
	}
	
	/**
	 * Reuses the GetOsInfo reply, which carries no cooperative id, and lets DocumentManager select
	 * the entries for cooperativeId.
	 */
	public List<Document> getDocuments(int cooperativeId) throws ApiException
	{
		String requestData = "<request><GetOsInfo /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : DocumentManager.getDocuments(cooperativeId, result);
	}
	
	/**
	 * Uses the same GetWlasDokPoz key as getDocumentCorrections, so one request serves both views
	 * of a document.
	 */
	public DocumentGeneral getDocumentGeneral(int cooperativeId, int documentId) throws ApiException
	{
		String requestData = "<request><GetWlasDokPoz wid=\"" + cooperativeId + "\" did=\"" + documentId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : DocumentManager.getDocumentGeneral(result);		
	}
	
	/**
	 * Often served from the cache filled by getDocumentGeneral for the same ids.
	 */
	public List<DocumentCorrection> getDocumentCorrections(int cooperativeId, int documentId) throws ApiException
	{
		String requestData = "<request><GetWlasDokPoz wid=\"" + cooperativeId + "\" did=\"" + documentId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : DocumentManager.getDocumentCorrections(result);
	}
	
	/**
	 * Built from the shared GetOsInfo reply, so it needs no extra request when another getter has
	 * already fetched it.
	 */
	public Contact getContact() throws ApiException
	{
		String requestData = "<request><GetOsInfo /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : Contact.getInstance(result);
	}
	
	/**
	 * No cooperative id is sent, so one cached topic list serves every cooperative in the session.
	 */
	public List<ForumTopic> getForumTopics() throws ApiException
	{
		String requestData = "<request><GetForumTopics /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : ForumManager.getTopics(result);
	}
	
	public List<ForumPost> getForumPosts(int cooperativeId, int forumTopicId) throws ApiException
	{
		// The cache key is the exact string, spaces included, so changing the spacing here would
		// stop it matching entries cached earlier.
		String requestData = "<request><GetForumPosts tid=\"" + forumTopicId + "\" wid=\"" + cooperativeId + "\"  /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}

		return sessionExpired(result) ? null : ForumManager.getPosts(result);
	}

	/**
	 * Cached per cooperative through the wid value in the request key.
	 */
	public List<Blink> getAvailableBlinks(int cooperativeId) throws ApiException
	{
		String requestData = "<request><GetBlinkTargets wid=\"" + cooperativeId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : BlinkManager.getAvailableBlinks(result);
	}
	
	/**
	 * Never cached. Returns false only for an expired session; any other error reply still returns
	 * true.
	 */
	public boolean sendBlink(int cooperativeId, int blinkId) throws ApiException
	{
		HttpClient client = new HttpClient(server + "Action");

		client.setHeaderParam("Session", AccountManager.getKey().getText());
		client.setHeaderParam("NoParen", "1");
		client.setRequestData("<request><NewBlink wid=\"" + cooperativeId + "\" lp=\"" + blinkId + "\" /></request>");
		
		String result = JSONFormatter.format(client.post());
		
		return sessionExpired(result) ? false : true;
	}
	
	/**
	 * MeterManager.init receives the reply before getMeters is called, as in
	 * getCalculationAccounts.
	 */
	public List<Meter> getMeters(int cooperativeId, int flatId) throws ApiException
	{
		String requestData = "<request><GetLicz wid=\"" + cooperativeId + "\" msid=\"" + flatId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if (result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		if(sessionExpired(result))
			return null;
		else
		{
			MeterManager.init(result);
			return MeterManager.getMeters();
		}
	}
	
	/**
	 * Cached per cooperative and flat pair through the wid and msid values.
	 */
	public List<FlatData> getFlatData(int cooperativeId, int flatId) throws ApiException
	{
		String requestData = "<request><GetDane wid=\"" + cooperativeId + "\" msid=\"" + flatId + "\" /></request>";
		String result = ResponseCache.get(requestData);
		
		if (result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : FlatDataManager.getList(result);
	}
	
	/**
	 * Another reader of the shared GetOsInfo reply, parsed by OwnerInfo.getInstance.
	 */
	public OwnerInfo getOwnerInfo() throws  ApiException
	{
		String requestData = "<request><GetOsInfo /></request>";
		String result = ResponseCache.get(requestData);
		
		if(result == null)
		{
			HttpClient client = new HttpClient(server + "Action");

			client.setHeaderParam("Session", AccountManager.getKey().getText());
			client.setHeaderParam("SimpleDates", "1");
			client.setHeaderParam("NoParen", "1");
			client.setRequestData(requestData);
			
			result = JSONFormatter.format(client.post());
			ResponseCache.put(requestData, result);
		}
		
		return sessionExpired(result) ? null : OwnerInfo.getInstance(result);
	}
	
	/**
	 * Only the stored token is cleared; the server field, session key and cached replies remain
	 * until the next loginWithToken clears the cache.
	 */
	public void logout()
	{
		AccountManager.clearToken(this.context);
	}
	
	/**
	 * Reads the formatted reply as a JSON object. It reports expiry only when the "err" array's
	 * first string equals the fixed message text; any other error text returns false.
	 */
	private boolean sessionExpired(String result)
	{
		boolean expired = false;
		
		try
		{
			JSONArray array = new JSONObject(result).optJSONArray("err");
			if(array != null)
				expired = array.getString(0).equals("Niew\ufffda\ufffdciwy lub wygas\ufffdy klucz sesji");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// A reply that is not a JSON object, or an empty "err" array where getString(0)
			// throws, counts as expired, so every getter returns null for it.
			expired = true;
		}
		
		return expired;
	}

}
