/*
 * Callback through which received data is handed over as a string.
 */
package azure.RXBroker;

public interface ComInputStream {
	public void dataReceived(String data);
}
