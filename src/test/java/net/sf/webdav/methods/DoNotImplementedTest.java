package net.sf.webdav.methods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class DoNotImplementedTest
{
	int status;

	int statusOf(boolean readOnly) throws Exception
	{
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getMethod") ? "PATCH" : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
					if (method.getName().equals("sendError"))
						status = (Integer) args[0];
					return null;
				});
		new DoNotImplemented(readOnly).execute(null, req, resp);
		return status;
	}

	@Test
	void unsupportedMethodIsNotImplementedOrForbiddenWhenReadOnly() throws Exception
	{
		assertEquals(501, statusOf(false));
		assertEquals(403, statusOf(true));
	}
}
