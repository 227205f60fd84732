/*
 * Plain data holder for one stored answer row, filled either by the seven-argument constructor or
 * field by field through the setters, with getters that read back the question, version, surveyor,
 * location and answer text.
 */
package com.brirodor.mobilesurvey;

/**
 * One stored answer: question, version, surveyor and location ids, the answer text, when it was
 * given and whether it was uploaded (1) or not (0).
 */
public class Answers {
	String q_id;
	String v_id;
	String username;
	String loc_id;
	String answer;
	String datetime;
	int uploaded;

	/**
	 * Leaves every String field null and uploaded at 0 until the setters fill them.
	 */
	public Answers() {
	}

	/**
	 * Arguments map one to one, in order, onto the seven fields; nothing is checked or trimmed.
	 */
	public Answers(String _qid, String _vid, String _username, String _locid, String _answer,
			String _datetime, int _uploaded) {
		this.q_id = _qid;
		this.v_id = _vid;
		this.username = _username;
		this.loc_id = _locid;
		this.answer = _answer;
		this.datetime = _datetime;
		this.uploaded = _uploaded;
	}

	public void setQID(String _qid) {
		this.q_id = _qid;
	}

	public void setVID(String _vid) {
		this.v_id = _vid;
	}

	public void setUsername(String _username) {
		this.username = _username;
	}

	public void setLocID(String _locid) {
		this.loc_id = _locid;
	}

	public void setAnswer(String _answer) {
		this.answer = _answer;
	}

	public void setDateTime(String _datetime) {
		this.datetime = _datetime;
	}

	public void setUploaded(int _uploaded) {
		this.uploaded = _uploaded;
	}

	public String getQID() {
		return this.q_id;
	}

	public String getVID() {
		return this.v_id;
	}

	public String getUsername() {
		return this.username;
	}

	public String getLocID() {
		return this.loc_id;
	}

	public String getAnswer() {
		return this.answer;
	}
}
