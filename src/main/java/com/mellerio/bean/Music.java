/*
 * Song record mapped by ORMLite to the "music" table, with one column per annotated field. The id
 * is marked as a generated key, so ORMLite fills it in when a row is created. Implementing
 * Serializable lets a whole record pass through Java serialization.
 */
package com.mellerio.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="music")
public class Music implements Serializable{
	@DatabaseField(generatedId=true)
	int id;
	@DatabaseField
	String name,singer,ablums,ablumspicture,path,time,lrcname,pinyinhead;
	@DatabaseField
	long mkdietime;
	@DatabaseField
	int ablumsid,myid;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getAblums() {
		return ablums;
	}
	public void setAblums(String ablums) {
		this.ablums = ablums;
	}
	public String getAblumspicture() {
		return ablumspicture;
	}
	public void setAblumspicture(String ablumspicture) {
		this.ablumspicture = ablumspicture;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public int getAblumsid() {
		return ablumsid;
	}
	public void setAblumsid(int ablumsid) {
		this.ablumsid = ablumsid;
	}
	public int getMyid() {
		return myid;
	}
	public void setMyid(int myid) {
		this.myid = myid;
	}
	public long getMkdietime() {
		return mkdietime;
	}
	public void setMkdietime(long mkdietime) {
		this.mkdietime = mkdietime;
	}
	public String getPinyinhead() {
		return pinyinhead;
	}
	public void setPinyinhead(String pinyinhead) {
		this.pinyinhead = pinyinhead;
	}
	public String getLrcname() {
		return lrcname;
	}
	public void setLrcname(String lrcname) {
		this.lrcname = lrcname;
	}
	
	
	
	
	
	@Override
	public String toString() {
		return "Music [id=" + id + ", myid=" + myid + ", lrcname=" + lrcname
				+ ", pinyinhead=" + pinyinhead + ", mkdietime=" + mkdietime
				+ ", name=" + name + ", singer=" + singer + ", ablums="
				+ ablums + ", ablumspicture=" + ablumspicture + ", path=" + path
				+ ", time=" + time + ", ablumsid=" + ablumsid + "]";
	}


}
