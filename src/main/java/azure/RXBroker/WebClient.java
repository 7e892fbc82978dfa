package azure.RXBroker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class WebClient
{
	private static final AtomicLong curId = new AtomicLong();
	public					 long	id = 0;

	public static final boolean REMOVE_EMPTY_ABLE = false;
	public static final boolean TRACK_ENABLED = false;
	public static final boolean TRACK_ACTIVE = false;
	public static final boolean TRACK_SCREENS = false;

	String			 	fileExt = "";
	public static boolean	doDebug = true;
	public Vector<CmdLogItem> cmdLog = new Vector<CmdLogItem>();

	public Server			server;
	private D3Communicator	theComms = null;
	private String			userName = "Winston Smith";

	public String			filePath = "noname.txt";
	public String			fileName = "";

	private String lastDialogType = "";

	private String lastQuery = "";
	private String quitMsg = "";
	private boolean	poll = false;
	public  int			status = 0;
	public  int			pollCount = 0;
	public  String		ipAddress = "none";

	private String uname, pword;

	private boolean logged_off = false;
	private boolean menu_disabled = false;
	private boolean infolabcLoggedIn = false;
	private boolean	poll_inhib = false;
	private boolean[] focus_send_inhib = new boolean[8];

	private String memoFileLocation = "";

	private String fileUploadLocation = "";

	public String					servicePrefix = "";

	Vector<String>	params = new Vector<String>(128,128);
	long start_time;
	public boolean	logged_in = false;

	public boolean	handshake_done = false;
	RXBroker			parent;
	StringBuffer outFile;
	String outFileName = "";

	int comState = 10000;
	long timeSpent = 0;
	long waitTime = 200;

	public String sessionInitCode;
	public String lastMenuCode;
	public String savePrev = "";

	public int	level = 0;

	public String[][] restore = new String[10][2];

	public int[] lf_type = new int[8];
	public int[] gf_type = new int[8];
	public int[] lf_idx = new int[8];
	public int[] gf_idx = new int[8];

	String scr_key = "";
	String scr_user = "";
	String scr_uniq = "";
	String scr_lev = "";

	public boolean[] screen_active = new boolean[8];
	public boolean[] screen_enabled = new boolean[8];

	public String lastFileData = "";
	public char[] lastFileDataChars;

	public String[] cmdBuf = new String[64];
	public int		bufIdx = 0;

	public boolean	hand_anytime = false;

	StringBuffer theCode = new StringBuffer();

	boolean	done = false;

	long		startTime = System.currentTimeMillis();
	private String oldMenu;
	public static final String stb = "server to broker > ";
	String	lastCodeLine = "";

	public boolean waiting = false;

	Set<String>	storedItems = new HashSet<String>(64);
	public String initCode = "";

	public String saveExt;

	private String fileOrigPath;
	public static final String cdLead = "</xmp><span class=\"cdl\" style=\"background:black\">";
	public static final String emLead = "</xmp><span class=\"cdl\" style=\"background:blue\">";
	public static final String cdFoll = "</span><xmp style=\"display:inline\">";


	public WebClient(RXBroker Rxb)
	{
		parent = Rxb;
		for (int i=0; i<6; i++)
			screen_active[i]  = screen_enabled[i] = false;
		id = curId.incrementAndGet();  //collision resistant unique
	}

	public void setLine(D3Communicator d)
	{
		theComms = d;
	}
	public String	bCode(String pword)
	{
		StringBuffer b = new StringBuffer();
		for (int  i=0; i<pword.length(); i++)
		{  int cc = pword.charAt(i);
			b.append(Strings.lPad(Integer.toString(cc),'0',3));
		}
		return b.toString();
	}
	public D3Communicator getLine()
	{
		return theComms;
	}
	//--------------------------------------------------------------------------
	public String processCommandsUntil(String[] terms)
	//--------------------------------------------------------------------------
	{
		String[] cmdArr;
		boolean	done=false;

		theCode.setLength(0);
		while (!done)
		{
			cmdArr = theComms.getCommands();
			if(cmdArr != null)
			{
				for (int i=0; i<cmdArr.length; i++)
				{
					String curCmd = cmdArr[i];
					String codeLine	= processCommand(curCmd);
					if(codeLine != null)
					{
						theCode.append(servicePrefix + codeLine + "\r\n");
						if (doDebug)	RXBroker.addToLog("broker > client " + codeLine);
					}
					for (int j=0; j<terms.length; j++)
					{
						String	testItem = curCmd.substring(0, Math.min(terms[j].length(),curCmd.length()));
						if (terms[j].equals(testItem))
							done = true;
					}
				}
			}
			else if (!theComms.isConnected())
				done = true;	// the host closed the line
		}
		if(doDebug)
		{
			String dbg = "Data To Client (login)";
			RXBroker.addToLog(stb + dbg);
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_CLIENT;
			cli.addParam("code", "" + theCode.toString() + "");
			cmdLog.add(cli);
		}
		return theCode.toString();
	}


	//--------------------------------------------------------------------------
	public String login(String uname, String pword)
	//--------------------------------------------------------------------------
	{
		String loginCode;
		String extraCode="";
		String lres;
		String logTerms[] = {"137\u00052","141"};

		if (!theComms.connect())
			return null;
		lres = theComms.login(server.login);
		if (lres != null)
			return lres;
		this.uname = uname;
		this.pword = pword;

		loginCode = processCommandsUntil(logTerms);
		if (logged_in)
			extraCode=processCommands();
		return sessionInitCode = loginCode + extraCode ;
	}

	public void delay(int n)
	{
		try {Thread.sleep(n);} catch (Exception e){}
	}

	//--------------------------------------------------------------------------
	public void processList(String[] cmdArr)
	//--------------------------------------------------------------------------
	{
		for (int i=0; i<cmdArr.length; i++)
		{
			String curCmd = cmdArr[i];
			if (curCmd==null)
				continue;
			String codeLine	= processCommand(curCmd);
			if(codeLine != null && (lastCodeLine == null || !codeLine.equals(lastCodeLine)))
			{
				theCode.append(servicePrefix + codeLine);
				lastCodeLine = codeLine;
			}
		}
	}

	//--------------------------------------------------------------------------
	public String processOnce()
	//--------------------------------------------------------------------------
	{
		theCode.setLength(0);
		lastCodeLine = "";
		waiting = false;
		while (!waiting && theComms!=null)
		{
			String[] cmdArr = theComms.getCommands();
			if(cmdArr != null)
				processList(cmdArr);
			else if (!theComms.isConnected())
				waiting = true;	// the host closed the line
		}
		if (theCode.length()>0)
			if(doDebug)
			{
				String dbg = "Data To Client";
				RXBroker.addToLog(stb + dbg);
				CmdLogItem	cli = new CmdLogItem(dbg);
				cli.type = CmdLogItem.TO_CLIENT;
				cli.addParam("code", "" + theCode.toString() + "");
				cmdLog.add(cli);
			}
		return theCode.toString();
	}
	//--------------------------------------------------------------------------
	public String processCommandsWithPoll()
	//--------------------------------------------------------------------------
	{
		StringBuffer	po = new StringBuffer(processOnce());
		if (poll)
		{
			po.append(servicePrefix + "navix.timeToPoll = 1;");
			comState = 10000;
		}
		return po.toString();
	}

	//--------------------------------------------------------------------------
	public String processCommands()
	//--------------------------------------------------------------------------
	{		return processOnce();
	}

	public String poll()
	{
		String[] cmdArr;
		theCode.setLength(0);
		if (!logged_off && theComms!=null)
		{
			cmdArr = theComms.getCommands();
			if(cmdArr != null)
				processList(cmdArr);
			else
				if (comState<640)
					comState *= 2;
			if (poll)
				theCode.append(servicePrefix + "navix.timeToPoll = "+Integer.toString(comState)+";");
		}
		return theCode.toString();
	}

	//--------------------------------------------------------------------------
	void cmd_send(String what)
	//--------------------------------------------------------------------------
	{
		if (handshake_done)
			cmd_send_delay(what);
 		else
 			try
 			{	if (what!=null)
 				theComms.reply(what,this);}catch (Exception e){}
	}
	//--------------------------------------------------------------------------
	void cmd_send_delay(String what)
	//--------------------------------------------------------------------------
	{
		cmdBuf[bufIdx++] = what;
		if (hand_anytime)
		{
			hand_anytime = false;
			cmd_send_request();
		}
	}

	//--------------------------------------------------------------------------
	void cmd_send_immed(String what)
	//--------------------------------------------------------------------------
	{
		theComms.reply(what,this);
	}

	//--------------------------------------------------------------------------
	int getI(int index, String message)
	//--------------------------------------------------------------------------
	{
		try
		{
			int i = Integer.parseInt(params.get(index));
			return i;
		}
		catch(Exception e)
		{
			if(doDebug)
			{
				String dbg = "parse error";
				RXBroker.addToLog(stb + dbg);
				CmdLogItem	cli = new CmdLogItem(dbg);
				cli.addParam("code", message + "" + e.getMessage() + "");
				cmdLog.add(cli);
			}
		}
		return 0;
	}

	//--------------------------------------------------------------------------
	void cmd_send_request()
	//--------------------------------------------------------------------------
	{
		if (bufIdx == 0)
		{
			cmd_send_immed("");
			hand_anytime = true;
			waiting = true;
		}
		else
		{
			cmd_send_immed(cmdBuf[0]);
			System.arraycopy(cmdBuf, 1, cmdBuf, 0, --bufIdx);
		}
	}

	//--------------------------------------------------------------------------
	public String processCommand(String curCmd)
	//--------------------------------------------------------------------------
	{
		String cmd;
		String type;
		String inf1;
		String inf2;
		String inf3;
		String buts;
		String text;
		String label;
		String caption;
		String options;
		String scidx;
		String vpath;
		String msg;
		int	numsLists;
		int dsPos;

		if (curCmd == null)
			return null;

		params.clear();
		dsPos = curCmd.indexOf(5) + 1;
		StringTokenizer stok = new StringTokenizer(curCmd,"\u0005",false);
		while (stok.hasMoreTokens())
			params.add(stok.nextToken());

		cmd = params.get(0);
		if (cmd.startsWith("\u0002FASTSCREEN\u0003"))
			cmd = cmd.substring(12);

		int cmdIdx;
		
		if (cmd.length() == 3){
			cmdIdx = Integer.parseInt(cmd);
		} else{
			return null;
		}

		switch (cmdIdx)
		{
			default:
				msg = "";

				for (int i=1; i<params.size(); i++)
					msg += Integer.toString(i) + ") " + params.get(i) + '\r';				
				msg = Strings.wrapDeLimitAndBreak(msg);

				if(doDebug)
				{
					String dbg = "[" + cmd + "] unknown";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return "alert(\"" + curCmd + "\");\n";

			case 1:  // message dialog
				lastDialogType = cmd;
				text = params.get(1);
				type = params.get(2);
				buts = params.get(3);
				String hdr = "IES Client";
				if (params.size() > 4)
					hdr = params.get(4);

				if(doDebug)
				{
					String dbg = "[1] message dialog";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("text",text);
					cli.addParam("type",type);
					cli.addParam("buttons",buts);
					cli.addParam("header",hdr);
					cmdLog.add(cli);
				}

				return "navix.messageDialog(\"" + Strings.linedText(text,(byte) 23) + "\", \"" + type + "\", \"" + buts + "\", \"" + hdr + "\");\n";

			case 2: // menu / update menu

				lastDialogType = cmd;
				caption = "Navigation by " + userName;
				type = params.get(1);
				inf1 = params.get(2);
				inf2 = params.get(3);
				inf3 = params.get(4);

				StringBuffer opts = new StringBuffer();
				for (int i=5; i<params.size(); i++)
					opts.append(params.get(i) + '|');
				options = opts.toString();

				if (oldMenu != null && oldMenu.equals(type + inf1 + inf2 + inf3 + options))
					return "navix.showMenuForm();\n";

				oldMenu = type + inf1 + inf2 + inf3 + options;
				if(doDebug)
				{
					String dbg = "[2] menu dialog create / update";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("caption",caption);
					cli.addParam("info1",inf1);
					cli.addParam("info2",inf2);
					cli.addParam("info3",inf3);
					cli.addParam("options",options);
					cmdLog.add(cli);
				}

				return lastMenuCode = "navix.menuDialog(\"" + caption + "\", " + type + ", \"" + inf1 + "\", \"" + inf2 + "\", \"" + inf3 + "\", \"" + options + "\");\n";

			case 4:  // Id Request
				if(doDebug)
				{
					String dbg = "[4] id request";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}

				cmd_send("");

				return null;

			case 5:  // Goodbye
				if(doDebug)
				{
					String dbg = "[5] goodbye";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				waiting = true;
				return "navix.goodbye(\"" + userName + "\");\n";

			case 6:  // Display Doc Text / 34
			case 34:
				StringBuffer msgb = new StringBuffer();
				for (int i=1; i<params.size(); i++)
					msgb.append(params.get(i) + '\n');

				if(doDebug)
				{
					String dbg = "[6/34] display doc text ";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("message",msgb.toString());
					cmdLog.add(cli);
				}

				return "navix.displayText(\"" + Strings.wrapDeLimitAndBreak(msgb.toString()) + "\");\n";


			case 7:
				return null;

			case 8:  // a password dialog
				lastDialogType = cmd;
				text = params.get(1);
				if (text.equals("?"))
					text = "Password Control Check";

				if(doDebug)
				{
					String dbg = "[8] password dialog";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("text",text);
					cmdLog.add(cli);
				}

				return "navix.userInput('" + text + "');\n";

			case 9:  // user input dialog
				lastDialogType = cmd;
				caption = params.get(1);
				if (caption .equals("?"))
					caption = "User Input";

				label = params.get(2);
				if (label .equals("?"))
					label = "Please Input a Value";

				text = params.get(3);
				if (text .equals("?"))
					text = "";

				if(doDebug)
				{
					String dbg = "[9] user input dialog";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("caption",caption);
					cli.addParam("label",label);
					cli.addParam("text",text);
					cmdLog.add(cli);
				}

				return "navix.userInput('" + caption + "','" + label + "','" + text + "', false, 9);\n";

			case 10:  // Select from List

				type = params.get(9);
				String captDes = (type.equals("2")) ? "MULTI SELECT: " : "SINGLE SELECT: ";
				String capt = captDes + ((params.get(1).equals("?")) ? "Please Select Now -" : params.get(1));
				msg = params.get(2).equals("?") ? "Items -" : params.get(2);
				StringBuffer adder = new StringBuffer();
				for (int i=10; i<params.size(); i++)
					adder.append(params.get(i)+ ((i<params.size()-1) ? '\u0005' : ' '));
				options = adder.toString();


				if(doDebug)
				{
					String dbg = "[10] select from list";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("type",type);
					cli.addParam("caption",capt);
					cli.addParam("msg",msg);
					cli.addParam("options",options);
					cmdLog.add(cli);
				}

				return "navix.selectFromList(\"" + type + "\",\"" + Strings.deLimit(capt) + "\",\"" + Strings.deLimit(msg) + "\",\"" + Strings.deLimit(options.toString()) + "\",\"" + '\u0005' + "\");\n";

			case 11:  // session params
				if (!userName.equals(params.get(1 ) ) )
				{
					userName = params.get(1);
					quitMsg = "Goodbye " + userName;
					if(doDebug)
					{
						String dbg = "[11] session parameters";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem cli = new CmdLogItem(dbg);
						cli.addParam("user name", userName);
						cmdLog.add(cli);
					}
					return "navix.setUser('" + userName + "');\n";
				}
				return null;

			case 12: // create screen
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				String cKey = scr_key + '_' + scr_user + "_" + scr_uniq;

				if(doDebug)
				{
					String dbg = "[12->17] create screen command.";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cli.addParam("index",Integer.toString(cmdIdx-12+1));
					cmdLog.add(cli);
				}

				int screen_index = cmdIdx - 11;

				level++;

				return this.newScreen(curCmd.substring(12), cKey);

			case 20:  //  Return Memo Value (From Long Edit)

				int memoIndex = getI(1,"20:memoIndex:1");
				int screenIndex = getI(2,"20:screenIndex:2");
				memoFileLocation = params.get(3);
				if(doDebug)
				{
					String dbg = "[20] multi box value via fast drive.";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("memoIndex",memoIndex + "");
					cli.addParam("screenIndex",screenIndex + "");
					cmdLog.add(cli);
				}

				return "navix.returnMemoValue(" + Integer.toString(memoIndex) + "," + Integer.toString(screenIndex) + ");\n";

			case 21: // update screen.
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:

				if(doDebug)
				{
					String dbg = "[21->26] update screen command.";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cli.addParam("index",Integer.toString(cmdIdx-21+1));
					cmdLog.add(cli);
				}

				screen_index = cmdIdx - 20;

				screen_enabled[screen_index] = false;

				return this.updateScreen(curCmd.substring(12));

			case 27:  // set keyfocus
				String form = params.get(1);
				screen_index = 1;
				try
				{
					screen_index = Integer.parseInt(form);
				}
				catch (Exception e){}

				if (doDebug)
				{
					String dbg = "[27] set key focus.";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("index",form);
					cmdLog.add(cli);
				}

				return "navix.focusFormField(\"" + Integer.toString(screen_index) + "\");\n";

			case 30:  // disable screen
				scidx = params.get(1);
				screen_index = Integer.parseInt(scidx);
				if (doDebug)
				{
					String dbg = "[30] disable screen";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("index",scidx);
					cmdLog.add(cli);
				}

				return "navix.disableScreen(" + Integer.toString(screen_index) + ");\n";

			case 31: // unload screen
				scidx = params.get(1);
				String ret = null;
				screen_index = Integer.parseInt(scidx);
				if (doDebug)
				{
					String dbg = "[31] unload screen";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("index",scidx);
					cmdLog.add(cli);
				}

				level--;
				ret = "navix.unloadScreen(" + Integer.toString(screen_index) + ");\n";


				cmd_send("");
				cmd_send("" + scidx);
				return ret;

			case 32:  // enable screen
				scidx = params.get(1);
				screen_index = Integer.parseInt(scidx);
				if (doDebug)
				{
					String dbg = "[32] enable screen";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("index",scidx);
					cmdLog.add(cli);
				}
				return "navix.enableScreen(" + Integer.toString(screen_index) + ");\n";

			case 33: // set focus to item
			case 74:
				form = params.get(1);
				screen_index = 1;
				try
				{
					screen_index = Integer.parseInt(form);
				}
				catch (Exception e){}
				String obj = params.get(2);
				if (doDebug)
				{
					String dbg = "[74/33] set focus (" + cmdIdx + ")";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",form);
					cli.addParam("object",obj);
					cmdLog.add(cli);
				}
				return "navix.focusFormField(\"" + screen_index + "\",\"" + obj + "\");\n";

			case 36:  // restart menus

				if(doDebug)
				{
					String dbg = "[36] restart";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				cmd_send("restart");

				return null;

			case 37:		// forget last focus data
				if(doDebug)
				{
					String dbg = "[37] forget last focus data";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return null;

			case 45:  // Set Focus then disable form
				form = params.get(1);
				screen_index = 1;
				try
				{
					screen_index = Integer.parseInt(form);
				}
				catch (Exception e){}
				obj = params.get(2);
				if (doDebug)
				{
					String dbg = "[45] set focus then disable form";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",form);
					cli.addParam("object",obj);
					cmdLog.add(cli);
				}

				return "navix.focusFormField(\"" + Integer.toString(screen_index) + "\",\"" + obj + "\", true);\n";

			case 48:  // turn form buttons focus ON

				if(doDebug)
				{
					String dbg = "[48] turn form buttons focus on";
					CmdLogItem	cli = new CmdLogItem(dbg);
					RXBroker.addToLog(stb + dbg);
					cli.addParam("Form", params.get(1));
					cmdLog.add(cli);
				}
				StringBuilder sb = new StringBuilder();
				sb.append("navix.setButtonFocusOn(" + params.get(1) + ");\n");
				return sb.toString();

			case 49:  // Edit HTML
				if(doDebug)
				{
					String dbg = "[49] edit HTML";
					if (doDebug)
					{
						CmdLogItem	cli = new CmdLogItem(dbg);
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(cli);
					}
				}
				sb = new StringBuilder();
				sb.append("navix.editHTML(");
				String s = FileOps.readTextFileNoError(filePath);
				s = s.replace("\r","");
				sb.append(Strings.breakAndDelimit(s, 70));
				sb.append(",\"" + fileName + "\");\n");
				cmd_send("apply-file");
				return sb.toString();

			case 51: // poll for command
				if (doDebug)
				{
					String dbg = "[51] returned buffered command";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}

				cmd_send_request();
				return null;

			case 58: // mkdir

				vpath = params.get(1);
				if(doDebug)
				{
					String dbg = "[58] make dir";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("dir",vpath);
					cmdLog.add(cli);
				}

				File f = new File(vpath);

				if (f.mkdirs()){
					cmd_send("058\u0005ok");
					return null;
				}
				else
					cmd_send("058\u0005notok");
				return null;
			case 59: // rmdir

				vpath = params.get(1);
				if(doDebug)
				{
					String dbg = "[59] remove dir";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("dir",vpath);
					cmdLog.add(cli);
				}

				f = new File(vpath);

				if (f.delete()){
					cmd_send("059\u0005ok");
					return null;
				}
				else
					cmd_send("059\u0005notok");
				return null;
			case 60:  // Update screen header data
				String key = params.get(1);
				String user = params.get(2);
				String uniq = params.get(3);
				String lev = params.get(4);
				if(doDebug)
				{
					String dbg = "[60] update screen header data";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("key",key);
					cli.addParam("user",user);
					cli.addParam("unique",uniq);
					cli.addParam("level",lev);
					cmdLog.add(cli);
				}
				return null;

			case 61:  // Can do Fast Screens
				scr_key = params.get(1);
				scr_user = params.get(2);
				scr_uniq = params.get(3);
				scr_lev = params.get(4);
				if(doDebug)
				{
					String dbg = "[61] can do fast screen";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("key",scr_key);
					cli.addParam("user",scr_user);
					cli.addParam("unique",scr_uniq);
					cli.addParam("level",scr_lev);
					cmdLog.add(cli);
				}
				cmd_send("");
				return null;
			case 63:
				cmd_send("");
				return null;

			case 68:  // force page on
				if (doDebug)
				{
					String dbg = "[68] force page on";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 69:  // force page off
				if(doDebug)
				{
					String dbg = "[69] force page off";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 70:  // do grid focus
				if(doDebug)
				{
					String dbg = "[70] do grid focus";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cli.addParam("",params.get(2));
					cmdLog.add(cli);
				}
				return "navix.focusFormField(\"" + params.get(1) + "\",\"" + params.get(2) + "\");\n";

			case 71:  // sync input / flush
				if(doDebug)
				{
					String dbg = "[71] sync input / flush";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				bufIdx = 0;
				cmd_send("flush");
				return null;

			case 72:  // set tabs??
				if (doDebug)
				{
					String dbg = "[72] set tabs";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 73: // inhibit focus send
				int scr = Integer.parseInt(params.get(1));
				if( focus_send_inhib[scr] )
				{
					focus_send_inhib[scr] = false;
					if (doDebug)
					{
						String dbg = "[73] inhibit focus send.";
						RXBroker.addToLog(stb + dbg + " (" + Integer.toString(scr) + ")");
						CmdLogItem cli = new CmdLogItem(dbg);
						cli.addParam("which", params.get(1));
						cmdLog.add(cli);
					}
					return "navix.focusSendInhibit(" + params.get(1) + ");\n";
				}
				return null;

			case 76:  // set focus after keychange
				form = params.get(1);
				screen_index = 1;
				try
				{
					screen_index = Integer.parseInt(form);
				}
				catch (Exception e){}
				obj = params.get(2).charAt(0) + Strings.lPad(params.get(3),'0',3);
				if (doDebug)
				{
					String dbg = "[76] set focus after keychange";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",form);
					cli.addParam("object",obj);
					cmdLog.add(cli);
				}

				return "navix.focusAfterKeyChange(\"" + screen_index + "\",\"" + obj + "\");\n";

			case 77: // force scr focus
				scr = Integer.parseInt(params.get(1));
				if (doDebug)
				{
					String dbg = "[77] force scr focus.";
					RXBroker.addToLog(stb + dbg + " (" + Integer.toString(scr) + ")");
					CmdLogItem cli = new CmdLogItem(dbg);
					cli.addParam("which", params.get(1));
					cmdLog.add(cli);
				}
				return null;

			case 79:  // show / hide progress

				int rows = Integer.parseInt(params.get(1));
				int cols = Integer.parseInt(params.get(2));
				String progress = Strings.deLimit(params.get(3));
				int action = Integer.parseInt(params.get(4));
				String d1 = Strings.deLimit(params.get(5));
				StringBuffer stbr = new StringBuffer();
				if (params.size() > 6)
					for (int j = 6; j < params.size() - 1; j++)
						stbr.append(params.get(j) + "<br>");
				text = stbr.toString();

				if (doDebug)
				{
					String dbg = "[79] show / hide progress window";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("rows",Integer.toString(rows));
					cli.addParam("cols",Integer.toString(cols));
					cli.addParam("progress",progress);
					cli.addParam("action",Integer.toString(action));
					cli.addParam("",d1);
					cli.addParam("text",text);
					cmdLog.add(cli);
				}
				waiting = true;
				return "navix.showHideProgress(" + rows + "," + cols + ",\"" + progress + "\",\"" + action + "\",\"" + d1 + "\",\"" + text + "\");\n";

			case 80:  // chart in window
				{
					String lab, par;
					String dbg = "[80] chart with window";
					if (doDebug)
					{
						CmdLogItem	cli = new CmdLogItem(dbg);
						RXBroker.addToLog(stb + dbg);
						for (int j=1; j<params.size(); j++)
						{
							lab = Integer.toString(j);
							par = params.get(j);
							cli.addParam(lab,par);
						}
						cmdLog.add(cli);
					}
					sb = new StringBuilder();
					sb.append("navix.chartInWindow('");
					for (int j=1; j<params.size(); j++)
					{
						par = params.get(j);
						par = par.replace("'", "\\'");
						par = par.replace("\"", "\\\"");
						sb.append(par);
						sb.append("|");
					}
					sb.append("');\n");
					cmd_send("chartexit");
					return sb.toString();
				}

			case 81: // set focus set #
				if (params.size() > 1)
				{
					int num = Integer.parseInt(params.get(1));
					lf_type[num] = Integer.parseInt(params.get(2));
					gf_type[num] = Integer.parseInt(params.get(3));
					lf_idx[num] = Integer.parseInt(params.get(4));
					gf_idx[num] = Integer.parseInt(params.get(5));
					if(doDebug)
					{
						String dbg = "[81] set focus set ";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem	cli = new CmdLogItem(dbg);
						cli.addParam("screen", Integer.toString(num));
						cli.addParam("lf_type", Integer.toString(lf_type[num]));
						cli.addParam("gf_type", Integer.toString(gf_type[num]));
						cli.addParam("lf_idx", Integer.toString(lf_idx[num]));
						cli.addParam("gf_idx", Integer.toString(gf_idx[num]));
						cmdLog.add(cli);
					}
					return null;
				}
				else
					return null;

			case 86: // close file
				if (doDebug)
				{
					String dbg = "[86] close file";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 87:  // progress update
				if (doDebug)
				{
					String dbg = "[87] Progress update";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return "navix.updateProgress(" + params.get(1) + ");";

			case 88:  // select file
				if (doDebug)
				{
					String dbg = "[88] select file";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("");
				return null;

			case 89:  // open file
				if (doDebug)
				{
					String dbg = "[89] open file";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("");
				outFile = new StringBuffer();
				return null;

			case 90:  // write file format
				String line = "";
				if (params.size() > 1)
					line = params.get(1);
				if (doDebug)
				{
					String dbg = "[90] write file";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("LINE",line);
					cmdLog.add(cli);
				}
				outFile.append(line + '\n');
				return null;

			case 91:
				if (doDebug)
				{
					String dbg = "[91] show file";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				try {
					buildFile();
				} catch (IOException e) {
					e.printStackTrace();
					lastFileData = "File could not be read";
				}
				return "navix.showFile('" + fileName + "');";

			case 92:
				if (doDebug)
				{
					String dbg = "[92] convert file to PDF";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				try {
					buildPDF();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return "navix.showFile('" + fileName + "');";

			case 96: // open file w/ publication option
				if (doDebug)
				{
					String dbg = "[96] open filename with publication option";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				try {
					buildFile();
				} catch (IOException e) {
					e.printStackTrace();
					lastFileData = "File could not be read";
				}
				return "navix.showFile('" + fileName + "', true);";

			case 97:
				if(doDebug)
				{
					String dbg = "[97] visual form design.";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return "navix.designScreen(" + Strings.breakAndDelimit(curCmd.substring(16), 512) + ", \"" + '\u0005' + "\");\n";

			case 98: //have MAIL
				if(doDebug)
				{
					String dbg = "[98] have mail";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 99: // don't have MAIL
				if(doDebug)
				{
					String dbg = "[99] don't have mail";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 100:  // clear filename
				if(doDebug)
				{
					String dbg = "[100] clear file name";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 102: // client install location
				if(doDebug)
				{
					String dbg = "[102] read client install path";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("" + server.fastdrive);
				return null;

			case 104:  // ms agent active query
				if(doDebug)
				{
					String dbg = "[104] ms agent active query";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("");
				return null;


			case 107:  // voice messages
				if(doDebug)
				{
					String dbg = "[107] play voice message";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return null;

			case 108:  // write line without Chr13 format
				line = "";
				if (params.size() > 1)
					line = params.get(1);
				if (doDebug)
				{
					String dbg = "[108] write line without Chr13";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("LINE",line);
					cmdLog.add(cli);
				}
				outFile.append(line + "\n");
				return null;

			case 109: // broker version request
				if(doDebug)
				{
					String dbg = "[109] version query";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("");
				return null;

			case 110: // wizard

				lastDialogType = "mm";

				caption = params.get(1);
				vpath = params.get(2);
				msg = Strings.linedText(params.get(3), (byte) 23);
				numsLists = Integer.parseInt(params.get(4));

				opts = new StringBuffer();
				for(int i = 0; i < numsLists; i++)
					opts.append(params.get(5 + i) + '|');
				options = Strings.deLimitAndBreak(Strings.clean(Strings.stripFromEnd(opts.toString(), "|")));

				if(doDebug)
				{
					String dbg = "[110] wizard dialog";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}

				waiting = true;
				return "navix.wizardDialog(\"" + caption + "\", \"" + Strings.deLimitAndBreak(vpath) + "\", \"" + msg + "\", \"" + options + "\");\n";

			case 111:  // goto web address
				String addr = params.get(1);
				if (doDebug)
				{
					String dbg = "[111] go to web address";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("url",addr);
					cmdLog.add(cli);
				}
				return "navix.goToURL(\"" + addr + "\");\n";

			case 113:  // send keys
				String keys = "";
				if (params.size() > 1)
					keys = params.get(1);
				if (doDebug)
				{
					String dbg = "[113] send keys";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("keys",keys);
					cmdLog.add(cli);
				}
				return "navix.sendKeys(\"" + keys + "\");\n";

			case 121:  // query field value
			case 123:
			case 156:
				lastQuery = cmd;
				type = "";
				switch (cmdIdx)
				{
					case 121:
						type = "memo";
						break;
					case 123:
					case 156:
						type = "field";
						break;
					default:
						break;
				}
				form = params.get(2);
				String index = params.get(1);
				if (doDebug)
				{
					String dbg = "[121/123/156] query field value (" + cmdIdx + ")";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("type",type);
					cli.addParam("form",form);
					cli.addParam("index",index);
					cmdLog.add(cli);
				}
				return "navix.queryField(\"" + type + "\",\"" + form + "\",\"" + index + "\");\n";

			case 122:  // poll param
				if (pollCount != Integer.parseInt(params.get(1)))
				{
					int pp = pollCount = Integer.parseInt(params.get(1));
					poll = pp > 0;
					if (doDebug)
					{
						String dbg = "[122] poll param";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem	cli = new CmdLogItem(dbg);
						cli.addParam("poll param", Integer.toString(pp));
						cmdLog.add(cli);
						return null;
					}
				}
				return null;

			case 124:  // inhibit poller
				if (!poll_inhib)
				{
					if (doDebug)
					{
						String dbg = "[124] inhibit poller";
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(new CmdLogItem(dbg));
					}
					poll_inhib = true;
				}
				return null;

			case 125:  // uninhibit poller
				if (poll_inhib)
				{
					if (doDebug)
					{
						String dbg = "[125] uninhibit poller";
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(new CmdLogItem(dbg));
					}
					comState = 100;
					poll_inhib = false;
				}
				return null;

			case 126:  // hide logon form
				if (doDebug)
				{
					String dbg = "[126] hide logon form";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return "";

			case 128:  // last screen command
				if (doDebug)
				{
					String dbg = "[128] last screen command";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("");
				return null;

			case 129:  // chart
				if (doDebug)
				{
					String dbg = "[129] chart";
					CmdLogItem	cli = new CmdLogItem(dbg);
					RXBroker.addToLog(stb + dbg);
					for (int j=1; j<params.size(); j++)
						cli.addParam(Integer.toString(j), params.get(j));
					cmdLog.add(cli);
				}
				sb = new StringBuilder();
				sb.append("navix.chart('");
				for (int j=1; j<params.size(); j++)
				{
					sb.append(params.get(j));
					sb.append("|");
				}
				sb.append("');\n");
				return sb.toString();

			case 130:  // did you know dialog
				lastDialogType = cmd;
				msg = "";
				for (int j=1; j<params.size(); j++)
					msg += params.get(j) + '\r';
				msg = Strings.linedText(msg, (byte) 13);
				if (doDebug)
				{
					String dbg = "[130] did you know dialog";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return "navix.didYouKnowDialog('Did you know?', 'That', \"" + msg + "\");\n";

			case 131:  // community dialog
				lastDialogType = cmd;
				msg = Strings.linedText(params.get(1), (byte) 13);
				if (doDebug)
				{
					String dbg = "[131] community dialog";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return "navix.communityDialog('Community', 'Community Message', \"" + msg + "\");\n";

			case 132:  // advise file path
				filePath = params.get(1);
				if (filePath.startsWith("C:\\IES\\DATA"))
					filePath = "\\\\" + server.address + filePath.substring(11);
				fileOrigPath = filePath;
				String fp = filePath;
				int lp = 0;
				// file name starts after the last path separator or drive colon
				for (int n=0; n<fp.length(); n++)
				{
					char c = fp.charAt(n);
					if (c == '/' || c == '\\' || c == ':')
						lp = n + 1;
				}
				fileName = fp.substring(lp);
				if (doDebug)
				{
					String dbg = "[132] advise file path";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("filepath sent by server",fileOrigPath);
					cli.addParam("filepath",filePath);
					cli.addParam("filename",fileName);
					cmdLog.add(cli);
				}
				return null;

			case 133:  // set font
				if (params.size() > 1 && doDebug)
				{
					String dbg = "[133] set font";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("font",params.get(1));
					cmdLog.add(cli);
				}
				return null;

			case 134:  // can do broker
				if (doDebug)
				{
					String dbg = "[134] can do broker ?";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				cmd_send("");
				return null;

			case 135:  // clear doc text
				if (doDebug)
				{
					String dbg = "[135] clear doc text";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				return "navix.displayText(\"\");\n";

			case 136:

				if (!infolabcLoggedIn)
				{
					if (doDebug)
					{
						String dbg = "[136] succcessful logon of infolabc user";
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(new CmdLogItem(dbg));
					}
					infolabcLoggedIn = true;
				}
				return null;

			case 137:   // internal login forms
				type = params.get(1);
				if (type.equals("1"))
				{
					if(doDebug)
					{
						String dbg = "[137.1] please logon";
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(new CmdLogItem(dbg));
					}
					cmd_send("" + uname + '\u0005' + bCode(pword) + '\u0005' + "ZZZZZZZ" + '\u0005' + "" + '\u0005' + server.address + '\u0005' + "" + '\u0005' + "build #1");
					return null;
				}
				else
				{
					if (doDebug)
					{
						String dbg = "[137.2] unsuccessful logon";
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(new CmdLogItem(dbg));
					}
					status = 0;
					return null;
				}

			case 179:  // disp cell

				int frmIdx = Integer.parseInt(params.get(1));
				int grdIdx = Integer.parseInt(params.get(2));
				int rowIdx = Integer.parseInt(params.get(3));
				int colIdx = Integer.parseInt(params.get(4));
				String value = params.get(5);

				if(value.equals("?")) value = "";
				if (doDebug)
				{
					String dbg = "[179] disp cell";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",Integer.toString(frmIdx));
					cli.addParam("grid",Integer.toString(grdIdx));
					cli.addParam("row",Integer.toString(rowIdx));
					cli.addParam("col",Integer.toString(colIdx));
					cli.addParam("value",value);
					cmdLog.add(cli);
				}
				if (value.equals("\\\\\\novalue"))
					value = "";
				value = Strings.replace(value,"\"","&quot;");
				return "navix.dispGridCell(" + frmIdx + "," + grdIdx + "," + rowIdx + "," + colIdx + ",\"" + value  + "\");";

			case 139:  // Disable Menu

				if (menu_disabled)
					return "";

				if (doDebug)
				{
					String dbg = "[139] menus off";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				menu_disabled = true;
				return "navix.disableMenuForm();\n";

			case 140:  // Enable Menu
				if (menu_disabled)
				{
					if (doDebug)
					{
						String dbg = "[140] menus on";
						RXBroker.addToLog(stb + dbg);
						cmdLog.add(new CmdLogItem(dbg));
					}
					menu_disabled = false;
					return "navix.enableMenuForm();\n";
				}
				return "";

			case 141:  // successful logon
				handshake_done = true;
				if (doDebug)
				{
					String dbg = "[141] successful logon";
					RXBroker.addToLog(stb + dbg);
					cmdLog.add(new CmdLogItem(dbg));
				}
				status = 1;
				logged_in = true;
				return "";

			case 142:  // option selected

				if (params.size() > 1)
				{
					if (doDebug)
					{
						String dbg = "[142] option selected";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem	cli = new CmdLogItem(dbg);
						cli.addParam("option", params.get(1));
						cmdLog.add(cli);
					}
					return "navix.status.setOption(\"" + params.get(1) + "\");\n";
				}
				return null;

			case 143: // app selected
				if (params.size() > 1)
				{
					if (doDebug)
					{
						String dbg = "[143] app wizard";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem	cli = new CmdLogItem(dbg);
						cli.addParam("option", params.get(1));
						cmdLog.add(cli);
					}
					return "navix.status.setBusinessModule(\"" + params.get(1) + "\");\n";
				}
				return null;

			case 144:  // recent choices menu
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
				if (params.size() > 1)
				{
					opts = new StringBuffer();
					for(int i = 1; i < params.size(); i++)
						opts.append(params.get(i) + '|');
					options = opts.toString();
					options = Strings.replace(options, "\"", "&quot;");
					if (doDebug)
					{
						String dbg = "[144..149] recent choices menu (screen " + (cmdIdx-144) + ")";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem	cli = new CmdLogItem(dbg);
						cli.addParam("options",options);
						cmdLog.add(cli);
					}
					waiting = true;
					return "navix.recentChoicesMenu(\"" + options + "\");\n";
				}
				return null;

			case 157:  // date picker
				if (doDebug)
				{
					String lab, par;
					String dbg = "[157] date picker";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					for (int j = 1; j < params.size(); j++)
					{
						lab = Integer.toString(j);
						par = params.get(j);
						cli.addParam(lab, par);
					}

					cmdLog.add(cli);
				}
				sb = new StringBuilder();
				sb.append("navix.datePicker('");
				for (int j = 1; j < params.size(); j++)
				{
					sb.append(params.get(j));
					sb.append("|");
				}
				sb.append("');\n");
				return sb.toString();

			case 159: // grid data with 2 options
				if(doDebug)
				{
					String dbg = "[159] grid 2 opts";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cmdLog.add(cli);
				}
				return "navix.grid2Menu(\"" + curCmd.substring(dsPos) + "\", \"" + "" + '\u0005' + "\");";

			case 160: // grid data with 6 options
				if(doDebug)
				{
					String dbg = "[160] grid 6 opts";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cmdLog.add(cli);
				}
				return "navix.grid6Menu(\"" + curCmd.substring(dsPos) + "\", \"" + "" + '\u0005' + "\");";
			case 161: // grid editor ON
				if(doDebug)
				{
					String dbg = "[161] grid editor on";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cli.addParam("griddx",params.get(2));
					cli.addParam("frow",params.get(3));
					cli.addParam("val",params.get(4));
					cli.addParam("gcell",params.get(5));
					cli.addParam("coltot",params.get(6));
					cli.addParam("anyvar",params.get(7));
					cmdLog.add(cli);
				}
				return "navix.gridEditorOn(\"" + curCmd.substring(dsPos) + "\", \"" + "" + '\u0005' + "\");";
			case 162: // grid editor OFF
				if(doDebug)
				{
					String dbg = "[162] grid editor off";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cli.addParam("griddx",params.get(2));
					cli.addParam("frow",params.get(3));
					cli.addParam("val",params.get(4));
					cli.addParam("gcell",params.get(5));
					cli.addParam("coltot",params.get(6));
					cmdLog.add(cli);
				}
				return "navix.gridEditorOff(\"" + curCmd.substring(dsPos) + "\", \"" + "" + '\u0005' + "\");";
			case 166: // grid row position

			case 189: // same as 166

				if(doDebug)
				{
					String dbg = "[166] grid row position";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cli.addParam("griddx",params.get(2));
					cli.addParam("frow",params.get(3));
					cmdLog.add(cli);
				}
				return "navix.gridRowPos(\"" + curCmd.substring(dsPos) + "\", \"" + "" + '\u0005' + "\");";
			case 167: // grid row and color / uncolor
				if(doDebug)
				{
					String dbg = "[167] grid row and color / uncolor";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cli.addParam("griddx",params.get(2));
					cli.addParam("frow",params.get(3));
					cli.addParam("val",params.get(4));
					cli.addParam("gcell",params.get(5));
					cli.addParam("coltot",params.get(6));
					cli.addParam("anyvar",params.get(7));
					cmdLog.add(cli);
				}
				return null;

			case 168: // mini cell edit
				if(doDebug)
				{
					String dbg = "[168] edit mini field";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cli.addParam("griddx",params.get(2));
					cli.addParam("frow",params.get(3));
					cli.addParam("val",params.get(4));
					cli.addParam("gcell",params.get(5));
					cli.addParam("coltot",params.get(6));
					cli.addParam("anyvar",params.get(7));
					cli.addParam("colcolorfrom",params.get(8));
					cli.addParam("colcolorfor",params.get(9));
					cli.addParam("datavar", params.get(10));
					cli.addParam("onofffind", params.get(11));
					cli.addParam("onoffback", params.get(12));
					cli.addParam("numdispvalues", params.get(13));
					cmdLog.add(cli);
				}
				String cc = Strings.replace(curCmd.substring(dsPos),"\\\\\\novalue", "");
				value = Strings.replace(cc,"\"","&quot;");
				return "navix.editMiniField(\"" + value + "\", \"" + "" + '\u0005' + "\");";
			case 169: // set focus and put value on minifield
				String lvl = params.get(1);
				String val = params.get(2);
				if(doDebug)
				{
					String dbg = "[169] focus and perhaps put value on mini field";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",lvl);
					cli.addParam("val",val);
					cmdLog.add(cli);
				}
				if (val.equals("\\\\\\novalue"))
					val = "";
				return "navix.focusGridValue(\"" + lvl + "\", \"" + val + "\");";

			case 170:  // inhibit mandatory field msg
				if (doDebug)
				{
					String dbg = "[170] inhib mandat msg";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("inhibit",params.get(1));
					cmdLog.add(cli);
				}
				return null;
			case 171: // set focus to grid cell

				if(doDebug)
				{
					String dbg = "[171] set grid cell";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",params.get(1));
					cli.addParam("grid",params.get(2));
					cli.addParam("row",params.get(3));
					cli.addParam("col",params.get(4));
					cmdLog.add(cli);
				}

				return "navix.setGridCellFocus(\"" + curCmd.substring(dsPos) + "\", \"" + "" + '\u0005' + "\");";

			case 172:  // alerter update
				sb = new StringBuilder();
				for (int i=1; i<params.size(); i++)
					sb.append(params.get(i)).append('\u0005');
				if(doDebug)
				{
					String dbg = "[172] alerter update";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("params",sb.toString());
					cmdLog.add(cli);
				}
				waiting = true;
				return "navix.updateAlerter('" + sb.toString() + "');";

			case 173:  // unload alerter
				if(doDebug)
				{
					String dbg = "[173] unload alerter";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return "navix.unloadAlerter();";

			case 174:  // show alerter
				if(doDebug)
				{
					String dbg = "[174] show alerter";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return "navix.showAlerter();";

			case 175:  // hide grid editors
				frmIdx = Integer.parseInt(params.get(1));
				if(doDebug)
				{
					String dbg = "[175] hide geditors";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",Integer.toString(frmIdx));
					cmdLog.add(cli);
				}
				return "navix.hideCellEditor(\"" + frmIdx + "\");";

			case 176:  // monitor process update
				StringBuffer op = new StringBuffer();
				for (int i=1; i<params.size(); i++)
					op.append("\"" + params.get(i) + "\"" + (i == params.size()-1 ? "" : ","));
				if(doDebug)
				{
					String dbg = "[176] monitor process update";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("params",op.toString());
					cmdLog.add(cli);
				}
				return "navix.monitorProcessUpdate(" + op.toString() + ");";

			case 177:  // monitor process show
				if(doDebug)
				{
					String dbg = "[177] montor process show";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return "navix.monitorProcessShow();";

			case 178:  // monitor process unload
				if(doDebug)
				{
					String dbg = "[178] monitor process unload";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cmdLog.add(cli);
				}
				return "navix.monitorProcessUnload();";

			case 180:  // button focus request
				frmIdx = Integer.parseInt(params.get(1));
				if(doDebug)
				{
					String dbg = "[180] button focus request";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("",params.get(1));
					cmdLog.add(cli);
				}
				waiting = false;
				return "navix.buttonFocusRequest(" + frmIdx + ");";

			case 181:  // adv chart in window
				{
					String lab, par;
					String dbg = "[181] advanced chart with window";
					if (doDebug)
					{
						CmdLogItem	cli = new CmdLogItem(dbg);
						RXBroker.addToLog(stb + dbg);
						for (int j=1; j<params.size(); j++)
						{
							lab = Integer.toString(j);
							par = params.get(j);
							cli.addParam(lab,par);
						}
						cmdLog.add(cli);
					}
					sb = new StringBuilder();
					sb.append("navix.advancedChartInWindow('");
					for (int j=1; j<params.size(); j++)
					{
						par = params.get(j);
						par = par.replace("'", "\\'");
						par = par.replace("\"", "\\\"");
						sb.append(par);
						sb.append("|");
					}
					sb.append("');\n");
					cmd_send("chartexit");
					return sb.toString();
				}

			case 182:
				lastDialogType = cmd;
				caption = "Navigation by " + userName;
				type = params.get(1);
				inf1 = params.get(2);
				inf2 = params.get(3);
				inf3 = params.get(4);

				opts = new StringBuffer();
				for (int i=5; i<params.size(); i++)
					opts.append(params.get(i) + '|');
				options = opts.toString();

				cmd_send("182");

				if (doDebug)
				{
					String dbg = "[182] menu with auto datamart startup";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("caption",caption);
					cli.addParam("type",type);
					cli.addParam("info1",inf1);
					cli.addParam("info2",inf2);
					cli.addParam("info3",inf3);
					cli.addParam("options",options);
					cmdLog.add(cli);
				}

				return "navix.menuDialog(\"" + caption + "\", " + type + ", \"" + inf1 + "\", \"" + inf2 + "\", \"" + inf3 + "\", \"" + options + "\");\n";

			case 183: // datamart name
				if (doDebug)
				{
					String dbg = "[183] datamart name";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("inhibit",params.get(1));
					cmdLog.add(cli);
				}
				return null;

			case 184: // enable / disable command button
				String fIdx = params.get(1);
				String bIdx = params.get(2);
				String enab = params.get(3);

				if(doDebug)
				{
					String dbg = "[184] enable / disable command button";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("form",fIdx);
					cli.addParam("button",bIdx);
					cli.addParam("enabled",enab);
					cmdLog.add(cli);
				}

				return "navix.enableCommandButton(" + fIdx + ", " + bIdx + ", " + enab + ");\n";

			case 186: // timeout
				if (params.size() > 1)
				{
					if (doDebug)
					{
						String dbg = "[186] set client timeout";
						RXBroker.addToLog(stb + dbg);
						CmdLogItem	cli = new CmdLogItem(dbg);
						cli.addParam("client timeout in minutes",params.get(1));
						cmdLog.add(cli);
					}
					return "navix.serviceTimeout = 60*" + params.get(1) + ";\n";
				}
				return null;

			case 187: // version
				StringBuffer dOut =  new StringBuffer();
				dOut.append("187");
				dOut.append("");
				cmd_send(dOut.toString());
				return null;

			case 188:
				return null;

			case 190: // inhibit screen hide
				String which = params.get(1);
				if(doDebug)
				{
					String dbg = "[190] inhibit screen hide";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return null;


			case 191: // message floater
				if (doDebug)
				{
					String lab, par;
					String dbg = "[191] message floater";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					for (int j = 1; j < params.size(); j++)
					{
						lab = Integer.toString(j);
						par = params.get(j);
						cli.addParam(lab, par);
					}

					cmdLog.add(cli);
				}
				sb = new StringBuilder();
				sb.append("navix.messageFloater('");
				for (int j = 1; j < params.size(); j++)
				{
					String v = params.get(j);
					v = v.replace("'", "\\'");
					if (v.equals("?"))
						v = " ";
					sb.append(v);
					sb.append("|");
				}
				sb.append("');\n");
				waiting = true;
				return sb.toString();

			case 192: // select text on form el and set focus to el
				which = params.get(1);
				obj = params.get(2);
				val = params.get(3);
				if(doDebug)
				{
					String lab, par;
					String dbg = "[192] select text and set focus to it";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					for (int j=1; j<params.size(); j++)
					{
						lab = Integer.toString(j);
						par = params.get(j);
						cli.addParam(lab,par);
					}
					cmdLog.add(cli);
				}

				return "navix.setTextWithFocus(\"" + which + "\",\"" + obj + "\",\"" + val + "\");\n";
			case 193: // printer font
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[193] printer font";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return null;
			case 194: // printer font size
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[194] printer font size";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return null;
			case 195: // printer advance page
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[195] printer advance page";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return null;
			case 196: // printer end
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[196] printer end";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return null;
			case 197: // printer print
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[197] print text";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return null;

			case 198: // put image
				String	level = params.get(1);
				which = params.get(2);
				String fpath = params.get(3);
				fpath = fpath.replace('\\', '/');
				if(doDebug)
				{
					String dbg = "[198] put image";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("level",level);
					cli.addParam("which",which);
					cli.addParam("path",fpath);
					cmdLog.add(cli);
				}
				return "navix.setImagePath(" + "'" + level + "','" + which + "','" + fpath + "');";

			case 199: //static image clear
				level = params.get(1);
				which = params.get(2);
				if(doDebug)
				{
					String dbg = "[199] clear image";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("level",level);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				return "navix.clearImage(" + "'" + level + "','" + which + "');";

			case 201: // del file
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[201] delete file";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					cli.addParam("which", which);
					cmdLog.add(cli);
				}
				return null;

			case 202: //file exists
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[202] check if file exists";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				File tf = new File(which);
				if (tf.exists())
					cmd_send("202\u0005ok");
				else
					cmd_send("202\u0005notok");
				return null;

			case 203: //count file lines
				which = params.get(1);
				if(doDebug)
				{
					String dbg = "[203] count file lines";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem	cli = new CmdLogItem(dbg);
					cli.addParam("which",which);
					cmdLog.add(cli);
				}
				cmd_send("203\u0005" + Strings.count(FileOps.readTextFileNoError(which), '\n'));
				return null;

			case 501: // report viewer
				if(doDebug)
				{
					String lab, par;
					String dbg = "[501] report viewer";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					for (int j = 1; j < params.size(); j++)
					{
						lab = Integer.toString(j);
						par = params.get(j);
						cli.addParam(lab, par);
					}
					cmdLog.add(cli);
				}
				try {
					buildFile();
				} catch (IOException e) {
					lastFileData = "File could not be read";
				}
				return "navix.reportViewer();";

			case 502:  // upload file
				type = saveExt = params.get(1);
				fileUploadLocation = params.get(2);

				if (doDebug)
				{
					String dbg = "[502] upload file";
					RXBroker.addToLog(stb + dbg);
					CmdLogItem cli = new CmdLogItem(dbg);
					String lab, par;
					for (int j = 1; j < params.size(); j++)
					{
						lab = Integer.toString(j);
						par = params.get(j);
						cli.addParam(lab, par);
					}
					cmdLog.add(cli);
				}
				return "navix.fileUpload(" + "\"" + type + "\");\n";
		}
	}

	//--------------------------------------------------------------------------
	public String getComsLog()
	//--------------------------------------------------------------------------
	{

		if (theComms==null)
			return "No Session";
		Vector<ComTimeEntry> ctl = theComms.getComLog();
		ComTimeEntry	cte;
		StringBuffer	resp=new StringBuffer();
		resp.append("<style> .cdl{ font-size:8px;border:1px solid black;margin:1px;padding:1px;color:white;} </style>");

		if (ctl.size()>0)

		{ long st, lt, nt;
			String clr,coms;
			cte = ctl.get(0);
			st = cte.when.getTime();
			lt = 0;
			for (int j=0; j<ctl.size(); j++)
			{
				cte = ctl.get(j);
				nt = cte.when.getTime() - st;
				coms = cte.what;
				clr = (cte.type) ? "red" : "blue";
				resp.append("<div style=\"background:#f0f0f0;border:3px solid " + clr + ";border-radius:6px;margin:2px; padding:3px;\">");
				resp.append("<div style=\"border-bottom:2px solid gray;color:black;\">T - " + nt + " (delta = " + (nt - lt) + ")" + "</div>");
				resp.append("<xmp>");
				lt = nt;
				for (int i=0; i<coms.length(); i++)
				{
					char tc = coms.charAt(i);
					switch (tc)
					{
						case '\u0002' : resp.append(emLead + "LIN" + cdFoll); break;
						case '\u0003' : resp.append(emLead + "LOU" + cdFoll); break;
						case '\u0001' : resp.append(emLead + "EOC" + cdFoll); break;

						case '\n'  : resp.append(cdLead + "LF" + cdFoll);
						resp.append("</xmp><br><xmp>");	break;

						case (char)13:
							if (coms.length() > i+1 && coms.charAt(i+1) == (char)10)
							{
								i++;
								resp.append(cdLead + "CRLF" + cdFoll);
								resp.append("</xmp><br><xmp>");	break;
							}
							else
								resp.append(cdLead + "CR" + cdFoll);	break;
						case '\u0005': 	resp.append(emLead + "SEP" + cdFoll);break;
						default:
							if (tc<32)
								resp.append(cdLead + Integer.toString(tc) + cdFoll);
							else
								resp.append(tc);
					}
				}
				resp.append("</xmp></div>");
			}
		}
		return resp.toString();
	}

	public String getCmdLog()
	{

		if (theComms==null)
			return "No Session";
		Vector<CmdLogItem> ctl = cmdLog;
		CmdLogItem	cte;
		StringBuffer	resp=new StringBuffer();
		resp.append("<style> .cdl{ font-size:8px;border:1px solid black;margin:1px;padding:1px;color:white;} </style>");

		if (ctl.size()>0)

		{ String clr, ctp, catparam;

			for (int j=0; j<ctl.size(); j++)
			{
				cte = ctl.get(j);
				clr = "blue";
				if (cte.type==CmdLogItem.TO_CLIENT) clr = "green"; else
				if (cte.type==CmdLogItem.TO_BROKER) clr = "red";
				resp.append("<div style=\"border:1px solid " + clr + ";margin:10px;float:left;padding:1px;\">");
				resp.append("<div style=\"padding:2px;background:" + clr + ";color:white\">");
				resp.append(Integer.toString(j + 1) + ") " + cte.description);
				resp.append("</div>");
				for (int i=0; i<cte.params.size(); i++)
				{
					ctp = cte.params.get(i);
					catparam = Integer.toString(i+1) + ") " + ctp;
					resp.append("<div>");
					resp.append(catparam );
					resp.append("</div>");
				}
				resp.append("</div>");
			}
		}
		return resp.toString();
	}

	//--------------------------------------------------------------------------
	public String dialogReply(String what)
	//--------------------------------------------------------------------------
	{
		String data = lastDialogType + '\u0005' + what;
		cmd_send(data);
		if(doDebug)
		{
			String dbg = "Dialog Reply";
			RXBroker.addToLog(stb + dbg + data);
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("what",what);
			cmdLog.add(cli);
		}

		return processCommands();
	}

	public String generalReply(String what)
	{
		String dbg = "General Reply";
		if (what==null || theComms == null)
			return "";
		if (what.startsWith("pwd:"))
			what = "" + bCode(Utils.decodeURIComponent(what.substring(4)));
		else if (what.startsWith("txt:"))
			what = "" + Utils.decodeURIComponent(what.substring(4));
		String data = what;
		cmd_send(what);
		if(doDebug)
		{
			RXBroker.addToLog(stb + dbg + data);
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("what",what);
			cmdLog.add(cli);
		}
		return processCommands();
	}
	//--------------------------------------------------------------------------
	public String quit()
	//--------------------------------------------------------------------------
	{
		if (theComms!=null)
			cmd_send("quit");
		logged_off = true;
		return servicePrefix + "navix.quit('" + quitMsg + "');";
	}

	//--------------------------------------------------------------------------
	public String menuItemSelected(String which)
	//--------------------------------------------------------------------------
	{
		String dbg = "Menu Item Selected";
		cmd_send(which);
		if(doDebug)
		{
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("which",which);
			cmdLog.add(cli);
		}
		return processCommands();
	}

	public void menuItemSelected(String which, PrintWriter response)
	{
		String dbg = "Menu Item Selected";
		cmd_send(which);
		if(doDebug)
		{
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("which",which);
			cmdLog.add(cli);
		}
		response.write(processCommands());
	}


	//--------------------------------------------------------------------------
	public String toolButtonPressed(String which,String key,boolean ged)
	//--------------------------------------------------------------------------
	{
		String dbg = "Tool Button Pressed";
		String data = "";
		if (ged)
		{
			if (which.equals("5"))
			{
				data="gdredl";
				cmd_send("gdredl");
			}
		}
		else
			cmd_send(data="" + which + '\u0005' + key);
		if(doDebug)
		{
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("data",data);
			cli.addParam("which",which);
			cli.addParam("key",key);
			cmdLog.add(cli);
		}
		return processCommands();
	}
	//--------------------------------------------------------------------------
	public String screenButtonPressed(String index, String text)
	//--------------------------------------------------------------------------
	{
		String dbg = "Screen Button Pressed";
		String data;
		cmd_send(data = "" + index + '\u0005' + text);
		if(doDebug){
			CmdLogItem cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("data",data);
			cli.addParam("index",index);
			cli.addParam("text",text);
			cmdLog.add(cli);
		}
		return processCommands();
	}



	public String queryField(HttpServletRequest req)
	{
		String val;
		String value;
		if (lastQuery.equals("123"))
		{
			val = req.getParameter("value");
			value = "";
			try {
				value = UUDec(val);
			} catch (IOException e) {
				e.printStackTrace();
			}
			value = Strings.replace(value, "\n", "");
			if (value.length() == 0)
				value = " ";
			cmd_send(lastQuery + '\u0005' + value);
		}
		else
		{
			val = req.getParameter("value");
			value = "";
			try {
				value = UUDec(val);
			} catch (IOException e) {
				e.printStackTrace();
			}
			int mbv = Strings.count(value, '\n') + 1;
			cmd_send(lastQuery + '\u0005' + Integer.toString(mbv));
		}
		return processCommands();
	}


	public void buildFile() throws IOException
	{
		RXBroker.addToLog("****(BUILDFILE)" + filePath);
		for (int i=filePath.length()-1; i>0; i--)
			if (filePath.charAt(i) == '.') {
				fileExt = filePath.toLowerCase().substring(i);
				break;
			}
		outFile = new StringBuffer();
		if (fileExt.equals(".html") ||
				fileExt.equals(".htm") ||
				fileExt.equals(".txt") ||
				fileExt.equals(".csv") ||
				fileExt.equals(".ies"))
		{
			FileReader fr = new FileReader(fileOrigPath);

			String thisLine;
			BufferedReader br = new BufferedReader(fr);

			try{
				while ((thisLine = br.readLine()) != null){
					outFile.append(thisLine + "\r\n");
				}
			}finally{
				if (br != null){
					br.close();
				}
			}
		}
		if (fileExt.equals(".html") || fileExt.equals(".htm"))
		{
			outFile = new StringBuffer(Strings.replace(Strings.replace(outFile.toString(),"file:/",""),"</title>","</title><link rel=\"shortcut icon\" href=\"images/ies/ies.ico\">"));

		}
		lastFileData = outFile.toString();
	}

	public void buildPDF() throws IOException
	{
		RXBroker.addToLog("" + filePath);
		for (int i=filePath.length()-1; i>0; i--)
			if (filePath.charAt(i) == '.') {
				fileExt = filePath.toLowerCase().substring(i);
				break;
			}
		if (fileExt.equals(".html") || fileExt.equals(".htm"))
		{
			HTML2PDF.process(filePath); 
		}
	}

	public String saveScreen(HttpServletRequest req)
	{
		String index = req.getParameter("index");
		String value = req.getParameter("value");
		try {
			value = UUDec(value);
		} catch (Exception e) {
			value = "*";
		}
		if (index.startsWith("B"))
			value = "*";

		cmd_send("" + index + '\u0005' + value);
		return processCommands();
	}

	public String singleFocus(HttpServletRequest req)
	{
		String prev=null, cur, val, tp="";
		boolean hiasc=false;
		cur = req.getParameter("cur");
		prev = req.getParameter("prev");
		val = "";
		try {
			val = UUDec(req.getParameter("value"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i=0; i<val.length(); i++)
		{
			short c = (byte) val.charAt(i);
			if (c < 0 ) c += 255;
			if (c < 32 || c > 127)
			{
				hiasc = true;
				break;
			}
		}
		if (!hiasc)
		{
			if (cur.startsWith("B"))
			{
				cur = "*";
				tp = "bfocus";
			}
			cmd_send(tp + '\u0005' + cur + '\u0005' + prev + '\u0005' + val);
			if(doDebug)
			{
				String dbg = "GotFocus";
				RXBroker.addToLog(stb + dbg + cur + "," + prev + "," + val);
				CmdLogItem	cli = new CmdLogItem(dbg);
				cli.addParam("cur",cur);
				cli.addParam("prev",prev);
				cli.addParam("value",val);
				cmdLog.add(cli);
			}
			return processCommands();
		}
		return "";
	}

	public String doubleFocus(HttpServletRequest req)
	{
		String resp2;
		String resp1;

		cmd_send("" + req.getParameter("cur1") + '\u0005' + req.getParameter("prev1") + '\u0005' + req.getParameter("value1"));
		resp1 = processCommands();
		cmd_send("" + req.getParameter("cur2") + '\u0005' + req.getParameter("prev2") + '\u0005' + req.getParameter("value2"));
		resp2 = processCommands();
		return resp1 + resp2;
	}

	public String gridFunc(HttpServletRequest req)
	{
		int idx = Integer.parseInt(req.getParameter("idx"));
		String gid;
		String row;

		gid = req.getParameter("gid");
		row = req.getParameter("row");
		switch(idx)
		{
			case 1:  cmd_send("gd1\u0005" + gid); break;
			case 2:  cmd_send("gd2\u0005" + gid); break;
			case 3:  cmd_send("gd3\u0005" + gid); break;
			case 4:  cmd_send("gd4\u0005" + gid + '\u0005' + row); break;
			case 5:  cmd_send("gd5\u0005" + gid + '\u0005' + row); break;
			case 6:  cmd_send("gd6\u0005" + gid + '\u0005' + row); break;
			case 7:  cmd_send("gd7");	break;
		}
		return processCommands();
	}

	public String gridReturn(HttpServletRequest req)
	{
		cmd_send("" + req.getParameter("value"));
		return processCommands();
	}

	public String selectResponse(String items)
	{
		String dbg = "Select Response";
		cmd_send("" + items);
		if(doDebug)
		{
			CmdLogItem	cli = new CmdLogItem(dbg);
			cli.type = CmdLogItem.TO_BROKER;
			cli.addParam("items",items);
			cmdLog.add(cli);
		}
		return processCommands();
	}


	private String newScreen(String params, String key)
	{
		String s = "navix.newScreen(" + Strings.breakAndDelimit(params, 512) + ", \"" + '\u0005' + "\");\n";
		return s;
	}

	private String updateScreen(String params)
	{
		String s = "navix.updateScreen(" + Strings.breakAndDelimit(params, 512) + ", \"" + '\u0005' + "\");\n";
		return s;
	}


	public String notifyCache(String params)
	{
		if (!params.equalsIgnoreCase("null"))
		{
			StringTokenizer st = new StringTokenizer(params,";");
			while (st.hasMoreElements())
				storedItems.add(st.nextToken());
		}
		else
			storedItems.clear();
		return "";
	}

	public void reply(String mode, String what, HttpServletResponse resp,String sf)
	{
		try
		{
			resp.setContentType("text/html");
			PrintWriter out = resp.getWriter();
			if (mode.equals("1"))
				out.write("<html><head><script type='text/javascript'>\n");
			out.write("// server time = " + Long.toString(System.currentTimeMillis()-start_time) + " milliseconds\n");
			out.write(what);
			if (mode.equals("1"))
			{
				out.write("parent.navix.serviceRequestCompleted(" + sf + ");");
				out.write("</script></head></html>\n");
			}
			else
				out.write("navix.serviceRequestCompleted(" + sf + ");");
			out.close();
		}
		catch (IOException e)
		{
			RXBroker.returnError(e);
		}
	}



	public String pubFile(HttpServletRequest req)
	{
		cmd_send("");
		return processCommands();
	}

	public String doneFile(HttpServletRequest req)
	{
		cmd_send("file-done");
		return processCommands();
	}

	public String doneEdit(HttpServletRequest req)
	{
		InputStream ip = null;
		try {
			ip = req.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		byte[] b = new byte[req.getContentLength()];
		try {
			ip.readNBytes(b, 0, b.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String s = new String(b);
		FileOps.writeToFile(filePath,"<html>\n" + s + "\n</html>");
		cmd_send("file-done");
		return "navix.pressButton('read layout');\n";
	}


	public void getPicture(String which, HttpServletResponse resp, HttpServlet rxBroker)
	{
		File tf = new File(which);
		resp.setHeader("Content-Type", "image/jpeg");
		resp.setHeader("Content-Length",
				String.valueOf(tf.length()));
		resp.setHeader("Content-Disposition",
				"inline; filename=\"" + which + "\"");

		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(new FileInputStream(tf));
			output = new BufferedOutputStream(resp.getOutputStream());
			byte[] buffer = new byte[8192];
			int length = input.read(buffer);
			while (length > 0) {
				output.write(buffer, 0, length);
				length = input.read(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) try { output.close(); } catch (IOException ignore) {}
			if (input != null) try { input.close(); } catch (IOException ignore) {}
		}
	}

	//	=========================================
	public String memoFileWrite(String val)
	//	-----------------------------------------
	{
		try {
			val = UUDec(val);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		BufferedOutputStream bos = null;
		File f = null;

		try{
			f = new File(memoFileLocation);
			bos = new BufferedOutputStream
					(new FileOutputStream(f));
			bos.write(val.getBytes());
			bos.close();
			cmd_send("020\u0005ok");
		}catch(Exception e){
			cmd_send("020\u0005notok");

			return "navix.messageDialog(\"\",2,1,\"Broker unable to write memo value from client to file on server.\");\n" + processCommands();
		}finally{
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return processCommands();
	}


	public String doneMemo(HttpServletRequest req) throws IOException
	{
		InputStream ip = null;
		try {
			ip = req.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		byte[] b = new byte[req.getContentLength()];
		int tr = 0;
		while (tr < b.length)
		{
			try {
				int nr = ip.read(b,tr,b.length-tr);
				if (nr==-1)
					break;
				tr += nr;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

		String val = UUDec(new String(b));
		BufferedOutputStream bos = null;
		File f = null;

		try{
			f = new File(memoFileLocation);
			bos = new BufferedOutputStream
					(new FileOutputStream(f));
			bos.write(val.getBytes());
			bos.close();
			cmd_send("020\u0005ok");
		}catch(Exception e){
			cmd_send("020\u0005notok");

			return "navix.messageDialog(\"\",2,1,\"Broker unable to write memo value from client to file on server.\");\n" + processCommands();
		}finally{
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return processCommands();
	}

	public String UUDec(String inp) throws IOException
	{
		return new String(java.util.Base64.getMimeDecoder().decode(inp));
	}

	public String doneViewer(HttpServletRequest req)
	{
		cmd_send("file-done:quit");
		return processCommands();

	}

	public String drillViewer(HttpServletRequest req)
	{
		String idx = req.getParameter("idx");
		cmd_send("file-done:" + idx);
		return processCommands();
	}

	public String handleMultipart(HttpServlet serv, HttpServletRequest req, HttpServletResponse resp)
	{
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// set factory constraints
		factory.setSizeThreshold(64 * 1024 * 1024);
		factory.setRepository(new File("/temp"));

		// create a new file upload handler
		ServletFileUpload upload = new ServletFileUpload(factory);
		// set overall request size constraint
		upload.setSizeMax(64 * 1024 * 1024);	// 64Meg max file size

		// parse requests
		try
		{
			List items = upload.parseRequest(req);
			Iterator iter = items.iterator();
			while(iter.hasNext())
			{
				FileItem item = (FileItem)iter.next();
				if (!item.isFormField())
					return processUploadedFile(item);
			}
		}
		catch (FileUploadException e)
		{
			e.printStackTrace();
			cmd_send("502\u0005notok");
			return "<script language=\"javascript\">window.parent.navix.fileUploadDone();</script>";
		}

		return "";
	}

	private String processUploadedFile(FileItem item)
	{
		byte[] fdata = item.get();
		FileOutputStream fo = null;

		try
		{
			fo = new FileOutputStream(fileUploadLocation);
			fo.write(fdata);

			cmd_send("502\u0005ok");

		}
		catch (Exception e)
		{
			cmd_send("502\u0005notok");

		}
		finally
		{
			try
			{
				fo.close();
			}
			catch (Exception e){}
		}

		return "<script language=\"javascript\">window.parent.navix.fileUploadDone();</script>";
	}



}
