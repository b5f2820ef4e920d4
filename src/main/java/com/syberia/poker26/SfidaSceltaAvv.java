/*
 * Lets the logged-in player pick an opponent and open a new two-player game on a web server.
 * onCreate reads the saved login and last opponent from the "Poker" preferences, builds and
 * shuffles one deck, and wires the buttons. Searching posts the typed name to a PHP script in a
 * background task; a match fills the opponent label, stores the opponent's token and reveals the
 * create button. Creating serializes the deck and posts the whole initial game row. On success it
 * sends a push notification, remembers the opponent and opens the game list. Deck and Card are
 * inner classes that store each card as one number, written as two digits.
 */
package com.syberia.poker26;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SfidaSceltaAvv extends AppCompatActivity {

    TextView LAB_DesNomeAvv;
    TextView LAB_Avversario;
    EditText INP_Avversario;
    Button BUT_RigiocaConUltimo;



    Button BUT_Crea;
    Button BUT_Cerca;
    Button BUT_Test;

    Button BUT_Casuale;

    /**
     * Base server URL, loaded from the SitoWeb string resource in onCreate; every request path is
     * appended to it after a slash.
     */
    String SitoWeb = "";

    Integer IoSonoInt = -1;

    String[] Apert       = {"S", "S"};
    String[] ManoCambiat = {"", ""};
    Integer[] Invit      = {0, 0};
    String[] Camb        = {"N","N"};
    Integer[] NumCambiate= {0, 0};
    Integer[] Puntat     = {0, 0};
    Integer[] Rilanc     = {0, 0};
    String[] Ved         = {"","" };
    String[] Abbandon    = {"N", "N"};
    String[] Vint        = {"N", "N"};
    Integer[] MoneteVint = {0,0};

    /**
     * The device's Firebase token, fetched only when Crea is pressed and sent as the token form
     * field.
     */
    String Token = "";
    /**
     * Giocatore1 and Giocatore2 are filled at Crea time, from the saved login and the opponent
     * label.
     */
    String Giocatore1 = "";
    String CodicePartita = "";
    String Giocatore2 = "";
    String UserName = "";

    /**
     * Opponent saved after the last successful creation; when empty, onCreate hides the replay
     * button.
     */
    String UltimoAvversario = "";


    /**
     * Deck order as produced by StringaOut at Crea time; for the 24-card deck built in onCreate
     * this is 48 digits.
     */
    String Maz = "";
    Integer Prog = 0;
    /**
     * Filled from the token field of a search result and overwritten by the Test button; sent as
     * token_avv and used as the push target after creation.
     */
    String TokenAvversario  = "";



    @Override
    protected void   onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Toglie la status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences.Editor prefsEditor =  getSharedPreferences("Poker", MODE_PRIVATE).edit();
        SharedPreferences prefs = getSharedPreferences("Poker", MODE_PRIVATE);
        prefsEditor = getSharedPreferences("Poker", MODE_PRIVATE).edit();

        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences("Poker", Context.MODE_PRIVATE);
        // Empty when no login has been saved, in which case the self-check in Cerca only blocks an
        // empty opponent name.
        UserName        = sharedpreferences.getString("Login", "");

        UltimoAvversario = sharedpreferences.getString("UltimoAvversario", "");
        Log.e("MARCO ultimo = ",UltimoAvversario);



        // The layout must be set before the findViewById calls below, otherwise they find no
        // views.
        setContentView(R.layout.activity_sfida_scelta_avv);
        SitoWeb = getString(R.string.SitoWeb);

        BUT_Crea        = (Button)   findViewById(R.id.button8);
        BUT_Cerca       = (Button)   findViewById(R.id.button7);
        BUT_Test        = (Button)   findViewById(R.id.button11);
        BUT_Casuale     = (Button)   findViewById(R.id.button12);
        BUT_RigiocaConUltimo = (Button)   findViewById(R.id.button13);

        INP_Avversario  = (EditText) findViewById(R.id.editText2);
        LAB_DesNomeAvv  = (TextView) findViewById(R.id.textView5);
        LAB_Avversario  = (TextView) findViewById(R.id.textView6);


        LAB_DesNomeAvv.setText(R.string.NomeAvversario);

        // With two players CartaMinima gives 9, so faces 7 to 12 are built: 6 faces times 4 suits,
        // 24 cards. The deck is created and shuffled once per activity instance, so repeated Crea
        // presses send the same order.
        final Deck Mazzo = new Deck( 2);
        Mazzo.Mescola();


        BUT_Crea.setText(R.string.Crea);
        // Stays hidden until a search returns at least one opponent.
        BUT_Crea.setVisibility(View.INVISIBLE);
        BUT_Cerca.setText(R.string.CercaAvversario);
        BUT_Casuale.setText(R.string.Casuale);


        // The replay shortcut is offered only when a previous opponent was saved.
        if (UltimoAvversario.equals("")){
            BUT_RigiocaConUltimo.setVisibility(View.INVISIBLE);
        } else {
            BUT_RigiocaConUltimo.setText(getString(R.string.UltimoAvversario)+" "+UltimoAvversario);
            BUT_RigiocaConUltimo.setVisibility(View.VISIBLE);
        }



        BUT_Cerca.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Async_LeggeRec LeggeRec = new Async_LeggeRec();
                // Searching for one's own name is refused; the refusal is only logged.
                if (UserName.equals(INP_Avversario.getText().toString())){
                    Log.e("MARCO B Uguali = ","G1=G2 ");
                } else {
                    LeggeRec.execute(SitoWeb + "/"+"poker_partita_cerca_avversario.php", INP_Avversario.getText().toString());
                    // These visibility changes take effect at once, before the search has
                    // answered.
                    BUT_RigiocaConUltimo.setVisibility(View.VISIBLE);
                    BUT_Casuale.setVisibility(View.VISIBLE);
                }
            }
        });



        BUT_Crea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The serialized deck is taken at press time, from the deck shuffled in onCreate.
                Maz = Mazzo.StringaOut();

                Token = FirebaseInstanceId.getInstance().getToken();
                Log.e("MARCO B Token = ", " "+Token);

                Giocatore1 = UserName;
                // The opponent comes from the label, which only a search result fills, not from
                // the text field. Editing the field after a search does not change who is
                // challenged.
                Giocatore2 = LAB_Avversario.getText().toString();
                if (Giocatore1.equals(Giocatore2)){
                    Log.e("MARCO B Uguali = ","G1=G2 ");
                } else {
                    ScriveRecord();
                }
            }
        });


        BUT_RigiocaConUltimo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                INP_Avversario.setText(UltimoAvversario);
                // performClick runs the Cerca handler synchronously, and that handler makes both
                // buttons visible. The two lines after it then hide them again, so this order
                // matters.
                BUT_Cerca.performClick();
                BUT_RigiocaConUltimo.setVisibility(View.INVISIBLE);
                BUT_Casuale.setVisibility(View.INVISIBLE);

            }
        });

        BUT_Casuale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only shows a fixed message; no request is sent.
                Toast.makeText( getApplicationContext(), "Funzione ancora non attivata!", Toast.LENGTH_LONG).show();
            }
        });

        BUT_Test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("MARCO Token avvers = ",":"+TokenAvversario);

                // From here on this fixed token replaces the one from the search, so a later Crea
                // in this activity sends it as token_avv unless a new search overwrites it.
                TokenAvversario = "YOUR_TEST_DEVICE_TOKEN";
                Push.Invio(SitoWeb,TokenAvversario, "Poker26 - Test!!", "Ciao "+ Giocatore2+", "+UserName +" ti ha sfidato in una nuova partita!");
            }
        });

    }


    /**
     * Positional arguments: index 0 is the URL and 1 to 19 map in order to the form fields built
     * in AsyncScriveRecord, from giocatore1 to token_avv. CodicePartita is still empty and Prog is
     * 0 here. Adding or moving a field means changing both places together.
     */
    private void ScriveRecord() {
        new AsyncScriveRecord().execute(SitoWeb + "/"+"poker_partita_insert.php", Giocatore1, CodicePartita,
                Integer.toString(Prog), Giocatore2, "S", Maz, "", "", "0", "N", "0", "0", "0",
                "N", "N", "N", "0", Token, TokenAvversario);
    }



    /**
     * Posts a single username field and returns the raw response body. The empty string stands for
     * any network or protocol failure, and onPostExecute reports it as a failed connection.
     */
    private class Async_LeggeRec extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

                HttpParams httpParameters = new BasicHttpParams();
                // Both the connect and the read timeout are 5000 ms, so a silent server ends the
                // request after about five seconds at each stage.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);
                HttpClient client = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(params[0]);

                Log.e("MARCO B *****:", "Entra nella AsyncDataClass -------------------");
                Log.e("MARCO B params[0] = ", params[0]);

                String jsonResult = "";
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                    nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                    HttpResponse response = client.execute(httpPost);
                    HttpEntity entity = response.getEntity();


                    InputStream inputStream = entity.getContent();
                    jsonResult = inputStreamToString(inputStream).toString();
                    Log.e("MARCO B: jsonResult = ", "x " + jsonResult);


                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so each task's client releases its connections whether
                    // or not the request succeeded.
                    client.getConnectionManager().shutdown();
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
            ArrayList<String> listitem = new ArrayList<>();
            Log.e("MARCO post ex result = ", result);
            // An empty body can only come from the failure path in doInBackground.
            if (result.equals("")) {
                Toast.makeText(getApplicationContext(), "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }
            // A literal null body means no such user: the label is cleared and Crea hidden.
            // Parsing that body as an array then throws in the try below, and the exception is
            // only logged.
            if (result.equals("null")){
                CharSequence text = "Avversario non trovato";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();
                LAB_Avversario.setText("");
                BUT_Crea.setVisibility(View.INVISIBLE);
            }

            try {
                JSONArray jArray = new JSONArray(result);
                JSONObject json_data;


                Log.e("MARCO C:  = ", " L1 ");
                Log.e("MARCO C: lenght = ", " L " + Integer.toString(jArray.length()));

                // Each element overwrites the label and the token, so with several matches the
                // last one is kept.
                for (int i = 0; i < jArray.length(); i++) {
                    json_data = jArray.getJSONObject(i);
                    String name = json_data.getString("username");
                    TokenAvversario = json_data.getString("token");
                    Log.e("MARCO C: G1 = " ,name);
                    Log.e("MARCO Token avv = ", " "+ TokenAvversario);

                    LAB_Avversario.setText(name);
                    BUT_Crea.setVisibility(View.VISIBLE);

                }

            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }




        }


        // convert inputstream to String
        private StringBuilder inputStreamToString(InputStream is) {

            // readLine drops line endings, so a multi-line body arrives joined into one line. An
            // IOException partway through returns the text read so far.
            StringBuilder result = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            String line;
            try {

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }




    /**
     * Same request shape as Async_LeggeRec, but it expects entries with a user key and only logs
     * them; it changes no view or field.
     */
    private class Async_CercaCasuale extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(params[0]);

            Log.e("MARCO B *****:", "Entra nella AsyncDataClass -------------------");
            Log.e("MARCO B params[0] = ", params[0]);

            String jsonResult = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("username", params[1]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();


                InputStream inputStream = entity.getContent();
                jsonResult = inputStreamToString(inputStream).toString();
                Log.e("MARCO B: jsonResult = ", "x " + jsonResult);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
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
            ArrayList<String> listitem = new ArrayList<>();
            Log.e("MARCO post ex result = ", result);
            // There is no separate empty-body check here; an empty body simply fails JSON parsing
            // and is logged.
            if (result.equals("null")){
                CharSequence text = "Avversario non trovato";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();
            }

            try {
                JSONArray jArray = new JSONArray(result);
                JSONObject json_data;


                Log.e("MARCO C:  = ", " L1 ");
                Log.e("MARCO C: lenght = ", " L " + Integer.toString(jArray.length()));

                for (int i = 0; i < jArray.length(); i++) {
                    json_data = jArray.getJSONObject(i);
                    String name = json_data.getString("user");
                    Log.e("MARCO C: G1 = " ,name);

                }

            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }




        }


        // convert inputstream to String
        private StringBuilder inputStreamToString(InputStream is) {

            // Same joining rule as in Async_LeggeRec: lines are concatenated without separators.
            StringBuilder result = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            String line;
            try {

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }




    /**
     * Sends the full initial game row as 19 form fields, then on the UI thread picks one of three
     * outcomes: an open game already exists, the server rejects the row, or the game is created.
     */
    public class AsyncScriveRecord extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... params) {

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(params[0]);

            Log.e("MARCO B *****:", "Entra nella AsyncDataClass -------------------");
            Log.e("MARCO B params[0] = ",params[0]);
            Log.e("MARCO B params[1] = ",params[1]);
            Log.e("MARCO B params[2] = ",params[2]);
            Log.e("MARCO B params[3] = ",params[3]);
            Log.e("MARCO B params[4] = ",params[4]);
            Log.e("MARCO B params[5] = ",params[5]);
            Log.e("MARCO B params[6] = ",params[6]);
            Log.e("MARCO B params[7] = ",params[7]);
            Log.e("MARCO B params[8] = ",params[8]);
            Log.e("MARCO B params[9] = ",params[9]);
            Log.e("MARCO B params[10] = ",params[10]);
            Log.e("MARCO B params[11] = ",params[17]);
            Log.e("MARCO B params[12] = ",params[18]);


            String jsonResult = "";
            try {
                // Capacity 20 covers the 19 pairs added below.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

                nameValuePairs.add(new BasicNameValuePair("giocatore1", params[1]));
                nameValuePairs.add(new BasicNameValuePair("num",  params[2]));
                nameValuePairs.add(new BasicNameValuePair("prog", params[3]));
                nameValuePairs.add(new BasicNameValuePair("giocatore2", params[4]));
                nameValuePairs.add(new BasicNameValuePair("aperta", params[5]));
                nameValuePairs.add(new BasicNameValuePair("mazzo",params[6]));
                nameValuePairs.add(new BasicNameValuePair("mano",params[7]));
                nameValuePairs.add(new BasicNameValuePair("manocambiata",params[8]));
                nameValuePairs.add(new BasicNameValuePair("invito",params[9]));

                nameValuePairs.add(new BasicNameValuePair("cambio",params[10]));
                nameValuePairs.add(new BasicNameValuePair("numcambiate",params[11]));
                nameValuePairs.add(new BasicNameValuePair("puntata",params[12]));
                nameValuePairs.add(new BasicNameValuePair("rilancio",params[13]));
                nameValuePairs.add(new BasicNameValuePair("vedo",params[14]));
                nameValuePairs.add(new BasicNameValuePair("abbandono",params[15]));
                nameValuePairs.add(new BasicNameValuePair("vinto",params[16]));
                nameValuePairs.add(new BasicNameValuePair("monetevinte",params[17]));
                nameValuePairs.add(new BasicNameValuePair("token",params[18]));
                nameValuePairs.add(new BasicNameValuePair("token_avv",params[19]));



                // UTF-8 form encoding keeps player names with non-ASCII letters intact.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();


                InputStream inputStream = entity.getContent();
                jsonResult = inputStreamToString(inputStream).toString();
                Log.e("MARCO B: jsonResult = ", "x " + jsonResult);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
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
            Log.e("MARCO B: jsonResult = ", "Result " + result);
            // An empty body means doInBackground failed, and the else branch reports a failed
            // connection.
            if (!result.equals("") && result != null){
                // The err 27 marker is checked as a substring before any JSON parsing, and that
                // answer is shown as an already open game with this opponent.
                if (result.contains("err 27")) {
                    CharSequence text = "Esiste ancora una partita aperta con questo giocatore! Se non la trovi in elenco è il tuo avversario che ancora non ha chiuso!";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                    toast.show();



                } else {
                    // A success value of 0 means created. Anything else fails, including the -1
                    // returned for an unreadable body.
                    int result2 = returnParsedJsonObject(result);
                    if (result2 != 0) {
                        Toast.makeText(getApplicationContext(), "Partita non creata!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    CharSequence text = "Partita creata!";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                    toast.show();
                    // Push.Invio gets the server URL, the opponent's token, a title and a message
                    // naming both players.
                    Push.Invio(SitoWeb,TokenAvversario, "Poker26 - Nuova partita!!", "Ciao "+ Giocatore2+", "+UserName +" ti ha sfidato in una nuova partita!");
                    // Saving the opponent here is what makes the replay button appear the next
                    // time onCreate runs.
                    getSharedPreferences("Poker", MODE_PRIVATE).edit().putString("UltimoAvversario", Giocatore2).apply();
                    // finish only schedules this activity to close, so the startActivity below
                    // still runs from this instance.
                    finish();

                    Intent setupIntent = new Intent(SfidaSceltaAvv.this, SfidaElencoPartite.class);
                    SfidaSceltaAvv.this.startActivity(setupIntent);
                }
            } else {
                CharSequence text = "Server connection failed";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();
            }




        }


        // convert inputstream to String
        private StringBuilder inputStreamToString(InputStream is) {

            StringBuilder result = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            String line;
            try {

                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


    }


    /**
     * Returns the integer under the success key, or -1 when the text is not a JSON object or lacks
     * that key as an int.
     */
    private int  returnParsedJsonObject(String result) {

        JSONObject resultObject = null;
        int returnedResult = -1;

        try {
            resultObject = new JSONObject(result);

            returnedResult = resultObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnedResult;
    }

    //<<<<<=======================================  INIZIO CLASSI   ================================================================


    public class Deck {
        /**
         * Position 0 is the top: Pesca takes from it and addCard appends to the bottom.
         */
        private ArrayList<Card> V_deck = new ArrayList<Card>();
        private int NumGio;

        public Deck( int Npers) {

            NumGio = Npers;
            // Starts two faces below CartaMinima. For 2 players that is 9 − 2 = 7, so faces 7 to
            // 12 are built; with 9 or more players it starts at 0, giving all 52 cards.
            for( int i = CartaMinima() - 2; i <= 12; i ++) {
                for( int j = 0; j <= 3; j ++) {
                    V_deck.add( new Card(i, j));
                }
            }


        }

        /**
         * Up to 8 players it returns 11 minus the count, e.g. 2 players gives 9 and 8 players
         * gives 3; above 8 it returns 2.
         */
        public int CartaMinima() {
            if (NumGio <= 8) {
                return 11 - NumGio;
            }
            else {
                return 2;
            }

        }

        public void Mescola() {
            // Collections.shuffle uses its default random source, so each Deck gets an
            // unpredictable order.
            Collections.shuffle(V_deck);
        }

        public Card getCard( int i) {
            return V_deck.get( i);
        }

        public int getDeckSize() {
            return V_deck.size();
        }

        /**
         * Returns and removes the top card. On an empty deck getCard(0) throws
         * IndexOutOfBoundsException, already in the log call.
         */
        public Card Pesca() {
            Card C = new Card();
            Log.e("Marco Poker Pescata ",getCard(0).getDes());
            C=getCard( 0);
            V_deck.remove( 0);

            return C;
        }

        public void addCard( Card c)
        {
            V_deck.add(c);
        }

        /**
         * Returns at once on an empty deck. Otherwise the loop removes position 0, then keeps
         * testing 1 against the shrinking size, e.g. 3 cards go to 2, 1, 0 and stop when 1 <= 0
         * fails.
         */
        public void Svuota(){
            if (getDeckSize()==0){
                return;
            }
            // Toglie sempre la prima carta finché il mazzo non è vuoto
            for (int ii=0;ii<=getDeckSize();ii=1){
                V_deck.remove( 0);
            }
        }

        /**
         * Writes each Index as exactly two digits, padding below 10, e.g. 5 becomes "05" and 28
         * stays "28". The fixed width is what lets CaricaDaStringa split the text back into cards.
         */
        public String StringaOut(){
            String OutS="";
            String OutVal="";
            int Index;
            for (int ii=0;ii<getDeckSize();ii++){
                Index=getCard(ii).Index;
                if (Index<10){
                    OutVal="0"+Integer.toString(getCard(ii).Index);
                }
                if (Index>=10){
                    OutVal=Integer.toString(getCard(ii).Index);
                }
                OutS=OutS+OutVal;
            }

            return OutS;
        }

        /**
         * Null or empty input leaves the deck unchanged; anything else replaces the whole deck.
         * Example: "2851" gives 28 → face 7, suit 0 and 51 → face 12, suit 3.
         */
        public void CaricaDaStringa(String InputS){
            int ii;
            int NextVal;
            int Valore;
            int Seme;
            Card carta;
            if (InputS == null){
                return;
            }
            if (InputS == null || InputS.equals("")){
                return;
            }
            Svuota();
            ii=0;
            // Reads two characters at a time, so a trailing odd character is ignored; a non-digit
            // pair throws NumberFormatException.
            while (ii<InputS.length()-1) {
                NextVal = Integer.parseInt(InputS.substring(ii, ii + 2));
                Valore = NextVal / 4;
                Seme = NextVal % 4;
                addCard(new Card(Valore, Seme));
                ii=ii+2;
            }

        }

        /**
         * Logs the size, then for each card its Index, Face, Suit and description, top card first.
         */
        public void log()
        {
            Log.e("Marco Poker Log Mazzo ","-------------Log mazzo ----------------");
            Log.e("Marco Poker Log Mazzo ","Size:"+Integer.toString(getDeckSize()));
            for( int i = 0; i < getDeckSize(); i++) {
                Log.e("Marco Poker Log Mazzo ",Integer.toString(getCard(i).Index)+ " / "+Integer.toString(getCard(i).Face)+" "+Integer.toString(getCard(i).Suit)+"    / "+getCard(i).getDes());
            }
        }


    }


    public class Card  {

        /**
         * Suit indexes Seme (0 to 3) and Face indexes Val (0 to 12); values outside these ranges
         * make getDes throw.
         */
        private String[] Seme = {"P", "F", "Q", "C"};
        private String[] Val = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};
        private  int Face;
        private  int Suit;
        private  int Index;
        /**
         * Set only by the one-argument constructor.
         */
        private  int Indice;

        public Card() {
        }

        /**
         * Face and Suit stay 0 here until getFace or getSuit recomputes them from Index.
         */
        public Card(int I) {
            Indice=I;
            Index=I;
        }

        public Card(int iface, int isuit) {
            Face = iface;
            Suit = isuit;
            // Packs face and suit into one number, face times 4 plus suit; face 12, suit 3 gives
            // 51, the highest index.
            Index = iface * 4 + isuit;
        }


        public int getIndex() {
            return Index;
        }


        /**
         * Recomputes Suit from Index, which also brings a card built from a bare index up to date.
         */
        public int getSuit() {
            Suit=Index % 4;
            return Suit;
        }

        /**
         * Recomputes Face from Index, e.g. 29 / 4 = 7.
         */
        public int getFace() {
            Face= Index / 4;
            return Face;
        }

        /**
         * Uses the stored Suit and Face fields as they are, not Index. For face 7, suit 0 it gives
         * Seme[0] + Val[7], "P9".
         */
        public String getDes() {
            String Des;
            Des= Seme[Suit]+Val[Face];
            return Des;
        }

    }
}
