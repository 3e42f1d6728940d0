// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the view that holds a native advance ad.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdvanceContainer extends FrameLayout {
    public NativeAdvanceContainer(Context context) {
        super(context);
    }
}
