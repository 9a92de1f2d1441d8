/*
 * Adds a list of default headers, kept in the request parameters under "http.default-headers", to
 * each outgoing request except CONNECT requests. A null request is rejected with an exception, and
 * a request with no such parameter is left unchanged.
 */
package app.net;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import java.util.Collection;

@SuppressWarnings("ALL")
public class DefaultHeadersInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(final HttpRequest request, final HttpContext context) {
        if (request == null) {
            throw new IllegalArgumentException("HTTP request may not be null");
        }

        String method = request.getRequestLine().getMethod();
        // CONNECT only opens a tunnel, so it is sent without the default headers.
        if (method.equalsIgnoreCase("CONNECT")) {
            return;
        }

        @SuppressWarnings("unchecked")
        Collection<Header> defHeaders = (Collection<Header>) request.getParams().getParameter(
                "http.default-headers");
        if (defHeaders != null) {
            for (Header defHeader : defHeaders) {
                // addHeader appends, so a header of the same name already on the request stays
                // beside the default one.
                request.addHeader(defHeader);
            }
        }
    }
}
