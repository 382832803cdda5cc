/*
 * Checks TimeUtils.checkDownTime with windows one and two minutes around now, formatted by at in
 * the same pattern the server dates use.
 */
package naf.sdk.common.utils.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private static String at(long offsetMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMs));
    }

    @Test
    public void downTimeIsOnlyInsideTheWindow() {
        assertTrue(TimeUtils.checkDownTime(at(-60000), at(60000)));
        assertFalse(TimeUtils.checkDownTime(at(-120000), at(-60000)));
        assertFalse(TimeUtils.checkDownTime(at(60000), at(120000)));
        // An empty start is not in downtime even though the end is ahead.
        assertFalse(TimeUtils.checkDownTime("", at(60000)));
    }
}
