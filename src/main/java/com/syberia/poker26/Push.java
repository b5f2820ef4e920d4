/*
 * Sends two kinds of form-encoded POST requests to scripts under a caller-supplied base path. One
 * asks the server to push a title and body to a single device token. The other sends a username
 * together with its device token. Each static entry point builds the script URL and starts a
 * matching AsyncTask, passing the URL first and the form values after it in a fixed order. The
 * tasks post off the main thread with 5-second timeouts and read the whole reply as text. Back on
 * the main thread, they try to parse it as a JSON array and log when that fails. Neither entry
 * point hands the reply back to its caller.
 */
package com.syberia.poker26;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONArray;
import org.json.JSONException;

public class Push {

    public void Push() {
    }

    // Chiamata che richiede di inviare un PUSH ad un singolo terminale
    public static void Invio(String PercorsoBase, String Token, String Titolo, String Corpo) {
        // URL per push dell'applicazione
        String Link = PercorsoBase + "/poker_push_invio.php";

        // Lancio la procedura di invio push con una task asincrona
        new Push.AsyncInviaPUSH().execute(Link, Token, Titolo, Corpo);
    }

    // Chiamata per spedire il Token del dispositivo al server
    public static void AggiornaToken(String PercorsoBase, String Username, String Token) {
        // The script name is appended after a slash, so the base must not end with one. A base of
        // "X" gives "X/poker_token_update.php".
        String Link = "";
        Link = PercorsoBase + "/poker_token_update.php";

        Log.e("DEV AggiornaTok usern", "--" + Username);

        // The order of the arguments matters: the task reads params[0] as the URL, params[1] as
        // the username and params[2] as the token.
        new Push.AsyncAggiornaToken().execute(Link, Username, Token);
    }


    // Classe che richiama il file PHP
    public static class AsyncInviaPUSH extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects params in the order URL, token, title, body, as passed by Invio. It returns the
         * raw reply text, or an empty string if the request fails.
         */
        protected String doInBackground(String... params) {
            String jsonResult = "";


            BasicHttpParams httpParams = new BasicHttpParams();
            // Sets a 5000 ms limit for connecting and the same for waiting on data. A stalled
            // server raises an IOException that the catch below turns into an empty result.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpPost httppost = new HttpPost(params[0]);

            Log.e("DEV B *****:", "Entra nella AsyncDataClass -------------------");
            Log.e("DEV B params[0] = ", params[0]);
            Log.e("DEV B params[2] = ", params[2]);
            Log.e("DEV B params[3] = ", params[3]);


            //Post data
            try {
                // The 4 is only the list's initial capacity; three fields are sent: token, titolo
                // and testo.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("token", params[1]));
                nameValuePairs.add(new BasicNameValuePair("titolo", params[2]));
                nameValuePairs.add(new BasicNameValuePair("testo", params[3]));

                // Encodes the form as UTF-8 so that accented titles and bodies reach the script
                // intact.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                jsonResult = inputStreamToString(is).toString();

                Log.e("DEV B: jsonResult = ", "x " + jsonResult);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, releasing the connection. Since the manager is
                // shut down, each call builds a fresh client above.
                httpclient.getConnectionManager().shutdown();
            }

            return jsonResult;


        }

        /**
         * Runs on the main thread with the reply text. The reply must be a JSON array whose
         * elements are objects, and each element is only read. An empty string from a failed
         * request, or any other shape, throws a JSONException that is logged.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {
                    jArray.getJSONObject(i);
                }
            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }

        }

        /**
         * Joins all lines without their line breaks, so a reply of "a", newline, "b" becomes "ab".
         * An IOException partway through keeps the text read so far. Bytes are decoded with the
         * platform's default charset.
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

    // Classe che richiama il file PHP di aggiornamento token
    public static class AsyncAggiornaToken extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects params in the order URL, username, token, as passed by AggiornaToken, and
         * returns the reply text or an empty string on failure.
         */
        protected String doInBackground(String... params) {
            String jsonResult = "";


            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpPost httppost = new HttpPost(params[0]);

            Log.e("DEV B *****:", "Entra nella AsyncDataClass -------------------");
            Log.e("DEV B params[0] = ", params[0]);
            Log.e("DEV B params[1] = ", params[1]);

            //Post data
            try {
                // Only two fields, username and token, are added, whatever the initial capacity
                // given here.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

                nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                nameValuePairs.add(new BasicNameValuePair("token", params[2]));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                jsonResult = inputStreamToString(is).toString();

                Log.e("DEV B: jsonResult = ", "x " + jsonResult);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // As in the other task, the connection manager is shut down whether or not the
                // post succeeded.
                httpclient.getConnectionManager().shutdown();
            }

            return jsonResult;


        }

        /**
         * Same parsing as the push task: the reply is expected to be a JSON array of objects, and
         * any other reply, including the empty failure result, is logged and ignored.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {
                    jArray.getJSONObject(i);
                }
            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }

        }

        /**
         * Same line-joining reader as in the push task: line breaks are dropped, and a read error
         * returns the partial text.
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
