/*
 * Serves static files through Jetty's DefaultServlet, first telling clients not to store the cache
 * manifest, the index page, any path ending in "ies/" and the online script. A request whose path
 * info is exactly "/" gets a permanent redirect to /ies instead of the default handling.
 */
package azure.RXBroker;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.DefaultServlet;

public class AppCacheDefaultServlet extends DefaultServlet {

	private static final long serialVersionUID = -4927046947830751148L;
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getRequestURI();
		// These are suffix matches on the full request URI, so an index.html in any folder gets
		// the header.
		if(path.endsWith("app.cache") || path.endsWith("index.html") || path.endsWith("ies/") || path.endsWith("js/online.js"))
			response.setHeader("Cache-Control", "no-store,no-cache,must-revalidate");
		
		if(request.getPathInfo().equals("/"))
			redirect(request, response);
		else
			super.doGet(request, response);
	}
	
	private void redirect(HttpServletRequest request, HttpServletResponse resp)
	{
		try {
			resp.setContentType("text/html");
			// The 301 status and Location header redirect clients that follow headers, and the
			// meta refresh in the body covers clients that render the body.
			resp.setStatus(301);
			resp.addHeader("Location", "/ies");
			PrintWriter out = resp.getWriter();
			out.write("<html><head><meta http-equiv=\"Refresh\" content=\"0; url=/ies\"/></head></html>");
			out.close();
		} catch (IOException e) {
		}
	}
}
