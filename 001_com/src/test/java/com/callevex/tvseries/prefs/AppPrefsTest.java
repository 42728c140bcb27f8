/*
 * Robolectric test that saves three watch-history entries through AppPrefs over Hawk and reads
 * them back. Saving a title again replaces its entry and puts it first, so two entries remain,
 * with the re-saved title at the front.
 */
package com.callevex.tvseries.prefs;

import static org.junit.Assert.assertEquals;

import com.callevex.tvseries.model.HistoryEntity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch history kept through Hawk comes back as entities, newest first, one entry per title. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private static HistoryEntity history(String name, int playIndex) {
        // The url is built from the name. Source and play index are set afterwards, and
        // findHistory looks entries up by name and source.
        HistoryEntity h = new Gson().fromJson("{\"name\":\"" + name + "\",\"url\":\"/detail/" + name + "\"}", HistoryEntity.class);
        h.setSource("iku");
        h.setPlayIndex(playIndex);
        return h;
    }

    @Test
    public void historyRoundTripsAsEntitiesAndReplacesTheSameTitle() {
        // Hawk must be initialised with the application before AppPrefs reads or writes anything.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        AppPrefs.saveHistory(history("山海", 0));
        AppPrefs.saveHistory(history("江河", 1));
        AppPrefs.saveHistory(history("山海", 3));

        List<HistoryEntity> histories = AppPrefs.getHistories();
        assertEquals(2, histories.size());
        assertEquals("山海", histories.get(0).getName());
        assertEquals("江河", histories.get(1).getName());
        // The stored index comes from the latest save (3), not the first (0).
        assertEquals(3, AppPrefs.findHistory("山海", "iku").getPlayIndex());
    }
}
