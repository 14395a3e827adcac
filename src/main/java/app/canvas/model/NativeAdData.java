/*
 * A plain holder whose private fields Gson sets from the ad server's JSON through AdApi's
 * converter. getHeadline, getBody and getClickUrl return the same values as getTitle,
 * getDescription and getUrl.
 */
package app.canvas.model;

/**
 * One ad of the ad server's answer.
 */
public class NativeAdData {
    /**
     * Gson maps by field name here, so field names must match the JSON keys.
     */
    private String packageName;
    private String iconUrl;
    private String imageUrl;
    private String callToAction;
    private String title;
    private String description;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getHeadline() {
        return title;
    }

    public String getBody() {
        return description;
    }

    public String getClickUrl() {
        return url;
    }
}
