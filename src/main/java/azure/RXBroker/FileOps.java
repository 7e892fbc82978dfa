package azure.RXBroker;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileOps
{
	// the whole text of a file, "" when it cannot be read
	public static String readTextFileNoError(String path)
	{
		try
		{
			return new String(Files.readAllBytes(Paths.get(path)));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static void writeToFile(String path, String text)
	{
		try
		{
			Files.write(Paths.get(path), text.getBytes());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
