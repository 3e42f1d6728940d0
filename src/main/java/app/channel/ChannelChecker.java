/*
 * Reports whether the channel name from ChannelUtil contains "huawei", case-sensitively; a null
 * channel yields false.
 */
package app.channel;

import com.weltaria.common.utils.ChannelUtil;

public class ChannelChecker {

    public static boolean isHuaweiChannel() {
        // 获取渠道号
        String channel = ChannelUtil.instance().getAppChannel();
        // 如果渠道号不为 null 且包含 "huawei"，则认为是华为渠道
        return channel != null && channel.contains("huawei");
    }
}
