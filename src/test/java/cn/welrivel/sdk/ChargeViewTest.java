/*
 * Checks how showChargeView handles the separate charge plugin app. Without the plugin installed,
 * it copies the bundled APK to a file and sends an install intent. Once the package manager lists
 * the plugin, it starts the plugin's charge activity with user and order extras. The static
 * helpers order, install, bytes and last are shared with SdkCenterMangerTest.
 */
package cn.welrivel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.welrivel.sdk.entry.WelrivelPayInfo;

import com.welrivel.sdk.demo.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeViewTest {
    /**
     * Package of the plugin; the expected charge activity class name is built from it.
     */
    static final String PLUGIN = "cn.welrivel.charge.widget";

    /**
     * Fixed order whose values the extras asserts read back; amount 6, for example, is expected as
     * the int extra fee.
     */
    static WelrivelPayInfo order() {
        WelrivelPayInfo p = new WelrivelPayInfo();
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleId("r9");
        p.setCallbackInfo("cp-7");
        p.setCallbackURL("http://game.example/notify");
        p.setTimesTamp("1700000000");
        p.setSin("sig");
        p.setAmount(6);
        return p;
    }

    /** The system's part after the user confirms the install. */
    static void install(int versionCode) {
        // Registers a fake package with the shadow package manager. versionCode lets a caller pose
        // as a given plugin version, as SdkCenterMangerTest does with 2 after its update.
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLUGIN;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8192-byte chunks until read stops returning data. The stream is closed here,
        // so each caller passes a fresh one.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    static Intent last(AppRunner r) {
        // Newest intent the app sent outside itself; throws when none was recorded.
        return r.outside.get(r.outside.size() - 1);
    }

    @Test
    public void bundledPluginInstalledThenChargeActivityGetsTheOrder() throws Exception {
        AppRunner r = AppRunner.loginAs("payer01", "secret01");
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        sdk.showChargeView(r.top(), order());
        r.run(300);
        Intent install = last(r);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Compares, byte for byte, the file named by the install intent with the asset, proving
        // the whole APK was copied.
        assertArrayEquals(bytes(r.app.getAssets().open("welrivel_charge_v1.0.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        install(1);
        sdk.showChargeView(r.top(), order());
        r.run(300);
        Intent charge = last(r);
        assertEquals(new ComponentName(PLUGIN, PLUGIN + ".sdk.ChargeAcitivity"), charge.getComponent());
        Bundle e = charge.getExtras();
        SdkServer server = SdkServer.start();
        assertEquals("" + server.account("payer01").id, e.getString("uid"));
        assertEquals("payer01", e.getString("userName"));
        assertFalse(e.getBoolean("isOnlyCharge"));
        assertEquals("s1", e.getString("area_id"));
        assertEquals("一区", e.getString("area_name"));
        assertEquals("r9", e.getString("role_id"));
        assertEquals("cp-7", e.getString("callback_info"));
        assertEquals("http://game.example/notify", e.getString("notify_url"));
        assertEquals("1700000000", e.getString("timestamp"));
        assertEquals("sig", e.getString("sign"));
        assertEquals(6, e.getInt("fee"));
        assertFalse(e.containsKey("pay_type"));
        assertEquals(server.chargePrompt, e.getString("tips"));
        assertTrue(e.getString("charge_chanle").contains("支付宝"));
    }
}
