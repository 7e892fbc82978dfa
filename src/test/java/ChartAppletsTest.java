/*
 * Tests the four chart applets by hosting each through AppletHost with a pipe-separated ChartData
 * string, then inspecting the JFreeChart objects behind its chartPanel field. Each test opens real
 * AWT frames, which the after-each hook disposes of.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The chart applets in AppletHost, under the display that the README's test command gives
class ChartAppletsTest
{
	/**
	 * The asserts below read this as title, axis labels, 2 series and 4 categories, name and
	 * colour pairs, category names, then values series by series: North is 10 12 9 14 and South is
	 * 7 8 11 13.
	 */
	static final String SALES = "Sales|Quarter|Units|2|4|North|blue|South|red|Q1|Q2|Q3|Q4|10|12|9|14|7|8|11|13";

	@AfterEach
	void closeFrames()
	{
		// This disposes of every frame, including those left by a test that failed partway.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	void eachAppletBuildsItsChartFromChartData() throws Exception
	{
		BarChartApplet bar = (BarChartApplet) AppletHost.show("BarChartApplet", SALES);
		CategoryPlot bars = bar.chartPanel.getChart().getCategoryPlot();
		assertEquals("Sales", bar.chartPanel.getChart().getTitle().getText());
		assertEquals(13, bars.getDataset().getValue("South", "Q4").intValue());
		CatLineChartApplet catLine = (CatLineChartApplet) AppletHost.show("CatLineChartApplet", SALES);
		assertEquals(12, catLine.chartPanel.getChart().getCategoryPlot().getDataset().getValue("North", "Q2").intValue());
		LineChartApplet line = (LineChartApplet) AppletHost.show("LineChartApplet", SALES);
		XYPlot xy = (XYPlot) line.chartPanel.getChart().getPlot();
		// Series 1 is South and item 2 is its third value, 11.
		assertEquals(11.0, xy.getDataset().getYValue(1, 2));
		// Pie data is title, slice count, then name, colour and value for each slice.
		PieChartApplet pie = (PieChartApplet) AppletHost.show("PieChartApplet", "Share|3|North|blue|45|South|red|30|West|green|25");
		PiePlot3D slices = (PiePlot3D) pie.chartPanel.getChart().getPlot();
		assertEquals(25, slices.getDataset().getValue("West").intValue());
		// each slice keeps the colour that ChartData gives it
		assertEquals(Color.blue, slices.getSectionPaint("North"));
		assertEquals(Color.red, slices.getSectionPaint("South"));
		// the pie takes a full share of the width, not a sliver between its labels
		ChartRenderingInfo info = new ChartRenderingInfo();
		// Rendering at the frame's 640x480 fills the entity collection with the area of each
		// slice.
		pie.chartPanel.getChart().createBufferedImage(640, 480, info);
		Rectangle sections = null;
		for (Object entity : info.getEntityCollection().getEntities())
			if (entity instanceof PieSectionEntity)
			{
				Rectangle bounds = ((ChartEntity) entity).getArea().getBounds();
				sections = sections == null ? bounds : sections.union(bounds);
			}
		// The union of the slice bounds is the drawn pie; 160 is a quarter of the 640 width.
		assertTrue(sections.width >= 160, "pie width " + sections.width);
	}

	@Test
	void badChartDataLeavesTheMessageAndNoChart() throws Exception
	{
		BarChartApplet notANumber = (BarChartApplet) AppletHost.show("BarChartApplet", "Sales|Quarter|Units|two|4");
		// The NumberFormatException message is the only entry in errMsg, and no chart panel is
		// made.
		assertEquals("[For input string: \"two\"]", notANumber.errMsg.toString());
		assertNull(notANumber.chartPanel);
		// The data claims 3 slices but gives only one.
		PieChartApplet tooFew = (PieChartApplet) AppletHost.show("PieChartApplet", "Share|3|North|blue|45");
		assertEquals(1, tooFew.errMsg.size());
		assertNull(tooFew.chartPanel);
	}

	@Test
	void animatedPieTurns() throws Exception
	{
		// The two trailing fields, true and 0.8, turn on the animation.
		Applet pie = AppletHost.show("PieChartApplet", "Share|2|North|blue|45|South|red|55|true|0.8");
		PiePlot3D plot = (PiePlot3D) ((ChartPanel) pie.getComponent(0)).getChart().getPlot();
		assertEquals(270.0, plot.getStartAngle());
		Thread.sleep(1000);
		// After a second the angle has moved past 270 or has wrapped round to just above 0.
		assertTrue(plot.getStartAngle() > 270.0 || plot.getStartAngle() < 10.0, "" + plot.getStartAngle());
	}
}
