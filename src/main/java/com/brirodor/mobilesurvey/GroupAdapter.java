package com.brirodor.mobilesurvey;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows each group row's "group_name" with its "description".
 */
public class GroupAdapter extends SurveyAdapter {

	public GroupAdapter(Context context, int resource, ArrayList<Hashtable<String, String>> rows) {
		super(context, resource, rows, "group_name", "description");
	}
}
