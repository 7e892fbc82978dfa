/*
 * Runs Configure's main, waits for its frame, and on the event thread prints the text-field and
 * spinner values in the order of the content pane. It then puts argument i into the i-th such
 * field. Next it clicks the buttons and answers the message dialog; the printed lines are what
 * ConfigureTest checks.
 */
package azure.RXBroker;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

// Drives Configure's real window in a JVM of its own: prints the five settings that it shows,
// types the arguments in their place, presses Update Settings and closes the dialog that follows.
public class ConfigureDriver
{
	static Window showing(Class<?> type) throws InterruptedException
	{
		// Polls every 100 ms with no limit of its own; the caller's process timeout bounds it.
		for (;;)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(100);
		}
	}

	public static void main(String[] args) throws Exception
	{
		Configure.main(new String[0]);
		JFrame frame = (JFrame) showing(JFrame.class);
		List<Component> fields = new ArrayList<Component>();
		// invokeAndWait reads and sets the Swing components on the event thread and finishes
		// before any button is clicked.
		EventQueue.invokeAndWait(() -> {
			StringBuilder shown = new StringBuilder("shown:");
			for (Component c : frame.getContentPane().getComponents())
			{
				if (c instanceof JTextField)
					shown.append(" " + ((JTextField) c).getText());
				else if (c instanceof JSpinner)
					shown.append(" " + ((JSpinner) c).getValue());
				else
					continue;
				fields.add(c);
			}
			System.out.println(shown);
			for (int i = 0; i < fields.size(); i++)
			{
				if (fields.get(i) instanceof JTextField)
					((JTextField) fields.get(i)).setText(args[i]);
				else
					((JSpinner) fields.get(i)).setValue(Integer.valueOf(args[i]));
			}
		});
		for (Component c : frame.getContentPane().getComponents())
			if (c instanceof JButton)
				EventQueue.invokeLater(((JButton) c)::doClick);
		JDialog dialog = (JDialog) showing(JDialog.class);
		EventQueue.invokeAndWait(() -> {
			JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
			System.out.println("dialog: " + pane.getMessage());
			System.out.flush();
			// Setting a value on the option pane closes the dialog that holds it.
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}
}
