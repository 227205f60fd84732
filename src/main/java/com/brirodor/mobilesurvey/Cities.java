/*
 * Plain holder for one city record with an id, a pid and a name, filled by the three-argument
 * constructor or by setters and read back through getters.
 */
package com.brirodor.mobilesurvey;

public class Cities {

	String id;
	String pid;
	String name;
	
	public Cities() {	
	}

	public Cities(String _id, String _pid, String _name) {
		this.id = _id;
		this.pid = _pid;
		this.name = _name;
	}
	
	public void setID(String _id) {
		this.id = _id;
	}
	
	public void setPID(String _pid) {
		this.pid = _pid;
	}
	
	public void setName(String _name) {
		this.name = _name;
	}
	
	public String getID() {
		return this.id;
	}
	
	public String getPID() {
		return this.pid;
	}
	
	public String getName() {
		return this.name;
	}
}
