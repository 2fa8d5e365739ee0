/*
 * Per-row display flags for a song list: whether the drop-down delete button shows, whether the
 * more option shows, and whether the song is already in the play list. All three start false.
 */
package com.mellerio.bean;

import java.io.Serializable;

public class MusicAdapterObject implements Serializable{
	 boolean showDrop;//是否显示下拉删除按钮
	 boolean showMore;//是否显示更多
	 boolean isExistPlaylist;//是否存在于播放列表中
	 public boolean isShowDrop() {
		return showDrop;
	}
	public void setShowDrop(boolean showDrop) {
		this.showDrop = showDrop;
	}
	public boolean isShowMore() {
		return showMore;
	}
	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
	public boolean isExistPlaylist() {
		return isExistPlaylist;
	}
	public void setExistPlaylist(boolean isExistPlaylist) {
		this.isExistPlaylist = isExistPlaylist;
	}
	 
	 
	 
}
