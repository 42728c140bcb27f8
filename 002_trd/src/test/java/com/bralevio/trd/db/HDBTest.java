package com.bralevio.trd.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HDB writes what Init and IReceiver hand it into SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class HDBTest {
    @Test
    public void storesValuesWithTheirTypes() {
        Context context = RuntimeEnvironment.getApplication();
        new HDB(context).put("cookie:subb", "sid=1");
        HDB.putSpecial(context, "load_time", "time", 1700000000000L);
        HDB.putSpecial(context, "app_preferences", "flag", true);
        HDB.putSpecial(context, "app_preferences", "ratio", 1.5);

        assertEquals("sid=1", context.getSharedPreferences("hdb", Context.MODE_PRIVATE).getString("cookie:subb", null));
        assertEquals(1700000000000L, context.getSharedPreferences("load_time", Context.MODE_PRIVATE).getLong("time", 0));
        assertEquals(true, context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getBoolean("flag", false));
        assertEquals("1.5", context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("ratio", null));
    }
}
