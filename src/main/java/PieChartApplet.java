import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

/**
 * JFreeChart Applet: Creates a 3D pie chart applet
 *
 */
public class PieChartApplet extends Applet {

	/**
	 * Token order: 0 title, 1 slice count, then label, colour and value for each slice, then
	 * optionally the animation flag and the opacity.
	 */
	private Vector aParams = new Vector();		// Array for all passed parameters
	private int numValues;						// Number of data values
	private String[] valueLabel;				// Value labels
	private String[] valueColor;				// Value colors
	private String[] valueValue;				// Values
	public Vector errMsg = new Vector();		// Array for exception messages
	private boolean ani = false;				// Animation flag
	private double opa = 1.0f;					// opacity

	ChartPanel chartPanel;						// JFree chart
	private Rotator rotator;					// turns the pie, when animated

	/**
	 * Return a dataset for creating the chart with.
	 *
	 * @return The dataset built from the passed parameters, or null on error.
	 */
	private PieDataset createDataset() {
		// Example "P|2|A|red|30|B|blue|70|true|0.5": the slices use indices 2 to 7, so the flag is
		// read at 8 and the opacity at 9.
		int dIdx = 2;							// Start index for data values

		try {
			// A bad count or a missing slice token throws. The catch records the message and no
			// chart is built.
			numValues = Integer.parseInt(((String) aParams.get(1)));
			valueLabel = new String[numValues];
			valueColor = new String[numValues];
			valueValue = new String[numValues];
			for (int i = 0; i < numValues; i++) {
				valueLabel[i] = (String) aParams.get(dIdx++);
				valueColor[i] = (String) aParams.get(dIdx++);
				valueValue[i] = (String) aParams.get(dIdx++);
			}

			// try to retrieve optional settings:
			try {
				// Only the exact lower-case "true" turns on animation. A non-numeric opacity is
				// swallowed and leaves opa at 1.0.
				if (aParams.size() > dIdx)				// animation on/off
					ani = (((String) aParams.get(dIdx++)).equals("true"));
				if (aParams.size() > dIdx)				// opacity
					opa= (Double.parseDouble((String) aParams.get(dIdx++)));
			} catch (Exception e) {
			}

			// create the dataset...
			DefaultPieDataset dataset = new DefaultPieDataset();

			// Extract data from parameters
			for (int i = 0; i < numValues; i++)
				dataset.setValue(valueLabel[i], Double.parseDouble(valueValue[i]));
				
			// A repeated label is one slice, holding the last value given for it.
			return dataset;
		} catch (Exception e) {
			errMsg.add(e.getMessage());
			System.err.print(e.getMessage());
			return null;
		}
	}


	/**
	 * Creates a chart.
	 *
	 * @param dataset  the data for the chart.
	 *
	 * @return A chart, or null on error.
	 */
	private JFreeChart createChart(PieDataset dataset) {

		try {
			// create a chart...
			JFreeChart chart = ChartFactory.createPieChart3D(
				(String) aParams.get(0),	// chart title
				dataset,					// data
				false,						// include legend
				false,						// tooltips
				false						// urls
			);

			// get a reference to the plot for further customisation...
			PiePlot3D piePlot3D = (PiePlot3D) chart.getPlot();

			// OPTIONAL CUSTOMISATION
			piePlot3D.setStartAngle(270);
			piePlot3D.setDirection(Rotation.ANTICLOCKWISE);
			// opa comes from the optional token, or is 1.0 when that token is absent.
			piePlot3D.setForegroundAlpha((float) opa);
			piePlot3D.setInteriorGap(0.33);
			// Colours are keyed by label, so for a repeated label the last colour given wins.
			for (int i = 0; i < numValues; i++)
				piePlot3D.setSectionPaint(valueLabel[i], getColor(valueColor[i]));
			
			chart.setBackgroundPaint(Color.white);
			
			return chart;
		} catch (Exception e) {
			errMsg.add(e.getMessage());
			System.err.print(e.getMessage());
			return null;
		}
	}


	/**
	 * Get color object of passed color name
	 *
	 * @param cname	Name of the color
	 * @return color	color object
	 */

	public Color getColor(String cname) {
		// change to lower case so that color names are not case sensitive:
		cname = cname.toLowerCase();

		// get color object from color name:
		if (cname.equals("red"))
			return Color.red;
		if (cname.equals("blue"))
			return Color.blue;
		if (cname.equals("green"))
			return Color.green;
		if (cname.equals("yellow"))
			return Color.yellow;
		if (cname.equals("gray"))
			return Color.gray;
		if (cname.equals("white"))
			return Color.white;
		if (cname.equals("orange"))
			return Color.orange;
		if (cname.equals("cyan"))
			return Color.cyan;
		if (cname.equals("darkgray"))
			return Color.darkGray;
		if (cname.equals("lightgray"))
			return Color.lightGray;
		if (cname.equals("magenta"))
			return Color.magenta;
		if (cname.equals("pink"))
			return Color.pink;

		// default color is black
		return Color.black;
	}

	/**
	 * Applet init method: start creating chart
	 */
	public void init() {
		String appData;												// Input data string
		StringTokenizer tokenizer;									// Tokenizer to split passed data
		String token;												// Current token

		// Get parameter with given name and split its content into individual data elements
		appData = getParameter("ChartData");
		if (appData != null) {
			tokenizer = new StringTokenizer(appData, "|");			// Tokenizer to split input data
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();						// get next token
				aParams.add(token);									// store token in vector
			}
		}
		// Create the dataset
		PieDataset dataset = createDataset();
		if (dataset != null) {
			// Create the chart
			JFreeChart chart = createChart(dataset);
			// ani is only set inside createDataset, so this check has to come after it.
			if (ani) {
				// Rotator also begins at 270 degrees, the start angle set in createChart, so the
				// first tick moves the pie by just one degree.
				rotator = new Rotator((PiePlot3D) chart.getPlot());
				rotator.start();
			}
			if (chart != null) {
				// Create a ChartPanel from the created chart
				chartPanel = new ChartPanel(chart, false);
				chartPanel.setPreferredSize(new java.awt.Dimension(getWidth()-5, getHeight()-5));
				add(chartPanel);
			}
		}
	}


	/**
	 * Start execution method: the pie turns again, when animated
	 */
	public void start() {
		// The Rotator keeps its angle, so after stop and start the pie carries on from where it
		// halted.
		if (rotator != null)
			rotator.start();
	}


	/**
	 * Stop execution method: the pie stops turning
	 */
	public void stop() {
		if (rotator != null)
			rotator.stop();
	}


	/**
	 * Finalise execution method.  does nothing in this case
	 */
	public void  destroy() {
	}


	/**
	 * Paint method: draw graphics
	 */
	public void paint(Graphics g) {
		// first draw all error messages
		if (errMsg.size() > 0) {
			for (int i = 0; i < errMsg.size(); i++)
				g.drawString(((String) errMsg.get(i)), i * 10 + 2 * 10, i * 10 + 2 * 10);
		}
		// then draw chart, if one was created
		if (chartPanel != null)
			super.paint(g);

	}

}
