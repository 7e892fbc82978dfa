// Stand-in for the IES application on a D3 server: a plain stand-in that speaks the IES host
// protocol to RXBroker, so that the broker's sessions can run where no D3 server can be had.
//
//   java stubs/IesHost.java PORT D3USER D3PASSWORD USER=PASSWORD... [--dir FOLDER]
//
// It listens on 127.0.0.1:PORT, one session a connection. Broker to host: lines ended by CR.
// Host to broker: commands NNN (+ SEP param)*, each ended by EOC. The first two lines are the
// D3 logon; then the IES logon (137), then a menu whose options send the broker's command
// families. Every line that is not a menu index (a number, but for the answer to Select or
// Grid) is answered with a message dialog naming it; the line quit ends the session.
// Files that it writes go under FOLDER (default: the system temp folder).

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class IesHost implements Runnable
{
	static final String SEP = "\u0005";
	static final String EOC = "\u0001";
	static final String LEAD = "\u0002FASTSCREEN\u0003";
	static final String[] OPTIONS = {"Message", "Input", "Select", "Screen", "Grid", "Report", "Report viewer",
			"PDF report", "Edit report", "Chart", "Memo", "Upload", "Log off"};

	static String d3User, d3Password;
	static Map<String, String> users = new HashMap<String, String>();
	static Path dir = Paths.get(System.getProperty("java.io.tmpdir"));
	static int sessions = 0;

	final Socket socket;
	final InputStream in;
	final OutputStream out;
	final int session;
	String user;
	int received = 0, messages = 0, files = 0;
	boolean atMenu = true;	// a number is a menu index
	boolean screenOpen = false;

	IesHost(Socket socket, int session) throws IOException
	{
		this.socket = socket;
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
		this.session = session;
	}

	public static void main(String[] args) throws IOException
	{
		d3User = args[1];
		d3Password = args[2];
		for (int i = 3; i < args.length; i++)
		{
			if (args[i].equals("--dir"))
				dir = Paths.get(args[++i]).toAbsolutePath();
			else
				users.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		Files.createDirectories(dir);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("IES host stand-in on 127.0.0.1:" + args[0] + ", files in " + dir);
		for (;;)
			new Thread(new IesHost(server.accept(), ++sessions)).start();
	}

	public void run()
	{
		try
		{
			session();
		}
		catch (IOException e)
		{
			System.out.println("session " + session + ": " + e.getMessage());
		}
		try
		{
			socket.close();
		}
		catch (IOException e) {}
	}

	// one line from the broker, without its CR; null when the broker closed the line
	String read() throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\r')
			sb.append((char) c);
		if (c == -1 && sb.length() == 0)
			return null;
		System.out.println("session " + session + " < " + sb.toString().replace(SEP, "|"));
		return sb.toString();
	}

	void send(String... params) throws IOException
	{
		String cmd = String.join(SEP, params);
		System.out.println("session " + session + " > " + cmd.replace(SEP, "|").replace(LEAD, "<lead>"));
		out.write((cmd + EOC).getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	void session() throws IOException
	{
		String name = read();
		String password = read();
		if (name == null || password == null)
			return;
		if (!name.equals(d3User) || !password.equals(d3Password))
		{
			out.write(("D3 logon refused for user " + name + ": user or password is not known\r\n").getBytes(StandardCharsets.ISO_8859_1));
			return;
		}
		send("137", "1");
		String logon = read();
		if (logon == null)
			return;
		String[] f = logon.split(SEP, -1);
		StringBuilder pw = new StringBuilder();
		for (int i = 0; f.length > 1 && i + 3 <= f[1].length(); i += 3)
			pw.append((char) Integer.parseInt(f[1].substring(i, i + 3)));
		if (!pw.toString().equals(users.get(f[0])))
		{
			send("137", "2");
			return;
		}
		user = f[0];
		send("011", user);
		send("141");
		send(menu());
		String line = settle(0);
		while (line != null && !line.equals("quit"))
		{
			received++;
			if (atMenu && line.matches("\\d{1,2}") && Integer.parseInt(line) >= 1 && Integer.parseInt(line) <= OPTIONS.length)
			{
				// the answers to Select and Grid may be numbers too
				atMenu = !line.equals("3") && !line.equals("5");
				line = option(Integer.parseInt(line));
			}
			else if (screenOpen && line.equals("B001" + SEP + "OK"))
			{
				screenOpen = false;
				atMenu = true;
				send("031", "1");
				line = settle(2);
			}
			else
			{
				atMenu = true;
				send("001", "You sent: " + line.replace(SEP, " | ") + fileText(line), "1", "1", "IES Host");
				line = settle(0);
			}
		}
	}

	String[] menu()
	{
		String[] m = new String[5 + OPTIONS.length];
		m[0] = "002";
		m[1] = "1";
		m[2] = "IES Web Client";
		m[3] = "User " + user;
		m[4] = "Session " + session;
		System.arraycopy(OPTIONS, 0, m, 5, OPTIONS.length);
		return m;
	}

	// Polls for the answers the broker holds, then once more: an empty answer to that
	// one means the broker waits for the user, whose next line is returned.
	String settle(int answers) throws IOException
	{
		for (int i = 0; i < answers; i++)
		{
			send("051");
			if (read() == null)
				return null;
		}
		send("051");
		String line = read();
		if (line != null && line.isEmpty())
			line = read();
		return line;
	}

	// what a file that the broker wrote holds, for the lines that say it did
	String fileText(String line) throws IOException
	{
		Path p = line.equals("020" + SEP + "ok") ? dir.resolve(user + "-memo.txt")
				: line.equals("502" + SEP + "ok") ? dir.resolve(user + "-upload.txt")
				: line.equals("file-done") ? dir.resolve(user + "-edit.htm") : null;
		if (p == null || !Files.exists(p))
			return "";
		return " - the file holds: " + new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1).replace(SEP, " ").replace("\n", " ");
	}

	String report(String kind, String style) throws IOException
	{
		Path p = dir.resolve(user + "-" + kind + ".htm");
		Files.write(p, ("<html><head><title>" + kind + " for " + user + "</title>" + style + "</head><body>\n"
				+ "<p class=\"big\">Report " + (++files) + " for " + user + "</p>\n"
				+ "<p>Session " + session + ": " + received + " lines received, " + messages + " messages shown.</p>\n"
				+ "</body></html>\n").getBytes(StandardCharsets.ISO_8859_1));
		return p.toString();
	}

	String option(int index) throws IOException
	{
		switch (index)
		{
			case 1: // Message, behind a progress window
				send("079", "1", "40", "Preparing a message for " + user, "1", "IES Host", "Please wait", "end");
				send("001", "Hello " + user + ", this is message " + (++messages) + " of session " + session + ".", "1", "1", "IES Host");
				return settle(0);
			case 2: // Input
				send("009", "Your name", "Please type your name", user);
				return settle(0);
			case 3: // Select
				send("010", "Pick a colour", "Colours -", "0", "0", "0", "0", "0", "0", "1", "Red", "Green", "Blue");
				return settle(0);
			case 4: // Screen: fields and a button, the name field queried
				screenOpen = true;
				send(LEAD + "012", "Customer", "F001", "Name", user, "F002", "City", "London", "B001", "OK");
				send("123", "1", "F001");
				return settle(0);
			case 5: // Grid
				send("179", "1", "1", "1", "1", user);
				send("179", "1", "1", "1", "2", Integer.toString(received));
				send("166", "1", "1", "1");
				return settle(0);
			case 6: // Report
				send("132", report("report", ""));
				send("091");
				return settle(0);
			case 7: // Report viewer
				send("132", report("viewer", ""));
				send("501");
				return settle(0);
			case 8: // PDF report
				String htm = report("pdf", "<style>.big { font-size: 36px; color: blue; }</style>");
				send("132", htm);
				send("092");
				send("132", htm.substring(0, htm.length() - 4) + ".pdf");
				send("091");
				return settle(0);
			case 9: // Edit report
				send("132", report("edit", ""));
				send("049");
				return settle(1);
			case 10: // Chart from the session's counts
				send("129", "bar", "Session " + session + " of " + user, "What", "Count", "1", "3", user, "blue",
						"Lines", "Messages", "Files", Integer.toString(received), Integer.toString(messages), Integer.toString(files));
				return settle(0);
			case 11: // Memo
				send("020", "1", "1", dir.resolve(user + "-memo.txt").toString());
				return settle(0);
			case 12: // Upload
				send("502", ".txt", dir.resolve(user + "-upload.txt").toString());
				return settle(0);
			default: // Log off
				send("005");
				return null;
		}
	}
}
