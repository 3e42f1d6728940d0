// Stand-in for the game's servers (the servers' stand-in): the ad images route, a small PNG for
// each image of an ad of the OPPO ad SDK's stand-in.
package servers;

public final class AdImages {
    private AdImages() {
    }

    /** The URL of this kind of image (img, icon or logo) of the ad at this position. */
    public static String url(String posId, String kind) {
        return System.getProperty("valdarix.server") + "/ad/image/" + kind + "/" + posId + ".png";
    }
}
