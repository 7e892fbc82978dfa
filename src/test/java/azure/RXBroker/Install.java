package azure.RXBroker;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

// A copy of the install root in a temp folder, with ports of its own, and the
// service and the IES host stand-in started in it the way the README starts them.
class Install implements AutoCloseable
{
	final Path root;
	final int webPort;
	final int iesPort;
	/**
	 * The set is static, so no two Installs in one JVM get the same port.
	 */
	private static final Set<Integer> given = new HashSet<Integer>();
	private final List<Process> processes = new ArrayList<Process>();

	Install() throws IOException
	{
		// Each Install gets a fresh root, so tests never share files.
		root = Files.createTempDirectory("ies-install");
		webPort = freePort();
		iesPort = freePort();
		for (String dir : new String[] {"base", "template", "stubs"})
			copy(Paths.get(dir), root.resolve(dir));
		Files.createDirectories(root.resolve("conf"));
		Files.createDirectories(root.resolve("log"));
		// Same field order as Configure writes: address;IES port;D3 user;D3 password;web port.
		Files.writeString(root.resolve("conf/settings.csv"), "127.0.0.1;" + iesPort + ";d3user;d3pass;" + webPort);
		Path sessions = root.resolve("base/ROOT/WEB-INF/sessions.xml");
		// The shipped file names port 9001; this Install's own IES port replaces it.
		Files.writeString(sessions, Files.readString(sessions).replace("port=\"9001\"", "port=\"" + iesPort + "\""));
	}

	// the system may give a closed port again, so no port is handed out twice
	static int freePort() throws IOException
	{
		while (true)
			try (ServerSocket s = new ServerSocket(0))
			{
				if (given.add(s.getLocalPort()))
					return s.getLocalPort();
			}
	}

	private static void copy(Path from, Path to) throws IOException
	{
		if (!Files.exists(from))
			return;
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path f : (Iterable<Path>) files::iterator)
			{
				Path t = to.resolve(from.relativize(f).toString());
				// walk() yields a directory before its contents, so the directory exists before
				// files are copied into it.
				if (Files.isDirectory(f))
					Files.createDirectories(t);
				else
					Files.copy(f, t);
			}
		}
	}

	Process start(String... command) throws IOException
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		cmd.addAll(Arrays.asList(command));
		Process p = new ProcessBuilder(cmd).directory(root.toFile()).redirectErrorStream(true)
				.redirectOutput(root.resolve("log/" + processes.size() + ".out").toFile()).start();
		processes.add(p);
		return p;
	}

	// java -cp <classes and dependencies> azure.RXBroker.Service, then wait for its web port
	Process service() throws Exception
	{
		Process p = start("-cp", System.getProperty("java.class.path"), "azure.RXBroker.Service");
		waitForPort(webPort, p);
		return p;
	}

	Process iesHost() throws Exception
	{
		return iesHost(iesPort, "d3user", "d3pass");
	}

	// java stubs/IesHost.java PORT D3USER D3PASSWORD USER=PASSWORD --dir files
	Process iesHost(int port, String d3User, String d3Password) throws Exception
	{
		// Java runs the single source file directly. zoë=secret gives a user name beyond ASCII.
		Process p = start("stubs/IesHost.java", Integer.toString(port), d3User, d3Password, "ies=secret", "zo\u00eb=secret", "--dir", root.resolve("files").toString());
		waitForPort(port, p);
		return p;
	}

	static void waitForPort(int port, Process p) throws Exception
	{
		// Up to 300 tries 100 ms apart, about 30 s; it stops early if the process exits, and
		// either way ends in the exception.
		for (int i = 0; i < 300 && p.isAlive(); i++)
		{
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch (IOException e)
			{
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("nothing listens on port " + port);
	}

	public void close()
	{
		// Only the processes are ended; the temp root stays on disk.
		for (Process p : processes)
			p.destroyForcibly();
	}
}
