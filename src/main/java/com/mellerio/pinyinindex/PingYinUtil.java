package com.mellerio.pinyinindex;

import com.mellerio.bean.Music;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class PingYinUtil {

	/**
	 * Initials of a name, upper case: each Chinese character gives the first letter of its pinyin,
	 * every other character is kept. "你好 World" gives "NH WORLD"; null gives "".
	 */
	public static String getFirstPingYin(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder initials = new StringBuilder();
		for (char c : name.trim().toCharArray()) {
			// null for anything that is not a Chinese character
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				initials.append(pinyin[0].charAt(0));
			} else {
				initials.append(c);
			}
		}
		return initials.toString().toUpperCase();
	}

	/**
	 * The SideBar letters: the distinct first characters of the songs' initials, in list order.
	 * SideBar divides its height by their number, so an empty result falls back to its own "#".
	 */
	public static List<Character> haveCharlistIndex(List<Music> list) {
		List<Character> letters = new ArrayList<Character>();
		for (Music music : list) {
			String initials = getFirstPingYin(music.getName());
			if (initials.length() > 0 && !letters.contains(initials.charAt(0))) {
				letters.add(initials.charAt(0));
			}
		}
		if (letters.isEmpty()) {
			letters.add('#');
		}
		return letters;
	}
}
