/*
 * Splash zone config whose constructor lowers the inherited reqOutTime from 8 to 3.
 */
package ads.config;

public class SplashAdzConfig extends AdzConfig {
    public int skipBtn;
    public double showMaxTime;
    public int hotsplash; // 是否热启动开屏
    public SplashAdzConfig() {
        skipBtn = 1;
        reqOutTime = 3;
        showMaxTime = 5;
    }

}
