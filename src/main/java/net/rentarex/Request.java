/*
 * Immutable HTTP request value made through RequestBuilder. The builder checks the URL, defaults
 * the method to GET and collects headers; build() turns the header builder into a Headers
 * instance.
 */
package net.rentarex;

public final class Request {

    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final Object tag;

    private Request(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers.build();
        // With no tag given, the request uses itself as its tag.
        this.tag = builder.tag != null ? builder.tag : this;
    }

    public Headers getHeaders() {
        return headers;
    }

    public HttpUrl getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return "Request{"
               + "method=" + method
               + ", url=" + url
               + ", tag=" + (tag != this ? tag : null)
               + '}';
    }

    public static class RequestBuilder {
        private HttpUrl url;
        /**
         * Used unless something changes it before build().
         */
        private String method = "GET";
        private Headers.Builder headers;
        private RequestBody body;
        private Object tag;

        public RequestBuilder() {
            this.headers = new Headers.Builder();
        }



        public RequestBuilder url(HttpUrl url) {
            if (url == null) {
                // A null URL is rejected at once; build() separately rejects a builder whose URL
                // was never set.
                throw new IllegalArgumentException("url == null");
            }
            this.url = url;

            return this;
        }


        public RequestBuilder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }




        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
