/*
 * Robolectric tests that open Details with each DETAIL_SUBJECT value and check what the screen
 * shows. The open helper builds the activity from the intent, then checks the collapsing toolbar
 * title, the backdrop drawable and the number of bullets in the description. assertLinkOpens
 * clicks a link button and checks that the next started activity is a view intent for the expected
 * address.
 */
package com.valrotia.liposafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private Details activity;

    private void open(int subject, String title, int picture, int bullets) {
        Intent intent = new Intent().putExtra("DETAIL_SUBJECT", subject);
        activity = Robolectric.buildActivity(Details.class, intent).setup().get();
        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar);
        assertEquals(title, toolbar.getTitle());
        // The shadow reports which drawable resource the backdrop background was inflated from.
        assertEquals(picture, shadowOf(activity.findViewById(R.id.backdrop).getBackground()).getCreatedFromResId());
        String description = ((TextView) activity.findViewById(R.id.descriptionText)).getText().toString();
        // Splitting "a•b•c" gives three pieces, so pieces minus one counts the bullets. This holds
        // only if the text does not end in a bullet, because split drops trailing empty strings.
        assertEquals(bullets, description.split("\u2022").length - 1);
    }

    private void assertLinkOpens(int button, String text, String url) {
        Button link = (Button) activity.findViewById(button);
        assertEquals(text, link.getText());
        assertTrue(link.isEnabled());
        link.performClick();
        // Taking the next started intent removes it from the queue, so two calls in one test each
        // see their own click.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void safeChargingLinksItsGuide() {
        open(0, "Safe charging", R.drawable.fire_image, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonsCard).getVisibility());
        assertLinkOpens(R.id.linkBtn1, "RC GROUPS LINK", "http://www.rcgroups.com/forums/showthread.php?t=209187");
        // Subject 0 shows the card but has only one usable link.
        assertFalse(activity.findViewById(R.id.linkBtn2).isEnabled());
    }

    @Test
    public void storingHasNoLinks() {
        open(1, "Storing", R.drawable.storing_image, 6);
        // A subject with no links hides the whole buttons card.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonsCard).getVisibility());
    }

    @Test
    public void afterCrashLinksTwoSearches() {
        open(2, "What to do after a crash", R.drawable.after_crash_image, 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonsCard).getVisibility());
        assertLinkOpens(R.id.linkBtn1, "LIPO FIRES", "https://www.youtube.com/results?search_query=lipo+fire");
        assertLinkOpens(R.id.linkBtn2, "LITHIUM + WATER", "https://www.youtube.com/results?search_query=lithium+water");
    }

    @Test
    public void upArrowClosesTheScreen() {
        open(1, "Storing", R.drawable.storing_image, 6);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The up arrow has no id here, so it is found as the toolbar's ImageButton child; clicking
        // it must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
