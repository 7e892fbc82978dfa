package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import azure.Util.RepTag.AzHtmlFile;
import azure.Util.RepTag.AzTagReplacement;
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
		// a parameter set that is not the file's number, and a file that is missing
		HtmlFile.CreateParameters();
		file = HtmlFile.NewHtmlFile(page.toString());
		params = HtmlFile.CreateParameters();
		HtmlFile.AddHtmlParameter(params, "c", "C");
		assertEquals("<p>x|kept|C</p>", HtmlFile.BuildHtmlFile(file, params));
		assertEquals("", HtmlFile.BuildHtmlFile(HtmlFile.NewHtmlFile(dir.resolve("missing.html").toString()), null));
		// a closing mark that starts with '<' right after a nested tag's
		Files.writeString(page, "<p><rep name=\"o\">1<rep name=\"i\">2</rep></rep>|<rep name=\"b\">3</rep></p>");
		Hashtable<String, AzTagReplacement> replacements = new Hashtable<String, AzTagReplacement>();
		replacements.put("0", new AzTagReplacement("o", "O"));
		replacements.put("1", new AzTagReplacement("b", "B"));
		StringWriter out = new StringWriter();
		new AzHtmlFile(page.toString(), "<rep", "</rep>").output(replacements, out);
		assertEquals("<p>O|B</p>", out.toString());
	}

	@Test
	void cssPixelsBecomePointsOutsideQuotes()
	{
		Map<String, String> styles = CSSParser.getStyles(".big { font-size: 172px; width: 344; }\np.x { margin: '10px' }");
		assertEquals("font-size: 72.0pt ; width: 144.0pt;", styles.get(".big"));
		assertEquals("margin: '10px'", styles.get("p.x"));
		// other units, colours, words and plain numbers stay as they are
		styles = CSSParser.getStyles(".a { font-size: 12pt; color: #12ab34; border: 1 solid black; font-weight: 700; line-height: 1.5; }");
		assertEquals("font-size: 12pt; color: #12ab34; border: 1 solid black; font-weight: 700; line-height: 1.5;", styles.get(".a"));
	}

	@Test
	void stringsForJavaScriptLiterals()
	{
		assertEquals("a\\\"b\\'c\\nd\\\\ caf\u00e9", Strings.deLimit("a\"b'c\r\nd\\ caf\u00e9"));
		assertEquals("one<br>two \\\"q\\\"", Strings.linedText("one\u0017two \"q\"", (byte) 23));
		assertEquals("\"abc\"+\n\"def\"+\n\"g\"", Strings.breakAndDelimit("abcdefg", 3));
		assertEquals("line one <br><br> line \\'two\\' ", Strings.wrapDeLimitAndBreak("line one\n  \nline 'two'\n"));
		assertEquals("one two ", Strings.wrapDeLimitAndBreak("one\ntwo"));
		// a break falls before an escape, not between the backslash and what it escapes
		assertEquals("\"" + "a".repeat(1023) + "\"+\n\"\\\"\"", "\"" + Strings.deLimitAndBreak("a".repeat(1023) + "\"") + "\"");
		assertEquals("007", Strings.lPad("7", '0', 3));
		assertEquals(2, Strings.count("a\nb\nc", '\n'));
		assertEquals("x-y-z", Strings.replace("x.y.z", ".", "-"));
	}
}
