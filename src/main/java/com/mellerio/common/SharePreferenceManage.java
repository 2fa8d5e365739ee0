/*
 * Persists the music player's settings and song lists through Mypreferences, using static save and
 * load methods under the string keys declared below. Scalar settings such as lyric colours and
 * sizes, skin, play mode, night mode, brightness, effect and last position are written directly,
 * and each load passes a default for when nothing was stored. Lists are serialized to JSON
 * strings: the last-played, recently played and favourite lists as arrays of id and name objects.
 * The user playlists are kept as two strings, one of group names and one of per-group id arrays,
 * matched by index. Playlist edits load both lists, change them and save both back.
 */
package com.mellerio.common;

import android.app.Activity;
import android.content.Context;

import com.mellerio.bean.Music;
import com.mellerio.fragment.RecentlyPlayFragment;
import com.mellerio.tools.Mypreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePreferenceManage {

    private static final String ISFIRSTSTART = "isfirststart";// 是否初次使用软件

    private static final String CHANGESKINPOSITION = "changeskinposition";// 皮肤

    private static final String MUSICCOUNT = "musiccount";// 音频文件数量

    /**
     * The two playlist keys hold separate JSON strings, group names in one and per-group id arrays
     * in the other, which Load_myplaylist rebuilds as two lists matched by index.
     */
    private static final String NYPLAYLISTCHILDS = "myplaylistchilds";// 歌单子列表
    private static final String MYPLAYLISTGROUP = "myplaylistgroup";// 歌单大列表
    private static final String MYPLAYLISTGROUPJSONARRAY = "myplaylistgroupjsonarray";
    private static final String MYPLAYLISTCHILDSJSONARRAY = "myplaylistchildsjsonarray";
    private static final String MYPLAYLISTCHILDSID = "myplaylistchildsid";

    private static final String ENDPLAYLIST = "endplaylist";// 播放的列表
    private static final String ENDPLAYLISTJSONARRAY = "endplaylistjsonarray";
    private static final String ENDPLAYLISTJSONARRAYID = "endplaylistjsonarrayid";
    private static final String ENDPLAYLISTJSONARRAYNAME = "endplaylistjsonarrayname";
    private static final String ENDPLAYPOSITION = "endplayposition";// 上次播放的歌曲
    private static final String ENDSELECTEFFECT = "endselecteffect";// 特效

    private static final String RECENTLYADD = "recentlyadd";// 最近添加的列表
    private static final String RECENTLYADDJSONARRAY = "recentlyadd_jsonarray";
    private static final String RECENTLYADDID = "recentlyadd_id";
    private static final String RECENTLYADDTIME = "recentlyadd_time";
    private static final String RECENTLYADDNAME = "recentlyadd_name";
    /**
     * Upper bound on the entries Save_recentlyplaylist keeps; anything past it is dropped before
     * saving.
     */
    private static final int RECENTLYPLAY_COUNT = 50;// 最近播放列表的最大数量

    private static final String RECENTLYPLAY = "recentlyplay";// 最近播放的列表
    private static final String RECENTLYPLAYJSONARRAY = "recentlyplay_jsonarray";
    private static final String RECENTLYPLAYID = "recentlyplay_id";
    private static final String RECENTLYPLAYNAME = "recentlyplay_name";

    private static final String MYLOVELIST = "mylovelist";// 我的最爱
    private static final String MYLOVELISTJSONARRAY = "mylovelist_jsonarray";
    private static final String MYLOVELISTID = "mylovelist_id";
    private static final String MYLOVELISTNAME = "mylovelist_name";

    private static final String NIGHTMODEL = "nightmodel";// 夜间模式
    private static final String USERBRIGHT = "userbright";// 用户设置的屏幕亮度

    private static final String TIMINGISCHECKBOX = "timingischeckbox";// 定时开关是否开启
    private static final String PLAYMODE = "playmode";
    private static final String LOCKWINDOW = "lockwindow";// 锁定窗口
    private static final String WINDOWLRCCOLORPOSITION = "windowlrccolorposition";// 设置windowlrc颜色
    private static final String WINDOWSHOW = "windowshow";// windowshow是否显示
    private static final String LRCCOLORPOSITION = "lrccolorposition";
    private static final String LRCSIZE = "lrcsize";// 歌词字体大小
    private static final String LRCWINDOWSIZE = "lrcwindowsize";// 歌词窗口高度
    private static final String SELECTSTYLELRC = "selectstylelrc";// 选择歌词余背景的风格
    private static final String ADDRECENTTLY = "addrecently";// 最近的增加信息

    private static final String ADDRECENTLYID = "addrecently_id";
    private static final String ADDRECENTLYNAME = "addrecently_name";

    // 保存选择歌词余背景的风格
    public static void Save_Selectstylelrc(Context context, boolean isTwoLine) {
	Mypreferences.putBoolean(context, SELECTSTYLELRC, isTwoLine);
    }

    // 读取选择歌词余背景的风格
    public static boolean Load_Selectstylelrc(Context context) {
	return Mypreferences.getBoolean(context, SELECTSTYLELRC, false);
    }

    // 保存设置windowlrc的颜色
    public static void Save_WindowlrccolorPosition(Context context, int position) {
	Mypreferences.putInt(context, WINDOWLRCCOLORPOSITION, position);
    }

    // 读取个windowlrc的颜色
    public static int Load_WindowlrccolorPosition(Context context) {
	return Mypreferences.getInt(context, WINDOWLRCCOLORPOSITION, 1);
    }

    // 保存歌词窗口高度
    public static void Save_Lrcwindowsize(Context context, int size) {
	Mypreferences.putInt(context, LRCWINDOWSIZE, size);
    }

    // 获得歌词窗口高度
    public static int Load_Lrcwindowsize(Context context) {
	return Mypreferences.getInt(context, LRCWINDOWSIZE, 20);
    }

    // 保存歌词字体大小
    public static void Save_Lrcsize(Context context, int size) {
	Mypreferences.putInt(context, LRCSIZE, size);
    }

    // 获得歌词字体大小
    public static int Load_Lrcsize(Context context) {
	return Mypreferences.getInt(context, LRCSIZE, 30);
    }

    // 保存歌词的颜色
    public static void Save_LrccolorPosition(Context context, int position) {
	Mypreferences.putInt(context, LRCCOLORPOSITION, position);
    }

    // 获得歌词的颜色
    public static int Load_LrccolorPosition(Context context) {
	return Mypreferences.getInt(context, LRCCOLORPOSITION, 0);
    }

    // 读取是否显示windowshow
    public static boolean Load_Windowshow(Context context) {
	return Mypreferences.getBoolean(context, WINDOWSHOW, false);
    }

    // 设置是否显示windowshow
    public static void Save_Wondowshow(Context context, boolean values) {
	Mypreferences.putBoolean(context, WINDOWSHOW, values);
    }

    // 获得当前 的皮肤
    public static int Load_changeskin(Context context) {
	return Mypreferences.getInt(context, CHANGESKINPOSITION, 0);
    }

    // 设置当前 的皮肤
    public static void Save_changeskin(Context context, int position) {
	Mypreferences.putInt(context, CHANGESKINPOSITION, position);
    }

    // 读取lockwindow
    public static boolean Load_lockwindow(Context context) {
	return Mypreferences.getBoolean(context, LOCKWINDOW, false);
    }

    // 设置lockwindow
    public static void Save_lockwindow(Context context, boolean values) {
	Mypreferences.putBoolean(context, LOCKWINDOW, values);
    }

    // 获得当前播放模式
    public static int Load_playmode(Context context) {
	return Mypreferences.getInt(context, PLAYMODE, AppConstant.ORDERPLAY);
    }

    // 保存当前播放模式
    public static void Save_playmode(Context context, int playmode) {
	Mypreferences.putInt(context, PLAYMODE, playmode);
    }

    // 保存定时开启
    public static void Save_timingIsCheckBox(Context context, boolean checkbox) {
	Mypreferences.putBoolean(context, TIMINGISCHECKBOX, checkbox);
    }

    // 获得是否开启了定时开关
    public static boolean Load_timingIsCheckBox(Context context) {
	return Mypreferences.getBoolean(context, TIMINGISCHECKBOX, false);
    }

    // 保存是否开启夜间模式
    public static void Save_IsNightmodel(Context context, boolean isnight) {
	Mypreferences.putBoolean(context, NIGHTMODEL, isnight);
    }

    // 读取是否开启夜间模式
    public static Boolean Load_IsNightmodel(Context context) {
	return Mypreferences.getBoolean(context, NIGHTMODEL, false);
    }

    // 保存进入正常模式时的亮度
    public static void Save_oldbrightness(Activity activity, int values) {
	Mypreferences.putInt(activity, USERBRIGHT, values);
    }

    // 获得进入正常模式时的亮度
    public static int Load_oldbrightness(Context context, Activity activity) {
	return Mypreferences.getInt(context, USERBRIGHT, 120);
    }

    // 添加歌曲到我的歌单
    public static void Save_myplaylist_addmusic(Context context, int grouplistposition, int musicid) {
	List<Object> list = SharePreferenceManage.Load_myplaylist(context);
	List<String> grouplist = (List<String>) list.get(0);
	List<List<Integer>> allchildslist = (List<List<Integer>>) list.get(1);
	List<Integer> childslist = allchildslist.get(grouplistposition);
	// 添加当前的id到歌单
	childslist.add(musicid);
	// Putting the updated list back at the same index keeps each id list aligned with its group
	// name in grouplist.
	allchildslist.remove(grouplistposition);
	allchildslist.add(grouplistposition, childslist);
	SharePreferenceManage.Save_myplaylist(context, grouplist, allchildslist);
    }

    // 删除歌单
    public static void Revise_myplaylist(Context context, int position) {
	List<Object> list = SharePreferenceManage.Load_myplaylist(context);

	List<String> groupslist = (List<String>) list.get(0);
	List<List<Integer>> childslist = (List<List<Integer>>) list.get(1);
	groupslist.remove(position);
	childslist.remove(position);
	SharePreferenceManage.Save_myplaylist(context, groupslist, childslist);
    }

    // 保存歌单
    // String:歌单名称
    // int:列表的id名称
    public static void Save_myplaylist(Context context, List<String> groupslist, List<List<Integer>> childslist) {
	JSONObject jsonObject = new JSONObject();
	JSONArray jsonArray = new JSONArray();
	for (String groupsname : groupslist) {
	    jsonArray.put(groupsname);
	}
	// A JSONException is only printed, and the string built so far is still saved below.
	try {
	    jsonObject.put(MYPLAYLISTGROUPJSONARRAY, jsonArray);
	} catch (JSONException e) {
	    e.printStackTrace();
	}


	JSONObject jsonObject2 = new JSONObject();
	try {
	    JSONArray jsonArray2 = new JSONArray();
	    for (List<Integer> integerlist : childslist) {
		JSONArray jsonArray3 = new JSONArray();
		for (Integer id: integerlist) {
		    JSONObject jsonObject3 = new JSONObject();
		    jsonObject3.put(MYPLAYLISTCHILDSID, id);
		    jsonArray3.put(jsonObject3);
		}
		jsonArray2.put(jsonArray3);
	    }
	    jsonObject2.put(MYPLAYLISTCHILDSJSONARRAY, jsonArray2);
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	Mypreferences.putString(context, MYPLAYLISTGROUP, jsonObject.toString());
        Mypreferences.putString(context, NYPLAYLISTCHILDS, jsonObject2.toString());
    }

    // 读取歌单
    public static List<Object> Load_myplaylist(Context context) {
	List<Object> alllist = new ArrayList<Object>();
	List<String> grouplist= new ArrayList<String>();
        List<List<Integer>> childlist= new ArrayList<List<Integer>>();

	String groupresult = Mypreferences.getString(context, MYPLAYLISTGROUP, "");
        String childresult = Mypreferences.getString(context,NYPLAYLISTCHILDS, "");
	try {
	    // Parsing runs when either stored string is non-empty. A JSONException, including one from
	    // parsing an empty string, is caught and leaves the lists holding whatever was read before
	    // it.
	    if (!groupresult.equals("") || !childresult.equals("")) {
                JSONObject jsonObject=new JSONObject(groupresult);
                JSONArray jsonArray = jsonObject.getJSONArray(MYPLAYLISTGROUPJSONARRAY);
	

		for (int i = 0; i < jsonArray.length(); i++) {
                    grouplist.add(jsonArray.getString(i));
		}


                JSONObject jsonObject2=new JSONObject(childresult);
                JSONArray jsonArray2 = jsonObject2.getJSONArray(MYPLAYLISTCHILDSJSONARRAY);
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONArray jsonArray3 = jsonArray2.getJSONArray(i);
                    List<Integer> integerlist= new ArrayList<>();
                    for (int j=0;j<jsonArray3.length();j++)
                    {
                        JSONObject jsonObject3 = jsonArray3.getJSONObject(j);
                        integerlist.add(jsonObject3.getInt(MYPLAYLISTCHILDSID));
                    }
                    childlist.add(integerlist);
                }
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	}
	alllist.add(grouplist);
	alllist.add(childlist);
	return alllist;
    }

    // 保存特效
    public static void Save_endselectEffect(Context context, int effectposition) {
	Mypreferences.putInt(context, ENDSELECTEFFECT, effectposition);
    }

    // 读取特效
    public static int Load_endselectEffect(Context context) {
	return Mypreferences.getInt(context, ENDSELECTEFFECT, 2);
    }

    // 保存上一次播放的位置
    public static void Save_endplayposition(Context context, int position) {
	Mypreferences.putInt(context, ENDPLAYPOSITION, position);
    }

    // 读取上一次播放的位置
    public static int Load_endplayposition(Context context) {
	return Mypreferences.getInt(context, ENDPLAYPOSITION, 0);
    }

    // 保存上一次播放的列表
    public static void Save_endplaylist(Context context, List<Music> list) {
	JSONObject jsonObject = new JSONObject();
	JSONArray jsonArray = new JSONArray();
	try {
	    for (int i = 0; i < list.size(); i++) {
		JSONObject jsonObject2 = new JSONObject();
		jsonObject2.put(ENDPLAYLISTJSONARRAYID, list.get(i).getMyid());
		jsonObject2.put(ENDPLAYLISTJSONARRAYNAME, list.get(i).getName());
		jsonArray.put(jsonObject2);
	    }
	    jsonObject.put(ENDPLAYLISTJSONARRAY, jsonArray);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	Mypreferences.putString(context, ENDPLAYLIST, jsonObject.toString());
    }

    // 读取上一次播放的列表
    public static List<Music> Load_endplaylist(Context context) {
	List<Music> list = new ArrayList<Music>();
	String result = Mypreferences.getString(context, ENDPLAYLIST, "");
	try {
	    JSONObject jsonObject = new JSONObject(result);
	    JSONArray jsonArray = jsonObject.getJSONArray(ENDPLAYLISTJSONARRAY);
	    for (int i = 0; i < jsonArray.length(); i++) {
		JSONObject jsonObject2 = jsonArray.getJSONObject(i);
		Music music = new Music();
		music.setMyid(jsonObject2.getInt(ENDPLAYLISTJSONARRAYID));
		music.setName(jsonObject2.getString(ENDPLAYLISTJSONARRAYNAME));
		list.add(music);
	    }
	    return list;
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return list;
    }

    // 保存最近播放的列表
    public static void Save_recentlyplaylist(Context context, List<Music> musiclist) {
	try {
	    JSONObject jsonObject = new JSONObject();
	    JSONArray jsonArray = new JSONArray();
	    // An empty list skips reordering and is saved as an empty array.
	    if (musiclist.size() >= 1) {
		// Inserting at index 0 shifts everything right by one, so the old copy of the last element
		// sits at size()-1 and the next line removes it.
		musiclist.add(0, musiclist.get(musiclist.size() - 1));
		musiclist.remove(musiclist.size() - 1);

		for (int i = 0; i < musiclist.size(); i++) {
		    Music music = musiclist.get(i);
		    int musicid = music.getMyid();
		    // Walking j down from the end means removing index j never shifts the indices between
		    // i and j that are still to be checked.
		    for (int j = musiclist.size() - 1; j > i; j--) {
			Music music2 = musiclist.get(j);
			if (musicid == music2.getMyid()) {
			    musiclist.remove(j);
			}
		    }
		}
	    }
	    if (musiclist.size() > RECENTLYPLAY_COUNT) {
		// Keeps only the 50 newest entries by removing index 50 until the size is 50.
		while (musiclist.size() > RECENTLYPLAY_COUNT) {
		    musiclist.remove(RECENTLYPLAY_COUNT);
		}
	    }
	    for (int i = 0; i < musiclist.size(); i++) {
		Music music = musiclist.get(i);
		JSONObject jsonObject2 = new JSONObject();
		jsonObject2.put(RECENTLYPLAYNAME, music.getName());
		jsonObject2.put(RECENTLYPLAYID, music.getMyid());
		jsonArray.put(jsonObject2);
	    }
	    jsonObject.put(RECENTLYPLAYJSONARRAY, jsonArray);
	    Mypreferences.putString(context, RECENTLYPLAY, jsonObject.toString());
	    // After saving, the open recently-played fragment, if there is one, is refreshed.
	    if (RecentlyPlayFragment.recentlyPlayFragment != null) {
		RecentlyPlayFragment.recentlyPlayFragment.refresh();
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    // 读取最近播放的列表
    public static List<Music> Load_recentlyplaylist(Context context) {
	List<Music> recentlyplaylist = new ArrayList<Music>();
	String result = Mypreferences.getString(context, RECENTLYPLAY, "");
	int length = result.length();
	try {
	    if (length > 0) {
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray(RECENTLYPLAYJSONARRAY);
		for (int i = 0; i < jsonArray.length(); i++) {
		    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
		    Music recentlyPlayMusic = new Music();
		    recentlyPlayMusic.setMyid(jsonObject2.getInt(RECENTLYPLAYID));
		    recentlyPlayMusic.setName(jsonObject2.getString(RECENTLYPLAYNAME));
		    recentlyplaylist.add(recentlyPlayMusic);
		}
		return recentlyplaylist;
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return recentlyplaylist;
    }

    // 保存最爱列表
    public static void Save_mylovelist(Context context, List<Music> musiclist) {
	try {
	    JSONObject jsonObject = new JSONObject();
	    JSONArray jsonArray = new JSONArray();
	    for (int i = 0; i < musiclist.size(); i++) {
		Music music = musiclist.get(i);
		JSONObject jsonObject2 = new JSONObject();
		jsonObject2.put(MYLOVELISTNAME, music.getName());
		jsonObject2.put(MYLOVELISTID, music.getMyid());
		jsonArray.put(jsonObject2);
	    }
	    jsonObject.put(MYLOVELISTJSONARRAY, jsonArray);
	    Mypreferences.putString(context, MYLOVELIST, jsonObject.toString());

	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    // 读取最爱列表
    public static List<Music> Load_mylovelist(Context context) {
	List<Music> mylovemusiclist = new ArrayList<Music>();
	String result = Mypreferences.getString(context, MYLOVELIST, "");
	int length = result.length();
	try {
	    if (length > 0) {
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray(MYLOVELISTJSONARRAY);
		for (int i = 0; i < jsonArray.length(); i++) {
		    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
		    Music myLoveMusic = new Music();
		    myLoveMusic.setMyid(jsonObject2.getInt(MYLOVELISTID));
		    myLoveMusic.setName(jsonObject2.getString(MYLOVELISTNAME));
		    mylovemusiclist.add(myLoveMusic);
		}
		return mylovemusiclist;
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return mylovemusiclist;
    }

    public static void Save_musiccount(Context context, int count) {
	Mypreferences.putInt(context, MUSICCOUNT, count);
    }

    public static int Load_musiccount(Context context) {
	return Mypreferences.getInt(context, MUSICCOUNT, 0);
    }

    /**
     * Only ever records true, so Load_FirstStart returns false until this has been called once.
     */
    public static void Save_FirstStart(Context context) {
	Mypreferences.putBoolean(context, ISFIRSTSTART, true);
    }

    public static boolean Load_FirstStart(Context context) {
	return Mypreferences.getBoolean(context, ISFIRSTSTART, false);
    }

}
