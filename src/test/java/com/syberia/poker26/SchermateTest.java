/*
 * Opens the simple screens from the menu with Robolectric and checks their first contents. Profilo
 * shows the stored login with only its first letter upper case and the won coins grouped by
 * thousands. Info reports screen resolution, app version and SDK. Privacy opened from the menu
 * hides its acceptance box and closes without it being ticked. The second test follows the
 * rankings menu to its two rankings, then builds screens that no caller opens and checks only that
 * their layouts inflate.
 */
package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Le schermate semplici aperte dal menu, e quelle che nessuna parte dell'app apre. */
@RunWith(RobolectricTestRunner.class)
public class SchermateTest {

    /**
     * Clicks the button and returns the intent that click started, read from the activity's
     * shadow.
     */
    private static Intent apre(Activity da, int bottone) {
        da.findViewById(bottone).performClick();
        return shadowOf(da).getNextStartedActivity();
    }

    private static String testo(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profiloInfoPrivacy_dalMenu() {
        // Login "mARIO" must come out as "Mario", so the profile lower-cases the name and then
        // capitalises it. "12345" checks the thousands grouping "12,345".
        RuntimeEnvironment.getApplication().getSharedPreferences("Poker", 0).edit()
                .putString("Login", "mARIO").putString("MoneteVinte", "12345").commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        Profilo pr = Robolectric.buildActivity(Profilo.class, apre(menu, R.id.buttonProfilo)).setup().get();
        assertEquals("Mario", testo(pr, R.id.textView10));
        assertEquals("Monete vinte: 12,345", testo(pr, R.id.textView46));

        Info in = Robolectric.buildActivity(Info.class, apre(menu, R.id.buttonInfo)).setup().get();
        assertTrue(testo(in, R.id.textView2).startsWith("Screen resolution = "));
        assertEquals("APP Version name = 1.0 \nAPP Version code = 1", testo(in, R.id.textView33));
        assertEquals("Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")", testo(in, R.id.textView36));

        Privacy pv = Robolectric.buildActivity(Privacy.class, apre(menu, R.id.buttonPrivacy)).setup().get();
        // Opened from the menu, Privacy hides the acceptance checkbox and lets buttonChiudi finish
        // the screen with nothing ticked.
        assertEquals(View.INVISIBLE, pv.findViewById(R.id.checkBoxAccetta).getVisibility());
        pv.findViewById(R.id.buttonChiudi).performClick();   // dal menu si chiude senza spunta
        assertTrue(pv.isFinishing());
    }

    @Test
    public void classificheMenu_eSchermateSenzaChiamante() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClassificheMenu cm = Robolectric.buildActivity(ClassificheMenu.class, apre(menu, R.id.buttonClassifiche)).setup().get();
        assertEquals(ClassificaGenerale.class.getName(), apre(cm, R.id.button12).getComponent().getClassName());
        assertEquals(ClassificaPartite.class.getName(), apre(cm, R.id.button13).getComponent().getClassName());

        // The fully qualified name is required because the app's activity called Test would
        // otherwise clash with the imported org.junit.Test annotation.
        com.syberia.poker26.Test t = Robolectric.buildActivity(com.syberia.poker26.Test.class).setup().get();
        // The Test screen's content root must hold a LinearLayout as its first child, which shows
        // its layout was set.
        assertTrue(((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
        ClassificaGeneraleColonne g = Robolectric.buildActivity(ClassificaGeneraleColonne.class).setup().get();
        assertNotNull(g.findViewById(R.id.imageViewCol1));
        assertNotNull(g.findViewById(R.id.textViewCol4));
        ClassificaPartiteColonne c = Robolectric.buildActivity(ClassificaPartiteColonne.class).setup().get();
        assertNotNull(c.findViewById(R.id.textViewColA3));
    }
}
