/*
 * Resolves resource ids by type and name in curApp's own package, e.g. type "drawable" and name
 * "icon" find R.drawable.icon there.
 */
package com.weltaria.common.ct;

import android.content.Context;

import com.weltaria.common.UserAppHelper;

public class CtUrlHelper {

    /** The id of the app's resource of that type and name, -1 when the app has none. */
    public static int getIdByName(String type, String name) {
        Context ctx = UserAppHelper.curApp();
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        return id == 0 ? -1 : id;
    }
}
