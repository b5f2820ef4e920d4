/*
 * Lists the signed-in user's open challenges and opens one when it is tapped. onResume starts
 * AsyncDataClass every time the screen is shown. The task posts the user name, and onPostExecute
 * rebuilds mylist from the returned JSON array, one map per match, then sets a fresh
 * SimpleAdapter. The click listener reads mylist by position, stores the pair's scores from the
 * user's side in the "Poker" preferences, and starts Sfida with both players and the match code.
 * mylist is shared by the reply and the click, and the two stay aligned because the adapter is
 * rebuilt from the list after every refill.
 */
package com.syberia.poker26;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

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

/**
 * Elenco delle sfide ancora aperte dell'utente: un tocco su una riga apre la partita in Sfida.
 */
public class SfidaElencoPartite extends AppCompatActivity {
    private AdView mAdView;
    String SitoWeb = ""; String serverUrl = "";
    /**
     * Read once in onCreate; a later change of "Login" while this screen exists is not picked up
     * by onResume.
     */
    String UserName = "";
    ListView lv;
    /**
     * Backs both the adapter and the click lookup; it is cleared and refilled on every reply.
     */
    ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
    /**
     * Groups thousands, e.g. 1234567 becomes "1,234,567" in an English locale; values under 1000
     * print plain, and 0 prints as "0".
     */
    DecimalFormat formatter2 = new DecimalFormat("##,##0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences pref = getSharedPreferences("Poker", MODE_PRIVATE);
        UserName = pref.getString("Login", "");

        // Stessa schermata della classifica delle coppie: pubblicità e lista
        setContentView(R.layout.activity_classifica_partite);

        SitoWeb = getString(R.string.SitoWeb);
        serverUrl = SitoWeb + "/poker_partita_elenco.php";
        mAdView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        lv = (ListView) findViewById(R.id.listView10);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mylist directly, which is valid because the adapter was built
                // from this list in the same order.
                HashMap<String, String> partita = mylist.get(position);
                // Punteggi della coppia che Sfida mostra: i miei e quelli dell'avversario
                SharedPreferences.Editor Ed_pref = getSharedPreferences("Poker", MODE_PRIVATE).edit();
                // MoneteIO and MoneteAVV were already swapped to the user's side in onPostExecute,
                // so no further swap is needed here.
                Ed_pref.putString("PunteggioCoppiaIO", partita.get("MoneteIO"));
                Ed_pref.putString("PunteggioCoppiaAVV", partita.get("MoneteAVV"));
                Ed_pref.apply();

                Intent I = new Intent(SfidaElencoPartite.this, Sfida.class);
                // Players go in the server's order, unlike the scores, which are from the user's
                // side.
                I.putExtra("GIOCATORE1", partita.get("G1"));
                I.putExtra("CODICEPARTITA", partita.get("Codice"));
                I.putExtra("GIOCATORE2", partita.get("G2"));
                startActivity(I);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rilegge l'elenco ogni volta che si torna qui: una partita chiusa non compare più
        new AsyncDataClass().execute(serverUrl, UserName);
    }

    private class AsyncDataClass extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Both timeouts are 5000 ms, so an unreachable server yields an empty result quickly.
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(params[0]);
            // Stays empty if the request throws; onPostExecute then fails to parse it, logs the
            // error and shows an empty list.
            String jsonResult = "";
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                // Lines are joined without separators before parsing.
                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
                Log.e("DEV Elenco partite = ", jsonResult);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before parsing, so a failed or empty reply shows an empty list rather than
            // the previous rows.
            mylist.clear();
            try {
                // Parsing "" from a failed request throws JSONException, which is caught below.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    String G1 = json_data.getString("giocatore1");
                    String G2 = json_data.getString("giocatore2");
                    // getInt also accepts numeric strings. A missing or non-numeric field throws
                    // and ends the loop, keeping only the rows already added.
                    Integer P1 = json_data.getInt("monete1");
                    Integer P2 = json_data.getInt("monete2");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("G1", G1);
                    map.put("G2", G2);
                    map.put("Codice", json_data.getString("codicepartita"));
                    // Se sono il secondo giocatore, i miei punti sono quelli del 2°
                    map.put("MoneteIO", Integer.toString(G2.equals(UserName) ? P2 : P1));
                    // Example: G1 "ada", G2 "bea", monete1 30, monete2 12, user "bea" gives
                    // MoneteIO "12" and MoneteAVV "30". Any user who is not G2 is treated as G1.
                    map.put("MoneteAVV", Integer.toString(G2.equals(UserName) ? P1 : P2));
                    // Upper-cases only the first letter of each name, e.g. "nina" and "pia" give
                    // "Nina vs Pia".
                    map.put("G1-2", G1.substring(0, 1).toUpperCase() + G1.substring(1) + " vs "
                            + G2.substring(0, 1).toUpperCase() + G2.substring(1));
                    // P1 and P2 stay in server order for display, unlike MoneteIO and MoneteAVV.
                    map.put("P1", formatter2.format(P1));
                    map.put("P2", formatter2.format(P2));
                    mylist.add(map);
                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            // Keys map by position onto the three column TextViews of the row layout.
            String[] from = {"G1-2", "P1", "P2"};
            int[] to = {R.id.textViewColA1, R.id.textViewColA2, R.id.textViewColA3};
            // A new adapter is set on every reply, even after a parse error, so the list never
            // shows rows from an earlier load.
            lv.setAdapter(new SimpleAdapter(SfidaElencoPartite.this, mylist,
                    R.layout.activity_classifica_partite_colonne, from, to));
        }

        /**
         * Reads the stream to its end with the platform default charset; a read error keeps the
         * lines read so far.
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
