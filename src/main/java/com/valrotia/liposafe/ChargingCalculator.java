/*
 * Lets the user pick a pack of 1 to 12 cells and enter capacity in mAh, a discharge rating and a
 * power draw in watts. It then shows storage and min/max voltages, maximum constant current and
 * power, charge current, and charge and flight time estimates. The pack voltage for each cell
 * count lives in default shared preferences under keys SP_1S to SP_12S, with built-in defaults,
 * and can be edited in a dialog. onCreate binds the views and calls initializeCellAdapter, which
 * fills three lists kept in step by spinner position. editCellItem writes a new voltage and
 * rebuilds those lists, and calculate reads them when the button is pressed.
 */
package com.valrotia.liposafe;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargingCalculator extends AppCompatActivity {


    // Activity & TAG
    private static final String TAG = ChargingCalculator.class.getSimpleName();

    // Storage INTERNAL ---------------------------------------
    private SharedPreferences sharedPreferences;
    /**
     * Preference keys for the pack voltage of each cell count; spinner position n (0-based) uses
     * the key for n+1 cells.
     */
    private static final String SP_1S = "SP_1S";
    private static final String SP_2S = "SP_2S";
    private static final String SP_3S = "SP_3S";
    private static final String SP_4S = "SP_4S";
    private static final String SP_5S = "SP_5S";
    private static final String SP_6S = "SP_6S";
    private static final String SP_7S = "SP_7S";
    private static final String SP_8S = "SP_8S";
    private static final String SP_9S = "SP_9S";
    private static final String SP_10S = "SP_10S";
    private static final String SP_11S = "SP_11S";
    private static final String SP_12S = "SP_12S";

    // Elements
    private Button editBtn;
    private Spinner cellCountSpinner;
    private EditText capacityInput;
    private EditText constantDischargeInput;
    private EditText modelPowerUsageWattsInput;
    private TextView storageVoltageOutput;
    private TextView minMaxOutput;
    private TextView maxAmpsOutput;
    private TextView maxWattsOutput;
    private TextView maxChargeAmpsOutput;
    private TextView chargeTimeEstimateTV;
    private TextView flightTimeEstimateTV;

    // Variables
    private double voltage;
    /**
     * Maximum amps and watts get at least two and at most three decimals, e.g. 55 becomes "55.00".
     */
    private NumberFormat format = new DecimalFormat("0.00#");
    /**
     * At most one decimal, used for charge hours and for minutes, e.g. 133.333 becomes "133.3".
     */
    private NumberFormat format2 = new DecimalFormat("0.#");
    /**
     * One or two decimals for flight time hours, e.g. 0.2442 becomes "0.24".
     */
    private NumberFormat format3 = new DecimalFormat("0.0#");

    // Spinner
    private ArrayList<String> cellSharePreferencesArray = new ArrayList<>();
    /**
     * The three spinner lists share one index: preference keys, stored voltage strings and display
     * labels. All must keep the same 12-entry order, or edits and calculations use the wrong cell
     * count.
     */
    private ArrayList<String> cellSharePreferencesValuesArray = new ArrayList<>();
    private List<String> cellSpinnerOptions;


    // ANDROID Initialize methods ########################################################################


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_calculator);


        editBtn = (Button) findViewById(R.id.editBtn);
        cellCountSpinner = (Spinner) findViewById(R.id.cellCountSpinner);

        capacityInput = (EditText) findViewById(R.id.capacityinput);
        constantDischargeInput = (EditText) findViewById(R.id.constantdischargeinput);
        modelPowerUsageWattsInput = (EditText) findViewById(R.id.modelPowerUsageWattsInput);

        storageVoltageOutput = (TextView) findViewById(R.id.storagevoltageoutput);
        minMaxOutput = (TextView) findViewById(R.id.minmaxoutput);

        maxAmpsOutput = (TextView) findViewById(R.id.maxampsoutput);
        maxWattsOutput = (TextView) findViewById(R.id.maxwattsoutput);
        maxChargeAmpsOutput = (TextView) findViewById(R.id.maxchargeampsoutput);
        Button calculate = (Button) findViewById(R.id.calcbutton);
        chargeTimeEstimateTV = (TextView) findViewById(R.id.chargeTimeEstimateTV);
        flightTimeEstimateTV = (TextView) findViewById(R.id.flightTimeEstimateTV);

        // The default preferences are the same store that editCellItem writes to, so values saved
        // there are read back by initializeCellAdapter.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the spinner's current position, which editCellItem uses to pick both the
                // key to overwrite and the value to prefill.
                editCellItem(cellCountSpinner.getSelectedItemPosition());
            }
        });

        // Spinner cells:
        initializeCellAdapter();


    }


    // ACTIVITY methods ########################################################################


    // Initialize spinner
    private void initializeCellAdapter(){
        // Both lists are cleared first because this runs again after every save. Without clearing,
        // a second call would append another 12 entries and index 0 would still hold the old
        // value.
        cellSharePreferencesArray.clear();
        cellSharePreferencesArray.add(SP_1S);
        cellSharePreferencesArray.add(SP_2S);
        cellSharePreferencesArray.add(SP_3S);
        cellSharePreferencesArray.add(SP_4S);
        cellSharePreferencesArray.add(SP_5S);
        cellSharePreferencesArray.add(SP_6S);
        cellSharePreferencesArray.add(SP_7S);
        cellSharePreferencesArray.add(SP_8S);
        cellSharePreferencesArray.add(SP_9S);
        cellSharePreferencesArray.add(SP_10S);
        cellSharePreferencesArray.add(SP_11S);
        cellSharePreferencesArray.add(SP_12S);
        cellSharePreferencesValuesArray.clear();
        // A missing key falls back to cell count times 3.7, e.g. 3S gives 11.1. A saved string
        // replaces the default exactly as it was typed.
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_1S, "3.7"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_2S, "7.4"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_3S, "11.1"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_4S, "14.8"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_5S, "18.5"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_6S, "22.2"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_7S, "25.9"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_8S, "29.6"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_9S, "33.3"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_10S, "37.0"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_11S, "40.7"));
        cellSharePreferencesValuesArray.add(sharedPreferences.getString(SP_12S, "44.4"));
        // Spinner
        cellSpinnerOptions = new ArrayList<>();
        // Labels read the same keys and defaults again, so after an edit an entry shows, for
        // example, "3S - 12.6v".
        cellSpinnerOptions.add("1S - " + sharedPreferences.getString(SP_1S, "3.7") + "v");
        cellSpinnerOptions.add("2S - " + sharedPreferences.getString(SP_2S, "7.4") + "v");
        cellSpinnerOptions.add("3S - " + sharedPreferences.getString(SP_3S, "11.1") + "v");
        cellSpinnerOptions.add("4S - " + sharedPreferences.getString(SP_4S, "14.8") + "v");
        cellSpinnerOptions.add("5S - " + sharedPreferences.getString(SP_5S, "18.5") + "v");
        cellSpinnerOptions.add("6S - " + sharedPreferences.getString(SP_6S, "22.2") + "v");
        cellSpinnerOptions.add("7S - " + sharedPreferences.getString(SP_7S, "25.9") + "v");
        cellSpinnerOptions.add("8S - " + sharedPreferences.getString(SP_8S, "29.6") + "v");
        cellSpinnerOptions.add("9S - " + sharedPreferences.getString(SP_9S, "33.3") + "v");
        cellSpinnerOptions.add("10S - " + sharedPreferences.getString(SP_10S, "37.0") + "v");
        cellSpinnerOptions.add("11S - " + sharedPreferences.getString(SP_11S, "40.7") + "v");
        cellSpinnerOptions.add("12S - " + sharedPreferences.getString(SP_12S, "44.4") + "v");
        // Adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cellSpinnerOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting a fresh adapter is what makes an edited voltage visible in the spinner.
        cellCountSpinner.setAdapter(adapter);
    }


    // Edit cell choice (power)
    private void editCellItem(final int selectedItem){
        AlertDialog.Builder builder = new AlertDialog.Builder(ChargingCalculator.this);
        builder.setTitle("Edit voltage");
        final EditText input = new EditText(ChargingCalculator.this);
        // The decimal flag lets a value such as "11.1" be typed back in after being cleared.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(input);
        // The field is prefilled from the values list rather than straight from preferences; the
        // two agree because the lists are rebuilt after each save.
        input.setText(cellSharePreferencesValuesArray.get(selectedItem));
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                // An empty field saves nothing and shows no message; the dialog simply closes.
                if(input.length() > 0){
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                    // The key comes from the keys list at the same index, so the spinner position
                    // decides which cell count is overwritten.
                    editor.putString(cellSharePreferencesArray.get(selectedItem), m_Text);
                    editor.apply();
                    Toast.makeText(ChargingCalculator.this, m_Text + " is saved", Toast.LENGTH_SHORT).show();
                    // Rebuilding after apply() sees the new value, because apply updates the
                    // in-memory preferences at once and writes to disk later.
                    initializeCellAdapter();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setIcon(R.mipmap.logo);
        builder.show();
    }




    // Calculate
    private void calculate(){

        // Check available values
        double hasVoltage = 0;
        double hasCapacity = 0;
        double hasConstantDischarge = 0;

        // Position 0 to 11 stands for 1 to 12 cells and indexes the values list directly.
        int cellCountSpinnerChoise = cellCountSpinner.getSelectedItemPosition();

        try{
            // The stored string is parsed here. A non-numeric string throws NumberFormatException,
            // and the voltage then counts as missing.
            voltage = Double.parseDouble(cellSharePreferencesValuesArray.get(cellCountSpinnerChoise));
            // If parsing fails, the voltage field keeps its previous value, but it is only used
            // when all three values are present.
            hasVoltage = 1.0;
        } catch(Error | NumberFormatException e){
            hasVoltage = 0;
        }

        // Capacity and discharge are only checked for non-blank text here; their text is parsed
        // later, after all three checks pass.
        if(capacityInput.getText().toString().trim().length() != 0){
            hasCapacity = 1.0;
        }

        if(constantDischargeInput.getText().toString().trim().length() != 0){
            hasConstantDischarge = 1.0;
        }


        // Each field adds 1 when present, so the sum is 0 to 3. A sum of 2 means one value is
        // missing, and less means more than one.
        double available = hasVoltage + hasCapacity + hasConstantDischarge;

        if(available < 2){
            Toast.makeText(getApplicationContext(), R.string.chargingcalc_not_enough_values, Toast.LENGTH_SHORT).show();
        }
        if(available == 2){
            Toast.makeText(getApplicationContext(), R.string.chargingcalc_one_more_value_missing, Toast.LENGTH_SHORT).show();
        }

        // Outputs are only written when all three values are present; otherwise earlier results
        // stay on screen.
        if(available == 3) {

            // Storage voltages
            if(cellCountSpinnerChoise == 0) {
                storageVoltageOutput.setText("3,8V");
                minMaxOutput.setText("Min 3,60V - Max 4,20V");
            }
            if(cellCountSpinnerChoise == 1) {
                storageVoltageOutput.setText("7,6V /3,8V per cell");
                minMaxOutput.setText("Min 7,20V - Max 8,40V");
            }
            if(cellCountSpinnerChoise == 2) {
                storageVoltageOutput.setText("11,4V /3,8V per cell");
                minMaxOutput.setText("Min 10,80V - Max 12,60V");
            }
            if(cellCountSpinnerChoise == 3) {
                storageVoltageOutput.setText("15,2V /3,8V per cell");
                minMaxOutput.setText("Min 14,40V - Max 16,80V");
            }
            if(cellCountSpinnerChoise == 4) {
                storageVoltageOutput.setText("19V /3,8V per cell");
                minMaxOutput.setText("Min 18V - Max 21V");
            }
            if(cellCountSpinnerChoise == 5) {
                storageVoltageOutput.setText("22,8V /3,8V per cell");
                minMaxOutput.setText("Min 21,6V - Max 25,2V");
            }
            if(cellCountSpinnerChoise == 6) {
                storageVoltageOutput.setText("26,6V /3,8V per cell");
                minMaxOutput.setText("Min 25,2V - Max 29,4V");
            }
            if(cellCountSpinnerChoise == 7) {
                storageVoltageOutput.setText("30,4V /3,8V per cell");
                minMaxOutput.setText("Min 28,8V - Max 33,6V");
            }
            if(cellCountSpinnerChoise == 8) {
                storageVoltageOutput.setText("34,2V /3,8V per cell");
                minMaxOutput.setText("Min 32,4V - Max 37,8V");
            }
            if(cellCountSpinnerChoise == 9) {
                storageVoltageOutput.setText("38V /3,8V per cell");
                minMaxOutput.setText("Min 36V - Max 42V");
            }
            if(cellCountSpinnerChoise == 10) {
                storageVoltageOutput.setText("41,8V /3,8V per cell");
                minMaxOutput.setText("Min 39,6V - Max 46,2V");
            }
            if(cellCountSpinnerChoise == 11) {
                storageVoltageOutput.setText("45,6V /3,8V per cell");
                minMaxOutput.setText("Min 43,2V - Max 50,4V");
            }


            // Calculations
            double capacity = Double.parseDouble(capacityInput.getText().toString());
            double discharge = Double.parseDouble(constantDischargeInput.getText().toString());

            // Capacity is in mAh, so dividing by 1000 gives Ah, which is also shown as the charge
            // current: 2200 mAh gives "2.2A".
            double amp_capacity = capacity / 1000.0d;
            // Maximum constant current is the discharge rating times capacity in Ah: 25 × 2.2 =
            // 55, shown as "55.00A - Constant".
            double amp_constant_max = discharge * amp_capacity;
            maxAmpsOutput.setText(format.format(amp_constant_max) + "A - Constant");
            maxChargeAmpsOutput.setText(Double.toString(amp_capacity) + "A");
            // Power uses the voltage set by the parse above: 11.1V × 55A = 610.5, shown as
            // "610.50W Constant".
            double watts = voltage * amp_constant_max;
            maxWattsOutput.setText(format.format(watts) + "W Constant");
            chargeTimeEstimateTV.setText(getChargeTimeEstimate(capacity, capacity));
            // Flight time reads the watts field itself, so that field is not one of the three
            // values required to reach this point.
            flightTimeEstimateTV.setText(getFlightTimeEstimate(capacity, voltage));

        }
    }


    // Charge time estimate
    private String getChargeTimeEstimate(Double CAPACITY, Double VALUE_AMPERAGE){
        // Divides capacity by amperage and then by 0.90, which lengthens the result by about 11%.
        // For example, 2 and 1 give 2.22 hours, shown as "2.2 hours (133.3min)".
        try {
            double ct = CAPACITY / VALUE_AMPERAGE / 0.90d;
            return format2.format(ct) + " hours (" + format2.format(ct * 60) + "min)";
        } catch (Error | NumberFormatException e){
            return "-";
        }
    }


    // Flight time estimate
    private String getFlightTimeEstimate(Double mAh_CAPACITY, Double VALUE_VOLTAGE){
        try {
            // An empty or non-numeric watts field throws NumberFormatException here, and the
            // estimate becomes "-".
            double average_consumption = Double.parseDouble(modelPowerUsageWattsInput.getText().toString());
            // Capacity times voltage over 1000 gives watt-hours, and dividing by watts gives
            // hours. For example, 2200 × 11.1 / 1000 = 24.42 Wh; over 100 W that is 0.2442 h,
            // shown as "0.24 hours (14.7min)".
            double ft = (mAh_CAPACITY * VALUE_VOLTAGE)/1000.0/average_consumption;
            return format3.format(ft) + " hours (" + format2.format(ft * 60.0) + "min)";
        } catch (Error | NumberFormatException e){
            return "-";
        }
    }


    // ANDROID MENU methods ########################################################################


    // Create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        return true;
    }

    // onClick option menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The store page opens in whichever app handles the view intent. This branch does not
        // return, so the item is also passed on to super.onOptionsItemSelected.
        if (id == R.id.action_rate) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valrotia.liposafe"));
            startActivity(i);
        }

        if (id == R.id.action_about) {
            Toast.makeText(ChargingCalculator.this, "Charging calculator", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
