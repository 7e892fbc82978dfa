/*
 * Converts a small styled page in a temp folder and reads the PDF back with PdfTextExtractor to
 * check its text.
 */
package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

class HTML2PDFTest
{
	@Test
	void writesThePdfBesideTheHtmlWithItsText(@TempDir Path dir) throws Exception
	{
		Path htm = dir.resolve("report.htm");
		Files.writeString(htm, "<html><head><style>.big { font-size: 24px; color: red; }</style></head>"
				+ "<body><p class=\"big\">Quarterly report</p><p>Second line</p></body></html>");
		HTML2PDF.process(htm.toString());
		Path pdf = dir.resolve("report.pdf");
		// ISO-8859-1 reads any byte without error, so the binary file can be checked for its %PDF
		// header.
		assertTrue(Files.readString(pdf, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		String text = new PdfTextExtractor(new PdfReader(pdf.toString())).getTextFromPage(1);
		assertTrue(text.contains("Quarterly report"), text);
		assertTrue(text.contains("Second line"), text);
		// The rules of the style block must not show up as page text.
		assertTrue(!text.contains("font-size"), text);
	}
}
