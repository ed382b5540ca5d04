package com.u2020.sdk.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.u2020.sdk.logging.SdkTestBase;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.util.ChannelConfigReader;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelTest extends SdkTestBase {

    private static final int ID = ChannelDecoder.CHANNEL_BLOCK_ID;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File apk(ByteBuffer block, String comment) throws Exception {
        return McApkWriter.write(tmp.newFile(), McApkWriter.zip(null, null, comment), block);
    }

    @Test
    public void v2ReadsTheSigningBlockAndV1TheZipComment() throws Exception {
        File v2 = apk(McApkWriter.block(ID, "{\"agentID\":11,\"siteID\":22,\"gameID\":\"33\",\"x\":\"y\"}"), null);
        Channel c = ChannelDecoder.decodeV2(v2);
        assertEquals(11, c.getAgentID());
        assertEquals(22, c.getSiteID());
        assertEquals("{gameID=33, x=y}", new TreeMap<>(c.getExtraInfo()).toString());
        assertEquals(33, c.getExtraInfo().get("gameID"));
        assertNull(ChannelDecoder.decodeV1(v2));

        File v1 = apk(null, "{\"agentID\":5}");
        assertEquals(5, ChannelDecoder.decodeV1(v1).getAgentID());
        assertNull(ChannelDecoder.decodeV2(v1));

        File none = apk(McApkWriter.block(0x7109871a, "{}"), null); // a block without the channel id
        assertNull(ChannelDecoder.decodeV1(none));
        assertNull(ChannelDecoder.decodeV2(none));
    }

    @Test
    public void malformedSigningBlocksGiveNull() throws Exception {
        int n = McApkWriter.block(ID, "{\"agentID\":1}").capacity();
        ByteBuffer[] bad = new ByteBuffer[4];
        for (int i = 0; i < bad.length; i++) {
            bad[i] = McApkWriter.block(ID, "{\"agentID\":1}");
        }
        bad[0].put(n - 1, (byte) '3'); // magic
        bad[1].putLong(8, 1000); // pair length past the end
        bad[2].putLong(8, 3); // pair length shorter than the id
        bad[3].putLong(0, n - 9); // leading size differs from the trailing one
        for (ByteBuffer b : bad) {
            assertNull(ApkIdValueReader.readStringById(apk(b, null), ID));
        }
        assertNull(ChannelDecoder.decodeV2(apk(McApkWriter.block(ID, "{agentID"), null)));
    }

    @Test
    public void initTakesIdsFromTheApkInReaderOrder() throws Exception {
        String metaInf = "META-INF/testComberChannel.ini";
        app.getApplicationInfo().sourceDir = McApkWriter.write(tmp.newFile(),
                McApkWriter.zip(metaInf, "{\"agentID\":7,\n\"siteID\":8,\"gameID\":9}", null), null).getPath();
        init(config());
        assertEquals(7, SdkCore.getAgentId());
        assertEquals(8, SdkCore.getSiteId());
        assertEquals(9, SdkCore.getAppId());

        // the signing block wins over the ZIP comment, and both over the META-INF file
        app.getApplicationInfo().sourceDir = McApkWriter.write(tmp.newFile(),
                McApkWriter.zip(metaInf, "{\"agentID\":7}", "{\"agentID\":2}"),
                McApkWriter.block(ID, "{\"agentID\":1,\"siteID\":4,\"gameID\":6}")).getPath();
        assertEquals(1, ChannelConfigReader.getAgentId(app));
        assertEquals(4, ChannelConfigReader.getSiteId(app));
        assertEquals(6, ChannelConfigReader.getGameId(app));
    }
}
