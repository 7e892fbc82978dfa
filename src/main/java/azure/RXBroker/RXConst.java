package azure.RXBroker;

public class RXConst
{
	// a page reload of a logged-in session resumes it
	public static final boolean SUPPORT_RESTART = true;
}
