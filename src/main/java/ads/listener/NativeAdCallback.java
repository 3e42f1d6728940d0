/*
 * Native-data load result alone: the NativeAdData list or an error text.
 */
package ads.listener;

import ads.adapter.NativeAdData;

import java.util.List;

public interface NativeAdCallback {
    void onReceiveNativeAdSuccess(List<NativeAdData> data);

    void onReceiveNativeAdFailed(String error);
}
