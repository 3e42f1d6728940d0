/*
 * Percent-encodes one value for a URL query with URLEncoder, so a space becomes "+".
 */
package ads.dau.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlCodec {
    /**
     * UTF-8 form encoding for a report value; null gives "".
     */
    public static String toURLEncoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
