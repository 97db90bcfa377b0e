/*
 * Robolectric tests that drive ChargingCalculator through its widgets, like a user would. The
 * helpers fill the spinner and inputs, then click, open the voltage edit dialog, press its buttons
 * and read the default shared preferences. The tests then check the result text, toasts and stored
 * values. A fresh activity is built before each test, but saved preferences can carry over within
 * one test, which the restart check relies on.
 */
package com.valrotia.liposafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingCalculatorTest {

    private ChargingCalculator activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ChargingCalculator.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void calculate(int cellPosition, String capacity, String discharge, String watts) {
        ((Spinner) activity.findViewById(R.id.cellCountSpinner)).setSelection(cellPosition);
        ((EditText) activity.findViewById(R.id.capacityinput)).setText(capacity);
        ((EditText) activity.findViewById(R.id.constantdischargeinput)).setText(discharge);
        ((EditText) activity.findViewById(R.id.modelPowerUsageWattsInput)).setText(watts);
        // The click runs the whole calculation, so every value must be set before it.
        activity.findViewById(R.id.calcbutton).performClick();
    }

    private AlertDialog openEdit(int cellPosition) {
        ((Spinner) activity.findViewById(R.id.cellCountSpinner)).setSelection(cellPosition);
        activity.findViewById(R.id.editBtn).performClick();
        // The edit button shows an AlertDialog, and the shadow hands back the most recently shown
        // one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as the toast or the dismissal,
        // before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText input(AlertDialog dialog) {
        // A view set on an AppCompat AlertDialog is placed inside the custom frame, and the input
        // field is its first child.
        return (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    private String stored(String key) {
        // Returns null when the key was never written, which the tests use to prove that nothing
        // was saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    @Test
    public void calculateShowsEveryResult() {
        // Position 2 is the 3S entry. 55.00A is 2.2 Ah times 25, and 610.50W is 55 A times the
        // 11.1 V default. 2.2A is one times the 2200 mAh capacity. 14.7 min comes from 2.2 Ah
        // times 11.1 V, which is 24.42 Wh, divided by 100 W, giving 0.244 h.
        calculate(2, "2200", "25", "100");
        // Voltage strings are expected with a decimal comma, while the amp, watt and time strings
        // use a point.
        assertEquals("11,4V /3,8V per cell", text(R.id.storagevoltageoutput));
        assertEquals("Min 10,80V - Max 12,60V", text(R.id.minmaxoutput));
        assertEquals("55.00A - Constant", text(R.id.maxampsoutput));
        assertEquals("610.50W Constant", text(R.id.maxwattsoutput));
        assertEquals("2.2A", text(R.id.maxchargeampsoutput));
        assertEquals("1.1 hours (66.7min)", text(R.id.chargeTimeEstimateTV));
        assertEquals("0.24 hours (14.7min)", text(R.id.flightTimeEstimateTV));

        calculate(0, "1000", "10", "");
        // An empty watts field gives a dash for flight time instead of a missing-value toast.
        assertEquals("-", text(R.id.flightTimeEstimateTV));

        calculate(4, "1000", "10", "");
        // Position 4 gives 5 cells times 3.8 V, shown with no decimals.
        assertEquals("19V /3,8V per cell", text(R.id.storagevoltageoutput));
    }

    @Test
    public void missingValuesToastTheirMessageAndShowNoResult() {
        calculate(0, "1000", "", "");
        assertEquals(activity.getString(R.string.chargingcalc_one_more_value_missing), ShadowToast.getTextOfLatestToast());
        calculate(0, "", "", "");
        assertEquals(activity.getString(R.string.chargingcalc_not_enough_values), ShadowToast.getTextOfLatestToast());
        // No result field is written when values are missing.
        assertEquals("", text(R.id.maxampsoutput));
    }

    @Test
    public void editSavesATypedDecimalVoltageThatCalculateAndARestartUse() {
        AlertDialog dialog = openEdit(2);
        EditText input = input(dialog);
        assertEquals("11.1", input.getText().toString());
        input.setText("");
        // The digits go in as key events rather than through setText, so the text passes through
        // the field's own key handling.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("12.6".toCharArray())) {
            input.dispatchKeyEvent(key);
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals("12.6 is saved", ShadowToast.getTextOfLatestToast());
        assertEquals("12.6", stored("SP_3S"));
        Spinner spinner = (Spinner) activity.findViewById(R.id.cellCountSpinner);
        assertEquals("3S - 12.6v", spinner.getItemAtPosition(2));
        calculate(2, "1000", "10", "");
        // 126.00W is 10 A, from 1 Ah at 10, times the saved 12.6 V.
        assertEquals("126.00W Constant", text(R.id.maxwattsoutput));

        // A new activity proves the voltage is read back from the SP_3S preference, not kept in
        // memory.
        activity = Robolectric.buildActivity(ChargingCalculator.class).setup().get();
        calculate(2, "1000", "10", "");
        assertEquals("126.00W Constant", text(R.id.maxwattsoutput));
    }

    @Test
    public void editSavesNothingWhenEmptyOrCancelled() {
        AlertDialog dialog = openEdit(1);
        input(dialog).setText("");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = openEdit(1);
        input(dialog).setText("9");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        // Neither an empty confirm nor a cancel writes SP_2S or changes the spinner label.
        assertEquals(null, stored("SP_2S"));
        assertEquals("2S - 7.4v", ((Spinner) activity.findViewById(R.id.cellCountSpinner)).getItemAtPosition(1));
    }

    @Test
    public void savedVoltageThatIsNoNumberCountsAsMissing() {
        AlertDialog dialog = openEdit(0);
        // The dot is saved, but calculating with it gives the missing-value toast and no result.
        input(dialog).setText(".");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        calculate(0, "1000", "10", "");
        assertEquals(activity.getString(R.string.chargingcalc_one_more_value_missing), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.maxampsoutput));
    }

    @Test
    public void menuRatesAndTellsAbout() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Rate", menu.findItem(R.id.action_rate).getTitle());
        assertEquals("About", menu.findItem(R.id.action_about).getTitle());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens a view intent for the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.valrotia.liposafe", rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals("Charging calculator", ShadowToast.getTextOfLatestToast());
        // About only shows a toast and leaves the activity open.
        assertFalse(activity.isFinishing());
    }
}
