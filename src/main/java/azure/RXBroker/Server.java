package azure.RXBroker;

// One IES server of sessions.xml: where it listens and the scripts that log a line on and off
public class Server
{
	public String name;
	public String address;
	public String port;
	public String fastdrive;
	public String login;
	public String logout;

	public Server(String name, String address, String port, String fastdrive, String login, String logout)
	{
		this.name = name;
		this.address = address;
		this.port = port;
		this.fastdrive = fastdrive;
		this.login = login;
		this.logout = logout;
	}
}
