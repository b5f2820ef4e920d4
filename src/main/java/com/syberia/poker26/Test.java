/*
 * Activity that only shows the activity_test layout, with no other behaviour.
 */
package com.syberia.poker26;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// Prova
public class Test extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
