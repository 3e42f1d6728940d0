/*
 * Offers a static method with an empty body; calling it does nothing.
 */
package app.misc;

public final class NoOp {

    public static void noOp() {

    }
}
