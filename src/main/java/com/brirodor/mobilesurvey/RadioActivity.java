/*
 * Fills the rGroup RadioGroup with ten buttons created in code, labelled RadioButton1 to
 * RadioButton10. Being children of one group makes them mutually exclusive.
 */
package com.brirodor.mobilesurvey;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioActivity extends ActionBarActivity {

    RadioGroup rg;
    RadioButton[] rb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        rg = (RadioGroup) findViewById(R.id.rGroup);
        rb = new RadioButton[10];
        String text;
        for(int i=0;i<10;i++) {
            rb[i] = new RadioButton(this);
            rg.addView(rb[i]);

            // Labels are one-based, so i 0 gives "RadioButton1" and i 9 gives "RadioButton10".
            text = "RadioButton" + Integer.toString(i+1);
            rb[i].setText(text);
        }
    }
}
