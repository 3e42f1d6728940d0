// Stand-in for the game's servers (the servers' stand-in): the ad images route, GET
// /ad/image/<kind>/<position id>.png, a small placeholder PNG of one colour for each kind (img,
// icon, logo) of image of the OPPO ad SDK stand-in's ads.
package servers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class AdImages {
    static final String PATH = "/ad/image/";
    private static final GameServers.Handler ROUTE = new GameServers.Handler() {
        @Override
        public GameServers.Answer handle(String method, String path, String query, String body) throws Exception {
            String kind = path.substring(PATH.length(), Math.max(PATH.length(), path.indexOf('/', PATH.length())));
            return new GameServers.Answer(200, "image/png", png(kind));
        }
    };

    private AdImages() {
    }

    /** The URL of this kind of image of the ad at this position; starts the servers' stand-in. */
    public static String url(String posId, String kind) {
        String address = GameServers.start();
        GameServers.route(PATH, ROUTE);
        return address + PATH + kind + "/" + posId + ".png";
    }

    static byte[] png(String kind) throws Exception {
        int width = 320, height = 180, colour = 0x3F7FBF;
        if ("icon".equals(kind)) {
            width = height = 64;
            colour = 0xE08A2E;
        } else if ("logo".equals(kind)) {
            width = 48;
            height = 24;
            colour = 0x555555;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, colour);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
