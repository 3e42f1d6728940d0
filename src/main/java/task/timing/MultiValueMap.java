/*
 * Map from each key to a list of values, with a running count that removeValues lowers by the size
 * of the removed list.
 */
package task.timing;

import java.util.HashMap;
import java.util.List;

public class MultiValueMap<K, V> {
    private HashMap<K, List<V>> map;
    private int size = 0;

    public MultiValueMap() {
        this.map = new HashMap<>();
    }

    public boolean hasKey(K key) {
        return this.map.containsKey(key);
    }

    public List<V> getValues(K key) {
        return this.map.get(key);
    }

    /**
     * Returns null for an absent key and leaves the count unchanged.
     */
    public List<V> removeValues(K key) {
        List<V> list = this.map.remove(key);
        if (list != null && !list.isEmpty()) {
            this.size -= list.size();
        }

        return list;
    }

    public String toString() {
        return this.map.toString();
    }
}
