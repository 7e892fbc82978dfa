package azure.RXBroker;

import java.util.Date;

public class ComTimeEntry {
	// When this communication took place
	public Date when;
	// What was it?
	public String what;
	public boolean type;
	
	public ComTimeEntry (String what, boolean type)
	{
		this.what = what;
		// The timestamp is taken when the entry is constructed.
		when = new Date();
		this.type = type;
	}
}
