/*
 * Sends one GetSocial API request on top of Communication. It adds client and language headers,
 * maps the CRUD operation onto an HTTP method, checks that the session holds the required
 * entities, and signs the request before sending it. Each response is checked first by its HTTP
 * status and then by the JSON "responseCode". Session-related API errors start a new session and
 * re-sign the request for another attempt. The URI comes from the constructor, from buildUri() on
 * first use, or from a "uri" field in a response.
 */
package im.getsocial.sdk.core.communication;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialCommunication extends Communication {

	/**
	 * The loop runs with retry 0 and 1, so a request is sent at most twice.
	 */
	private static final int MAXIMUM_RETRIES = 1;

	private static Session session = Session.getInstance();

	private String uri;
	private Operation operation;
	private int errorCode;
	private String errorMessage;
	private int apiResponseCode;

	private Session.Entity.Type[] sessionRequirements;

	public enum Operation {
		CREATE,
		READ,
		UPDATE,
		DELETE
	}

	public GetSocialCommunication() {
		this(null);
	}

	public GetSocialCommunication(String uri) {
		this.uri = uri;

		setHeader("CLIENT", "Android " + GetSocial.VERSION);
		setHeader("LANGUAGES", Localisation.getUserLanguageCode() + '|' + Localisation.getDeviceLanguageCode());

		// A new request defaults to READ, which means a GET.
		setOperation(Operation.READ);
	}

	protected String buildUri() {
		// subclasses created without a URI must override this
		throw new RuntimeException("GetSocialCommunication instanced without a URI and without implementing buildUri()");
	}

	@Override
	public boolean communicate() {
		// Session requirements are checked once before communicating
		if (sessionRequirements != null) {
			// check which requirements are missing
			// notify listener of missing requirements before including them
			ArrayList<Session.Entity.Type> sessionMissingRequirements = new ArrayList<Session.Entity.Type>();
			for (Session.Entity.Type requirement : sessionRequirements) {
				if (!session.has(requirement)) {
					sessionMissingRequirements.add(requirement);
				}
			}
			// The hook may add the missing entities to the session. The second check then returns
			// false without sending if any requirement is still absent.
			if (sessionMissingRequirements.size() > 0) {
				onMissingSessionRequirements(sessionMissingRequirements);
			}
			// check again
			for (Session.Entity.Type requirement : sessionRequirements) {
				if (!session.has(requirement)) {
					return false;
				}
			}
		}
		session.signCommunication(this);

		boolean result = false;
		for (int retry = 0; retry <= MAXIMUM_RETRIES; retry++) {
			if (super.communicate()) {
				try {
					// HTTP response code check
					if (responseCode / 100 != 2) {
						Log.w(tag, "GetSocial API server response code was not OK, retrying");
						continue;
					}
					try {
						JSONObject jsonResponse = getResponseBodyAsJSONObject();
						Log.v(tag, jsonResponse.toString(4));
						// API response code check
						apiResponseCode = jsonResponse.getInt("responseCode");
						if (jsonResponse.has("uri")) {
							// Removes one leading or trailing slash, so "/users/7/" becomes
							// "users/7".
							String newUri = jsonResponse.getString("uri").replaceAll("/$|^/", "");
							if (!uri.equals(newUri)) {
								uri = newUri;
							}
						}
					} catch (NullPointerException e) {
						break;
					}
					// Codes 200 to 399 divide to 1 and count as accepted, while 400 divides to 2
					// and reads the error data.
					if (apiResponseCode / 200 != 1) {
						errorCode = getResponseBodyAsJSONObject().getJSONObject("data").getInt("errorCode");
						errorMessage = getResponseBodyAsJSONObject().getJSONObject("data").getString("errorMsg");
						// Error codes 1000–1999, 5000–5999 and 8000–8999 are treated as session
						// rejections. Any other error code still sets result true, so callers must
						// read getErrorCode().
						if (errorCode / 1000 == 1 || errorCode / 1000 == 5 || errorCode / 1000 == 8) {
							Log.w(tag, "GetSocial API did not accept our session, creating a new session and retrying");
							GetSocial.getInstance().onInvalidSession();
							Session.getInstance().signCommunication(this);
							continue;
						}
					}
					result = true;
				} catch (JSONException e) {
					// An unparsable body is logged and the request is retried.
					Log.w(tag, e, e.getClass().getSimpleName() );
					Log.v(tag, getResponseBodyAsString());
					continue;
				}
				// Reached after a response is accepted or holds a non-session error, so no further
				// attempt is made.
				break;
			}
		}

		return result;
	}

	public int getApiResponseCode () {
		return apiResponseCode;
	}

	public int getErrorCode () {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getOperation() {
		// The English locale keeps the lowercasing stable, so READ becomes "read" on any device
		// locale.
		return operation.toString().toLowerCase(Locale.ENGLISH);
	}

	public Session.Entity.Type[] getSessionRequirements() {
		return sessionRequirements;
	}

	public final String getUri() {
		// The URI is built once and then cached in the field.
		if (uri == null) {
			uri = buildUri();
		}
		return uri;
	}

	@Override
	public String getUrl() {
		return GetSocial.API + getUri();
	}

	/**
	 * This event handler is called when session required data is missing
	 */
	protected void onMissingSessionRequirements(ArrayList<Session.Entity.Type> sessionRequirements) {
	}

	/**
	 * Be sure to use the appropriate operation for your API endpoint
	 * @param operation The operation
	 */
	public void setOperation(Operation operation) {
		this.operation = operation;
		// Only READ uses GET. CREATE, UPDATE and DELETE all use POST, and the server tells them
		// apart by the Operation header.
		setMethod(this.operation == Operation.READ ? Method.GET : Method.POST);
		setHeader("Operation", operation.toString().toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Sets session requirements<br/>
	 * This should be called before invoking communicate().
	 * @param sessionRequirements the session entity types required
	 */
	public void setSessionRequirements(Session.Entity.Type[] sessionRequirements) {
		this.sessionRequirements = sessionRequirements;
	}

	@Override
	protected boolean shouldCache() {
		// Caching also requires an API response code from 200 to 299.
		return super.shouldCache() && (apiResponseCode / 100) == 2;
	}
}
