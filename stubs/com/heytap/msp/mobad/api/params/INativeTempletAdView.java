// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a template ad that the SDK draws.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
