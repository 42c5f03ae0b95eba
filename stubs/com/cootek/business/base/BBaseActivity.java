// Stand-in for the cootek SDK base activity.
package com.cootek.business.base;

import android.support.v7.app.AppCompatActivity;

public class BBaseActivity extends AppCompatActivity {
}
