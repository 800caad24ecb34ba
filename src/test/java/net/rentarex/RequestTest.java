/*
 * Checks the request builder: build without a url throws IllegalStateException, url(null) throws
 * IllegalArgumentException at once, and a built request returns headers by name and prints method,
 * url and tag, with GET as the method when none is set.
 */
package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The HTTP request builder. */
public class RequestTest {

    @Test
    public void urlIsRequired() {
        try {
            new Request.RequestBuilder().build();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            new Request.RequestBuilder().url(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void buildsGetWithHeaders() {
        Request request = new Request.RequestBuilder().url(new HttpUrl("https://x.net/a"))
                .addHeader("Accept", "text/plain").build();
        assertEquals("text/plain", request.getHeaders().get("Accept"));
        assertEquals("Request{method=GET, url=https://x.net/a, tag=null}", request.toString());
    }
}
