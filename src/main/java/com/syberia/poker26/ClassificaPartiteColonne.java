/*
 * Shows the match-list row layout on its own as a full activity, with no logic of its own.
 */
package com.syberia.poker26;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ClassificaPartiteColonne extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifica_partite_colonne);
    }
}
