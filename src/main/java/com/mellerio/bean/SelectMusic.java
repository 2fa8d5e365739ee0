package com.mellerio.bean;

/**
 * Pairs a music id and name with a list position.
 */
public class SelectMusic {
	int id;
	String musicname;
	int positon;
	
	
	
	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}

	public String getMusicname() {
		return musicname;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
}
