/*
 * A dialog-styled screen whose content depends on the "kind" extra. "delete" shows a confirmation
 * that returns RESULT_OK on allow and simply closes on no. Any other or missing value shows a
 * one-button notice that just closes. The extra is also stored in the static kind field, so other
 * code can read it after this activity starts.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import weightloss.constellation.education.tools.R;

public class DialogActivity extends SkinCompatActivity {
    public static String kind = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kind = getIntent().getStringExtra("kind");
        // The constant is on the left so a null extra safely falls through to the notice branch.
        if ("delete".equals(kind)){
            setContentView(R.layout.dialog_delete_pic);
            findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the allow button sets RESULT_OK. The no button and the back key leave
                    // the default cancelled result.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((TextView) findViewById(R.id.tv_tips)).setText(String.format(getString(R.string.allow_delete_this_photo), getString(R.string.app_name)));
        }else {
            // Fallback for every kind other than "delete", including null.
            setContentView(R.layout.dialog_password_ok);
            findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


    }
}
