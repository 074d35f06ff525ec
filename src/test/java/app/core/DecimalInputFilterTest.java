/*
 * Checks that DecimalInputFilter(7) lets an EditText hold at most seven digits before the point
 * and two after it, and refuses letters.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    @Test
    public void amountFieldKeepsSevenDigitsAndTwoDecimals() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setFilters(new InputFilter[]{new DecimalInputFilter(7)});

        amount.append("1234567");
        // An eighth digit before the point is refused whole.
        amount.append("8");
        assertEquals("1234567", amount.getText().toString());

        amount.append(".5");
        amount.append("0");
        // A third decimal is refused, which leaves 1234567.50.
        amount.append("1");
        assertEquals("1234567.50", amount.getText().toString());

        amount.setText("");
        assertEquals("", amount.getText().toString());
        // Letters are refused even on an empty field.
        amount.append("abc");
        assertEquals("", amount.getText().toString());
    }
}
