/*
 * Every callback names the BaseNativeAd that raised it; a successful load also hands over its
 * NativeAdData list.
 */
package ads.listener;

import ads.adapter.BaseNativeAd;
import ads.adapter.NativeAdData;

import java.util.List;

/**
 * What a native-data adapter tells its controller.
 */
public interface AdCallback {
    void onReceiveNativeAdSuccess(BaseNativeAd adapter, List<NativeAdData> data);

    void onReceiveNativeAdFailed(BaseNativeAd adapter, String error);

    void onShowNativeAd(BaseNativeAd adapter);

    void onClickNativeAd(BaseNativeAd adapter);
}
