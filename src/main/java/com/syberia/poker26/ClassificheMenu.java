/*
 * Portrait, fullscreen menu with two buttons: one opens the general ranking, the other opens the
 * match ranking in ClassificaPartite. It holds no state beyond the two button references.
 */
package com.syberia.poker26;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class ClassificheMenu extends AppCompatActivity {
    Button BUT_ClassificaGenerale;  Button BUT_ClassificaPartite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("Poker26");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences pref = getSharedPreferences("Poker", MODE_PRIVATE);
        SharedPreferences.Editor Ed_pref = pref.edit();
        pref = getSharedPreferences("Poker", MODE_PRIVATE);
        // The layout is set before the findViewById calls, so both buttons can be found.
        setContentView(R.layout.activity_classifiche_menu);
        BUT_ClassificaGenerale = (Button) findViewById(R.id.button12);
        BUT_ClassificaPartite = (Button) findViewById(R.id.button13);

        // Each click starts a new activity on top of this one; the menu stays on the back stack,
        // so Back returns here.
        BUT_ClassificaGenerale.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ClassificheMenu.this, ClassificaGenerale.class);
            startActivity(intent);
            }
        });

        // Opens the match list, which loads its rows from the server as it starts.
        BUT_ClassificaPartite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassificheMenu.this, ClassificaPartite.class);
                startActivity(intent);
            }
        });


    }

}
