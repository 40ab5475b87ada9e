/*
 * Splash activity that locks the screen to portrait, then immediately launches the main activity
 * from a separate thread and finishes itself.
 */
package com.galralor.s_bookmark.Assist;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_with_theme extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Start the Main activity right after Splash screen is shown
        Thread myThread = new Thread(){
            public void run(){
                try {
                    // The target is named by package and class strings, so renaming either breaks
                    // the launch, and the catch only prints the stack trace.
                    Intent intent = new Intent().setClassName("com.galralor.s_bookmark", "com.galralor.s_bookmark.MainActivity");
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }; myThread.start();


    }
}
