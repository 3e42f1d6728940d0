/*
 * Three entry points: start the run, finish the activity, and hand out the BaseActivityHelper.
 */
package com.weltaria.common.act.v2.itf;

import com.weltaria.common.BaseActivityHelper;

/**
 * The template's own calls, which have no activity counterpart.
 */
public interface CustomInterface {
    void onStartRun();

    void finishAct();

    BaseActivityHelper getBaseHelper();
}
