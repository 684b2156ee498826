/*
 * Shows the privacy policy, whose text the layout supplies.
 */
package com.alvalix.videostatus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's tvPrivacyPolicy view carries the privacy_policy_text string.
        setContentView(R.layout.activity_privacy_policy);
    }
}
