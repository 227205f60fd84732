package com.brirodor.mobilesurvey;

import android.text.InputFilter;
import android.text.Spanned;

public class EditTextRange implements InputFilter{

	private int min, max;

    public EditTextRange(int _min, int _max) {
        min = _min;
        max = _max;
    }


	/**
	 * null accepts the edit and "" rejects it. The candidate is the old text with the typed text
	 * appended, so it matches the result only when typing at the end. Non-numeric or
	 * int-overflowing text is rejected.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) 
    {
        try
        {
            System.out.println("Source dest: "+source.toString()+"-"+dest.toString());
            int input = Integer.parseInt(dest.toString() + source.toString());
            System.out.println("Input: "+input);
            if (inRange(min, max, input))
                return null;
        }
        catch (NumberFormatException nfe) { }     
        return "";
	}

    /**
     * False whenever max is not above min, so such a range rejects every edit. Below min, a number
     * still passes while more digits can bring it into the range: in 10..50, "1" passes on its way
     * to 15, and "6" does not.
     */
    private boolean inRange(int _min, int _max, int _input) {
        if (_max > _min && _input > 0 && _input < _min)
            for (long low = _input * 10L, high = low + 9; low <= _max; low *= 10, high = high * 10 + 9)
                if (high >= _min) return true;
        return _max > _min ? _input >= _min && _input <= _max : false;
    }
}
