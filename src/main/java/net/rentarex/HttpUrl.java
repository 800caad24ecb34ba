package net.rentarex;

/**
 * A request's URL, kept as the string it is made from.
 */
public final class HttpUrl {
    private final String url;

    public HttpUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
