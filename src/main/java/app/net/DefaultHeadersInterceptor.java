package app.net;

import f6.p_2;
import f6.q_2;
import f6.d_2;

import java.util.Collection;

@SuppressWarnings("ALL")
public class DefaultHeadersInterceptor implements q_2 {

    @Override
    public void b(final p_2 request, final f7.e_2 context) {
        // A null request is rejected with an exception before any other work.
        if (request == null) {
            throw new IllegalArgumentException("HTTP request may not be null");
        }

        String method = request.h().getMethod();
        // CONNECT requests are returned unchanged and never receive the default headers.
        if (method.equalsIgnoreCase("CONNECT")) {
            return;
        }

        @SuppressWarnings("unchecked")
        Collection<d_2> defHeaders = (Collection<d_2>) request.e().f(
                "http.default-headers");
        // If no "http.default-headers" parameter is set, nothing is added.
        if (defHeaders != null) {
            for (d_2 defHeader : defHeaders) {
                request.i(defHeader);
            }
        }
    }
}
