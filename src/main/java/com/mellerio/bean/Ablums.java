/*
 * Plain data holder for one album summary: its id, the count of songs for it, the singer, the
 * album name and a picture string. Each value is read and written through a getter and setter that
 * does no checks.
 */
package com.mellerio.bean;

public class Ablums {
	int ablumsId;
	int musicCount;
	String singer;
	String ablumsName;
	String ablumsPicture;
	public String getAblumsPicture() {
		return ablumsPicture;
	}
	public void setAblumsPicture(String ablumsPicture) {
		this.ablumsPicture = ablumsPicture;
	}
	public String getAblumsName() {
		return ablumsName;
	}
	public void setAblumsName(String ablumsName) {
		this.ablumsName = ablumsName;
	}

	public int getMusicCount() {
		return musicCount;
	}
	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}
	public int getAblumsId() {
		return ablumsId;
	}
	public void setAblumsId(int ablumsId) {
		this.ablumsId = ablumsId;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}

	

}
