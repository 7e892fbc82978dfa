package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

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
