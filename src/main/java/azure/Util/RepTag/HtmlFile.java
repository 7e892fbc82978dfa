/*
 * Provides a string-handle front end over AzHtmlFile, which scans for spans between "<rep" and
 * "/rep>". Loaded files and parameter sets live in static tables shared by every caller. Each is
 * keyed by the decimal string of a counter, so the first handle returned is "1". BuildHtmlFile
 * consumes both handles, so they must be created again for each build.
 */
package azure.Util.RepTag;

import java.io.StringWriter;
import java.util.Hashtable;

public class HtmlFile
{
	private static Hashtable allFiles = new Hashtable();
	private static int hIdx = 0;
	private static Hashtable allParams = new Hashtable();
	private static int pIdx=0;
	//--------------------------------------------------------
	public static String NewHtmlFile(String fName)
	{
		hIdx++;
		AzHtmlFile newOne = new AzHtmlFile(fName,"<rep","/rep>");
		allFiles.put(Integer.toString(hIdx),newOne);
		return Integer.toString(hIdx);
	}
	//--------------------------------------------------------
	public static String CreateParameters()
	{
		pIdx++;
		Hashtable newParams = new Hashtable();
		allParams.put(Integer.toString(pIdx),newParams);
		return Integer.toString(pIdx);
	}
	//--------------------------------------------------------
	public static void AddHtmlParameter(String pIdx,String ParamName,String ReplaceValue)
	{
		if (allParams.containsKey(pIdx))
		{
			AzTagReplacement tt = new AzTagReplacement(ParamName,ReplaceValue);
			Hashtable params = (Hashtable)allParams.get(pIdx);
			// Each new parameter is keyed by the current count, giving "0", "1", and so on, as
			// output expects; calls with an unknown set handle are ignored.
			params.put(Integer.toString(params.size()),tt);
		}
	}
	//--------------------------------------------------------
	public static String BuildHtmlFile(String hIdx,String pIdx)
	{
		if (allFiles.containsKey(hIdx))
		{
			// When the parameter handle is null or unknown, the file is returned unchanged, and
			// only the file handle is released.
			if (pIdx!=null && allParams.containsKey(pIdx))
			{
				Hashtable params = (Hashtable)allParams.get(pIdx);
				AzHtmlFile htmlFile = (AzHtmlFile)allFiles.get(hIdx);
				StringWriter result = new StringWriter();
				htmlFile.output(params,result);
				allParams.remove(pIdx);
				allFiles.remove(hIdx);
				return result.toString();
			}
			else
			{
				AzHtmlFile htmlFile = (AzHtmlFile)allFiles.get(hIdx);
				StringWriter result = new StringWriter();
				htmlFile.justReturn(result);
				allFiles.remove(hIdx);
				return result.toString();
			}
		}
		else
			return "[02] Html File Error...";
	}

}
