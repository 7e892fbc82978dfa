package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import azure.Util.RepTag.HtmlFile;

// The rules that the pages and WebClient's JavaScript rest on
class RulesTest
{
	@Test
	void repTagsAreReplacedByNameAndOthersKeepTheirContent(@TempDir Path dir) throws Exception
	{
		Path page = dir.resolve("page.html");
		Files.writeString(page, "<p><rep name=\"Brand_A\">x</rep>|<rep name=\"b\">kept</rep>|<rep name=\"c\">gone</rep></p>");
		String file = HtmlFile.NewHtmlFile(page.toString());
		String params = HtmlFile.CreateParameters();
		HtmlFile.AddHtmlParameter(params, "brand_a", "IES");
		HtmlFile.AddHtmlParameter(params, "c", "null");
		assertEquals("<p>IES|kept|</p>", HtmlFile.BuildHtmlFile(file, params));
	}

	@Test
	void cssPixelsBecomePointsOutsideQuotes()
	{
		Map<String, String> styles = CSSParser.getStyles(".big { font-size: 172px; width: 344; }\np.x { margin: '10px' }");
		assertEquals("font-size: 72.0pt ; width: 144.0pt;", styles.get(".big"));
		assertEquals("margin: '10px'", styles.get("p.x"));
	}

	@Test
	void stringsForJavaScriptLiterals()
	{
		assertEquals("a\\\"b\\'c\\n\\nd\\\\", Strings.deLimit("a\"b'c\r\nd\\"));
		assertEquals("one<br>two \\\"q\\\"", Strings.linedText("one\u0017two \"q\"", (byte) 23));
		assertEquals("\"abc\"+\n\"def\"+\n\"g\"", Strings.breakAndDelimit("abcdefg", 3));
		assertEquals("line one <br><br> line \\'two\\' ", Strings.wrapDeLimitAndBreak("line one\n  \nline 'two'\n"));
		assertEquals("007", Strings.lPad("7", '0', 3));
		assertEquals(2, Strings.count("a\nb\nc", '\n'));
		assertEquals("x-y-z", Strings.replace("x.y.z", ".", "-"));
	}
}
