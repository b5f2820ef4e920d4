/*
 * Password change screen. onCreate reads the stored "Login" name and wires the button. A click
 * checks the three fields locally, then AsyncDataClass posts the username, the old password and
 * the new one to a server script. onPostExecute reads the numeric "risultato" from the JSON reply
 * through returnParsedJsonObject, then shows a message or closes the screen.
 */
package com.syberia.poker26;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
import org.json.JSONException;
import org.json.JSONObject;

public class LI_CambioPW extends AppCompatActivity {
    protected EditText INP_password_old;
    private EditText INP_password;
    private EditText INP_password_Conf;
    protected String enteredPasswordOld;
    protected String enteredPassword;
    protected String enteredPassword_Conf;
    String SitoWeb = "";
    String serverUrl = "";
    protected String UserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_li_cambio_pw);
        SitoWeb = getString(R.string.SitoWeb);
        // The endpoint is built from the site string resource, so each request goes to the same
        // host as the app's other screens.
        serverUrl = SitoWeb + "/poker_user_pw_modif.php";
        INP_password_old = (EditText) findViewById(R.id.vecchiapw_field);
        INP_password = (EditText) findViewById(R.id.password_field);
        INP_password_Conf = (EditText) findViewById(R.id.password_field_Conf);

        Button ButtonRicPW = (Button) findViewById(R.id.cambiopw);
        SharedPreferences pref = getSharedPreferences("Poker", MODE_PRIVATE);
        SharedPreferences.Editor Ed_pref = pref.edit();
        pref = getSharedPreferences("Poker", MODE_PRIVATE);
        // Defaults to "" when no login is saved; the request is still sent with that empty
        // username.
        UserName = pref.getString("Login", "");

        ButtonRicPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the old password is lowercased before sending, so "Secret" is sent as
                // "secret"; the new password keeps its case.
                enteredPasswordOld = INP_password_old.getText().toString().toLowerCase(); // converte in minuscolo
                enteredPassword = INP_password.getText().toString();
                enteredPassword_Conf = INP_password_Conf.getText().toString();
                // Only the old and new fields are checked for emptiness here; an empty
                // confirmation field fails the equality check further down.
                if (enteredPasswordOld.equals("") || enteredPassword.equals("")) {
                    Toast.makeText(LI_CambioPW.this, "Username or password or email must be filled", Toast.LENGTH_LONG).show();
                    return;
                }
                // Accepts six characters or more: "abcde" (5) is rejected, "abcdef" passes.
                if (enteredPassword.length()<=5) {
                    Toast.makeText(LI_CambioPW.this, R.string.ErrLungPw, Toast.LENGTH_LONG).show();
                    return;
                }
                // A case-sensitive exact match: "Abcdef" and "abcdef" do not match.
                if (!enteredPassword.equals(enteredPassword_Conf)) {
                    Toast.makeText(LI_CambioPW.this, getString(R.string.ConfermaPasswordErrata) + " " + enteredPassword + " " + enteredPassword_Conf, Toast.LENGTH_LONG).show();
                    return;
                }
                // Position matters: params[1..3] become the username, password and password_new
                // form fields.
                new AsyncDataClass().execute(serverUrl, UserName , enteredPasswordOld,enteredPassword);
            }
        });
    }

    /**
     * Returns "risultato", or -1 if parsing fails, a code that onPostExecute ignores.
     */
    private int returnParsedJsonObject(String result) {
        JSONObject resultObject = null;
        int returnedResult = -1;

        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("risultato");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }


    /**
     * Inner task, so onPostExecute can show toasts and call finish() on the activity.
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

            HttpClient httpclient = new DefaultHttpClient(httpParameters);  // client // utente richiede connessione a url con client http
            HttpPost httppost = new HttpPost(params[0]);    // request
            String jsonResult = "";
            try {
                // Sends the three fields as a form body; the server tells the old password apart
                // from the new one by these field names.
                ArrayList <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                nameValuePairs.add(new BasicNameValuePair("password", params[2]));
                nameValuePairs.add(new BasicNameValuePair("password_new", params[3]));

                httppost.setEntity (new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                Log.e("DEV 2: ", params[1]);

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                // Reads the whole response body into one string before returning to the UI thread.
                InputStream inputStream = response.getEntity().getContent();
                StringBuilder sb = inputStreamToString(inputStream);
                jsonResult = sb.toString();
                System.out.println("Returned Json object "+ jsonResult);
                Log.e("DEV 3: ", params[1]);

            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Releases the client's connections whether or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }
            // Returns "" after any network error, and onPostExecute reports that as a failed
            // connection.
            return jsonResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value: " + result);
            // An empty reply, which is what every network failure produces, shows the connection
            // message and stops before parsing.
            if(result.equals("") || result == null){ Toast.makeText(LI_CambioPW.this, "Server connection failed", Toast.LENGTH_LONG).show(); return; }
            // Yields -1 when the reply is not JSON or lacks an integer "risultato".
            int inserted = returnParsedJsonObject(result);
            Log.e("DEV 4: ", String.valueOf(inserted));
            Log.e("DEV 5: ", result);
            // Code 1 returns silently; code 3 keeps the screen open with the old-password message;
            // code 0 shows the success message and finishes, returning to the previous activity.
            // Any other value, including -1, matches no branch and shows nothing.
            if (inserted == 1) { return; }
             else if (inserted == 3) { Toast.makeText(LI_CambioPW.this, R.string.vecchiapasswordnoncorrisp, Toast.LENGTH_LONG).show();   return; }
            else if (inserted == 0) { Toast.makeText(LI_CambioPW.this, R.string.passwordcambiata, Toast.LENGTH_LONG).show();  finish();  } // chiude l'activity attuale per tornare a quella precedente
        }
        /**
         * Joins lines without separators and returns partial text if a read fails.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            // Uses the platform default charset, which is UTF-8 on Android, to decode the reply.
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
