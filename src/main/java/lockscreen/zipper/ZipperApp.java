/*
 * Holds one more-apps entry as immutable strings: a display name, an icon given as an asset path
 * or an image URL, and a link opened when the entry is tapped.
 */
package lockscreen.zipper;

/**
 * An entry of the more-apps list.
 */
public class ZipperApp {

    public final String name;
    public final String icon;
    public final String link;
    public final String ticket;

    public ZipperApp(String name, String icon, String link, String ticket) {
        this.name = name;
        this.icon = icon;
        this.link = link;
        this.ticket = ticket;
    }
}
