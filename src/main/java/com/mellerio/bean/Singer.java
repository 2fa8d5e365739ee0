/*
 * Pairs a singer's name with a song count, which stay null and 0 until set.
 */
package com.mellerio.bean;

/**
 * 此类主要针对歌手的对象
 *
 */
public class Singer {
	int musiccount;
	String singer;
	public int getMusiccount() {
		return musiccount;
	}
	public void setMusiccount(int musiccount) {
		this.musiccount = musiccount;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	
}
