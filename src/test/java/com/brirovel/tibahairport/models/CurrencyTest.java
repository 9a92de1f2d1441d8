/*
 * Checks Currency lookups by language and currency code, including that an unrecognised code gets
 * the US Dollar's name and its "$" symbol.
 */
package com.brirovel.tibahairport.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    @Test
    public void namesAndSymbolsFollowTheCodeAndLanguage() {
        assertEquals("Euro", Currency.getCurrencyName("EN", "EUR"));
        assertEquals("اليورو", Currency.getCurrencyName("AR", "EUR"));
        // an unknown code falls back to the US Dollar
        assertEquals("US Dollar", Currency.getCurrencyName("EN", "XYZ"));
        assertEquals("£", Currency.getCurrencySymbol("GBP"));
        assertEquals("$", Currency.getCurrencySymbol("XYZ"));
    }
}
