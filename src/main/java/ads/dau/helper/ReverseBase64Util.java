/*
 * Converts strings to and from a Base64 form passed through CommonUtil.getReverseString, using
 * UTF-8 for the text bytes. Both methods return null on any exception, such as a null argument to
 * getBase64Encode.
 */
package ads.dau.helper;

import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;

public class ReverseBase64Util {
    public static String getBase64Decode(String base64Str) {
        try {
            byte b[] = AESCrypt.base64Decode(CommonUtil.getReverseString(base64Str));
            return new String(b, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBase64Encode(String originalStr) {
        try {
            return CommonUtil.getReverseString(
                    AESCrypt.base64Encode(originalStr.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
