// Stand-in for the maker's ad loader library (not served): the callback of a native-ad load.
package adsdk.core.common.loader;

public interface ResultCallback {
    void onLoaded(Object data);

    void onFailed();
}
