/*
 * Holds one survey version's id, name, start date and end date as strings. SurveysFragment joins
 * the two dates with "-" and parses them as MM/dd/yyyy to decide whether the survey is active
 * today.
 */
package com.brirodor.mobilesurvey;

public class Versions {
	
	String id;
	String name;
	String date_start;
	String date_end;
		
	public Versions() { }
	
	public Versions(String _vid, String _vname, String _vdatestart, String _vdateend)
	{
		this.id = _vid;
		this.name = _vname;
		this.date_start = _vdatestart;
		this.date_end = _vdateend;
	}

	public void setID(String _vid) {
		this.id = _vid;
	}

	public void setName(String _vname) {
		this.name = _vname;
	}
	
	public void setDateStart(String _vdatestart) {
		this.date_start = _vdatestart;
	}
	
	public void setDateEnd(String _vdateend) {
		this.date_end = _vdateend;
	}
	
	public String getID() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDateStart() {
		return this.date_start;
	}
	
	public String getDateEnd() {
		return this.date_end;
	}

}
