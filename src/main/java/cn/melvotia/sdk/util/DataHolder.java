/*
 * Provides one lazily created DataHolder shared across the process, whose public items list any
 * caller can read or fill.
 */
package cn.melvotia.sdk.util;

import java.util.ArrayList;
import java.util.HashMap;

public final class DataHolder {
    private static DataHolder instance;
    public ArrayList items;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized DataHolder getInstance() {

        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    public DataHolder() {
        new HashMap();
        new ArrayList();
        this.items = new ArrayList();
    }
}
