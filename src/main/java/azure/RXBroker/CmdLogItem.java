/*
 * Holds one logged command: a description, a direction code that is 0 until set to TO_CLIENT or
 * TO_BROKER, and its parameters as "name=value" strings in the order added.
 */
package azure.RXBroker;

import java.util.Vector;

public class CmdLogItem {
	public String description;
	public int type = 0;
	public static final int TO_CLIENT = 1;
	public static final int TO_BROKER = 2;
	
	public Vector<String> params;
	public CmdLogItem (String desc)
	{
		description = desc;
		params = new Vector<String>();
	}
	public void addParam(String desc, String value)
	{
		params.add(desc +  "=" + value);
	}	
}
