package azure.RXBroker;

import java.io.File;

import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

// The IES Web Service: run from the install root, it serves each folder of base/
// as a web application, ROOT at / and every other folder at /<name>.
public class Service
{
	// the port of the single-instance lock (AppLockPort)
	static final int LOCK_PORT = 27645;

	public static org.eclipse.jetty.server.Server start(int port) throws Exception
	{
		org.eclipse.jetty.server.Server server = new org.eclipse.jetty.server.Server(port);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		for (File dir : new File("base").listFiles(File::isDirectory))
			contexts.addHandler(new WebAppContext(dir.getPath(), dir.getName().equals("ROOT") ? "/" : "/" + dir.getName()));
		server.setHandler(contexts);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		new AppLockPort(LOCK_PORT);
		String[] settings = FileOps.readTextFileNoError("conf/settings.csv").split(";");
		start(Integer.parseInt(settings[4].trim())).join();
	}
}
