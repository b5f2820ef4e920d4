/*
 * Signs a user in. The button handler trims and lower-cases the username, refuses empty fields
 * with a toast, and passes the URL, username and password to AsyncDataClass. Its doInBackground
 * posts them as a UTF-8 form with 5000 ms connect and read timeouts and returns the reply joined
 * into one string, or an empty string when the request throws. onPostExecute runs on the main
 * thread: it turns an empty reply into a connection-failure toast and reads the integer
 * "risultato"; on 0 it stores the name under "Login" in the "Poker" preferences and closes the
 * screen. enteredUsername carries the name from the click to the reply.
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

/**
 * Login dell'utente: username e password inviati a poker_user_login.php; con risultato 0 lo
 * username (in minuscolo, come lo tiene il server) viene salvato in "Login".
 */
public class LI_Login extends AppCompatActivity {
    private EditText INP_username;
    private EditText INP_password;
    /**
     * Set on each valid click and read again in onPostExecute, so the stored name is the one from
     * the latest click, not the field's current text.
     */
    protected String enteredUsername;
    protected String enteredPassword;
    /**
     * Filled in onCreate from resources; both are package-visible, and tests reassign serverUrl to
     * point the screen at another address.
     */
    String SitoWeb = "";
    String serverUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_li_login);
        SitoWeb = getString(R.string.SitoWeb);
        serverUrl = SitoWeb + "/poker_user_login.php";
        INP_username = (EditText) findViewById(R.id.username_field);
        INP_password = (EditText) findViewById(R.id.password_field);

        Button ButtonLogin = (Button) findViewById(R.id.login);
        ButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower-casing here makes "Nicolò" and "nicolò" the same login. The password is
                // taken exactly as typed, without trimming.
                enteredUsername = INP_username.getText().toString().trim().toLowerCase(); // converte in minuscolo
                enteredPassword = INP_password.getText().toString();
                // Checked after trimming, so a username of blanks counts as empty; no request is
                // sent in that case.
                if (enteredUsername.equals("") || enteredPassword.equals("")) {
                    Toast.makeText(LI_Login.this, "Username or password must be filled", Toast.LENGTH_LONG).show();
                    return;
                }
                // A new task on every click, because an AsyncTask instance can be executed only
                // once.
                new AsyncDataClass().execute(serverUrl, enteredUsername, enteredPassword);
            }
        });
    }

    // Restituisce "risultato", 3 se la risposta non si legge
    private int returnParsedJsonObject(String result) {
        // 3 also serves as the fallback: a body that is not JSON, or that lacks an integer
        // "risultato", gives 3, which onPostExecute shows as a wrong password.
        int returnedResult = 3;
        try {
            returnedResult = new JSONObject(result).getInt("risultato");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }

    private class AsyncDataClass extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpParams httpParameters = new BasicHttpParams();
            // Bounds both connecting and each read to 5000 ms, so an unreachable host ends the
            // task with an empty result instead of hanging.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(params[0]);
            // Stays empty if the request or the read throws; an empty reply body gives the same
            // value, and onPostExecute treats both as a failed connection.
            String jsonResult = "";
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                nameValuePairs.add(new BasicNameValuePair("password", params[2]));
                // UTF-8 so that names such as "nicolò" reach the server with their accented
                // letters intact.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = httpclient.execute(httppost);
                // Lines are joined with no separator, which the JSON parse does not need.
                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
                Log.e("DEV Login: ", jsonResult);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike and releases the connections of the client
                // this task created.
                httpclient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Must come before parsing: parsing "" would also give 3 and show the wrong-password
            // message instead of the connection failure.
            if (result.equals("")) { Toast.makeText(LI_Login.this, "Server connection failed", Toast.LENGTH_LONG).show(); return; }
            int risultato = returnParsedJsonObject(result);
            if (risultato == 3) { Toast.makeText(LI_Login.this, R.string.PasswordErrata, Toast.LENGTH_LONG).show(); return; }
            // Any result other than 0 or 3 falls through with no toast, no stored name and the
            // screen left open.
            if (risultato == 0) {
                SharedPreferences.Editor Ed_pref = getSharedPreferences("Poker", MODE_PRIVATE).edit();
                // Stores the trimmed, lower-case form that was sent, not the raw field text.
                Ed_pref.putString("Login", enteredUsername);
                Ed_pref.apply();
                finish(); // torna al menu
            }
        }

        /**
         * Reads the stream to its end with the platform default charset; a read error keeps the
         * lines gathered so far.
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
