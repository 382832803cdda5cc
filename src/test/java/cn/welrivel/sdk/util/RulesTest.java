/*
 * Unit checks of the local rules under the login screens, with no server involved. The request
 * cipher must round-trip with a key derived from an MD5 string and fail with a key from a
 * neighbouring string. The format validators cover names, passwords, phones, emails and ID
 * numbers, and generated credentials must pass them. Saved accounts are checked in the session
 * database and in the user file. Only the application context is needed, for the database and the
 * files directory.
 */
package cn.welrivel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.db.UserDataBase;
import cn.welrivel.sdk.entry.Session;
import cn.welrivel.sdk.entry.UserInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local rules the login screens and saved accounts rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestCipherRoundTripsWithTheTimestampKey() {
        String md5 = EncoderUtil.encodeByMD5("1797513354");
        // The MD5 string is doubled to 64 characters, and getEvenStr must cut that to a
        // 32-character key.
        String key = StrUtil.getEvenStr(md5 + md5);
        assertEquals(32, key.length());
        String sent = Encryption.encrypt("{\"from_id\":\"2001\",\"name\":\"玩家\"}", key);
        assertEquals("{\"from_id\":\"2001\",\"name\":\"玩家\"}", Encryption.decrypt(sent, key));
        String other = EncoderUtil.encodeByMD5("1797513355");
        // A key from a string one digit off must not give back the plain text.
        assertNotEquals("{\"from_id\":\"2001\",\"name\":\"玩家\"}", Encryption.decrypt(sent, StrUtil.getEvenStr(other + other)));
    }

    @Test
    public void validationRulesOfTheLoginScreens() {
        assertTrue(Utils.usernameValidationForLogin("player01"));
        assertFalse(Utils.usernameValidationForLogin("p01"));
        assertTrue(Utils.usernameValidationForRegister("player01"));
        // Register refuses a name made only of letters.
        assertFalse(Utils.usernameValidationForRegister("playerone"));
        assertTrue(Utils.passwordValidation("secret1"));
        assertFalse(Utils.passwordValidation("12345"));
        assertTrue(Utils.phoneValidation("13800138000"));
        assertFalse(Utils.phoneValidation("12800138000"));
        assertTrue(Utils.emailValidation("a.b@qq.com"));
        assertFalse(Utils.emailValidation("a.b@qq"));
        assertTrue(Utils.idNumberValidation("11010519491231002X"));
        // Same digits as the valid ID, but ending in 1 instead of X.
        assertFalse(Utils.idNumberValidation("110105194912310021"));
        String random = Utils.getRandomUserNameOrPassword();
        // A generated value must pass both the register name check and the password check.
        assertTrue(Utils.usernameValidationForRegister(random) && Utils.passwordValidation(random));
    }

    @Test
    public void savedAccountsKeepOneRowPerNameNewestFirst() throws Exception {
        UserDataBase db = UserDataBase.getInstance(context);
        db.update(session("alpha1", "pw1"));
        db.update(session("beta22", "pw2"));
        // Saving alpha1 again replaces its row and moves it first, with the latest password.
        db.update(session("alpha1", "pw3"));
        Session[] all = db.getAllSessions();
        assertEquals(2, all.length);
        assertEquals("alpha1", all[0].userName);
        assertEquals("pw3", all[0].password);

        File file = new File(context.getFilesDir(), "users.dat");
        UserFileUtil.getInstance(file.getPath()).saveUser(new UserInfo("gamma33", "pw4"), context);
        // The file must not hold the name as plain UTF-8 text, yet reads back whole through
        // UserFileUtil.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("gamma33"));
        UserInfo back = UserFileUtil.getInstance(file.getPath()).getUser(context);
        assertEquals("gamma33", back.getUserName());
        assertEquals("pw4", back.getUserPassword());
    }

    /**
     * Builds a session holding only a name and password, the two fields the database test
     * compares.
     */
    private static Session session(String name, String password) {
        Session s = new Session();
        s.userName = name;
        s.password = password;
        return s;
    }
}
