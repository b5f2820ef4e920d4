/*
 * Shows device and app details once, in onCreate: the screen size, a block of display metrics, the
 * app's version name and code from the package manager, and the Android release with its SDK
 * level. Nothing is kept after the text views are filled.
 */
package com.syberia.poker26;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.widget.TextView;

public class Info extends AppCompatActivity {
    String VarieCar="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_info);
        SharedPreferences pref = getSharedPreferences("Poker", MODE_PRIVATE);
        SharedPreferences.Editor Ed_pref = pref.edit();
        pref = getSharedPreferences("Poker", MODE_PRIVATE);
        TextView textViewRisoluzione = (TextView) findViewById(R.id.textView2);
        TextView textViewVersioneApp = (TextView) findViewById(R.id.textView33);
        TextView textViewVersioneAndroid = (TextView) findViewById(R.id.textView36);
        TextView textViewTextVarie = (TextView) findViewById(R.id.textView37);

        Display display = getWindowManager().getDefaultDisplay();
        // Uses the default display's reported width and height in pixels, for example "Screen
        // resolution = 1080 x 1920".
        textViewRisoluzione.setText("Screen resolution = "+Integer.toString(display.getWidth())+  " x "+Integer.toString(display.getHeight()));
        Log.e("DEV Info ", ": "+ display.getDisplayId());
        // Builds a multi-line text; density is densityDpi divided by 160, so a 480 dpi screen
        // shows density 3.0.
        VarieCar = "Refresh Rate: " + display.getRefreshRate() +"\n\n";
        VarieCar = VarieCar + "Density: " +getResources().getDisplayMetrics().density+"\n";
        VarieCar = VarieCar + "Density dpi: " +getResources().getDisplayMetrics().densityDpi+"\n";
        VarieCar = VarieCar + "Height Pixel: " +getResources().getDisplayMetrics().heightPixels+"\n";
        VarieCar = VarieCar + "Width Pixel: " +getResources().getDisplayMetrics().widthPixels+"\n";
        VarieCar = VarieCar + "X Dpi: " +getResources().getDisplayMetrics().xdpi+"\n";
        VarieCar = VarieCar + "Y Dpi: " +getResources().getDisplayMetrics().ydpi+"\n";
        textViewTextVarie.setText(VarieCar);

        PackageInfo pInfo = null; // per la n° di versione dell'APP
        String version = "";
        // Stays -1, with version left "", if the package lookup throws, so the text then reads
        // "APP Version code = -1".
        int verCode = -1;
        try {
            // Flag 0 requests only the basic package info, which already includes versionName and
            // versionCode.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            verCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textViewVersioneApp.setText(String.format("APP Version name = %s \nAPP Version code = %d", version, verCode));

         String versione = Build.VERSION.RELEASE;
         int versioneSdk = Build.VERSION.SDK_INT;
         String deviceName = Build.DEVICE;
        // Shows, for example, "Android SDK: 28 (9)": the API level and then the release string.
        textViewVersioneAndroid.setText("Android SDK: " + versioneSdk + " ("+versione+")");

    }
}
