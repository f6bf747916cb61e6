// Stand-in for CCT's HttpResponse: status, redirect URL and the server's next request time.
package transport;

import java.net.URL;

public final class BackendResponse {
    public final int status;
    public final URL redirect;
    public final long nextRequestMillis;

    public BackendResponse(int status, URL redirect, long nextRequestMillis) {
        this.status = status;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
