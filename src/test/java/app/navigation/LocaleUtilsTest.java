/*
 * Checks LocaleUtils under Robolectric: a saved language wins over the device's, the wrapped
 * context's resources follow it, and with nothing saved the device locale decides.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    @Test
    public void theSavedChoiceIsTheLanguageAndTheResourcesFollowIt() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing saved and the default test configuration the language is English.
        assertEquals("en", LocaleUtils.getLanguage());

        LocaleUtils.saveLanguage(context, "ar");
        assertEquals("ar", LocaleUtils.getLanguage(context));
        // wrapContext yields a context whose resources carry the saved language rather than the
        // device's.
        assertEquals("ar", LocaleUtils.getLocale(LocaleUtils.wrapContext(context).getResources()).getLanguage());
    }

    @Test
    @Config(qualifiers = "ar")
    public void withNothingSavedAnArabicDeviceGetsArabic() {
        // The "ar" qualifier makes the device locale Arabic for this test only.
        assertEquals("ar", LocaleUtils.getLanguage(RuntimeEnvironment.getApplication()));
    }
}
