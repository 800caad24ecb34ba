package app.moreapps;

/**
 * One entry of the more-apps file.
 */
public class AppItem {
    public String name, logo, banner, publisher, pkg;
}
