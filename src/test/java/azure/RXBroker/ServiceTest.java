package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.CookieManager;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The service as Service joins it: base/ served by Jetty on a free port
class ServiceTest
{
	static org.eclipse.jetty.server.Server jetty;
	static String url;
	static HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception
	{
		int port = Install.freePort();
		jetty = Service.start(port);
		url = "http://127.0.0.1:" + port;
	}

	@AfterAll
	static void stop() throws Exception
	{
		jetty.stop();
	}

	static HttpResponse<String> get(String path) throws Exception
	{
		return http.send(HttpRequest.newBuilder(URI.create(url + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void mainPageCarriesTheBrandingOfStringsTxt() throws Exception
	{
		String page = get("/rxbroker").body();
		assertTrue(page.contains("<title>RXBroker</title>"), page);
		assertTrue(page.contains("RXBroker 9.0"), page);
		assertTrue(page.contains("IES&nbsp;Web&nbsp;Client"), page);
		assertFalse(page.contains("<rep"), page);
		assertTrue(Files.readString(Paths.get("log/rx_debug.log")).contains("broker:new client"));
	}

	@Test
	void rootRedirectsToTheWebClientWhichIsNeverCached() throws Exception
	{
		HttpResponse<String> root = get("/");
		assertEquals(301, root.statusCode());
		assertEquals("/ies", root.headers().firstValue("Location").get());
		HttpResponse<String> ies = get("/ies/");
		assertEquals(200, ies.statusCode());
		assertEquals("no-store,no-cache,must-revalidate", ies.headers().firstValue("Cache-Control").get());
		assertFalse(get("/text/strings.txt").headers().firstValue("Cache-Control").isPresent());
	}

	@Test
	void statusPagesAndSessionList() throws Exception
	{
		assertTrue(get("/rxbroker?service=status").body().contains("updatestatus"));
		assertTrue(get("/rxbroker?service=admin").body().contains("service=status"));
		assertTrue(get("/rxbroker?service=updatestatus").body().matches("(?s).*\\d+;127\\.0\\.0\\.1;;not logged in\n.*"));
		// from another machine (here: this one's own network address) the sessions' list and shutdown are refused
		InetAddress other = null;
		for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress address : Collections.list(net.getInetAddresses()))
				if (net.isUp() && !address.isLoopbackAddress() && address instanceof Inet4Address)
					other = address;
		assumeTrue(other != null, "no network address but the loopback");
		String remote = url.replace("127.0.0.1", other.getHostAddress());
		for (String service : new String[] {"updatestatus", "shutdown"})
			assertEquals(403, http.send(HttpRequest.newBuilder(URI.create(remote + "/rxbroker?service=" + service)).build(),
					HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void aSessionThatTimesOutTakesItsClientWithIt() throws Exception
	{
		WebAppContext root = null;
		for (Handler context : jetty.getChildHandlersByClass(WebAppContext.class))
			if (((WebAppContext) context).getContextPath().equals("/"))
				root = (WebAppContext) context;
		int timeout = root.getSessionHandler().getMaxInactiveInterval();
		root.getSessionHandler().setMaxInactiveInterval(1);
		try
		{
			HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			HttpRequest page = HttpRequest.newBuilder(URI.create(url + "/rxbroker")).build();
			browser.send(page, HttpResponse.BodyHandlers.ofString());
			// the clients are numbered in turn: the browser's is the one before the list's own request
			String[] clients = get("/rxbroker?service=updatestatus").body().split("\n");
			long mine = 0;
			for (String client : clients)
				mine = Math.max(mine, Long.parseLong(client.split(";")[0]) - 1);
			assertTrue(("\n" + String.join("\n", clients)).contains("\n" + mine + ";"));
			Thread.sleep(1500);
			browser.send(page, HttpResponse.BodyHandlers.ofString());
			assertFalse(("\n" + get("/rxbroker?service=updatestatus").body()).contains("\n" + mine + ";"));
		}
		finally
		{
			root.getSessionHandler().setMaxInactiveInterval(timeout);
		}
	}

	@Test
	void secondStartMakesTheFirstQuitAndTakesOver() throws Exception
	{
		try (Install install = new Install())
		{
			Process first = install.service();
			Process second = install.service();
			assertTrue(first.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, first.exitValue());
			Install.waitForPort(install.webPort, second);
			assertTrue(second.isAlive());
			assertEquals(200, http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + install.webPort + "/ies/")).build(),
					HttpResponse.BodyHandlers.ofString()).statusCode());
		}
	}
}
