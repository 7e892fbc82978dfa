package net.sf.webdav.methods;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.webdav.IMethodExecutor;
import net.sf.webdav.ITransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class handling the unsupported methods which replies an error 501 (not
 * implemented) or 403 (forbidden), if the server is in read-only mode.
 */
public class DoNotImplemented implements IMethodExecutor {

    private static Logger LOG = LoggerFactory.getLogger(DoNotImplemented.class);

    private boolean _readOnly;

    public DoNotImplemented(boolean readOnly) {
        _readOnly = readOnly;
    }

    @Override
    public void execute(ITransaction transaction, HttpServletRequest req,
            HttpServletResponse resp) throws IOException {

        LOG.trace("-- " + req.getMethod());

        // Every method routed here gets 403 in read-only mode and 501 otherwise, so a client can
        // tell a refused write from an unknown method.
        if (_readOnly) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
        } else {
            resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
        }

    }
}
