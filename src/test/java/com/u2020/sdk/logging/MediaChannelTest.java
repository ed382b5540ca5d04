/*
 * Checks that the media channel set is sent as media_site_id and survives a later empty value,
 * while the configured site id stays 321.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaChannelTest extends SdkTestBase {

    @Test
    public void mediaChannelIsSentAsMediaSiteId() throws Exception {
        init(config().setSite(321));
        ComberAgent.setMediaChannel("media-7");
        ComberAgent.setMediaChannel("");
        assertEquals(321, ComberAgent.getSiteId());
        ComberAgent.onAction("open_shop");
        assertEquals("media-7", awaitOne("ods_platform_custom_log").getString("media_site_id"));
    }
}
