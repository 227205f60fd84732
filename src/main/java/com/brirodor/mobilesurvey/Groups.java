/*
 * Holds a group's id, name and description as strings, filled either by the three-argument
 * constructor or by the setters.
 */
package com.brirodor.mobilesurvey;

public class Groups {
	String id;
    String name;
    String desc;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public Groups() {
    }

    public Groups(String _gid, String _gname, String _gdesc) {
        this.id = _gid;
        this.name = _gname;
        this.desc = _gdesc;
    }

    public void setID(String _gid) {
        this.id = _gid;
    }
    public void setName(String _gname) {
        this.name = _gname;
    }
    public void setDesc(String _gdesc) {
        this.desc = _gdesc;
    }

    public String getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
    
    public String getDesc() {
        return this.desc;
    }
}
