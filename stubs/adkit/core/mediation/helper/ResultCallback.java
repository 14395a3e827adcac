// Stand-in for the maker's ad mediation library (not served): the callback of a native-ad load.
package adkit.core.mediation.helper;

public interface ResultCallback {
    void onResult(Object ad);

    void onFailed();
}
