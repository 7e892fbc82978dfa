/*
 * Turns an HTML file into a PDF with the lowagie HTMLWorker parser. The text comes through
 * FileOps, the class rules of the first style block are loaded into a StyleSheet and that block is
 * cut out of the markup, and then each parsed element is added to a Document that writes into a
 * file stream.
 */
package azure.RXBroker;

import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.HashMap;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.PdfWriter;

public class HTML2PDF
{
	// Writes the PDF of an HTML file beside it, same name with .pdf; the classes
	// of its <style> block are applied to the elements that name them.
	public static void process(String htmlPath)
	{
		String html = FileOps.readTextFileNoError(htmlPath);
		StyleSheet styles = new StyleSheet();
		// Both tags are found in a lowercased copy, so <STYLE> matches as well as <style>.
		int sb = html.toLowerCase().indexOf("<style");
		int se = html.toLowerCase().indexOf("</style>");
		if (sb != -1 && se > sb)
		{
			// The rules begin after the '>' that closes the opening tag, which skips any
			// attributes on it.
			HashMap<String, String> classes = CSSParser.getStyles(html.substring(html.indexOf('>', sb) + 1, se));
			for (String name : classes.keySet())
				styles.loadStyle(name.substring(name.indexOf('.') + 1), "style", classes.get(name));
			// The 8 added to se is the length of "</style>", so both tags and the rules go and
			// don't print as text.
			html = html.substring(0, sb) + html.substring(se + 8);
		}
		// For example, reports/a.htm gives reports/a.pdf.
		String pdfPath = htmlPath.substring(0, htmlPath.lastIndexOf('.')) + ".pdf";
		Document document = new Document();
		try (FileOutputStream out = new FileOutputStream(pdfPath))
		{
			PdfWriter.getInstance(document, out);
			document.open();
			for (Element element : HTMLWorker.parseToList(new StringReader(html), styles))
				document.add(element);
			document.close();
		}
		catch (Exception e)
		{
			// Errors are logged, not thrown, so the caller can't tell that a conversion failed.
			RXBroker.addToLog("PDF of " + htmlPath + " failed: " + e.getMessage());
		}
	}
}
