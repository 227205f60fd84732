/*
 * Shows the stored groups in a list. On each view creation it reloads every group from
 * DatabaseHelper into listGroup, which backs GroupAdapter. A tap on a row shows that group's id in
 * a toast.
 */
package com.brirodor.mobilesurvey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

public class GroupsFragment extends Fragment {

	public GroupAdapter adapter;
	/**
	 * Each row is a Hashtable with the keys "id", "group_name" and "description"; the adapter and
	 * the click listener both read this same list.
	 */
	ArrayList<Hashtable<String, String>> listGroup = new ArrayList<Hashtable<String, String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_groups, container, false);
		
		ListView lv = (ListView) rootView.findViewById(R.id.listviewGroups);
		adapter = new GroupAdapter(getActivity(), R.layout.list_survey, listGroup);
		lv.setAdapter(adapter);
		
		DatabaseHelper db = new DatabaseHelper(getActivity());
		ArrayList<Groups> ar = (ArrayList<Groups>) db.getAllGroups();
		// The list outlives the view, so a recreated view starts it afresh.
		listGroup.clear();
		for(int i = 0; i < ar.size(); i++) {
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("id", ar.get(i).getID());
			ht.put("group_name", ar.get(i).getName());
			ht.put("description", ar.get(i).getDesc());
			listGroup.add(ht);
		}
		
		// The adapter was attached while the list was still empty, so it must be told that the
		// rows changed.
		adapter.notifyDataSetChanged();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listGroup directly because the adapter shows that list in
				// the same order.
				String idP = listGroup.get(position).get("id");
				
				Toast.makeText(getActivity(), "Choosen Group ID "+idP, Toast.LENGTH_LONG).show();
			}
			
		});
		
		return rootView;
	}
}
