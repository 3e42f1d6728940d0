/*
 * Banner zone settings; BannerController turns banCloseTime into milliseconds by multiplying it by
 * 1000.
 */
package ads.config;

public class BannerAdzConfig extends AdzConfig {
    public double banRefreshTime; // 横幅刷新间隔,默认为30
    public int closeBtn;
    public double banCloseTime;			// 横幅点击关闭后再次显示时间，默认为1分钟  单位秒
    public BannerAdzConfig() {
        banRefreshTime = 30;
        closeBtn = 0;
        banCloseTime  = 60;
    }
}
