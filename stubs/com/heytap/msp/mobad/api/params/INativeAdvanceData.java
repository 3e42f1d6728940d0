// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the ad data NativeAdvanceAd answers with.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

public interface INativeAdvanceData {
    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    INativeAdFile getLogoFile();

    String getTitle();

    String getDesc();

    String getClickBnText();

    /** 13 for a video ad. */
    int getCreativeType();

    boolean isAdValid();

    void setInteractListener(INativeAdvanceInteractListener listener);

    /** The container's showing reports onShow; a click on any of clickViews reports onClick. */
    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    /** Plays the ad's video in mediaView. */
    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void release();
}
