/*
 * Shows a full-screen portrait splash, reads the first-run and privacy-acceptance flags from the
 * "Poker" preferences and, when a network is active, asks the server in the background for the
 * highest blocked version. Depending on the flags, the user either sees the Prosegui button or,
 * after 500 ms, goes straight to LanciaProgramma, which loads an interstitial ad. When the ad
 * closes or fails to load, LanciaMain opens MainActivity with the block flag and the server URL.
 * The ad flow and the server reply run concurrently, and VersioneLetta with MainInAttesa make the
 * later of the two start MainActivity.
 */
package com.syberia.poker26;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    Button BUT_Prosegui;
    /**
     * URL from the server's last JSON entry; stays null when no reply is parsed, and is passed to
     * MainActivity as is.
     */
    protected String Url;
    String Demo = "N";
    String SitoWeb = "";
    protected String ServerFermo;
    String serverUrl = "";
    final int SPLASH_DISPLAY_LENGTH = 500;
    /**
     * VersioneBloccata is the highest blocked version from the server, 0 until a reply is parsed;
     * VersionCode is this install's versionCode.
     */
    Integer VersioneBloccata = 0, VersionCode = -1;
    /**
     * Becomes "BLOCCATA" when the installed version is at or below the blocked one, otherwise
     * stays empty.
     */
    String FlagBloccata = "";
    /**
     * VersioneLetta starts true so that, when no server check is launched, LanciaMain proceeds at
     * once; MainInAttesa records that LanciaMain was called before the reply arrived.
     */
    boolean VersioneLetta = true, MainInAttesa = false;
    String VersionePrivacy = "",PrivacyAccettata = "";
    String PrimaVolta= "";
    final Context context = this;
    String Ad_Inter = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        SitoWeb = getString(R.string.SitoWeb);
        serverUrl = SitoWeb + "/poker_legge_versionebloccata.php";

        BUT_Prosegui = (Button) findViewById(R.id.button14);
        BUT_Prosegui.setText(R.string.Prosegui);

        Log.e("paolo1", "Inizio Splash ");

        // The request is asynchronous; the steps below run without waiting for the user's answer.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.VIBRATE},1);

            // The editor writes the current field value of Demo, which is always "N" here, before
            // prefs are read, so the read of "Demo" below returns "N" once the apply has landed in
            // memory.
            SharedPreferences.Editor editor = getSharedPreferences("Poker", MODE_PRIVATE).edit();
            SharedPreferences prefs = getSharedPreferences("Poker", MODE_PRIVATE);
            editor.putString("Demo", Demo);
            editor.apply();
            // A missing key counts as a first run ("S").
            PrimaVolta = prefs.getString("PrimaVolta", "S"); // Prima Volta ?
            Demo = prefs.getString("Demo", "S"); // Demo
            VersionePrivacy = "Privacy01";
            // The acceptance is stored under the privacy version name as key, so a new
            // VersionePrivacy value reads a key never written and defaults to "N", asking again.
            PrivacyAccettata = prefs.getString(VersionePrivacy , "N"); // Deve accettare la Privacy ?

            BUT_Prosegui.setVisibility(View.INVISIBLE);


            // Without an active network or with an empty site string the check is skipped and
            // VersioneLetta stays true.
            if (isConnectingToInternet(getApplicationContext()) && !SitoWeb.equals("")) {     //Se c'è connessione internet
                Log.e("paolo1", "Controllo Versione Bloccata ");
                // Stays -1 if the package lookup fails, which is below any version number the
                // server returns, so the comparison in onPostExecute then blocks.
                VersionCode = -1;
                try {
                    PackageManager pm = this.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
                    String version = packageInfo.versionName;
                    VersionCode = packageInfo.versionCode;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Runs in parallel with the flow below; LanciaMain waits for its reply.
                VersioneLetta = false;
                new LeggeVersioneBloccata().execute(serverUrl, "ver_bloc_poker"); // Ricerca la versione Bloccata sul server

            }

            // The user comes back from the privacy screen to this one and must press Prosegui to
            // continue.
            if (PrivacyAccettata.equals("N") ) { // Se deve ancora accettare la Privacy lo invia nella Privacy
                Intent PR = new Intent(Splash.this, Privacy.class);
                PR.putExtra("Proviene", "Splash"); // Passa il Valore di provenienza
                PR.putExtra("VersionePrivacy",  VersionePrivacy );
                startActivity(PR);
                BUT_Prosegui.setVisibility(View.VISIBLE);

            }
            else {                             // Altrimenti prosegue
                if (PrimaVolta.equals("S")  ) {
                    BUT_Prosegui.setVisibility(View.VISIBLE);
                } else { // se non è la prima volta lancia direttamente il gioco
                    BUT_Prosegui.setVisibility(View.INVISIBLE);
                    // Returning users skip the button: the ad flow starts after
                    // SPLASH_DISPLAY_LENGTH, 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LanciaProgramma();
                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }
            }

        BUT_Prosegui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("paolo1", "Premuto prosegui ");
                // Hiding the button first keeps a second tap from starting another ad load.
                BUT_Prosegui.setVisibility(View.INVISIBLE);
                LanciaProgramma();
            }
        });

    }

    /**
     * Builds and loads an interstitial; the listener shows it as soon as it loads, and both
     * closing it and a load failure lead to LanciaMain, so the game starts even when no ad is
     * available.
     */
    public void LanciaProgramma(){

        Log.e("Paolo1", "VIA ");

        // Final so the anonymous listener below can call show on it.
        final InterstitialAd mInterstitialAd = new InterstitialAd(getApplicationContext());
        // Demo "S" selects the first ad unit below; any other value selects the second.
        if (Demo.equals("S")){
            Ad_Inter     = "ca-app-pub-3940256099942544/1033173712";
        } else {
            Ad_Inter     = "ca-app-pub-0000000000000000/0000000000";
        }
        mInterstitialAd.setAdUnitId(Ad_Inter);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e("Paolo1","onAdLoaded");
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                Log.e("Paolo1", "AD chiuso");
                LanciaMain();
            }
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Paolo1", "AD non caricato err:"+Integer.toString(i) );
                LanciaMain();
            }


        });
        mInterstitialAd.loadAd(adRequest);

    }


    /**
     * Called from the ad listener and from onPostExecute; if the version reply is still pending it
     * only sets MainInAttesa, and onPostExecute calls back in once the reply is handled. finish
     * removes the splash so Back does not return to it.
     */
    public void LanciaMain(){
        if (!VersioneLetta) { MainInAttesa = true; return; }
        Intent i = new Intent(Splash.this, MainActivity.class);
        Log.e("paolo1",  "Splash Bloccata:"+FlagBloccata);
        i.putExtra("FlagBloccata",  FlagBloccata);
        i.putExtra("Url", Url );     // url ricevuto dal server
        startActivity(i);
        finish();
    }

    /**
     * Any active network counts as connected; reachability of the server is not checked.
     */
    private boolean isConnectingToInternet(Context context){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if(netInfo != null)
            return true;

        return false;
    }

    /**
     * Posts the product key to the given URL, turns the JSON reply into VersioneBloccata, Url and
     * FlagBloccata, then releases a LanciaMain that is waiting.
     */
    private class LeggeVersioneBloccata extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            HttpParams httpParameters = new BasicHttpParams();
            // 5000 ms for connecting and for each read; a timeout ends in the IOException branch
            // with an empty reply.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);

            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpPost httpPost = new HttpPost(arg0[0]);
            String jsonResult = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("versionebloccata", arg0[1]));
                Log.e("PAOLO5 = ", arg0[0]);
                Log.e("PAOLO5 = ", arg0[1]);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(httpPost);
                // Read inside the try, before the finally shuts down the connection manager and
                // with it the stream.
                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            // Empty on any failure; parsing an empty string in onPostExecute throws JSONException,
            // so no block flag is set.
            return jsonResult;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ArrayList<HashMap<String, String>> bloccaList = new ArrayList<>();
            Log.e("PAOLO pe result:", result);
            try {
                // Expects an array of objects, each with "numero" and "url"; each entry overwrites
                // the previous one, so the last wins, and an empty array leaves VersioneBloccata
                // at 0 and Url null.
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    VersioneBloccata = jsonObject.getInt("numero");    // numero versione Bloccata ricevuta dal server
                    Url  = jsonObject.getString("url");               // Indirizzo Internet ricevuto dal server

                    Log.e("PAOLO1 ult. ver B:", Integer.toString(VersioneBloccata)); // VersioneBloccata


                }

                Log.e("Paolo ", "VersioneCode " + Integer.toString(VersionCode)); // VersioneCode

                // Example: versionCode 12 with numero 12 is blocked; versionCode 13 with numero 12
                // is not.
                if (VersionCode <= VersioneBloccata) {
                    Log.e("Paolo1 ", "Da bloccare");
                    // blocca il programma
                    FlagBloccata = "BLOCCATA";
                }



            } catch (JSONException e) {
                Log.e("Paolo1", "Error parsing data " + e.toString());
            }
            // Set even after a parse error, so a failed check never holds MainActivity back.
            VersioneLetta = true;
            if (MainInAttesa) LanciaMain();


        }

        /**
         * Joins lines with no separator, which JSON tolerates; a read error returns whatever was
         * read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }


}
