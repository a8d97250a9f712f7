/*
 * Stand-in for the ad service (tv.icntv.adsdk), which can't be had here: it initialises with no
 * ad server, so it has no ads to give and reports nothing.
 */
package tv.icntv.adsdk;

public class AdSDK {
    private static AdSDK instance;

    public static synchronized AdSDK getInstance() {
        if (instance == null) {
            instance = new AdSDK();
        }
        return instance;
    }

    public boolean init(String deviceId, String platformId) {
        return false;
    }

    /** Writes the answer of an ad request into result: status 0, no ad. */
    public int getAD(String type, String a, String b, String c, String d, String e, StringBuffer result) {
        result.append("{\"status\":0}");
        return -1;
    }

    public boolean report(String mid, String aid, String mtid, String a, String b, String c, String d) {
        return false;
    }
}
