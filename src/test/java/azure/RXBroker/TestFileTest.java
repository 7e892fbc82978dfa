package azure.RXBroker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestFileTest
{
	@Test
	void printsTheNamedFileWithCrLfLines(@TempDir Path dir) throws Exception
	{
		Path bridge = dir.resolve("Q1.HTM");
		Files.writeString(bridge, "<html>\n<p>line</p>\r\n</html>");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			TestFile.main(new String[] {bridge.toString()});
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("<html>\r\n<p>line</p>\r\n</html>\r\n", printed.toString());
	}
}
