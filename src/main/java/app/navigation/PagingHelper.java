package app.navigation;

/**
 * Where native ads go in a paged list: the first at getFirstAdIndex, then one every getAdInterval items.
 */
public final class PagingHelper {
    private PagingHelper() {
    }

    public static int getAdInterval() {
        return 5;
    }

    public static int getFirstAdIndex() {
        return 2;
    }
}
