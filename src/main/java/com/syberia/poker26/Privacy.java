/*
 * Shows the privacy policy as inline HTML in a WebView and, when opened from the splash flow,
 * makes the user tick an acceptance box before the screen can close. The caller passes two string
 * extras. "Proviene" picks the mode, and "VersionePrivacy" names the preference key that records
 * consent. On acceptance that key is stored with the value "S" in the "Poker" shared preferences
 * and the activity finishes. In any other mode the button simply closes it. The back key is
 * overridden with an empty body, so the button is the way out.
 */
package com.syberia.poker26;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class Privacy extends AppCompatActivity {
    WebView WEB_Testo;
    CheckBox CHK_Accetta;
    Button   BUT_Chiudi;

   String  Testo="";
   /**
    * Caller tag read from the intent. The exact string "Splash" turns on consent mode, and any
    * other value makes the button a plain close.
    */
   String  Proviene="";
   /**
    * Used as the name of the preference entry, not as its value, so each distinct version string
    * gets its own acceptance flag.
    */
   String  VersionePrivacy="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        WEB_Testo=(WebView)findViewById(R.id.webViewPrivacy);
        CHK_Accetta=(CheckBox)findViewById(R.id.checkBoxAccetta);
        BUT_Chiudi=(Button)findViewById(R.id.buttonChiudi);

        // Visualizzazione www
        Testo="<p><strong>PRIVACY POLICY</strong>\u00a0</p>\n" +
                "<p><em>last updated: feb 12. 2019</em></p>\n" +
                "<p>This Privacy Policy applies to all of ExampleDev apps . By using our apps, you acknowledge and consent to the terms of this privacy policy.<br />" +
                "This policy will let you know:<br /> \u2022 What information (often referred to as \"data\") is collected.<br /> \u2022 How your information is used.<br /> \u2022 With whom your information may be shared.</p>\n" +
                "<p>We will comply with all relevant and applicable legislative requirements, and, in the event of any inconsistency, the legislative requirements will override the provisions of this document.</p>\n" +
                "<p><strong>Data collected automatically</strong><br />Certain data is collected automatically. This includes:<br /> \u2022 Anonymous data about your game progress (if the app is a game)<br /> " +
                "\u2022 Anonymous data about your device, such as device name, operating system and language.<br /> \u2022 Mobile device identifier (advertising ID). <br />" +
                " \u2022 App token for sending push notification by Google Firebase</p>\n" +
                "<p><br /><strong>Data you provide us</strong><br />We collect and store a nickname if you sign up for an account and favourite data.</p>\n" +
                "<p><strong>Data we collect from our third-party partners</strong><br />The type of information we might collect from them includes:<br /> \u2022 Anonymous data for analytics " +
                "purposes, so we can keep improving our apps.<br /> \u2022 Demographic data (such as which country you are from).</p>\n" +
                "<p>How do we use the data we collect?<br />Data collected will always be treated securely and in accordance with this document, and any applicable legislation. " +
                "We may analyze, profile and segment all collected data in anonymized form, to improve our apps.</p>\n" +
                "<p><strong>Advertising</strong><br />Advertisements from third-party ad networks may be displayed in our apps. We do not have direct control of which ads are shown in our " +
                "apps at any given moment, we encourage you to contact us if you find ads in our apps that violate this policy, and report those ads by clicking on the \"?\", \"i\" or \"ad\" " +
                "icon that's usually in the corner of the ad.<br />Ad network privacy policies may be found here: Google Admob (https://policies.google.com/technologies/partner-sites )</p>\n" +
                "<p><strong>Analytics</strong><br />Our apps use Google Firebase Analitycs</p>\n" +
                "<p>Disclosure of Personal Information<br />We will not sell, trade, rent or disclose any of the personal information you provide to us for any reason. Otherwise, your personal " +
                "information will only be disclosed where required by law.</p>\n" +
                "<p><strong>Policy Updates</strong><br />This Policy may change from time to time. The most current version of our Privacy Policy can be found at " +
                "http://www.exampledev.example/privacy.pdf . We will always keep this up to date so that you know what information we will collect from you, how we may use it.</p>\n" +
                "<p><strong>Contact Information</strong><br />If you have any questions about our Privacy Policy, please contact us at: info@exampledev.example</p>";

         // The HTML is self-contained, so the base and history URLs are null. Declaring utf-8 lets
         // the bullet and non-breaking-space escapes in the text render correctly.
         WEB_Testo.loadDataWithBaseURL(null, Testo, "text/html", "utf-8", null);

        // Prendo dati della chiamata
        Intent intent = getIntent();
        // Both extras are read once and kept in fields so that the click listener below can still
        // use them after onCreate returns.
        Proviene    =intent.getStringExtra("Proviene");
        VersionePrivacy =intent.getStringExtra("VersionePrivacy");


        CHK_Accetta.setText(R.string.Accetta);
        // The checkbox starts hidden and is made visible only in splash mode, so in other modes
        // the user sees just the continue button.
        CHK_Accetta.setVisibility(View.INVISIBLE);
        BUT_Chiudi.setText(R.string.Continua);

        if (Proviene.equals("Splash"))
            CHK_Accetta.setVisibility(View.VISIBLE);

        BUT_Chiudi.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Log.e("DEV pr",Proviene);
                // The same mode check as above picks the branch. Splash mode needs the box ticked,
                // and any other caller finishes at once.
                if (Proviene.equals("Splash")) {

                    // If the box is unticked, a short toast asks the user to tick it and the
                    // activity stays open.
                    if (CHK_Accetta.isChecked()) {

                        // Salvo le preferenze dell'utente
                        SharedPreferences.Editor sett1 = getSharedPreferences("Poker", Context.MODE_PRIVATE).edit();
                        SharedPreferences preferences = getSharedPreferences("Poker", Context.MODE_PRIVATE);

                        // Writes the flag under the version key. For example, a VersionePrivacy of
                        // "P2" stores the entry P2 = "S".
                        sett1.putString(VersionePrivacy,"S");
                        // apply() commits in memory and writes to disk asynchronously, so finish()
                        // right after it does not wait for the write.
                        sett1.apply();

                        finish();
                    } else
                        Toast.makeText(Privacy.this,R.string.DeviCeccare, Toast.LENGTH_SHORT).show();
                  } else
                    finish();
            }
        });

    }

    /**
     * With an empty body, the system back key does nothing here, so the user cannot leave the
     * policy screen without the button.
     */
    @Override public void onBackPressed() { }
}
