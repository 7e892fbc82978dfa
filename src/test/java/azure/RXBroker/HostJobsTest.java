package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

// Screens, grids, server files, memo, edit, upload, pictures and logs, through the
// service and the IES host stand-in, both started as the README says
class HostJobsTest
{
	static Install install;
	static Path files;

	@BeforeAll
	static void start() throws Exception
	{
		install = new Install();
		files = install.root.resolve("files");
		install.iesHost();
		install.service();
	}

	@AfterAll
	static void stop()
	{
		install.close();
	}

	static String b64(String s)
	{
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	static void assertReply(String reply, String... parts)
	{
		SessionTest.assertReply(reply, parts);
	}

	static Browser loggedIn() throws Exception
	{
		Browser browser = new Browser(install);
		browser.login();
		return browser;
	}

	@Test
	void screenFieldsFocusAndButtons() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "4"), "navix.newScreen(\"012\u0005Customer\u0005F001\u0005Name\u0005ies\u0005", "\", \"\u0005\");\n",
				"navix.queryField(\"field\",\"F001\",\"1\");\n");
		assertReply(b.post("queryField", "value", b64("Smith")), "You sent: 123 | Smith\"");
		assertReply(b.post("sf", "cur", "F002", "prev", "F001", "value", b64("Paris")), "You sent:  | F002 | F001 | Paris\"");
		assertReply(b.post("sf", "cur", "B001", "prev", "F002", "value", b64("x")), "You sent: bfocus | * | F002 | x\"");
		assertReply(b.post("df", "cur1", "F001", "prev1", "F002", "value1", "a", "cur2", "F002", "prev2", "F001", "value2", "b"),
				"You sent: F001 | F002 | a\"", "You sent: F002 | F001 | b\"");
		assertReply(b.post("saveScreen", "index", "F001", "value", b64("Jones")), "You sent: F001 | Jones\"");
		assertReply(b.post("saveScreen", "index", "B001", "value", b64("OK")), "You sent: B001 | *\"");
		assertReply(b.post("toolRep", "index", "5", "key", "F5", "ged", "1"), "You sent: gdredl\"");
		assertReply(b.post("toolRep", "index", "3", "key", "F3", "ged", "0"), "You sent: 3 | F3\"");
		assertReply(b.post("screenButtonPressed", "index", "B001", "caption", "OK"), "navix.unloadScreen(1);\n");
	}

	@Test
	void gridCellsRowAndFunctions() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "5"), "navix.dispGridCell(1,1,1,1,\"ies\");", "navix.gridRowPos(\"1\u00051\u00051\", \"\u0005\");");
		for (int idx = 1; idx <= 7; idx++)
			assertReply(b.post("gc", "idx", "" + idx, "gid", "G1", "row", "2"),
					"You sent: gd" + idx + (idx < 4 ? " | G1\"" : idx < 7 ? " | G1 | 2\"" : "\""));
		assertReply(b.post("gr", "value", "42"), "You sent: 42\"");
	}

	@Test
	void reportIsShownDownloadedAndViewed() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "6"), "navix.showFile('ies-report.htm');");
		HttpResponse<String> shown = b.get("service=showFile");
		assertEquals("text/html;charset=utf-8", shown.headers().firstValue("Content-Type").get());
		assertReply(shown.body(), "<title>report for ies</title><link rel=\"shortcut icon\"", "Report 1 for ies");
		HttpResponse<String> saved = b.get("service=dldFile");
		assertEquals("attachment; filename=ies-report.htm", saved.headers().firstValue("Content-Disposition").get());
		assertEquals(shown.body(), saved.body());
		assertReply(b.post("menItmSel", "idx", "7"), "navix.reportViewer();");
		assertReply(b.get("service=showFile").body(), "Report 2 for ies");
		assertReply(b.post("drillViewer", "idx", "3"), "You sent: file-done:3\"");
		assertReply(b.post("doneViewer"), "You sent: file-done:quit\"");
		assertReply(b.post("doneFile"), "You sent: file-done\"");
		// a report with a letter beyond ASCII is downloaded whole
		Browser z = new Browser(install);
		z.post("login", "username", "zo\u00eb", "password", "secret", "server", "IES");
		assertReply(z.post("menItmSel", "idx", "6"), "-report.htm');");
		assertEquals(z.get("service=showFile").body(), z.get("service=dldFile").body());
	}

	@Test
	void pdfReportIsWrittenWithItsStylesAndSent() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "8"), "navix.showFile('ies-pdf.pdf');");
		HttpResponse<String> pdf = b.get("service=showFile");
		assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
		PdfReader reader = new PdfReader(pdf.body().getBytes(StandardCharsets.ISO_8859_1));
		assertReply(new PdfTextExtractor(reader).getTextFromPage(1), "Report 1 for ies");
		// .big { font-size: 36px; color: blue; } at 172 pixels an inch
		assertReply(new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1), "15.07 Tf\n0 0 1 rg");
		HttpResponse<String> saved = b.get("service=dldFile");
		assertEquals("attachment; filename=ies-pdf.pdf", saved.headers().firstValue("Content-Disposition").get());
		assertEquals(pdf.body(), saved.body());
	}

	@Test
	void memoIsWrittenAndTheHostReadsIt() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "11"), "navix.returnMemoValue(1,1);\n");
		assertReply(b.post("memRep", "val", b64("first memo")), "You sent: 020 | ok - the file holds: first memo\"");
		HttpResponse<String> done = b.send(HttpRequest.newBuilder(URI.create(b.url + "?service=doneMemo&serviceIndex=9&serviceMode=0"))
				.POST(HttpRequest.BodyPublishers.ofString(b64("second memo"))));
		assertReply(done.body(), "the file holds: second memo\"", "navix.serviceRequestCompleted(9);");
		assertEquals("second memo", Files.readString(files.resolve("ies-memo.txt")));
	}

	@Test
	void htmlIsEditedAndWrittenBack() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "9"), "navix.editHTML(\"<html><head><title>edit for ies</title>", ",\"ies-edit.htm\");\n");
		HttpResponse<String> done = b.send(HttpRequest.newBuilder(URI.create(b.url + "?service=doneEdit&serviceIndex=7&serviceMode=0"))
				.POST(HttpRequest.BodyPublishers.ofString("<p>edited</p>")));
		assertReply(done.body(), "navix.pressButton('read layout');\n", "navix.serviceRequestCompleted(7);");
		assertEquals("<html>\n<p>edited</p>\n</html>", Files.readString(files.resolve("ies-edit.htm")));
		assertReply(b.post("menItmSel", "idx", "1"), "You sent: file-done - the file holds: <html> <p>edited</p> </html>\"");
		// a long page comes in several pieces, and all of them are written
		b.post("menItmSel", "idx", "9");
		String page = "<p>" + "edited line<br>\n".repeat(20000) + "</p>";
		b.send(HttpRequest.newBuilder(URI.create(b.url + "?service=doneEdit&serviceIndex=8&serviceMode=0")).POST(HttpRequest.BodyPublishers.ofString(page)));
		assertEquals("<html>\n" + page + "\n</html>", Files.readString(files.resolve("ies-edit.htm")));
	}

	@Test
	void fileIsUploadedWhereTheHostAsked() throws Exception
	{
		Browser b = loggedIn();
		assertReply(b.post("menItmSel", "idx", "12"), "navix.fileUpload(\".txt\");\n");
		assertReply(b.get("service=uploadContent").body(), "Choose a .txt file", "enctype=\"multipart/form-data\"");
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "uploaded text\r\n--XyZ--\r\n";
		HttpResponse<String> upload = b.send(HttpRequest.newBuilder(URI.create(b.url)).header("Content-Type", "multipart/form-data; boundary=XyZ")
				.POST(HttpRequest.BodyPublishers.ofString(body)));
		assertEquals("<script language=\"javascript\">window.parent.navix.fileUploadDone();</script>", upload.body());
		assertEquals("uploaded text", Files.readString(files.resolve("ies-upload.txt")));
		assertReply(b.post("menItmSel", "idx", "12"), "You sent: 502 | ok - the file holds: uploaded text\"", "navix.fileUpload(\".txt\");");
		assertReply(b.post("fileUploadCancelled"), "You sent: 502 | notok\"");
		// an upload cut short: the browser goes on and the host hears notok
		b.post("menItmSel", "idx", "12");
		upload = b.send(HttpRequest.newBuilder(URI.create(b.url)).header("Content-Type", "multipart/form-data; boundary=XyZ")
				.POST(HttpRequest.BodyPublishers.ofString(body.substring(0, body.indexOf("text")))));
		assertEquals("<script language=\"javascript\">window.parent.navix.fileUploadDone();</script>", upload.body());
		assertReply(b.post("continue"), "You sent: 502 | notok\"");
	}

	@Test
	void pictureIsSentAsJpeg() throws Exception
	{
		Path picture = files.resolve("picture.jpg");
		Files.write(picture, new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0, 1, 2});
		HttpResponse<String> sent = loggedIn().get("service=getPicture&filePath=" + picture);
		assertEquals("image/jpeg", sent.headers().firstValue("Content-Type").get());
		assertEquals("\u00ff\u00d8\u00ff\u0000\u0001\u0002", sent.body());
	}

	@Test
	void commsAndCommandLogsAreWellFormed() throws Exception
	{
		Browser b = loggedIn();
		String comms = b.get("service=displog").body();
		assertReply(comms, "<xmp>137</xmp><span class=\"cdl\" style=\"background:blue\">SEP</span><xmp style=\"display:inline\">1</xmp>");
		assertEquals(comms.split("<xmp", -1).length, comms.split("</xmp>", -1).length, comms);
		assertEquals(comms.split("<div", -1).length, comms.split("</div>", -1).length, comms);
		String commands = b.get("service=dispcmdlog").body();
		assertReply(commands, "[141] successful logon</div>", "<div>1) user name=ies</div>");
		assertEquals(commands.split("<div", -1).length, commands.split("</div>", -1).length, commands);
	}
}
