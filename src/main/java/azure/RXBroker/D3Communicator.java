package azure.RXBroker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.util.Vector;

// The line of one browser session to the IES application on a D3 server.
// Broker to host: one message a line, ended by CR. Host to broker: commands
// NNN (+ SEP param)*, each ended by EOC; a reader thread queues what comes.
public class D3Communicator implements ComInputStream, Runnable
{
	public static boolean doCommsLog = false;
	private static final String EOC = "\u0001";
	private static final String CHARSET = "ISO-8859-1";

	private String address;
	private int port;
	private String sessionId;
	private Socket socket;
	private Writer out;
	private boolean closed = false;
	private StringBuffer received = new StringBuffer();
	private Vector<ComTimeEntry> comLog = new Vector<ComTimeEntry>();

	public D3Communicator(RXBroker broker, String address, String port, String sessionId)
	{
		this.address = address;
		this.port = Integer.parseInt(port.trim());
		this.sessionId = sessionId;
	}

	public boolean connect()
	{
		try
		{
			socket = new Socket(address, port);
			out = new OutputStreamWriter(socket.getOutputStream(), CHARSET);
			new Thread(this, "D3 line " + sessionId).start();
			return true;
		}
		catch (IOException e)
		{
			RXBroker.addToLog("line " + sessionId + " can not connect to " + address + ":" + port);
			return false;
		}
	}

	// Sends the server's logon script, a line at a time. Returns null when the
	// host's first command has come (it stays queued), else the reason the host
	// sent before it closed the line.
	public synchronized String login(String script)
	{
		for (String line : script.split("[\r\n]+"))
			if (line.trim().length() > 0)
				reply(line.trim(), null);
		while (received.indexOf(EOC) == -1 && !closed)
		{
			try {wait();} catch (InterruptedException e) {}
		}
		if (received.indexOf(EOC) != -1)
			return null;
		return received.toString().trim();
	}

	public void run()
	{
		char[] buf = new char[8192];
		try
		{
			Reader in = new InputStreamReader(socket.getInputStream(), CHARSET);
			int n;
			while ((n = in.read(buf)) != -1)
				dataReceived(new String(buf, 0, n));
		}
		catch (IOException e) {}
		disconnect();
		synchronized (this)
		{
			closed = true;
			notifyAll();
		}
	}

	public synchronized void dataReceived(String data)
	{
		received.append(data);
		if (doCommsLog)
			comLog.add(new ComTimeEntry(data, true));
		notifyAll();
	}

	public void reply(String what, WebClient client)
	{
		try
		{
			out.write(what + "\r");
			out.flush();
		}
		catch (IOException e)
		{
			RXBroker.addToLog("line " + sessionId + " can not send: " + e.getMessage());
		}
		if (doCommsLog)
			comLog.add(new ComTimeEntry(what, false));
	}

	// The oldest complete command, waiting up to 100 ms for one; null when none came.
	// One command a call, so that a loop that stops on a command leaves the rest queued.
	public synchronized String[] getCommands()
	{
		if (received.indexOf(EOC) == -1)
		{
			try {wait(100);} catch (InterruptedException e) {}
		}
		int eoc = received.indexOf(EOC);
		if (eoc == -1)
			return null;
		String cmd = received.substring(0, eoc);
		received.delete(0, eoc + 1);
		return new String[] {cmd};
	}

	public Vector<ComTimeEntry> getComLog()
	{
		return comLog;
	}

	public boolean isConnected()
	{
		return socket != null && !socket.isClosed();
	}

	public void disconnect()
	{
		try
		{
			if (socket != null)
				socket.close();
		}
		catch (IOException e) {}
	}
}
