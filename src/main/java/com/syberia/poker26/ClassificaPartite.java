/*
 * Shows the list of matches for the logged-in user. onCreate reads the saved "Login" name and
 * starts AsyncDataClass, which posts that name to a server script on a background thread.
 * onPostExecute then runs on the UI thread, parses the JSON array of pairings with their coin
 * totals and binds the rows to the ListView through a SimpleAdapter. lv must be assigned before
 * the task starts, because onPostExecute writes to it.
 */
package com.syberia.poker26;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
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

public class ClassificaPartite extends AppCompatActivity {
    private AdView mAdView;
    ProgressDialog progressDialog;
    String SitoWeb = ""; String serverUrl = "";
    String stringaFinale1 = ""; String stringaFinale2 = "";
    String UserName = ""; String str_totpunti = "";
    Integer TotPunti = 0;
    String finalResult ; ListView lv;
    DecimalFormat formatter = new DecimalFormat("##,##0.00");
    /**
     * Formats whole coin counts with grouping and no decimals, for example 12000 becomes "12,000"
     * in an English locale; the separator follows the default locale.
     */
    DecimalFormat formatter2 = new DecimalFormat("##,##0");

    Integer[] imgid = {  R.drawable.iconacoppa, R.drawable.iconacoppa, R.drawable.iconacoppa,
            R.drawable.iconacoppa, R.drawable.iconacoppa, R.drawable.iconacoppa, R.drawable.iconacoppa, R.drawable.iconacoppa,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.ClassificaGiocatori);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The name under "Login" defaults to "", so with no saved login an empty username is
        // posted and no row can be swapped to put the user first.
        SharedPreferences pref = getSharedPreferences("Poker", MODE_PRIVATE);
        SharedPreferences.Editor Ed_pref = pref.edit();
        pref = getSharedPreferences("Poker", MODE_PRIVATE);
        UserName = pref.getString("Login", "");

        // The layout must be set before any findViewById call, otherwise the ad view and list
        // lookups find nothing.
        setContentView(R.layout.activity_classifica_partite); // se lo levo, scompare la activity !!!!

        SitoWeb = getString(R.string.SitoWeb);
        serverUrl = SitoWeb + "/poker_legge_classifica_partite.php";
        mAdView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        lv = (ListView) findViewById(R.id.listView10);
        Log.e("DEV Classif.partite ", "xx");
        // doInBackground reads the URL from the first argument and the username from the second.
        new ClassificaPartite.AsyncDataClass().execute(serverUrl, UserName, "");
    }


    private int returnParsedJsonObject(String result) {
        JSONObject resultObject = null;
        int returnedResult = 0;
        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }


    /**
     * Inner (non-static) task, so it can read UserName and reach lv and the activity context when
     * building the adapter.
     */
    private class AsyncDataClass extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // The client carries the 5-second connect and read timeouts set above, so a stalled
            // server ends in an IOException instead of blocking the task indefinitely.
            HttpClient httpclient = new DefaultHttpClient(httpParameters);  // client // utente richiede connessione a url con client http
            HttpPost httppost = new HttpPost(params[0]);    // request

            Log.e("DEV B *****:", "Entra nella AsyncDataClass -------------------");
            Log.e("DEV B params[0] = ", params[0]);

            String jsonResult = "";
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                // Sends username as an application/x-www-form-urlencoded body encoded in UTF-8, so
                // non-ASCII characters travel as percent-escaped UTF-8 bytes.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                InputStream inputStream = response.getEntity().getContent();
                StringBuilder sb = inputStreamToString(inputStream);
                jsonResult = sb.toString();
                Log.e("DEV B: jsonResult = ", sb.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, releasing the client's connections each
                // time.
                httpclient.getConnectionManager().shutdown();
            }
            // Stays "" after any network error; onPostExecute then gets "" and new JSONArray("")
            // throws a JSONException, which is caught, so no adapter is set.
            return jsonResult;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Holds one map per match row, keyed by the same names listed in from below.
            ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

            Log.e("DEV post ex result = ", result);
            stringaFinale1 = "";
            stringaFinale2 = "";

            try {                                   // try serve per escludere i crash

                // Expects a top-level array of objects with giocatore1, monete1, giocatore2 and
                // monete2; a missing key or a non-integer coin value throws and discards every row
                // built so far.
                JSONArray jArray = new JSONArray(result);   // converte il json in array
                for(int i=0;i<jArray.length();i++) {

                    JSONObject json_data = jArray.getJSONObject(i);
                    String G1 = json_data.getString("giocatore1");
                    Integer P1 = json_data.getInt("monete1");
                    String G2 = json_data.getString("giocatore2");
                    Integer P2 = json_data.getInt("monete2");
                    String xG1="" ; String xG2=""; Integer xP1=0; Integer xP2=0;

                    // se il 2° è l'utente corrente, inverte il 1° con il 2°
                    if (G2.equals(UserName)) { xG1 = G2; xG2 = G1; xP1 = P2; xP2 = P1; }
                            else { xG1 = G1; xG2 = G2; xP1 = P1; xP2 = P2; }

                    Log.e("DEV C: letto ", "G1:" + xG1 +" P1:" + xP1 + " G2:" + xG2 +" P2:" + xP2);

                    // Capitalises only the first character, for example "alpha" becomes "Alpha";
                    // each name needs at least one character for substring(0, 1).
                    xG1 = xG1.substring(0, 1).toUpperCase() + xG1.substring(1);
                    xG2 = xG2.substring(0, 1).toUpperCase() + xG2.substring(1);
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("G1-2", xG1 + " vs " + xG2);
                    map.put("P1", formatter2.format(xP1));
                    map.put("P2", formatter2.format(xP2));

                    mylist.add(map);

                }

                String[] from = {"G1-2", "P1", "P2"};   // nomi delle colonne della classifica
                // Pairs with from by position: G1-2 goes to column A1, P1 to A2 and P2 to A3.
                int[] to = {R.id.textViewColA1, R.id.textViewColA2, R.id.textViewColA3};

                SimpleAdapter adapter = new SimpleAdapter(ClassificaPartite.this, mylist,
                        R.layout.activity_classifica_partite_colonne, from, to);

                // Replaces whatever adapter the list had, showing the rows in the order the server
                // sent them.
                lv.setAdapter(adapter);
            }
            catch (JSONException e) {
               Log.e("log_tag", "Error parsing data " + e.toString());
            }

        }
        /**
         * Joins lines without separators. On a read error it returns whatever was read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }



}
