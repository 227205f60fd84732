package com.brirodor.mobilesurvey;

/**
 * Plain data holder for one location: a numeric l_id alongside a string id, name, description,
 * phone, longitude and latitude, city id and name, province name, and a new_loc int. The fields
 * are public and are also exposed through setters and getters that assign or return them
 * unchanged, with no checks, so any field can be null or hold any value. The no-argument
 * constructor leaves strings null and numbers zero. The full constructor takes every field in
 * declaration order, with longitude before latitude.
 */
public class Locations {
	public int l_id;
	public String id;
	public String name;
	public String description;
	public String phone;
	public double longitude;
	public double latitude;
	public String cid;
	public String cname;
	public String pname;
	public int new_loc;
	
	public Locations() {
		
	}
	
	public Locations(int _lid, String _locid, String _name, String _desc, String _phone, double _longitude, double _latitude, String _cid, String _cname, String _pname, int _newloc) {
		this.l_id = _lid;
		this.id = _locid;
		this.name = _name;
		this.description = _desc;
		this.phone = _phone;
		this.longitude = _longitude;
		this.latitude = _latitude;
		this.cid = _cid;
		this.cname = _cname;
		this.pname = _pname;
		this.new_loc = _newloc;
	}
	
	public void setLID(int _lid) {
		this.l_id = _lid;
	}
	
	public void setID(String _locid) {
		this.id = _locid;
	}
	
	public void setName(String _name) {
		this.name = _name;
	}
	
	public void setDesc(String _desc) {
		this.description = _desc;
	}
	
	public void setPhone(String _phone) {
		this.phone = _phone;
	}
	
	public void setLongitude(double _longitude) {
		this.longitude = _longitude;
	}
	
	public void setLatitude(double _latitude) {
		this.latitude = _latitude;
	}
	
	public void setCID(String _cid) {
		this.cid = _cid;
	}
	
	public void setCName(String _cname) {
		this.cname = _cname;
	}
	
	public void setPName(String _pname) {
		this.pname = _pname;
	}
	
	public void setNewLoc(int _newloc) {
		this.new_loc = _newloc;
	}
	
	public int getLID() {
		return this.l_id;
	}
	
	public String getID() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDesc() {
		return this.description;
	}
	
	public String getPhone() {
		return this.phone;
	}
	
	public double getLongitude() {
		return this.longitude;
	}
	
	public double getLatitude() {
		return this.latitude;
	}
	
	public String getCID() {
		return this.cid;
	}
	
	public String getCName() {
		return this.cname;
	}
	
	public String getPName() {
		return this.pname;
	}
	
	public int getNewLoc() {
		return this.new_loc;
	}
}
