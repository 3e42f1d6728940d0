// Stand-in for the game engine's JavaScript side: the script functions the SDK calls there
// (VALDARIXPlug's callbacks, UserGameHelper's game callbacks), each with its JSON argument.
package engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes each call the Java side makes into the game's script and keeps it, in order, the way the
 * script would receive it: the function's name and its JSON argument.
 */
public class JsEngine {

    /** One call into the script. */
    public static final class Call {
        public final String function;
        public final String json;

        Call(String function, String json) {
            this.function = function;
            this.json = json;
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    /** Runs the script function with the JSON argument. */
    public static synchronized void call(String function, String json) {
        // Nothing runs here, unlike the engine, which would invoke the script function: the call
        // is only appended to the shared list that received and calls read back and clear empties.
        calls.add(new Call(function, json));
    }

    /** The arguments the script function received so far, oldest first. */
    public static synchronized List<String> received(String function) {
        List<String> out = new ArrayList<>();
        for (Call c : calls) {
            if (c.function.equals(function)) {
                out.add(c.json);
            }
        }
        return out;
    }

    /** Every call so far, oldest first. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
