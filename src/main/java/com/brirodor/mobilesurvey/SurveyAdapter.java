/*
 * List adapter that renders rows of string maps into a two-text row layout, one key as title and
 * another as detail; the public constructor fixes the survey keys, while the package-private one
 * lets subclasses choose their own.
 */
package com.brirodor.mobilesurvey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows each survey row's "survey_title" with its "date" span in the row layout.
 */
public class SurveyAdapter extends ArrayAdapter<Hashtable<String, String>> {

	private final int resource;
	private final String titleKey;
	private final String detailKey;

	public SurveyAdapter(Context context, int resource, ArrayList<Hashtable<String, String>> rows) {
		this(context, resource, rows, "survey_title", "date");
	}

	SurveyAdapter(Context context, int resource, ArrayList<Hashtable<String, String>> rows,
			String titleKey, String detailKey) {
		super(context, resource, rows);
		this.resource = resource;
		this.titleKey = titleKey;
		this.detailKey = detailKey;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, so rows are inflated only when needed; a
		// key missing from the row leaves its text empty.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		Hashtable<String, String> item = getItem(position);
		((TextView) row.findViewById(R.id.listTitle)).setText(item.get(titleKey));
		((TextView) row.findViewById(R.id.listDetail)).setText(item.get(detailKey));
		return row;
	}
}
