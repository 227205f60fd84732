/*
 * Simple value holder pairing a province id string with its name, filled by constructor or
 * setters.
 */
package com.brirodor.mobilesurvey;

public class Provinces {
    String id;
    String name;

    /**
     * Leaves both fields null until the setters run.
     */
    public Provinces(){
        //empty
    }

    public Provinces(String _id, String _name){
        id = _id;
        name = _name;
    }

    public void setID(String _id){
        id = _id;
    }

    public void setName(String _name){
        name = _name;
    }

    public String getID(){
        return id;
    }

    public String getName(){
        return name;
    }
}
