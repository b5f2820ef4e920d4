package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void primaInstallazione_privacyAccettata_prosegueAlMenu() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Privacy.class.getName(), privacy.getComponent().getClassName());

        ActivityController<Privacy> pc = Robolectric.buildActivity(Privacy.class, privacy).setup();
        Privacy p = pc.get();
        p.findViewById(R.id.buttonChiudi).performClick();
        assertEquals(p.getString(R.string.DeviCeccare), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());

        ((CheckBox) p.findViewById(R.id.checkBoxAccetta)).setChecked(true);
        p.findViewById(R.id.buttonChiudi).performClick();
        assertTrue(p.isFinishing());

        splash.findViewById(R.id.button14).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
