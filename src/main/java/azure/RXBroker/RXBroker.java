package azure.RXBroker;

import azure.Util.RepTag.HtmlFile;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import nanoxml.XMLElement;
import nanoxml.XMLParseException;

import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RXBroker extends HttpServlet
{
    private static Logger log = LogManager.getLogger(Service.class);
    private static final long serialVersionUID = 1L;
    public static String debug_log = null;
    public static String root_dir;
    public static Hashtable<String, Server> servers = new Hashtable<String, Server>();
    private static final String title = "RXBroker";
    private static final String version = "9.0";
    private Properties strings = new Properties();
    private ConcurrentHashMap<String, WebClient> Clients = new ConcurrentHashMap<String, WebClient>(16,16);
    private Vector<D3Communicator> Lines = new Vector<D3Communicator>(4, 4);

    public void loadParameters(ServletConfig config) throws ServletException
    {
        root_dir = config.getInitParameter("resourceBase");
        root_dir = root_dir.replace("\\","/");

        String clientFile = root_dir + "WEB-INF/sessions.xml";
        int oi = 0;
        File cf = new File(clientFile);
        if (cf.exists())
        {
            XMLElement xml = new XMLElement();
            try (FileReader reader = new FileReader(clientFile))
            {
                xml.parseFromReader(reader);
                Enumeration<XMLElement> enm = xml.enumerateChildren();
                while (enm.hasMoreElements())
                {
                    XMLElement child = enm.nextElement();
                    if (child.getName().equals("server"))
                    {
                        String name = (String)child.getAttribute("name");
                        String addr = (String)child.getAttribute("address");
                        String port = (String)child.getAttribute("port");
                        String fast = (String)child.getAttribute("fastdrive");
                        String login = "";
                        String logout = "";
                        Vector<XMLElement> children = child.getChildren();
                        for(int i = 0; i < children.size(); i++)
                        {
                            XMLElement lc = children.get(i);
                            if (lc.getName().equals("login"))
                                login = lc.getContent();
                            else if (lc.getName().equals("logout"))
                                logout = lc.getContent();
                        }
                        servers.put(name, new Server(name, addr, port, fast, login, logout));
                        oi++;
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (XMLParseException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        addToLog("broker_root = " + root_dir);
        addToLog("serving " + oi + " sites.");
    }


    @Override
    public void init(ServletConfig config) throws ServletException
    {
        debug_log = "rx_debug.log";
        D3Communicator.doCommsLog = WebClient.doDebug = (debug_log != null);
        try
        {
            loadParameters(config);
            if (debug_log != null)
            {
                try
                {
                    FileWriter lf = new FileWriter(root_dir + "../../log/" + debug_log, false);
                    lf.close();
                }
                catch (Exception e) {}
            }
            addToLog(title + " " + version + " Initialized - " + new Date());
        }
        catch (Exception e)
        {
            error("Unable to create communications object.\n " + e.getMessage());
        }
    }

    public static void addToLog(String s)
    {
      if (s == null) return;
      if (debug_log != null)
      {
        try
        {
          FileWriter lf = new FileWriter(root_dir + "../../log/" + debug_log, true);
          lf.write(s + '\n');
          lf.close();
        }
        catch (IOException e)
        {
          error("Could not append to logfile.\n" + e.getMessage());
        }
      }

    }

    public static void error(String s)
    {
      Toolkit.getDefaultToolkit().beep();
      if (s == null) return;
      String writ = "RXBroker ERROR]: " + s;
      if(log.isErrorEnabled())
          log.error(writ);
    }

    public WebClient getClient(HttpServletRequest req)
    {
        HttpSession theSession = req.getSession();
        String id = theSession.getId();
        WebClient theClient;
        if (theSession.isNew())
        {
            addToLog("broker:new client >"+id);
            theClient = new WebClient(this);
            Clients.put(theSession.getId(), theClient);
            // a session that ends without quit (it times out) takes its client and its line with it
            theSession.setAttribute("client", new HttpSessionBindingListener() {
                public void valueBound(HttpSessionBindingEvent event) {}
                public void valueUnbound(HttpSessionBindingEvent event)
                {
                    WebClient gone = Clients.remove(id);
                    if (gone != null && gone.getLine() != null)
                    {
                        gone.getLine().disconnect();
                        Lines.remove(gone.getLine());
                    }
                }
            });
            theClient.ipAddress = req.getRemoteAddr();
            if(log.isInfoEnabled())
                log.info("New Client #"+theClient.id);
        }
        else
        {
            theClient = Clients.get(id);
            // existing session without a client: start over with a fresh session
            if (theClient == null)
            {
                if(log.isInfoEnabled())
                    log.info("Session invalidated as client gotten was null");
                theSession.invalidate();
                return (getClient(req));
            }
        }
        return theClient;
    }

    public boolean hasClient(HttpServletRequest req)
    {
        HttpSession theSession = req.getSession();
        if (theSession.isNew())
            return false;

        WebClient theClient = Clients.get(theSession.getId());
        if (theClient != null)
            return true;

        return false;
    }



    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
    {
        WebClient theClient = getClient(req);
        try
        {
            String service = req.getParameter("service");
            if (service != null)
            {
            if (service.equals("status"))
            {
                statusService(resp);
            }
            else if (service.equals("updatestatus"))
            {
                if (fromThisMachine(req, resp))
                    updateStatusService(resp);
            }
            else if (service.equals("displog"))
            {
                replyHtml(theClient.getComsLog(), resp);
            }
            else if (service.equals("dispcmdlog"))
            {
                replyHtml(theClient.getCmdLog(), resp);
            }
            else if (service.equals("showFile"))
            {
                if (theClient.fileExt.equals(".htm") || theClient.fileExt.equals(".html"))
                {
                    replyHtml(theClient.lastFileData, resp);
                }
                else if (theClient.fileExt.equals(".pdf"))
                {
                    replyPdf(theClient, resp);
                }
                else
                {
                    replyText(theClient.lastFileData, resp);
                }
            }
            else if (service.equals("dldFile"))
            {
                replyFile(theClient, resp);
            }
            else if (service.equals("getPicture"))
            {
                theClient.getPicture(req.getParameter("filePath"), resp, this);
            }
            else if (service.equals("admin"))
            {
                adminService(resp);
            }
            else if (service.equals("uploadContent"))
            {
                replyUC(theClient, req, resp);
            }
            else if (service.equals("shutdown"))
            {
                if (!fromThisMachine(req, resp))
                    return;
                HttpSession theSession = req.getSession();
                theSession.invalidate();

                for (int i = 0; i < Lines.size(); i++)
                {
                    D3Communicator theLine = Lines.get(i);

                    while (theLine.isConnected())
                    {
                        theLine.disconnect();
                        Thread.yield();
                    }
                }
                if (log.isInfoEnabled())
                    log.info("All clients dropped due to shutdown command...");
                Lines.clear();
                Clients.clear();

                sessionService(req, resp, theClient);
            }
            else
            {
                sessionService(req, resp, theClient);

            }
          }
          else
          {
              sessionService(req, resp, theClient);
          }



        }
        catch(Exception e)
        {
            log.error("Exception in GET for client #"+theClient.id,e);
        }



    }

    private void replyUC(WebClient theClient, HttpServletRequest req, HttpServletResponse resp)
    {
        try
        {
            resp.setContentType("text/html");
            PrintWriter out = resp.getWriter();
            String theFile = HtmlFile.NewHtmlFile(root_dir + "../../template/uploadFile.html");
            String theParams;

            theParams = HtmlFile.CreateParameters( );
            HtmlFile.AddHtmlParameter(theParams, "ext", theClient.saveExt);
            out.write(HtmlFile.BuildHtmlFile(theFile, theParams));
            out.close();
        }
        catch (IOException e)
        {
            returnError(e);
        }
    }


    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
    {
        try
        {
            String res;
            WebClient theClient = getClient(req);
            String sidx = "0";
            String smode = "0";


            String qs = req.getQueryString();

            if (qs != null)
            {
                if (qs.indexOf("service=doneMemo") != -1 || qs.indexOf("service=doneEdit") != -1)
                {
                    String[] p = req.getQueryString().split("&");
                    HashMap<String,String> par = new HashMap<String,String>();
                    for(int i = 0; i < p.length; i++)
                    {
                        String[] v = p[i].split("=", 2);
                        par.put(v[0], v.length > 1 ? v[1] : "");
                    }
                    String service = par.get("service");
                    sidx = par.get("serviceIndex");
                    smode = par.get("serviceMode");

                    String s = "";

                    if (service.equals("doneEdit"))
                    {
                        s = theClient.doneEdit(req);
                    }
                    else if (service.equals("doneMemo"))
                    {
                        s = theClient.doneMemo(req);
                    }
                    theClient.reply(smode, s, resp, sidx);
                    return;
                }
            }

            boolean isMultipart = ServletFileUpload.isMultipartContent(req);
            if (isMultipart)
            {
                res = theClient.handleMultipart(this, req, resp);
                replyHtml(res, resp);
                return;
            }
            theClient.start_time = System.currentTimeMillis();

            String service = req.getParameter("service");
            if (service != null)
            {
                 sidx = req.getParameter("serviceIndex");
                 smode = req.getParameter("serviceMode");
                 if(smode != null)
                 {
                     theClient.servicePrefix = smode.equals("1")?"parent.":"";
                 }

                addToLog("client > broker " + service);

                if (service.equals("login"))
                {

                    String uname = req.getParameter("username");
                    String pword = req.getParameter("password");
                    String serverName = req.getParameter("server");

                    if (theClient.getLine() != null)
                    {
                        theClient.getLine().disconnect();
                        Lines.remove(theClient.getLine());
                        Clients.remove(req.getSession().getId());
                        req.getSession().invalidate();
                        theClient = getClient(req);
                        if(log.isInfoEnabled())
                            log.info("Client #"+theClient.id+" session invalidated due to page reload command");
                    }
                    theClient.server = servers.get(serverName);
                    if(log.isInfoEnabled())
                        log.info("Client #"+theClient.id+" connected to " + theClient.server.address + " port " + theClient.server.port);
                    D3Communicator theLine = new D3Communicator(this,
                                                               theClient.server.address,
                                                               theClient.server.port,
                                                               req.getSession().getId());
                    Lines.add(theLine);
                    theClient.setLine(theLine);
                    String clientCode = theClient.login(uname, pword);
                    if (theClient.logged_in)
                    {
                        clientCode = "navix.init()\n" + clientCode;
                        theClient.reply(smode, clientCode, resp, sidx);
                        if(log.isInfoEnabled())
                            log.info("Client #"+theClient.id+" logged in");
                    }
                    else
                    {
                    	if(log.isInfoEnabled())
                            log.info("Client #"+theClient.id+" login failed");

                    	if (clientCode == null)
                    	{
                            theClient.reply(
                                    smode,
                                    "az_dialogs.displayDialog('Connection Problem', 'The server is not currently available.', az_dialogs.ERROR, 'OK', rb_login.again);",
                                    resp, sidx);
                    	}
                    	else
                    	{
                            if (clientCode.equals(""))
                            {
                                clientCode = "<b>Your UserCode / Password Combination has not succeeded.<br/><br/>"
                    	               + "Please note that your Password is Case Sensitive.</b><br/><br/>"
                    	               + "You may now attempt your Login again ...";
                            }
                            else
                            {
                                 clientCode += "<br><br>Please contact your systems administrator.";
                            }

                            theClient.reply(
                                    smode,
                                    "az_dialogs.displayDialog('Login Problem', 'The login script failed due to the following reason:<br><br>"
                                            + clientCode
                                            + "', az_dialogs.ERROR, 'OK', rb_login.again);",
                                    resp, sidx);

                    	}
                        HttpSession theSession = req.getSession();
                        if(log.isInfoEnabled())
                            log.info("Client #"+theClient.id+" dropped due to failed login...");
                        theClient.getLine().disconnect();
                        Lines.remove(theClient.getLine());
                        Clients.remove(theSession.getId());
                        theSession.invalidate();
                    }
                }
                else if (service.equals("status"))
                {
                    statusService(resp);
                }
                else if (service.equals("notifycache"))
                {
                    theClient.reply(smode, theClient.notifyCache(req.getParameter("cache")), resp, sidx);
                }
                else if (service.equals("updatestatus"))
                {
                    if (fromThisMachine(req, resp))
                        updateStatusService(resp);
                }
                else if (service.equals("menItmSel"))
                {
                    theClient.reply(smode, theClient.menuItemSelected(req.getParameter("idx")), resp, sidx);
                }
                else if (service.equals("selItmSel"))
                {
                    theClient.reply(smode, theClient.selectResponse(req.getParameter("items")), resp, sidx);
                }
                else if (service.equals("screenButtonPressed"))
                {
                    theClient.reply(smode, theClient.screenButtonPressed(req.getParameter("index"), req
                                    .getParameter("caption")), resp, sidx);
                }
                else if (service.equals("dlgRep"))
                {
                    theClient.reply(smode, theClient.dialogReply(req.getParameter("rpl")), resp, sidx);
                }
                else if (service.equals("memRep"))
                {
                    theClient.reply(smode, theClient.memoFileWrite(req.getParameter("val")), resp, sidx);
                }
                else if (service.equals("prgRep") || service.equals("continue"))
                {
                    theClient.reply(smode, theClient.processOnce(), resp, sidx);
                }
                else if (service.equals("fileUploadCancelled"))
                {
                    theClient.cmd_send("502\u0005notok");

                    theClient.reply(smode, theClient.processOnce(), resp, sidx);
                }
                else if (service.equals("genRep"))
                {
                    theClient.reply(smode, theClient.generalReply(req.getParameter("rpl")), resp, sidx);
                }
                else if (service.equals("toolRep"))
                {
                    theClient.reply(smode, theClient.toolButtonPressed(req.getParameter("index"), req
                                    .getParameter("key"), req.getParameter("ged").equals("1")), resp, sidx);
                }

                else if (service.equals("poll"))
                {
                    theClient.reply(smode, theClient.poll(), resp, sidx);
                }
                else if (service.equals("saveScreen"))
                {
                    theClient.reply(smode, theClient.saveScreen(req), resp, sidx);
                }
                else if (service.equals("queryField"))
                {
                    theClient.reply(smode, theClient.queryField(req), resp, sidx);
                }
                else if (service.equals("pubFile"))
                {
                    theClient.reply(smode, theClient.pubFile(req), resp, sidx);
                }
                else if (service.equals("doneFile"))
                {
                    theClient.reply(smode, theClient.doneFile(req), resp, sidx);
                }
                else if (service.equals("doneViewer"))
                {
                    theClient.reply(smode, theClient.doneViewer(req), resp, sidx);
                }
                else if (service.equals("drillViewer"))
                {
                    theClient.reply(smode, theClient.drillViewer(req), resp, sidx);
                }
                else if (service.equals("sf"))
                {
                    theClient.reply(smode, theClient.singleFocus(req), resp, sidx);
                }
                else if (service.equals("df"))
                {
                    theClient.reply(smode, theClient.doubleFocus(req), resp, sidx);
                }
                else if (service.equals("gc"))
                {
                    theClient.reply(smode, theClient.gridFunc(req), resp, sidx);
                }
                else if (service.equals("gr"))
                {
                    theClient.reply(smode, theClient.gridReturn(req), resp, sidx);
                }
                else if (service.equals("quit"))
                {
                    theClient.reply(smode, theClient.quit(), resp, sidx);
                    HttpSession theSession = req.getSession();
                    Lines.remove(theClient.getLine());
                    Clients.remove(theSession.getId());
                    if(log.isInfoEnabled())
                        log.info("Client #"+theClient.id+" session invalidated due to quit command");
                    theSession.invalidate();
                }
                else if (service.equals("init"))
                {
                    if (theClient.initCode.length() == 0)
                        theClient.initCode = sessionSetup(req, theClient);

                    theClient.reply(smode, theClient.initCode, resp, sidx);
                }

                else if (service.equals("restart"))
                {
                    theClient.reply(smode, theClient.quit(), resp, sidx);
                    HttpSession theSession = req.getSession();
                    theClient.getLine().disconnect();
                    if(log.isInfoEnabled())
                        log.info("Client #"+theClient.id+" dropped due to restart command");
                    Lines.remove(theClient.getLine());
                    Clients.remove(theSession.getId());
                    theSession.invalidate();
                }
                else
                {
                    theClient.reply(smode, "alert('What to do, What to do? "+Strings.deLimit(service).replace("<", "\\u003c")+"');", resp, sidx);
                }

            }
            else
            {
                theClient.reply(smode, "alert('What to do, What to do?');", resp, sidx);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }





    private void statusService(HttpServletResponse resp)
    {
        try
        {
            resp.setContentType("text/html");
            PrintWriter out = resp.getWriter();
            String theFile = HtmlFile.NewHtmlFile(root_dir + "rad_broker_remote_control.html");
            String theParams;

            theParams = HtmlFile.CreateParameters( );
            out.write(HtmlFile.BuildHtmlFile(theFile, theParams));
            out.close();
        }
        catch (IOException e)
        {
            returnError(e);
        }
    }

    private void adminService(HttpServletResponse resp)
    {
        try
        {
            resp.setContentType("text/html");
            PrintWriter out = resp.getWriter();
            String theFile = HtmlFile.NewHtmlFile(root_dir + "admin.html");
            String theParams;

            theParams = HtmlFile.CreateParameters( );
            out.write(HtmlFile.BuildHtmlFile(theFile, theParams));
            out.close();
        }
        catch (IOException e)
        {
            returnError(e);
        }
    }



    private String sessionSetup(HttpServletRequest req,  WebClient theClient)
    {
        String param = "";
        try
        {
            StringBuffer slist = new StringBuffer();

            Enumeration<String> keys = servers.keys();

            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                slist.append("<item label=\""+key+"\" name=\""+key+"\">");
            }

            param += "\n\t\t\t\t rb_login.serverList = '"+slist.toString()+"';";

            if (RXConst.SUPPORT_RESTART)
            {
                if (hasClient(req))
                {
                    if (theClient.logged_in)
                    {
                        param += "\n\t\t\t\trb_main.oldSession();";
                    }
                    else
                    {
                        param += "\n\t\t\t\trb_main.newSession();";
                    }
                }
                else
                {
                    param += "\n\t\t\t\trb_main.newSession();";
                }
            }
            else
            {   param += "\n\t\t\t\trb_main.newSession();";
                D3Communicator theLine = theClient.getLine();
                if (theLine != null)
                {
                    theLine.disconnect();
                    Lines.remove(theLine);
                }
            }

            File pf = new File(root_dir + "/text/strings.txt");

            BufferedReader reader = null;
            try {
              reader = new BufferedReader(new InputStreamReader(new FileInputStream(pf), "UTF-8"));
              strings.load(reader);
            } finally {
              try {
                if (reader != null) {
                  reader.close();
                }
              } catch (IOException ignore) {
              }
            }
        }
        catch (IOException e)
        {

            log.error("Exception during sessionSetup()", e);
        }

        return param;
    }

    private void sessionService(HttpServletRequest req, HttpServletResponse resp, WebClient theClient)
    {
        try
        {
            String param = sessionSetup(req, theClient);
            resp.setContentType("text/html");
            PrintWriter out = resp.getWriter();
            String theFile = HtmlFile.NewHtmlFile(root_dir + "main.html");
            String theParams;

            theParams = HtmlFile.CreateParameters( );

            HtmlFile.AddHtmlParameter( theParams, "brand_version", strings.getProperty("version"));
            HtmlFile.AddHtmlParameter( theParams, "brand_description", strings.getProperty("description", "").replaceAll(Pattern.quote(" "), "&nbsp;"));
            HtmlFile.AddHtmlParameter( theParams, "brand_copyright", strings.getProperty("copyright"));
            HtmlFile.AddHtmlParameter( theParams, "brand_company", strings.getProperty("company"));
            HtmlFile.AddHtmlParameter( theParams, "brand_date", strings.getProperty("date"));
            HtmlFile.AddHtmlParameter( theParams, "brand_title", strings.getProperty("title"));
            HtmlFile.AddHtmlParameter( theParams, "brand_rights", strings.getProperty("rights"));

            theClient.initCode = param;

            out.write(HtmlFile.BuildHtmlFile(theFile, theParams));

            out.close();
        }
        catch (IOException e)
        {
            returnError(e);
        }
    }

    private void updateStatusService(HttpServletResponse resp)
    {
        StringBuffer sb = new StringBuffer();
        for (WebClient c : Clients.values())
            sb.append(c.id + ";" + c.ipAddress + ";" + (c.server == null ? "" : c.server.name) + ";" + (c.logged_in ? "logged in" : "not logged in") + "\n");
        replyText(sb.toString(), resp);
    }




    private void replyText(String what, HttpServletResponse resp)
    {
        try
        {
            resp.setContentType("text/plain");
            PrintWriter out = resp.getWriter();
            out.write(what);
            out.close();
        }
        catch (IOException e)
        {
            returnError(e);
        }
    }

    private void replyPdf(WebClient theClient, HttpServletResponse resp)
    {
        try (FileInputStream fis = new FileInputStream(theClient.filePath))
        {

            OutputStream out = resp.getOutputStream();
            resp.setContentType("application/pdf");
            resp.setHeader("Content-Length", Integer.toString((int)(new File(theClient.filePath)).length()));
            byte buf[] = new byte[2048];
            int amtRead = fis.read(buf);
            while (amtRead > 0)
            {
                out.write(buf, 0, amtRead);
                amtRead = fis.read(buf);
            }
            fis.close();
            out.flush();

        }
        catch (Exception e)
        {
            returnError(e);
        }
    }

    private void replyHtml(String what, HttpServletResponse resp)
    {
        try
        {
            resp.setContentType("text/html");
            PrintWriter out = resp.getWriter();
            out.write(what);
            out.close();
        }
        catch (IOException e)
        {
            returnError(e);
        }
    }

    @SuppressWarnings("resource")
    private void replyFile(WebClient theClient, HttpServletResponse resp)
    {
        try
        {
            if (theClient.fileExt.equals(".html") || theClient.fileExt.equals(".htm"))
            {
                resp.setContentType("text/html");
            }
            else if (theClient.fileExt.equals(".txt"))
            {
                resp.setContentType("text/plain");
            }
            else if (theClient.fileExt.equals(".csv") || theClient.fileExt.equals(".ies"))
            {
                resp.setContentType("text/csv");
            }
            else if (theClient.fileExt.equals(".pdf"))
            {
                resp.setContentType("application/pdf");
                resp.setHeader("Content-Disposition", "attachment; filename=" + theClient.fileName);
                replyPdf(theClient, resp);
                return;
            }
            resp.setHeader("Content-Disposition", "attachment; filename=" + theClient.fileName);
            resp.setHeader("Content-Length", Integer.toString(theClient.lastFileData.getBytes().length));

            OutputStream out = null;
            try
            {
                out = resp.getOutputStream();
                out.write(theClient.lastFileData.getBytes());
                out.flush();
            }
            catch (Exception e)
            {
                returnError(e);
            }
        }
        catch (Exception e)
        {
            returnError(e);
        }
    }


    // the administrator's services (the sessions' list, shutdown) answer only on this machine
    private boolean fromThisMachine(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        if (InetAddress.getByName(req.getRemoteAddr()).isLoopbackAddress())
            return true;
        resp.sendError(HttpServletResponse.SC_FORBIDDEN);
        return false;
    }

    public static void returnError(Exception e)
    {
        error("Unable to return data to client. Message = " + e.getMessage());
    }
}
