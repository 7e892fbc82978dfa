import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jfree.chart.plot.PiePlot3D;

/**
 * Helper class to rotate the pie
 *
 */
public class Rotator extends Timer
	implements ActionListener {
	/**
	 * Current pie plot.
	 */
	private PiePlot3D plot;

	/**
	 * Current angle.
	 */
	private int angle = 270;

	/**
	 * Constructor for Rotator class: fires every 250 ms
	 */
	Rotator(PiePlot3D plot) {
		// Fires every 250 ms on the Swing event thread. At one degree per tick, a full turn takes
		// 90 seconds.
		super(250, null);
		this.plot = plot;
		this.addActionListener(this);
	}

	/**
	 * Timer method: advance the start angle by one degree
	 */
	public void actionPerformed(ActionEvent actionevent) {
		plot.setStartAngle( (double) angle);
		angle++;
		// Wrapping at 360 keeps the angle within 0 to 359.
		if (angle == 360)
			angle = 0;
	}
}
