package com.privovan.expander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/**
 * Checks Logger's static switch. Enabling or disabling logs an announcement at DEBUG under the
 * Unity tag. While enabled, Debug and Error write under the caller's tag with an [Expander]
 * prefix; while disabled, they write nothing. Each test sets the switch itself because it is
 * shared static state.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void enabledLoggingPrefixesDebugAndError() {
        Logger.SetEnabled(true);
        Logger.Debug("Game", "found");
        Logger.Error("Game", "lost");

        assertTrue(Logger.IsEnabled());
        assertLogged("Unity", Log.DEBUG, "Set debug enable = true");
        List<LogItem> logs = ShadowLog.getLogsForTag("Game");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("[Expander] found", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("[Expander] lost", logs.get(1).msg);
    }

    @Test
    public void disablingIsAnnouncedAndSilencesDebugAndError() {
        Logger.SetEnabled(true);
        // Enabling first shows that turning logging off still logs its own announcement, even
        // though later Debug and Error calls are dropped.
        Logger.SetEnabled(false);
        Logger.Debug("Game", "found");
        Logger.Error("Game", "lost");

        assertFalse(Logger.IsEnabled());
        assertLogged("Unity", Log.DEBUG, "Set debug enable = false");
        assertTrue(ShadowLog.getLogsForTag("Game").isEmpty());
    }

    /**
     * Looks only at the newest entry for the tag; if the tag has no entries, the list index
     * throws.
     */
    private static void assertLogged(String tag, int type, String msg) {
        List<LogItem> logs = ShadowLog.getLogsForTag(tag);
        LogItem last = logs.get(logs.size() - 1);
        assertEquals(type, last.type);
        assertEquals(msg, last.msg);
    }
}
