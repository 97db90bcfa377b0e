/*
 * Shows one of three LiPo safety topics, chosen by the int extra "DETAIL_SUBJECT" in the launching
 * intent: 0 for safe charging, 1 for storing and 2 for after a crash. onCreate binds the views,
 * hides the link card and disables both buttons, then calls one subject method. Each subject
 * method sets the backdrop image, the collapsing toolbar title and a bulleted text built from
 * string resources. Only subjects 0 and 2 show the card and enable link buttons, which open web
 * pages through a view intent. Any other number leaves the layout's defaults in place.
 */
package com.valrotia.liposafe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Details extends AppCompatActivity {

    TextView descriptionText;
    TextView subjectTitle;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView backdrop;
    Button linkBtn1;
    Button linkBtn2;
    CardView buttonsCard;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is shown, but its click is handled by the listener below rather than by
        // parent navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen started it.
                finish();
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        backdrop = (ImageView) findViewById(R.id.backdrop);
        buttonsCard = (CardView) findViewById(R.id.buttonsCard);
        subjectTitle = (TextView) findViewById(R.id.subjectTitle);
        subjectTitle.setText("Description");
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        linkBtn1 = (Button) findViewById(R.id.linkBtn1);
        linkBtn2 = (Button) findViewById(R.id.linkBtn2);
        // Disable button until needed
        buttonsCard.setVisibility(View.GONE);
        linkBtn1.setEnabled(false);
        linkBtn2.setEnabled(false);


        // Start configuration
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so extras without this key show the safe
        // charging subject.
        int DETAIL_SUBJECT = bundle.getInt("DETAIL_SUBJECT");

        switch (DETAIL_SUBJECT) {
            case 0:
                SafeChargingSubject();
                break;
            case 1:
                ProperStoringSubject();
                break;
            case 2:
                AfterCrashSubject();
                break;
        }
    }

    // Safe charging subject -----------------------------------------
    private void SafeChargingSubject() {
        // Only the first button gets text and a listener here; the second stays disabled, with the
        // layout's text, inside the visible card.
        buttonsCard.setVisibility(View.VISIBLE);
        backdrop.setBackground(ContextCompat.getDrawable(this, R.drawable.fire_image));
        collapsingToolbar.setTitle(getString(R.string.safecharging_safe_charging));
        // Each bullet is a bullet character followed by a string resource, with a blank line
        // between bullets and no break after the last one.
        descriptionText.setText(
                "\u2022 " + getString(R.string.safecharging_x_do_not_charge_with_higher_current_a_than_lipo_recommended_maximum) + "\n\n" +
                        "\u2022 " + getString(R.string.safecharging_x_do_not_leave_your_charger_unattended) + "\n\n" +
                        "\u2022 " + getString(R.string.safecharging_x_always_use_fire_proof_safety_bag_when_charging) + "\n\n" +
                        "\u2022 " + getString(R.string.safecharging_x_check_charger_voltage_time_to_time_to_avoid_overcharge_because_charger_may_be_faulty_or_broken) + "\n\n" +
                        "\u2022 " + getString(R.string.safecharging_click_on_the_link_below_theres_a_very_good_guide)
        );
        // Link
        linkBtn1.setEnabled(true);
        linkBtn1.setText("RC GROUPS LINK");
        linkBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A SecurityException while starting the viewer is swallowed, so the tap then does
                // nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.rcgroups.com/forums/showthread.php?t=209187"));
                    startActivity(intent);
                } catch (SecurityException e) {
                    // Ignore
                }
            }
        });
    }


    // Proper storing subject ---------------------------------------------
    private void ProperStoringSubject() {
        // The card stays hidden for this subject, so neither link button appears.
        backdrop.setBackground(ContextCompat.getDrawable(this, R.drawable.storing_image));
        collapsingToolbar.setTitle(getString(R.string.storing_storing));
        descriptionText.setText(
                "\u2022 " + getString(R.string.storing_use_storage_voltage_when_storing_lipos_do_not_leave_fully_charged_lipo_in_storage_for_long_time_why_huge_capacity_loss) + "\n\n" +
                        "\u2022 " + getString(R.string.storing_do_not_store_your_lipo_in_hot_place_may_cause_problems_but_mainly_capacity_loss) + "\n\n" +
                        "\u2022 " + getString(R.string.storing_do_not_store_your_lipos_without_fire_proof_safe_bag_fireproof_metal_case_is_one_idea) + "\n\n" +
                        "\u2022 " + getString(R.string.storing_also_do_not_store_many_lipos_in_same_safety_bag_safety_container_if_one_catch_up_in_fire_it_will_spread_to_others) + "\n\n" +
                        "\u2022 " + getString(R.string.storing_if_possible_store_your_lipos_somewhere_else_than_in_your_house) + "\n\n" +
                        "\u2022 " + getString(R.string.storing_check_your_lipos_with_multimeter_time_to_time_for_voltage_drops_and_also_check_does_one_of_them_feel_warm)
        );

    }


    // After crash subject -----------------------------------------------------------
    private void AfterCrashSubject() {
        // The card is shown because both link buttons are used for this subject.
        buttonsCard.setVisibility(View.VISIBLE);
        backdrop.setBackground(ContextCompat.getDrawable(this, R.drawable.after_crash_image));
        collapsingToolbar.setTitle(getString(R.string.aftercrash_what_to_do_after_crash));
        descriptionText.setText(
                "\u2022 " + getString(R.string.aftercrash_lipos_seems_to_damage_easily_after_crash_with_example_rc_copters_if_poorly_mounted_it_apos_s_good_to_check_them_time_to_time_but_definitely_after_crash) + "\n\n" +
                        "\u2022 " + getString(R.string.aftercrash_x_visual_inspection_for_possible_damage) + "\n\n" +
                        "\u2022 " + getString(R.string.aftercrash_x_is_your_lipo_getting_warmer_remember_that_discharging_lipos_when_in_use_generate_heat_basically_normal_but_more_heat_means_that_you_are_running_your_lipo_close_to_it_apos_s_maximum_constant_output_power) + "\n\n" +
                        "\u2022 " + getString(R.string.aftercrash__charge_your_lipo_normally_to_full_charge_or_storage_charge_if_you_dont_use_it_in_some_time_measure_voltage_with_multimeter_time_to_time_if_there_are_drops_your_lipo_may_be_damaged_and_it_apos_s_no_longer_safe_to_use) + "\n\n" +
                        "\u2022 " + getString(R.string.aftercrash_putting_out_lipo_fire_with_water_is_not_a_good_idea_lithium_reacts_with_water) + "\n\n" +
                        "\u2022 " + getString(R.string.aftercrash_last_note_if_your_lipo_gets_in_fire_do_not_get_close_to_it_and_do_not_breath_the_smoke_it_is_toxic_to_understand_better_watch_videos_from_below_links)
        );
        // Link
        linkBtn1.setEnabled(true);
        linkBtn1.setText("LIPO FIRES");
        linkBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/results?search_query=lipo+fire"));
                    startActivity(intent);
                } catch (SecurityException e) {
                    // Ignore
                }
            }
        });
        // The second button gets its own text and listener, each opening a different search page.
        linkBtn2.setEnabled(true);
        linkBtn2.setText("LITHIUM + WATER");
        linkBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/results?search_query=lithium+water"));
                    startActivity(intent);
                } catch (SecurityException e) {
                    // Ignore
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added on this screen.
        return true;
    }

}
