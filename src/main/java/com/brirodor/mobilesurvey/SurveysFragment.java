package com.brirodor.mobilesurvey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Lists stored survey versions and only opens one whose date span includes the current time.
 */
public class SurveysFragment extends Fragment{
	
	Holder holder;
	
	ArrayList<Hashtable<String, String>> listSurvey = new ArrayList<Hashtable<String, String>>();
	public SurveyAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_surveys, container, false);
		
		
		ListView lv = (ListView) rootView.findViewById(R.id.listviewSurveys);
		adapter = new SurveyAdapter(getActivity(), R.layout.list_survey, listSurvey);
		lv.setAdapter(adapter);
		
		final DatabaseHelper db = new DatabaseHelper(getActivity());
			ArrayList<Versions> arrayVersions = (ArrayList<Versions>) db.getAllVersions();
			// The list outlives the view, so a recreated view starts it afresh.
			listSurvey.clear();
			for(int i=0; i < arrayVersions.size(); i++) {
				Hashtable hashTable = new Hashtable();
				hashTable.put("id", arrayVersions.get(i).getID());
				hashTable.put("survey_title", arrayVersions.get(i).getName());
				// Start and end are joined with "-", so the dates must not contain "-" themselves.
				// The MM/dd/yyyy form parsed below uses slashes.
				hashTable.put("date", arrayVersions.get(i).getDateStart()+"-"+arrayVersions.get(i).getDateEnd());
				listSurvey.add(hashTable);
			}
			adapter.notifyDataSetChanged();
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					
					// active when date now is between date start and date end
					Hashtable<String, String> hashTable = listSurvey.get(position);
					
					String versionID = hashTable.get("id");
					String[] dateSurvey = hashTable.get("date").split("\\-");
					
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					// Whole days are compared, so a survey is active through its last day. If
					// parsing fails, the start is moved past any day and the survey is not active.
					Date dateStart = new Date();
					Date dateEnd = new Date();
					Date dateNow = new Date();
					try {
						dateStart = sdf.parse(dateSurvey[0]);
						dateEnd = sdf.parse(dateSurvey[1]);
						dateNow = sdf.parse(sdf.format(dateNow));
					} catch (ParseException e) {
						e.printStackTrace();
						dateStart.setTime(Long.MAX_VALUE);
					}

					//cek active
					if(!dateStart.after(dateNow) && !dateEnd.before(dateNow)){
						Toast.makeText(getActivity(), "Chosen survey ID: " + versionID, Toast.LENGTH_LONG).show();
						
						//initiate holder
						holder = new Holder(db, versionID, getActivity());
						Holder.next(getActivity()); //initiate first question
					}
					else{
						Toast.makeText(getActivity(), "Survey is not active!", Toast.LENGTH_LONG).show();
					}
				}				
			});
		return rootView;
	}
	
}
