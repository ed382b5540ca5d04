package com.u2020.sdk.logging.transport;

import static org.junit.Assert.assertEquals;

import com.u2020.sdk.logging.params.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** EndpointManager is a per-JVM singleton, so one test walks through every host state. */
@RunWith(RobolectricTestRunner.class)
public class EndpointManagerTest {

    private static final String LOG = "ods_uid_login_log";

    private static void assertHost(EndpointManager m, String host) {
        assertEquals("https://" + host + "/plat/" + LOG + "/encrypt_log.jsp", m.getEndpoint(LOG).toString());
    }

    @Test
    public void hostRotatesFromConfiguredDomainThroughTheFallbacks() {
        ReflectionHelpers.setStaticField(SdkCore.class, "domain", "cfg.example:8080");
        ReflectionHelpers.setStaticField(SdkCore.class, "platform", "plat");
        EndpointManager m = EndpointManager.getInstance();
        assertHost(m, "cfg.example:8080");
        m.toggleHost();
        assertEquals("https://fallback-one.example/plat/" + LOG + "/batch_encrypt_log.jsp",
                m.getEndpoint(LOG, "batch_encrypt_log.jsp").toString());
        assertHost(m, "fallback-one.example");
        m.toggleHost();
        assertHost(m, "fallback-two.example");
        m.toggleHost();
        assertHost(m, "cfg.example:8080");

        // without a domain the two fallbacks alternate, starting with the first
        ReflectionHelpers.setStaticField(SdkCore.class, "domain", null);
        m.toggleHost();
        m.toggleHost();
        m.toggleHost();
        assertHost(m, "fallback-one.example");
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(EndpointManager.class, "FACTORY"), "instance", null);
        assertHost(EndpointManager.getInstance(), "fallback-one.example");
    }
}
