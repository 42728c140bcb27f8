/*
 * Process-wide named boolean flags in one static, unsynchronized HashMap.
 */
package com.callevex.tvseries.flags;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {
    public static Map<String,Boolean> flags = new HashMap<>();
}
