/*
 * Keeps one running instance per port by binding a server socket on the loopback address. If the
 * bind fails because another instance holds the port, it sends that instance the quit string,
 * waits, and binds again, setting didKill. Once bound, monitor starts a thread running run, which
 * accepts connections forever and exits the JVM when a client's first line equals the quit string.
 */
package azure.RXBroker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class AppLockPort implements Runnable {
	static String quitMagic = "1kd72bnx51983hj543ks9462hs52h";
	/**
	 * Static and assigned by each constructor, so the most recently created instance decides the
	 * value.
	 */
	static int PORT;
	Thread kicker;

	public void monitor()
	{
		kicker = new Thread(this);
		kicker.start();
	}
	
	public boolean didKill = false;
	ServerSocket socket;

	public AppLockPort(int port) {
		PORT = port;
		socket = null;
		try {
			socket = new ServerSocket(PORT, 0, InetAddress.getLoopbackAddress());
			monitor();
		} catch (IOException ex) {
			// Another instance holds the port: ask it to quit, then take over
			try {
				Socket sock = new Socket(InetAddress.getLoopbackAddress(), PORT);
				PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
				// The trailing carriage return ends the line for readLine on the listening side,
				// and the flush sends it before the socket closes.
				out.write(quitMagic + "\r");
				out.flush();
				sock.close();
				try {
					// The pause gives the other process time to exit and release the port; if it
					// still holds it, the second bind throws, which is only printed, leaving
					// socket null and no monitor thread.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				socket = new ServerSocket(PORT, 0, InetAddress.getLoopbackAddress());
				monitor();
				didKill = true;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void run()
	{
		Socket client = null;
		for (;;) {
			try {					
				// Only the first line of each connection is read, and the connection is closed
				// before the check; any other line is ignored and the loop waits for the next
				// client.
				client = socket.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				String line = in.readLine();
				client.close();
				
				if (quitMagic.equals(line))
				{
					System.exit(0);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				try { if (client != null) client.close(); } catch (IOException ce) {}
			}
		}
	}

}
