package com.brirodor.mobilesurvey;

import android.os.Bundle;

/**
 * Yes/No question: a single-choice screen with the two options Yes ("1") and No ("2").
 */
public class YesNoActivity extends RadioButtonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("count", 2).putExtra("answer1", "Yes").putExtra("answer2", "No");
        super.onCreate(savedInstanceState);
    }
}
