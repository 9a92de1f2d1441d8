/*
 * Checks CurrencyDialogAdapter's rows under Robolectric. The row whose currency matches the
 * selection gets the selected background and the others get the plain one. The match is by
 * currency code rather than by instance, because the selection passed in is a separate Currency
 * object. A recycled row is reset to plain when its currency is not selected.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Currency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDialogAdapterTest {

    /**
     * Builds a Currency with only its code and the English name Currency.getCurrencyName gives for
     * it; the rate is left unset.
     */
    private static Currency currency(String code) {
        Currency currency = new Currency();
        currency.setCurrencyCode(code);
        currency.setCurrencyName(Currency.getCurrencyName("EN", code));
        return currency;
    }

    /**
     * Reads, through the Robolectric shadow, the drawable resource the row background was created
     * from, so it can be compared with R.drawable ids.
     */
    private static int background(View row) {
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pickerHighlightsOnlyTheSelectedCodeAndResetsRecycledRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ArrayList<Currency> currencies = new ArrayList<>(Arrays.asList(currency("USD"), currency("EUR")));

        // The selection is another instance with the same code.
        CurrencyDialogAdapter adapter = new CurrencyDialogAdapter(activity, null, currencies, currency("EUR"));
        // Position 0 is USD, which is not the selection, so its row has the plain flight_button
        // background.
        View row = adapter.getView(0, null, parent);
        assertEquals(R.drawable.flight_button, background(row));
        assertEquals("US Dollar", ((TextView) row.findViewById(R.id.currencyTypeTextView)).getText().toString());
        // Passing row as convertView must return that same view, proving reuse; the reused row now
        // shows EUR and so takes the selected background.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(R.drawable.flight_selected_button, background(row));

        // Without a selection the recycled highlighted row is plain again.
        new CurrencyDialogAdapter(activity, null, currencies, null).getView(1, row, parent);
        assertEquals(R.drawable.flight_button, background(row));
    }
}
