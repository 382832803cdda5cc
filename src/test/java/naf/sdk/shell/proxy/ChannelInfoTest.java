/*
 * Reads the channel getters of NafCommonSdk and calls optcApi by method name on the channel
 * module.
 */
package naf.sdk.shell.proxy;

import static org.junit.Assert.assertEquals;

import naf.sdk.shell.module.IModule;
import naf.sdk.shell.module.ModuleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {
    /** Job 25: the channel getters answer from Qx and the manifest; optcApi calls the module's method by name. */
    @Test
    public void channelGettersAndOptcApi() {
        NafCommonSdk sdk = NafCommonSdk.getInstance();
        assertEquals(0, sdk.getChannelId());
        assertEquals("daqian", sdk.getChannelName());
        assertEquals("1.0", sdk.getChannelVersion());
        assertEquals("2001", sdk.getPackageId());
        IModule qx = ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());
        assertEquals("naf.sdk.channel.qx.Qx", qx.getModuleName());
        // An unknown name must not throw; the test simply goes on.
        sdk.optcApi("noSuchApi", "x");
        sdk.optcApi("setModuleName", "renamed");
        // The rename shows optcApi reached the same module instance that ModuleFactory hands out.
        assertEquals("renamed", qx.getModuleName());
    }
}
