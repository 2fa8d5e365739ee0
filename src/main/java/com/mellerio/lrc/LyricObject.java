/*
 * Plain holder for one lyric line's text and its timing values.
 */
package com.mellerio.lrc;

public class LyricObject 
{
	public int begintime;
	public int timeline;
	public String lrc;
	public int endtime;
}
