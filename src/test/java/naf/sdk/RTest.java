/*
 * Checks every constant in each nested class of naf.sdk.R against the id the app's resources give
 * for the same type and name in the com.welrivel.mlgj.qxhf package.
 */
package naf.sdk;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /** The hand-kept naf.sdk.R must name the same resources as the app's build. */
    @Test
    public void everyConstantMatchesTheBuiltResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.welrivel.mlgj.qxhf");
                assertEquals(type.getSimpleName() + "." + f.getName(), f.getInt(null), id);
                checked++;
            }
        }
        // The total of 32 across all nested classes catches constants added to or dropped from R.
        assertEquals(32, checked);
    }
}
