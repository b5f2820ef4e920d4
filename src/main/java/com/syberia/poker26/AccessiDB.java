/*
 * Sends game data to PHP scripts under a base site URL through background HTTP POSTs. Each public
 * static method builds a script URL and starts one nested AsyncTask, passing the values as a
 * positional String array whose order that task's doInBackground depends on. Each task sends the
 * values as UTF-8 form fields and allows 5 seconds to connect and 5 seconds per read. It then
 * joins the response lines into one string and hands it to onPostExecute on the main thread. A
 * network error is printed, not thrown, and leaves the result as an empty string.
 */
package com.syberia.poker26;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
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

public class AccessiDB {

    /**
     * Collects the device's Firebase instance token, the default locale's country code and the
     * device model, then posts them with Funzione and Parametro to poker_varie.php. The execute
     * arguments must stay in the order url, function, parameter, token, country, model, because
     * AsyncVarie reads them by index; Parametro travels in the field named username.
     */
    public static void Varie(String SitoWeb,String Funzione, String Parametro) {

        String devicetoken = FirebaseInstanceId.getInstance().getToken();
        String nazione = Locale.getDefault().getCountry();
        String device = Build.MODEL;

        String serverUrl = SitoWeb + "/poker_varie.php";

        new AsyncVarie().execute(serverUrl, Funzione, Parametro ,devicetoken, nazione, device);
    }

    /**
     * Background task started by Varie. params[0] is the target URL, and params[1] to params[5]
     * fill the funzione, username, token, nazione and modello form fields in that order.
     */
    static class AsyncVarie extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Both values are milliseconds. The connection timeout limits setup and the socket
            // timeout limits each wait for data, so a silent server ends the request after about 5
            // seconds instead of holding the background thread.
            int timeoutSocket = 5000;
            int timeoutConnection = 5000;
            HttpParams httpParameters = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // This stays empty when execute or reading throws, and that empty value is what
            // onPostExecute tests to skip parsing.
            String jsonResult = "";
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(params[0]);
            Log.e("DEBUG X1 params[0]:",params[0]);
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(6);
                valuePairs.add(new BasicNameValuePair("funzione",params[1]));
                valuePairs.add(new BasicNameValuePair("username",params[2]));
                valuePairs.add(new BasicNameValuePair("token",params[3]));
                valuePairs.add(new BasicNameValuePair("nazione",params[4]));
                valuePairs.add(new BasicNameValuePair("modello",params[5]));
                Log.e("DEBUG B1: params[1]",params[1]);
                Log.e("DEBUG B2: params[2]",params[2]);
                Log.e("DEBUG B2: params[4]",params[4]);
                Log.e("DEBUG B2: params[5]",params[5]);
                // UTF-8 encoding keeps non-ASCII user names and values intact in the form body.
                httppost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // The body is read in full before the finally block shuts the connection manager
                // down, because the stream closes with it.
                jsonResult = inputStreamToString(is).toString();
                Log.e("DEBUG B: jsonResult = ", jsonResult);
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // This runs after success and after both caught exceptions, so each task releases
                // its client's connections exactly once.
                httpclient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!(s.equals("")) && (s != null)) {
                int success = returnParsedJsonObjectVarie(s);
                if (success == 0) {
                    return;
                }
            }

        }

        /**
         * Reads the body with the default charset, line by line. readLine drops line terminators,
         * so a reply split over several lines comes back joined as one. If a read fails, the text
         * gathered up to that point is still returned.
         */
        private StringBuilder inputStreamToString(InputStream is)
        {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }
            catch (IOException e) {
                e.printStackTrace();}
            return answer;
        }

        /**
         * Returns the integer under the reply's success key, or 0 when the text is not a JSON
         * object or has no usable success value. For example, {"success":1} gives 1 and an HTML
         * error page gives 0.
         */
        private int returnParsedJsonObjectVarie(String result){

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

    /**
     * Posts one result for a pair of players to poker_partite_classifica_coppie.php. It sends both
     * player names, the coins won as decimal text and the flag, in the order AsyncScriveRecord
     * reads them as params[1] to params[4].
     */
    public static void AggiornaMoneteSfide(String SitoWeb,String Giocatore1, String Giocatore2, int MoneteVinte, String Flag, int Via, int Partita) {
        String serverUrl = SitoWeb + "/poker_partite_classifica_coppie.php";
        new AsyncScriveRecord().execute(serverUrl, Giocatore1, Giocatore2, Integer.toString(MoneteVinte), Flag);
    }

    /**
     * Background task started by AggiornaMoneteSfide. Unlike the other two tasks, it expects the
     * reply to be a JSON array of objects, one per pair of players.
     */
    static class AsyncScriveRecord extends AsyncTask<String, Void, String> {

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
            Log.e("DEBUG A1 params[0] = ", params[0]);
            Log.e("DEBUG A1 params[1] = ", params[1]);
            Log.e("DEBUG A1 params[2] = ", params[2]);
            Log.e("DEBUG A1 params[3] = ", params[3]);
            Log.e("DEBUG A1 params[4] = ", params[4]);
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(5);

                valuePairs.add(new BasicNameValuePair("giocatore1", params[1]));
                valuePairs.add(new BasicNameValuePair("giocatore2", params[2]));
                // The coins value arrives already converted to text, for example 250 becomes
                // "250", because every AsyncTask parameter is a String.
                valuePairs.add(new BasicNameValuePair("monetevinte", params[3]));
                valuePairs.add(new BasicNameValuePair("flag", params[4]));

                httppost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                jsonResult = inputStreamToString(is).toString();
                Log.e("DEBUG A2: jsonResult = ", jsonResult);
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("DEBUG P.E. result = ", result);

            try {
                // An empty reply, which is what a failed request produces, or a body that is not
                // an array throws JSONException here. That exception is caught below, so a failure
                // only leaves a log entry.
                JSONArray jArray = new JSONArray(result);
                String g1 = "";
                String g2 = "";
                String m1 = "";
                Log.e("DEBUG C: lung ", "L=" + String.valueOf(jArray.length()));

                // Each entry must contain giocatore1, giocatore2, monete1 and monete2. A missing
                // key throws and ends the loop at that entry. The values read here are used only
                // for the log line.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    g1 = json_data.getString("giocatore1");
                    g2 = json_data.getString("giocatore2");
                    m1 = json_data.getString("monete1");
                    json_data.getString("monete2");
                    Log.e("DEBUG C: G1 ", "entrato " + g1 + "monete1:" + m1);

                }

            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }

        }

        /**
         * Same line-joining reader as in AsyncVarie, with the same default charset and the same
         * loss of line breaks.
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
     * Posts a player's coin total to poker_scrive_monete.php. An empty UserName sends nothing, and
     * a null one throws NullPointerException at the equals call.
     */
    public static void AggiornaMonete(String SitoWeb,String UserName, int TotPunti) {
        if (!(UserName.equals(""))) {
            Log.e("DEBUG agg= ", "---");

            String serverUrl = SitoWeb + "/poker_scrive_monete.php";
            // Passes the URL, the user name and the total as text, for example 340 as "340",
            // matching params[0] to params[2] in RecordUpdate.
            new AccessiDB.RecordUpdate().execute(serverUrl, UserName, Integer.toString(TotPunti));
        }
    }

    /**
     * Background task started by AggiornaMonete. It sends the username and totmonete fields and
     * expects a JSON object with a success value in reply.
     */
    static class RecordUpdate extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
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
            Log.e("DEBUG X1 params[0]:",params[0]);
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(3);
                valuePairs.add(new BasicNameValuePair("username",params[1]));
                valuePairs.add(new BasicNameValuePair("totmonete",params[2]));
                Log.e("DEBUG B1: params[1]",params[1]);
                Log.e("DEBUG B2: params[2]",params[2]);
                httppost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
                Log.e("DEBUG B: valuepairs",valuePairs.toString());
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                jsonResult = inputStreamToString(is).toString();
                Log.e("DEBUG B: jsonResult = ", jsonResult);
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                httpclient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!(s.equals("")) && (s != null)) {
                int success = returnParsedJsonObject(s);
                if (success == 0) {
                    return;
                }
            }

        }

        private StringBuilder inputStreamToString(InputStream is)
        {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }
            catch (IOException e) {
                e.printStackTrace();}
            return answer;
        }

        /**
         * Same extraction as in AsyncVarie: it returns the success integer, or 0 when the reply is
         * not a JSON object or lacks a usable success key.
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

    /**
     * Instance-level copy of the success parser, returning the success integer or 0 on any parse
     * failure.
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
