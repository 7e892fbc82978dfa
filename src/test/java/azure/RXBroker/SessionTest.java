package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Browser sessions through the service and the IES host stand-in, both started as the README says
class SessionTest
{
	static Install install;

	@BeforeAll
	static void start() throws Exception
	{
		install = new Install();
		int refusing = Install.freePort();
		Path sessions = install.root.resolve("base/ROOT/WEB-INF/sessions.xml");
		Files.writeString(sessions, Files.readString(sessions).replace("</sessions>",
				"\t<server name=\"Refusing\" address=\"127.0.0.1\" port=\"" + refusing + "\" fastdrive=\"C:\\IES\"><login>d3user\nd3pass</login></server>\n"
				+ "\t<server name=\"Down\" address=\"127.0.0.1\" port=\"" + Install.freePort() + "\" fastdrive=\"C:\\IES\"><login>d3user\nd3pass</login></server>\n</sessions>"));
		install.iesHost();
		install.iesHost(refusing, "other", "secret");
		install.service();
	}

	@AfterAll
	static void stop()
	{
		install.close();
	}

	static void assertReply(String reply, String... parts)
	{
		for (String part : parts)
			assertTrue(reply.contains(part), reply);
	}

	@Test
	void initListsTheServersAndResumesALoggedInSession() throws Exception
	{
		Browser browser = new Browser(install);
		String init = browser.post("init");
		assertReply(init, "rb_login.serverList = '", "<item label=\"IES\" name=\"IES\">", "<item label=\"Down\" name=\"Down\">", "rb_main.newSession();");
		browser.login();
		browser.get("");
		assertReply(browser.post("init"), "rb_main.oldSession();", "navix.serviceRequestCompleted(3);");
	}

	@Test
	void loginRightWrongRefusedAndDown() throws Exception
	{
		assertReply(new Browser(install).login(), "navix.init()\n", "navix.setUser('ies');\n",
				"navix.menuDialog(\"Navigation by ies\", 1, \"IES Web Client\", \"User ies\", ", "Message|Input|Select|", "Log off|\");\n");
		assertReply(new Browser(install).post("login", "username", "ies", "password", "Secret", "server", "IES"),
				"'Login Problem'", "Password is Case Sensitive");
		assertReply(new Browser(install).post("login", "username", "ies", "password", "secret", "server", "Refusing"),
				"The login script failed due to the following reason:<br><br>D3 logon refused for user d3user");
		assertReply(new Browser(install).post("login", "username", "ies", "password", "secret", "server", "Down"),
				"'Connection Problem'");
	}

	@Test
	void messageBehindAProgressWindow() throws Exception
	{
		Browser browser = new Browser(install);
		browser.login();
		assertReply(browser.post("menItmSel", "idx", "1"), "navix.showHideProgress(1,40,\"Preparing a message for ies\",\"1\",\"IES Host\",\"Please wait<br>\");\n");
		assertReply(browser.post("poll"), "navix.messageDialog(\"Hello ies, this is message 1 of session ");
		assertEquals("navix.serviceRequestCompleted(4);", browser.post("continue").split("\n")[1]);
		browser.post("menItmSel", "idx", "1");
		assertReply(browser.post("prgRep"), "this is message 2 of session");
		assertReply(browser.post("dlgRep", "rpl", "1"), "navix.messageDialog(\"You sent: 001 | 1\"");
	}

	@Test
	void inputAndSelectAnswersReachTheHost() throws Exception
	{
		Browser browser = new Browser(install);
		browser.login();
		assertReply(browser.post("menItmSel", "idx", "2"), "navix.userInput('Your name','Please type your name','ies', false, 9);\n");
		assertReply(browser.post("dlgRep", "rpl", "Winston"), "You sent: 009 | Winston");
		assertReply(browser.post("menItmSel", "idx", "3"), "navix.selectFromList(\"1\",\"SINGLE SELECT: Pick a colour\",\"Colours -\",\"Red\u0005Green\u0005Blue \",\"\u0005\");\n");
		assertReply(browser.post("selItmSel", "items", "2"), "You sent: 2\"");
	}

	@Test
	void generalRepliesCarryPasswordCodesAndDecodedText() throws Exception
	{
		Browser browser = new Browser(install);
		browser.login();
		assertReply(browser.post("genRep", "rpl", "pwd:abc"), "You sent: 097098099\"");
		assertReply(browser.post("genRep", "rpl", "txt:hello%20world%2B%26+"), "You sent: hello world+&+\"");
		assertEquals("navix.serviceRequestCompleted(4);", browser.post("notifycache", "cache", "a;b").split("\n")[1]);
		assertReply(browser.post("genRep", "rpl", "pwd:a%20b"), "You sent: 097032098\"");
		assertReply(browser.post("it's"), "alert('What to do, What to do? it\\'s');");
	}

	@Test
	void serviceModeOneAnswersAScriptPageForTheParent() throws Exception
	{
		Browser browser = new Browser(install);
		browser.login();
		String reply = browser.post("menItmSel", "idx", "2", "serviceMode", "1");
		assertTrue(reply.startsWith("<html><head><script type='text/javascript'>\n"), reply);
		assertReply(reply, "\nparent.navix.userInput('Your name'", "parent.navix.serviceRequestCompleted(2);</script></head></html>\n");
	}

	@Test
	void quitRestartAndShutdownEndTheSessions() throws Exception
	{
		Browser browser = new Browser(install);
		browser.login();
		assertReply(browser.post("quit"), "navix.quit('Goodbye ies');navix.serviceRequestCompleted(2);");
		assertReply(browser.post("init"), "rb_main.newSession();");
		browser.login();
		assertReply(browser.post("restart"), "navix.quit('Goodbye ies');");
		assertReply(browser.post("init"), "rb_main.newSession();");
		browser.login();
		Browser other = new Browser(install);
		other.login();
		assertTrue(browser.get("service=shutdown").body().contains("<title>RXBroker</title>"));
		assertEquals("", browser.get("service=updatestatus").body().replaceAll("\\d+;127\\.0\\.0\\.1;;not logged in\n", ""));
		assertReply(other.post("init"), "rb_main.newSession();");
	}
}
