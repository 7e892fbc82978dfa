package azure.RXBroker;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

// One browser session of the web client: its own cookie, RXBroker's services by name
class Browser
{
	final String url;
	/**
	 * Each Browser has its own cookie store, so each one holds a separate session.
	 */
	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	int serviceIndex = 0;

	Browser(Install install)
	{
		url = "http://127.0.0.1:" + install.webPort + "/rxbroker";
	}

	// POST service=name with the given name, value pairs (which come first, and so win); the reply
	String post(String service, String... params) throws Exception
	{
		StringBuilder form = new StringBuilder("service=" + service);
		// The params are name, value pairs, and an odd count throws. Only the values are
		// URL-encoded.
		for (int i = 0; i < params.length; i += 2)
			form.append("&" + params[i] + "=" + URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		// serviceIndex rises by one with every post, starting at 1.
		form.append("&serviceMode=0&serviceIndex=" + (++serviceIndex));
		return send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString()))).body();
	}

	HttpResponse<String> get(String query) throws Exception
	{
		return send(HttpRequest.newBuilder(URI.create(url + "?" + query)));
	}

	HttpResponse<String> send(HttpRequest.Builder request) throws Exception
	{
		// Bodies are read as ISO-8859-1, one char per byte, so binary replies survive
		// getBytes(ISO_8859_1).
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1));
	}

	String login() throws Exception
	{
		return post("login", "username", "ies", "password", "secret", "server", "IES");
	}
}
