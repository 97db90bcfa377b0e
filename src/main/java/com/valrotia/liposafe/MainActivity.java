/*
 * Home screen whose buttons each start another activity: one opens ChargingCalculator directly,
 * and three open Details through openDetailsOnClick, which attaches an int extra under the key
 * DETAIL_SUBJECT so that Details can pick its subject. Buttons must be wired after setContentView,
 * since findViewById looks them up in that layout.
 */
package com.valrotia.liposafe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.chargingCalculatorBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ChargingCalculator.class));
            }
        });

        // DETAIL_SUBJECT: 0 is charging, 1 is storing and 2 is after a crash.
        openDetailsOnClick(R.id.safeChargingBtn, 0);
        openDetailsOnClick(R.id.storingBtn, 1);
        openDetailsOnClick(R.id.afterCrashBtn, 2);
    }

    // Open Details with the given subject
    private void openDetailsOnClick(int buttonId, final int detailSubject) {
        // detailSubject is final so the anonymous listener can capture it; each button therefore
        // keeps the value it was registered with.
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Details.class);
                intent.putExtra("DETAIL_SUBJECT", detailSubject);
                startActivity(intent);
            }
        });
    }
}
