/*
 * Displays the player's profile screen in portrait, full screen. It shows the stored login name
 * with a capitalised first letter and the count of won coins formatted with grouping separators.
 * Both values are read from the "Poker" shared preferences. The screen's button is hidden, and its
 * listener only closes the activity. A nested AsyncTask can fetch a bitmap from a URL off the main
 * thread and place it into a given ImageView.
 */
package com.syberia.poker26;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;

public class Profilo extends AppCompatActivity {

    private int mDay;
    private int mMonth;
    private int mYear;
    String Nominativo = "";
    String Username = "";
    String DataNasc = "";
    String Giorno = "";
    String Mese = "";
    String Anno = "";
    Integer Livello = 0;
    String p1 = "";
    String p2 = "";
    String p3 = "";
    String p4 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apro schermo in verticale e full screen
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window flags are set before setContentView so that the layout is inflated into a
        // window that already hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_profilo);

        // Preferenze
        SharedPreferences.Editor sett = getSharedPreferences("Poker", Context.MODE_PRIVATE).edit();
        SharedPreferences preferences = getSharedPreferences("Poker", Context.MODE_PRIVATE);

        // Template Etichette
        Button BUT_Pulsante = (Button) findViewById(R.id.button19);
        TextView EtNomina   = (TextView) findViewById(R.id.textView30);
        TextView EtUsername = (TextView) findViewById(R.id.textView10);
        TextView Chips      = (TextView) findViewById(R.id.textView46);


        BUT_Pulsante.setText(R.string.Salva);
        EtNomina.setText(R.string.Nome);
        EtNomina.setGravity(Gravity.CENTER_VERTICAL);

        Username = preferences.getString("Login", "");
        Username = Username.trim();

        // Nome utente con l'iniziale maiuscola
        EtUsername.setText("");
        // The name is lowercased first and then only its first character is uppercased, so "ACE"
        // and "ace" both show as "Ace". The isEmpty check keeps substring(0, 1) from throwing when
        // no login is stored.
        String NomeUtente = preferences.getString("Login", "").toLowerCase();
        if (!NomeUtente.isEmpty())
            EtUsername.setText(NomeUtente.substring(0, 1).toUpperCase() + NomeUtente.substring(1));

        BUT_Pulsante.setVisibility(View.INVISIBLE);

        // Pattern "###,##0" groups digits in threes and always prints at least one digit. So 0
        // shows as "0" and 1234567 as "1,234,567", with the separator following the default
        // locale.
        DecimalFormat df = new DecimalFormat("###,##0");
        String TestoMonete = "";
        int NumeroMonete = 0;

        TestoMonete = preferences.getString("MoneteVinte", "0");
        // The coin count is stored as text and defaults to "0". parseInt throws
        // NumberFormatException if the stored text is not an integer within int range.
        NumeroMonete = Integer.parseInt(TestoMonete);
        TestoMonete = df.format(NumeroMonete);

        Chips.setText(getString(R.string.MoneteVinte) + ": " + TestoMonete);

        // Pulsante di salvataggio
        BUT_Pulsante.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * doInBackground opens the first URL argument and decodes the stream into a Bitmap. Any
     * exception is logged and yields null. onPostExecute runs on the main thread and hands that
     * result to the ImageView given in the constructor, so a failed download sets a null bitmap.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
