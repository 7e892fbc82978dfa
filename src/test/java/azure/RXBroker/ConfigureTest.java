/*
 * Runs ConfigureDriver in a child JVM inside a fresh Install, with the stubs folder first on PATH.
 * It checks the old settings that were printed, the dialog text and each file that Configure
 * writes. It then starts the service from that install and checks that the login list is served
 * and that the dav application stores, returns and lists a file and answers PATCH with 501.
 */
package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

// Configure's window (under the display that the README's test command gives), then the service
// that serves what it wrote
class ConfigureTest
{
	@Test
	void updateSettingsWritesTheFilesThatTheServiceThenServes() throws Exception
	{
		try (Install install = new Install())
		{
			Path root = install.root;
			String oldSessions = Files.readString(root.resolve("base/ROOT/WEB-INF/sessions.xml"));
			// The five semicolon fields are address, host port, user, password and web port, which
			// the driver must print back in this order.
			Files.writeString(root.resolve("conf/settings.csv"), "127.0.0.1;9001;d3user;d3pass;8080");
			ProcessBuilder configure = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-cp", System.getProperty("java.class.path"), "azure.RXBroker.ConfigureDriver",
					"127.0.0.1", "" + install.iesPort, "d3admin", "pw2", "" + install.webPort)
					.directory(root.toFile()).redirectErrorStream(true);
			// Commands that Configure runs by name are found in the install's stubs folder before
			// the system's own.
			configure.environment().put("PATH", root.resolve("stubs") + ":" + System.getenv("PATH"));
			Process p = configure.start();
			// The 60-second bound also ends the driver's polling if no window appears.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			String out = new String(p.getInputStream().readAllBytes());
			assertTrue(out.contains("shown: 127.0.0.1 9001 d3user d3pass 8080\n"), out);
			assertTrue(out.contains("dialog: Settings Updated.\n"), out);
			assertEquals(0, p.exitValue(), out);

			// The new settings are the driver's arguments joined by semicolons.
			assertEquals("127.0.0.1;" + install.iesPort + ";d3admin;pw2;" + install.webPort, Files.readString(root.resolve("conf/settings.csv")));
			String sessions = Files.readString(root.resolve("base/ROOT/WEB-INF/sessions.xml"));
			assertTrue(sessions.contains("address=\"127.0.0.1\" port=\"" + install.iesPort + "\""), sessions);
			assertTrue(sessions.matches("(?s).*<login>\\s*d3admin\\s*pw2\\s*</login>.*"), sessions);
			// The old sessions.xml is kept unchanged as template/sessions.old.xml.
			assertEquals(oldSessions, Files.readString(root.resolve("template/sessions.old.xml")));
			assertTrue(Files.readString(root.resolve("base/dav/WEB-INF/web.xml")).contains("<param-value>\\\\127.0.0.1\\Bridge</param-value>"));
			assertTrue(Files.exists(root.resolve("template/dav.web.old.xml")));
			assertEquals("web port " + install.webPort + ", server port " + install.iesPort + "\n", Files.readString(root.resolve("log/port-rule.log")));

			install.service();
			Browser browser = new Browser(install);
			assertTrue(browser.post("init").contains("<item label=\"IES\" name=\"IES\">"));
			String dav = "http://127.0.0.1:" + install.webPort + "/dav/";
			assertEquals(201, browser.send(HttpRequest.newBuilder(URI.create(dav + "note.txt")).PUT(HttpRequest.BodyPublishers.ofString("on the share"))).statusCode());
			assertEquals("on the share", browser.send(HttpRequest.newBuilder(URI.create(dav + "note.txt"))).body());
			String listing = browser.send(HttpRequest.newBuilder(URI.create(dav)).header("Depth", "1")
					.method("PROPFIND", HttpRequest.BodyPublishers.ofString("<?xml version=\"1.0\"?><propfind xmlns=\"DAV:\"><allprop/></propfind>"))).body();
			assertTrue(listing.contains("<D:href>/dav/note.txt</D:href>"), listing);
			// A method the dav application doesn't handle gets 501.
			assertEquals(501, browser.send(HttpRequest.newBuilder(URI.create(dav + "note.txt")).method("PATCH", HttpRequest.BodyPublishers.noBody())).statusCode());
		}
	}
}
