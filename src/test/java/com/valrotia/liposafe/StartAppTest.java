/*
 * Starts MainActivity from the package's own launch intent, as a launcher would. It then checks
 * each button's label and click target. The first test also prints the title and labels, then
 * draws the decor view into a bitmap. The second clicks each button in turn and reads the intent
 * it started.
 */
package com.valrotia.liposafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android's launcher does: README's start command runs this class. It prints
 * what the first screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * The order matters: it matches the expected labels, and index i above 0 maps to
     * DETAIL_SUBJECT i minus 1.
     */
    private static final int[] ENTRIES = {
            R.id.chargingCalculatorBtn, R.id.safeChargingBtn, R.id.storingBtn, R.id.afterCrashBtn};

    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry names a class other than MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsTheFourEntries() throws Exception {
        MainActivity activity = launch();
        String[] expected = {"Charging calculator", "Safe charging", "Storing", "What to do after a crash"};
        System.out.println("Screen: " + activity.getTitle());
        for (int i = 0; i < ENTRIES.length; i++) {
            Button entry = (Button) activity.findViewById(ENTRIES[i]);
            System.out.println("  [" + entry.getText() + "]");
            assertEquals(expected[i], entry.getText().toString());
        }

        // Native graphics mode makes draw produce real pixels; the size comes from the decor view
        // after setup has laid it out.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, which fails the test.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity activity = launch();
        for (int i = 0; i < ENTRIES.length; i++) {
            activity.findViewById(ENTRIES[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Index 0 is the calculator button, which sends no subject extra.
            if (i == 0) {
                assertEquals(ChargingCalculator.class.getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Details.class.getName(), started.getComponent().getClassName());
                // The default of -1 matches no subject, so a missing extra fails the check.
                assertEquals(i - 1, started.getIntExtra("DETAIL_SUBJECT", -1));
            }
        }
    }
}
