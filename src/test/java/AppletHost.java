import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

// Does a browser Java plug-in's part for the chart applets, and no more: creates the applet,
// hands it its ChartData parameter and the frame's size, calls init() and start() and shows
// it in a Frame.
//   java -cp "target/classes:target/test-classes:target/dependency/*" AppletHost BarChartApplet 'ChartData'
public class AppletHost implements AppletStub
{
	private final Frame frame;
	private final String chartData;

	AppletHost(Frame frame, String chartData)
	{
		this.frame = frame;
		this.chartData = chartData;
	}

	public boolean isActive()
	{
		return true;
	}

	/**
	 * There are no base URLs and no applet context, so an applet that asks for them gets null.
	 */
	public URL getDocumentBase()
	{
		return null;
	}

	public URL getCodeBase()
	{
		return null;
	}

	public String getParameter(String name)
	{
		// ChartData is the only parameter; any other name gives null.
		return name.equals("ChartData") ? chartData : null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int width, int height)
	{
		frame.setSize(width, height);
	}

	static Applet show(String className, String chartData) throws Exception
	{
		Frame frame = new Frame(className);
		frame.setSize(640, 480);
		Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
		// The stub is set before init(), because init() reads ChartData through it.
		applet.setStub(new AppletHost(frame, chartData));
		// The applet is sized before init() so it builds its chart at the frame's size.
		applet.setSize(frame.getSize());
		frame.add(applet);
		applet.init();
		applet.start();
		// Closing the window stops and destroys the applet before the frame goes.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.setVisible(true);
		// The applet is returned so a test can inspect the chart it built.
		return applet;
	}

	public static void main(String[] args) throws Exception
	{
		show(args[0], args[1]);
	}
}
