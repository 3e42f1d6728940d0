/*
 * A single callback, showExit, that puts up the game's exit dialog.
 */
package com.valdarix.common.pay;

/**
 * The game's own exit dialog, used when the pay manager has none.
 */
public interface ExitDelegate {
    void showExit();
}
