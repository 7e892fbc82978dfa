package azure.RXBroker;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Utils
{
	// the inverse of the browser's encodeURIComponent: a '+' stays a '+'
	public static String decodeURIComponent(String s)
	{
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
