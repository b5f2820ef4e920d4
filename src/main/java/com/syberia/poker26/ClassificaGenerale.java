/*
 * Shows the overall coin leaderboard. On creation it reads the login and coin total from the
 * "Poker" preferences, loads a banner ad and sends one analytics screen view and one Action/Share
 * event. If a user is logged in, it then posts the local total through AccessiDB.AggiornaMonete
 * and requests the ranking from poker_legge_classifica.php with an empty POST. The reply must be a
 * JSON array of objects with username and totmonete, which onPostExecute turns into numbered
 * ListView rows through a SimpleAdapter.
 */
package com.syberia.poker26;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificaGenerale extends AppCompatActivity  {

    String SitoWeb = "";
    String serverUrl = "";
    String stringaFinale1 = "";
    String stringaFinale2 = "";
    String UserName = "";

    DecimalFormat formatter = new DecimalFormat("##,##0.00");
    /**
     * Whole numbers with thousands grouping, for example 12500 as 12,500, used for the coin
     * column.
     */
    DecimalFormat formatter2 = new DecimalFormat("##,##0");

    ProgressDialog progressDialog;

    Integer[] imgid = {
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
            R.drawable.iconacoppa,
    };

    final Context context = this;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.Classifica);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences settings = getSharedPreferences("Poker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        settings = getSharedPreferences("Poker", MODE_PRIVATE);

        UserName = settings.getString("Login", "");

        setContentView(R.layout.activity_classifica_generale);

        SitoWeb = getString(R.string.SitoWeb);
        serverUrl = SitoWeb + "/poker_legge_classifica.php";

        mAdView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker("UA-000000000-1");

        tracker.setScreenName("Poker 26 Classifica Generale");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        lv = (ListView) findViewById(R.id.listView10);

        Log.e("DEBUG B params[0] = ", "");
        // When no total is stored, the default -1 is changed to 0 below, so a missing value is
        // posted as zero. A non-numeric stored value makes parseInt throw.
        String TotMonete = settings.getString("Monete", "-1");
        Log.e("DEBUG TotMonete = ",": "+ TotMonete);
        if (Integer.parseInt(TotMonete) < 0) {
            TotMonete = "0";
        }

        // Without a login, neither the coin update nor the ranking request is sent. The toast is
        // the only feedback and the list stays empty.
        if (UserName.equals("")) {
            Toast toast1 = Toast.makeText(ClassificaGenerale.this, R.string.OccorreLogin, Toast.LENGTH_LONG);
            toast1.show();
            return;
        }

        AccessiDB.AggiornaMonete( SitoWeb, UserName, Integer.parseInt(TotMonete));

        // The task reads only params[0], the ranking script URL.
        new AsyncDataClass().execute(serverUrl, "","");

    }

    ListView lv;

    /**
     * Fetches the ranking text in the background and builds the list rows on the main thread. An
     * empty result marks a failed request.
     */
    private class AsyncDataClass extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            int timeoutSocket = 5000;
            int timeoutConnection = 5000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String jsonResult = "";
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(params[0]);
            Log.e("DEBUG B *****:","Entra nella AsyncDataClass -------------------");
            Log.e("DEBUG B params[0] = ", params[0]);
            try {
                // No form fields are added, so the POST body is an empty form.
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(2);
                httppost.setEntity(new UrlEncodedFormEntity(valuePairs));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                jsonResult = inputStreamToString(is).toString();
                Log.e("DEBUG B: jsonResult = ", jsonResult);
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
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
            Log.e("DEBUG post ex result = " , s);
            // An empty string means the request threw or the server sent nothing, so a toast is
            // shown and no adapter is set.
            if (s.equals("")) {
                Toast.makeText(getApplicationContext(), "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }
            stringaFinale1 = "";
            stringaFinale2 = "";

            try {
                JSONArray jArray = new JSONArray(s);
                String Giocatore = "";
                Integer Punti = 0;

                // Each entry needs username and an integer totmonete. A missing key or a
                // non-integer value throws, skipping the adapter, so the list stays empty rather
                // than showing a partial ranking.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Giocatore = json_data.getString("username");
                    Punti = json_data.getInt("totmonete");
                    Log.e("DEBUG C: punti ", "-" + Punti + "-");

                    // Pad with spaces so the name can be cut to a fixed width
                    Giocatore = Giocatore.toLowerCase() + "                                                ";
                    // Capitalizes only the first letter after lowercasing, for example "mARIO"
                    // becomes "Mario". The padding keeps substring safe even for an empty name.
                    Giocatore = Giocatore.substring(0,1).toUpperCase() + Giocatore.substring(1);
                    // Exactly 13 characters are kept. Longer names are cut, for example
                    // "tournamentking" becomes "Tournamentkin", and shorter names keep trailing
                    // spaces.
                    stringaFinale1 = stringaFinale1 + "  " + Giocatore.substring(0,13)+ "\n";
                    stringaFinale2 = stringaFinale2 + Punti + "  " + "\n";
                    Log.e("DEBUG C: stringaF = ", stringaFinale1);
                    HashMap<String, String> item = new HashMap<String, String>();
                    // The drawable id is stored as a decimal string because the row maps hold
                    // strings. SimpleAdapter parses it back into a resource id when binding an
                    // ImageView.
                    item.put("icona", Integer.toString(R.drawable.iconacoppa));
                    // The rank is the array index plus one, so the server's order sets the
                    // ranking; index 0 shows as "1 ".
                    item.put("posizione", String.valueOf(i+1)+ " ");
                    item.put("giocatore", Giocatore.substring(0,13));
                    item.put("monete", formatter2.format(Punti) );
                    data.add(item);
                }

                // The keys pair by position with the view ids below: icon with imageViewCol1, rank
                // with textViewColA1, name with textViewColA2 and coins with textViewCol4, all
                // inside the row layout activity_classifica_generale_colonne.
                String[] from =
                        { "icona", "posizione", "giocatore", "monete" };

                int[] to = new int[] {R.id.imageViewCol1, R.id.textViewColA1, R.id.textViewColA2,
                        R.id.textViewCol4};

                SimpleAdapter adapter = new SimpleAdapter(ClassificaGenerale.this, data,
                        R.layout.activity_classifica_generale_colonne, from,
                        to);
                lv.setAdapter(adapter);
            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }

        }

        /**
         * Joins the reply lines with the default charset and drops line breaks, which the JSON
         * parser does not need. A read error returns the text gathered so far.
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

    /**
     * Returns the reply's success integer, or 0 when the text is not a JSON object or lacks that
     * key.
     */
    private int returnParsedJsonObject(String result){

        int ret = 0;
        JSONObject resultObject = null;

        try {
            resultObject = new JSONObject(result);
            ret = resultObject.getInt("success");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (resultObject == null){
            ret = 0;
        }

        return ret;
    }

}
