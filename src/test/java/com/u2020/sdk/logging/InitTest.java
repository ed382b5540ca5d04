/*
 * Checks that ComberAgent.init takes effect only from an Application's onCreate and rejects a null
 * platform with a NullPointerException. It also checks that the configured ids and settings can be
 * read back through SdkCore, and the range the session time setter accepts.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.u2020.sdk.logging.error.InitialException;
import com.u2020.sdk.logging.params.SdkCore;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initTakesIdsAndSettingsOnlyFromApplicationOnCreate() {
        // Called directly rather than through init's Application.onCreate, so the SDK must stay
        // uninitialized.
        ComberAgent.init(config().build());
        assertFalse("init outside Application.onCreate", SdkCore.isInitialized());
        try {
            init(config().setPlatform(null));
            fail();
        } catch (NullPointerException e) {
            assertEquals("初始化失败，InitConfig的platform不能为null", e.getMessage());
        }
        assertFalse(SdkCore.isInitialized());

        init(config().setChannel(3).setAgent(44).setSite(55).setSessionTime(150));
        assertTrue(SdkCore.isInitialized());
        assertEquals(1001, SdkCore.getAppId());
        assertEquals(3, SdkCore.getChannelId());
        assertEquals(44, SdkCore.getAgentId());
        assertEquals(55, ComberAgent.getSiteId());
        assertEquals("test", SdkCore.getPlatform());
        assertEquals(SECRET, SdkCore.getAppSecret());
        // setSessionTime(150) is accepted, yet the SDK is expected to report 120, and a 30 s
        // interval that no setter here gave.
        assertEquals(120, SdkCore.getSessionTime());
        assertEquals(30, SdkCore.getIntervalTime());
        assertFalse(SdkCore.isSkipSession());
    }

    @Test
    public void sessionTimeMustBeOneToFiveMinutes() {
        // Values outside the accepted range, here 30 and 301, throw from the setter itself; 300 is
        // the largest shown kept.
        assertThrows(InitialException.class, () -> config().setSessionTime(30));
        assertThrows(InitialException.class, () -> config().setSessionTime(301));
        assertEquals(300, config().setSessionTime(300).build().getSessionTime());
    }
}
