/*
 * Shows a fixed-size Swing window with the settings from conf/settings.csv, a semicolon-separated
 * line of IP, server port, user, password and web port, and writes them back when "Update
 * Settings" is pressed. Saving fills placeholders in two XML templates, keeps the replaced XML as
 * .old copies under template/, rewrites the settings file, runs port-rule.bat with both ports and
 * exits. Layout is absolute: each add helper puts a component at the given bounds on the frame's
 * content pane, so initialize must create frmSettings before calling them.
 */
package azure.RXBroker;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Configure {
	/**
	 * The logger is named after Service, so these messages appear under that logger's name.
	 */
	private static Logger log = LogManager.getLogger(Service.class);
	private JFrame frmSettings;
	private JTextField edIP;
	private JTextField edUser;
	private JTextField edPassword;
	JSpinner edPort;
	JSpinner webPort;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Configure window = new Configure();
					window.frmSettings.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public Configure() {
		initialize();
	}

	private JLabel addLabel(Font font, String text, int x, int y, int w, int h)
	{
		JLabel lblLabel = new JLabel(text);
		lblLabel.setFont(font);
		lblLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblLabel.setBounds(x, y, w, h);
		frmSettings.getContentPane().add(lblLabel);
		return lblLabel;
	}
	public JTextField addEdit(int x, int y, int w, int h, String text, String tip)
	{
		JTextField field = new JTextField();
		field.setBounds(x, y, w, h);
		frmSettings.getContentPane().add(field);
		field.setColumns(10);
		field.setText(text);
		field.setToolTipText("<html>" + tip + "</html>");
		return field;
	}

	public JSpinner addSpin(int x, int y, int w, int h, String t, String tip, int min, int max, int step)
	{
		// Unparsable text falls back to min and the value is then clamped; with 0 to 65535,
		// "70000" becomes 65535 and "" becomes 0.
		int value = min;
		try {
			value = Integer.parseInt(t);
		} catch (Exception e) {
		}
		if (value < min) value = min;
		if (value > max) value = max;
		SpinnerModel model = new SpinnerNumberModel(value, min, max, step);
		JSpinner spinner = new JSpinner(model);
		
		
		spinner.setBounds(x, y, w, h);
		frmSettings.getContentPane().add(spinner);
		
				
		
		spinner.setToolTipText("<html>" + tip + "</html>");
		return spinner;
	}

	
	public JPasswordField addPassword(int x, int y, int w, int h, String text, String tip)
	{
		JPasswordField field = new JPasswordField();
		field.setBounds(x, y, w, h);
		frmSettings.getContentPane().add(field);
		field.setColumns(10);
		field.setText(text);
		field.setToolTipText("<html>" + tip + "</html>");
		return field;
	}
	
	private void initialize() {
		
		String settings = FileOps.readTextFileNoError("conf/settings.csv");
		// The padding gives the split at least five items even for an empty or short file, so
		// items[0] to items[4] are always in range; an empty file yields seven items that trim to
		// "".
		settings += "; ; ; ; ; ; ;";
		if (settings.equals(""))
			settings = " ; ; ; ; ";
		
		String [] items = settings.split(";");
		for (int i=0; i<items.length;i++)
			items[i] = items[i].trim();
		
		Font tFont = new Font("Tahoma", Font.PLAIN, 11);
		frmSettings = new JFrame();
		frmSettings.setResizable(false);
		frmSettings.setFont(tFont);
		frmSettings.setIconImage(Toolkit.getDefaultToolkit().getImage("images/config.dta"));
		frmSettings.setTitle("IES Web Service Configuration");
		frmSettings.setBounds(100, 100, 450, 190);
		frmSettings.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmSettings.getContentPane().setLayout(null);
		
		
		// Labels start three pixels below their fields (13 against 10) and step by the same 24 and
		// 30, so each label stays level with its field.
		int y = 13;
		addLabel(tFont, "IP Address:", 10, y, 114, 14);

		y += 24;
		addLabel(tFont, "Server Port:", 23, y, 101, 14);

		y += 30;
		addLabel(tFont, "Logon User:", 28, y, 96, 14);
		
		y +=24;
		addLabel(tFont, "Logon Password:", 18, y, 106, 14);
				
		y += 30;
		addLabel(tFont, "Web Service Port:", 18, y, 106, 14);

		
		y = 10;
		edIP = addEdit(134, y, 220, 20, items[0], "The IP address of the IES server");
		
		y += 24;
		edPort = addSpin(134, y, 80, 20, items[1], "The port on which connections will be made to your IES server.", 0, 65535, 1);
		
		y += 30;
		edUser = addEdit(134, y, 120, 20, items[2], "The username to log on with.");
		
		y +=24;
		edPassword = addPassword(134, y, 120, 20, items[3], "The password to log on with.");
		
		y += 30;
		webPort = addSpin(134, y, 80, 20, items[4], "The port (usual=80) on which the Web Client will serve its content.", 0, 65535, 1);
		
		
		JButton btnUpdateSettings = new JButton("Update Settings");
		btnUpdateSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {

				String ip = edIP.getText();
				String port = edPort.getValue().toString();
				String user = edUser.getText();
				String password = edPassword.getText();
				String webPortValue = webPort.getValue().toString();
				

				// Write the WebDAV config from its template, keeping a copy of the old one
				String tmp = FileOps.readTextFileNoError("template/dav-template.xml");
				// Only the most recent previous XML is kept, because each save overwrites the .old
				// copy.
				tmp = Strings.replace(tmp, "%%iesip", ip);
				String old = FileOps.readTextFileNoError("base/dav/WEB-INF/web.xml");
				FileOps.writeToFile("template/dav.web.old.xml", old);
				FileOps.writeToFile("base/dav/WEB-INF/web.xml", tmp);

				// Same for sessions.xml
				tmp = FileOps.readTextFileNoError("template/sessions-template.xml");
				
				tmp = Strings.replace(tmp, "%%iesip", ip);
				tmp = Strings.replace(tmp, "%%iesport", port);
				tmp = Strings.replace(tmp, "%%iesuser", user);
				tmp = Strings.replace(tmp, "%%iespass", password);
				old = FileOps.readTextFileNoError("base/ROOT/WEB-INF/sessions.xml");
				FileOps.writeToFile("template/sessions.old.xml", old);
				FileOps.writeToFile("base/ROOT/WEB-INF/sessions.xml", tmp);
								
				// Values are written in the same order initialize reads them, matching items[0] to
				// items[4].
				FileOps.writeToFile("conf/settings.csv", ip + ";" + port + ";" + user + ";" + password + ";" + webPortValue);
				
				
				log.info("Updating firewall rules.");
				try {
					// exec starts the batch file without waiting for it, so only a failure to
					// start it is reported; the confirmation and exit follow either way.
					Runtime.getRuntime().exec("port-rule.bat " + webPortValue + " " + port);
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "The firewall rules were not updated: " + e1.getMessage(), "IES Web Service Configuration", JOptionPane.WARNING_MESSAGE);
				}
				
				JOptionPane.showMessageDialog(null, "Settings Updated.", "IES Web Service Configuration", JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
		});
		
		// After the last row y is 118, so the button's top edge sits at 114, level with the web
		// port spinner.
		btnUpdateSettings.setBounds(298, y-4, 126, 23);
		frmSettings.getContentPane().add(btnUpdateSettings);
	}
}
