/*
 * A single-method interface that supplies the URL string of the image to load.
 */
package m.framework.ui.widget.asyncview;

/** Gives the URL of the picture a view is to show. */
public interface UrlProvider {
    String getUrl();
}
