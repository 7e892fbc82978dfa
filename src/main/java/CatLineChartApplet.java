import java.applet.Applet;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * JFreeChart Applet: Creates a category line chart applet
 * 
 */
public class CatLineChartApplet extends Applet {
	
	/**
	 * Token order: 0 title, 1 x-axis label, 2 y-axis label, 3 series count, 4 values per series,
	 * then label and colour per series, then value labels, then every value, series by series.
	 */
	private Vector aParams = new Vector();		// Array for all passed parameters
	private int numSeries;						// Number of data series
	private int numValues;						// Number of data values per series
	private String[] seriesLabel;				// Series labels
	private String[][] seriesColor;				// Series colors
	private String[] valueLabel;				// Value labels
	public Vector errMsg = new Vector();		// Array for exception messages
	
	ChartPanel chartPanel;						// JFree chart

	
	/**
	 * Return a dataset for creating the chart with.
	 *
	 * @return The dataset built from the passed parameters, or null on error.
	 */
	private CategoryDataset createDataset() {
		// With 2 series of 3 values, the values start at 5 + 2*2 + 3 = 12, and 18 tokens are
		// needed in all. Value j of series i is at 12 + i*3 + j.
		int dIdx = 5;							// Start index for data values

		try {
			// Bad counts or too few tokens throw. The catch records the message and returns null,
			// so no chart is built.
			numSeries = Integer.parseInt(((String) aParams.get(3)));
			numValues = Integer.parseInt(((String) aParams.get(4)));

			seriesLabel = new String[numSeries];
			seriesColor = new String[numSeries][2];
			valueLabel = new String[numValues];
			for (int i = 0; i < numSeries; i++) {
				seriesLabel[i] = (String) aParams.get(dIdx++);
				seriesColor[i][0] = (String) aParams.get(dIdx++);
				// The second gradient colour is always black.
				seriesColor[i][1] = "black";
			}
			for (int i = 0; i < numValues; i++)
				valueLabel[i] = (String) aParams.get(dIdx++);

			// create the dataset...
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();

			// A repeated series or value label reuses the same row or column, so its later value
			// replaces the earlier one.
			for (int i = 0; i < numSeries; i++)
				for (int j = 0; j < numValues; j++)
					dataset.addValue(
						Float.parseFloat(((String) aParams.get(dIdx++))),
						seriesLabel[i],
						valueLabel[j]);

			return dataset;
			
		} catch (Exception e) {
			errMsg.add(e.getMessage());
			System.err.print(e.getMessage());
			return null;
		}
		
	}
	

	/**
	 * Creates a line chart from the passed dataset.
	 *
	 * @param dataset  a dataset.
	 *
	 * @return A line chart, or null on error.
	 */
	private JFreeChart createChart(CategoryDataset dataset) {

		// Reads numSeries and seriesColor, so it depends on createDataset having run first.
		try {
			// create the chart...
			JFreeChart chart = ChartFactory.createLineChart(
					(String) aParams.get(0),					// chart title
					(String) aParams.get(1),					// x axis label
					(String) aParams.get(2),					// y axis label
					dataset,						// data
					PlotOrientation.VERTICAL,		// orientation
					true,							// include legend
					true,							// tooltips
					false							// urls
			);

			// NOW DO SOME OPTIONAL CUSTOMISATION OF THE CHART...
			chart.setBackgroundPaint(Color.white);

			// get a reference to the plot for further customisation...
			CategoryPlot plot = chart.getCategoryPlot();
			plot.setBackgroundPaint(Color.lightGray);
			plot.setDomainGridlinePaint(Color.white);
			plot.setDomainGridlinesVisible(true);
			plot.setRangeGridlinePaint(Color.white);
			
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			
			// Each point gets a marker filled white and outlined.
			LineAndShapeRenderer lineAndShapeRenderer = (LineAndShapeRenderer) plot.getRenderer();
			lineAndShapeRenderer.setShapesVisible(true);
			lineAndShapeRenderer.setDrawOutlines(true);
			lineAndShapeRenderer.setUseFillPaint(true);
			lineAndShapeRenderer.setFillPaint(Color.white);
			NumberAxis numberAxis = (NumberAxis)plot.getRangeAxis();
			numberAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

			for (int i = 0; i < numSeries; i++) {
				// Index i lines up with seriesLabel[i] because rows were added to the dataset in
				// that order.
				lineAndShapeRenderer.setSeriesPaint(i, new GradientPaint(0.0f, 0.0f, getColor(seriesColor[i][0]), 0.0f, 0.0f, getColor(seriesColor[i][1])));
			}

			CategoryAxis domainAxis = plot.getDomainAxis();
			// Category labels are tilted up by 30 degrees.
			domainAxis.setCategoryLabelPositions(
					CategoryLabelPositions.createUpRotationLabelPositions(
							Math.PI / 6.0));
			// OPTIONAL CUSTOMISATION COMPLETED.
			
			// return the chart...
			return chart;

		} catch (Exception e) {
			// The message is shown by paint in place of the chart.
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
			// Empty fields between two "|" are dropped, which shifts every later field down one
			// index.
			tokenizer = new StringTokenizer(appData, "|");			// Tokenizer to split input data
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();						// get next token
				aParams.add(token);									// store token in vector
			}
		}
		// Create the dataset
		CategoryDataset dataset = createDataset();
		if (dataset != null) {
			// Create the chart
			JFreeChart chart = createChart(dataset);
			// The false passed to ChartPanel below leaves its off-screen buffer off.
			if (chart != null) {
				// Create a ChartPanel from the created chart
				chartPanel = new ChartPanel(chart, false);
				// Requests 5 pixels less than the applet each way, e.g. 395 x 295 for 400 x 300.
				chartPanel.setPreferredSize(new java.awt.Dimension(getWidth()-5, getHeight()-5));
				add(chartPanel);
			}
		}
	}


	/**
	 * Start execution method.  does nothing in this case	
	 */
	public void start() {
	}

	
	/**
	 * Stop execution method.  does nothing in this case	
	 */
	public void stop() {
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
			// Message i lands at (20 + 10i, 20 + 10i). The second is at (30, 30).
			for (int i = 0; i < errMsg.size(); i++)
				g.drawString(((String) errMsg.get(i)), i * 10 + 2 * 10, i * 10 + 2 * 10);
		}
		// then draw chart, if one was created
		if (chartPanel != null)
			super.paint(g);

	}

}
