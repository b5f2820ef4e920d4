/*
 * Main menu. onCreate records that the app has been opened and reads FlagBloccata and Url from the
 * launching intent. If the flag is "BLOCCATA" it shows only the blocked notice and an update
 * button that opens Url; otherwise it wires each menu button through Apri to start its screen.
 * Each time the menu returns to the front, onResume reports a signed-in user's Firebase token and
 * an access record to the server, once per user name, tracked in UtenteAnnunciato. Nothing is
 * reported while the version is blocked.
 */
package com.syberia.poker26;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Menu principale aperto da Splash: un pulsante per ogni schermata. Con la versione bloccata
 * (FlagBloccata = "BLOCCATA") lo dice e offre solo di aprire Url per l'aggiornamento.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Can become null after onCreate when the intent lacks the extra; it is only compared through
     * "BLOCCATA".equals(...), which accepts null.
     */
    String FlagBloccata = "";
    String Url = "";
    /**
     * Last name reported by onResume. A return to the menu repeats the report only when the stored
     * "Login" has changed, for example after LI_Login finishes with a new user.
     */
    String UtenteAnnunciato = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        // Dalla prossima volta Splash salta il pulsante Prosegui
        SharedPreferences.Editor editor = getSharedPreferences("Poker", MODE_PRIVATE).edit();
        // Written on every open, blocked or not, because it happens before the blocked check
        // returns.
        editor.putString("PrimaVolta", "N");
        editor.apply();

        Intent intent = getIntent();
        FlagBloccata = intent.getStringExtra("FlagBloccata");
        Url = intent.getStringExtra("Url");
        Log.e("paolo1", "Main Bloccata:" + FlagBloccata);

        if ("BLOCCATA".equals(FlagBloccata)) {
            findViewById(R.id.layoutMenu).setVisibility(View.GONE);
            findViewById(R.id.textViewBloccata).setVisibility(View.VISIBLE);
            Button BUT_Aggiorna = (Button) findViewById(R.id.buttonAggiorna);
            BUT_Aggiorna.setVisibility(View.VISIBLE);
            BUT_Aggiorna.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
                }
            });
            // Returning here leaves every menu button without a listener, so only the update
            // button responds.
            return;
        }

        Apri(R.id.buttonLogin, new Intent(this, LI_Login.class));
        Apri(R.id.buttonPoker, new Intent(this, Poker.class));
        Apri(R.id.buttonNuovaSfida, new Intent(this, SfidaSceltaAvv.class));
        Apri(R.id.buttonElencoSfide, new Intent(this, SfidaElencoPartite.class));
        Apri(R.id.buttonSimulatore, new Intent(this, Simulatore.class));
        Apri(R.id.buttonClassifiche, new Intent(this, ClassificheMenu.class));
        Apri(R.id.buttonProfilo, new Intent(this, Profilo.class));
        Apri(R.id.buttonCambioPW, new Intent(this, LI_CambioPW.class));
        Apri(R.id.buttonInfo, new Intent(this, Info.class));
        Intent PR = new Intent(this, Privacy.class);
        PR.putExtra("Proviene", "Menu");          // dal menu la Privacy si chiude senza spunta
        PR.putExtra("VersionePrivacy", "Privacy01");
        Apri(R.id.buttonPrivacy, PR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Per l'utente entrato: il token del dispositivo (ricerca avversario e push) e il record di accesso
        String UserName = getSharedPreferences("Poker", MODE_PRIVATE).getString("Login", "");
        // An empty name means no one is signed in. Comparing with UtenteAnnunciato sends the token
        // and the access once per name for this menu instance, not on every resume.
        if (!UserName.equals("") && !UserName.equals(UtenteAnnunciato) && !"BLOCCATA".equals(FlagBloccata)) {
            String SitoWeb = getString(R.string.SitoWeb);
            Push.AggiornaToken(SitoWeb, UserName, FirebaseInstanceId.getInstance().getToken());
            AccessiDB.Varie(SitoWeb, "Accesso", UserName);
            UtenteAnnunciato = UserName;
        }
    }

    // Il pulsante idBottone apre la schermata dell'intent
    private void Apri(int idBottone, final Intent schermata) {
        // The same Intent object is started on every press, so the screen opens each time with the
        // same extras.
        findViewById(idBottone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(schermata);
            }
        });
    }
}
