/*
 * Shows the coin top-up screen, reading the demo flag, login and coin count from the "Poker"
 * preferences. A reward button appears only when the balance is below 100. Pressing it adds 20
 * coins, saves the total locally, posts it through AccessiDB.AggiornaMonete, updates the Poker
 * screen's coin label when that label exists, and closes the activity. The close button and the
 * back key just end the activity.
 */
package com.syberia.poker26;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.text.DecimalFormat;

public class AcquistaMonete extends AppCompatActivity {

    Button BUT_Chiudi;
    Button BUT_Reintegra;
    TextView LAB_Avviso;

    String Demo = "";
    String SitoWeb = "";

    String UserName = "";

    Integer MoneteGiocatore = 0;
    Integer MoneteAcquistate = 0;
    /**
     * Threshold for showing BUT_Reintegra: with 99 coins the button is shown, and with 100 or more
     * it stays hidden.
     */
    Integer MoneteMinime = 100;
    Integer MinutiReintegro = 0;
    /**
     * Coins granted per press, for example 80 becomes 100.
     */
    Integer MonetePremio = 20;

    volatile boolean Stop = false;

    String AD_Initialize = "";
    String AD_Unit = "";

    String AD_Initialize_Demo = "ca-app-pub-3940256099942544/5224354917";
    String AD_Unit_Demo = "ca-app-pub-3940256099942544/5224354917";

    String AD_Initialize_Poker26 = "ca-app-pub-0000000000000000~0000000000";
    String AD_Unit_Poker26 = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Groups thousands with no decimals, using the default locale's separator; for example, 1234
     * shows as 1,234.
     */
    DecimalFormat formatter = new DecimalFormat("##,##0");

    private RewardedVideoAd mRewardedVideoAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences settings = getSharedPreferences("Poker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        settings = getSharedPreferences("Poker", MODE_PRIVATE);

        setContentView(R.layout.activity_acquista_monete);

        BUT_Chiudi = (Button) findViewById(R.id.button5);
        BUT_Reintegra = (Button) findViewById(R.id.button14);
        LAB_Avviso = (TextView) findViewById(R.id.textView9);

        SitoWeb = getString(R.string.SitoWeb);

        // Defaults to "S" when nothing is stored. Any value other than "N" leaves the banner
        // unloaded.
        Demo = settings.getString("Demo", "S");

        // Banner ads are shown only outside demo mode
        mAdView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Demo.equals("N")) {
            mAdView.loadAd(adRequest);
        }

        UserName = settings.getString("Login", "");
        // The total is stored as text, so a non-numeric value makes parseInt throw and onCreate
        // fail.
        MoneteGiocatore = Integer.parseInt(settings.getString("Monete", "0"));
        UserName = settings.getString("Login", "");

        MoneteAcquistate = 0;
        LAB_Avviso.setText(R.string.NotePremio);
        BUT_Reintegra.setVisibility(View.INVISIBLE);
        BUT_Chiudi.setVisibility(View.VISIBLE);
        if (MoneteGiocatore < MoneteMinime) {
            BUT_Reintegra.setVisibility(View.VISIBLE);
        }

        BUT_Reintegra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("DEBUG reintegra ","");

                // The new sum is written to the preferences and the field before the post and the
                // label update, so all of them use the same total. apply saves it asynchronously.
                editor.putString("Monete", Integer.toString(MoneteGiocatore + MonetePremio));
                MoneteGiocatore = MoneteGiocatore + MonetePremio;
                editor.apply();

                AccessiDB.AggiornaMonete( SitoWeb, UserName, MoneteGiocatore);

                // The Poker screen's label is static and is only updated when it is not null.
                if (Poker.LAB_MoneteGiocatore != null) Poker.LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore) );
                MoneteAcquistate = 0;
                Stop = true;
                finish();
            }
        });

        BUT_Chiudi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Stop = true;
                finish();
            }
        });

    }

    @Override
    public void onBackPressed(){

        Stop = true;
        Log.e("DEBUG ----------= ", "BACK");

        super.onBackPressed();
    }

}
