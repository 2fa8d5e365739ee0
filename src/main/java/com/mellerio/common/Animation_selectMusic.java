/*
 * Flies an overlay image from a tapped list item toward the play bar's artist icon, moving and
 * fading it over one second. Positions come from MainActivity's static views, so those must be
 * laid out first.
 */
package com.mellerio.common;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.tools.MyTools;

/***
 * 此类主要执行点击item的动画效果
 *
 */
public class Animation_selectMusic {
	public static void playmusicAnimation(Context context,View selectview){
		MyApplication myApplication=MyApplication.getInstance();
		//主界面的图标
		int[] location=new int[2];
		// The array is filled as {x, y}. Only the icon's x is used; the end y comes from the
		// screen height instead.
		MainActivity.main_playbar_artists_icon.getLocationOnScreen(location);
		int endx=location[0];
		int[] location2=new int[2];
		selectview.getLocationOnScreen(location2);
		int startx=location2[0];
		int starty=location2[1];
		int screenHeight=new MyTools().getScreenHeight(MainActivity.mainActivity);
		// The overlay starts 5dp above the item's top edge.
		Common.setLayout(MainActivity.animalimageview,startx,starty-new MyTools().dip2px(myApplication, 5));
		MainActivity.animalimageview.setVisibility(View.VISIBLE);
		
		// Deltas are relative to the view: x ends at icon x minus startx minus 15dp, y at screen height minus
		// starty minus 110dp. Example: height 1920, starty 800, density 3 gives 1920 - 800 - 330 =
		// 790.
		TranslateAnimation animation=new TranslateAnimation(1.0f, endx-startx-new MyTools().dip2px(myApplication, 15), 1.0f,screenHeight-starty-new MyTools().dip2px(myApplication, 110));
		animation.setDuration(1000);
		
		AlphaAnimation alphaAnim=new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(1000);
		// The move and the fade run together, since both last 1000 ms.
		AnimationSet animSet=new AnimationSet(context, null);
		animSet.addAnimation(animation);
		animSet.addAnimation(alphaAnim);
		// fillAfter keeps the image at its end point, fully transparent, instead of snapping back
		// when the animation finishes.
		animSet.setFillAfter(true);
		MainActivity.animalimageview.startAnimation(animSet);
	}
}
