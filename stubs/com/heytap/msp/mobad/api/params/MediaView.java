// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the view a native ad's video plays in.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
