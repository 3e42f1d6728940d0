/*
 * Looks up the name, description and price of a product id in a JSON list bundled in the app's
 * assets. A lazily created singleton reads and parses the list once, on the first lookup, and
 * keeps it for the life of the process. If reading or parsing fails, the list stays empty, and
 * every lookup then returns a blank item with price 0.
 */
package com.weltaria.pay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 接入时的商品表，读自 assets/pay_items.json：[{"id","name","desc","price"(元)}]
 */
public class PayConfigUtil {
    private static final String FILE = "pay_items.json";
    private static PayConfigUtil instance;
    private List<PayItem> items;

    public static synchronized PayConfigUtil getInstance() {
        if (instance == null)
            instance = new PayConfigUtil();
        return instance;
    }

    /** an item with no name, no description and price 0 when the id is not configured */
    public PayItem getPayItem(String id) {
        // Linear scan in file order, so if an id appears twice the first entry wins. A null id
        // matches nothing, because equals is called on the stored id.
        for (PayItem item : getItems()) {
            if (item.id.equals(id))
                return item;
        }
        return new PayItem();
    }

    private synchronized List<PayItem> getItems() {
        // The empty list is assigned before the read, so a failed read is not retried on later
        // calls. The method is synchronized, so two first lookups parse the file only once.
        if (items == null) {
            items = new ArrayList<>();
            try (Reader reader = new InputStreamReader(UserAppHelper.curApp().getAssets().open(FILE), StandardCharsets.UTF_8)) {
                List<PayItem> read = new Gson().fromJson(reader, new TypeToken<List<PayItem>>() {
                }.getType());
                // Gson returns null for an empty document; keeping the empty list means getItems
                // never returns null.
                if (read != null)
                    items = read;
            } catch (Exception e) {
                DBTLogger.LogD("DBT-PayManagerCom", "PayConfigUtil---no pay items: " + e);
            }
        }
        return items;
    }

    /**
     * One entry of the JSON list, filled by Gson by field name. Keys the file leaves out keep
     * these initial values, and that is also the blank item getPayItem returns for an unknown id.
     */
    public static class PayItem {
        private String id = "";
        private String name = "";
        private String desc = "";
        private float price;

        public String getProductName() {
            return name;
        }

        public String getProductDesc() {
            return desc;
        }

        public float getPrice() {
            return price;
        }
    }
}
