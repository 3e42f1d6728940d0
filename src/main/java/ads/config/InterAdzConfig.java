/*
 * Interstitial zone settings adding a home-interstitial flag and two values that default to 5.
 */
package ads.config;

public class InterAdzConfig extends AdzConfig {
    // 首页插屏
    public int homeinters;
    public double countDown; // 倒计时
    public double interOtherItst;
    public InterAdzConfig() {
        homeinters = 0;
        countDown = 5;
        interOtherItst = 5;
    }
}
