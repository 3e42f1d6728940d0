/*
 * Video zone config adding a close-button flag and a video type, both defaulting to zero.
 */
package ads.config;

public class VideoAdzConfig extends AdzConfig {
    public int closeBtn;
    public int videotype;

    public VideoAdzConfig() {
        closeBtn = 0;
        videotype = 0;
    }
}
