/*
 * Hosts five child fragments in a MyViewpager and keeps a row of radio-button tabs in step with
 * it. Each radio button's id is set to its own index, so a checked id serves as both the child
 * index in the group and the page index. Checking a button moves the pager, and swiping the pager
 * clicks the matching button. Both paths record the page in the static viewposition, which
 * onHiddenChanged uses to restore the tab. The static tab container is reached from other
 * fragments, such as AblumsFragment, to hide and show the tab row.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellerio.activity.MainActivity;
import com.mellerio.view.MyViewpager;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class AllMusicFragment extends Fragment{
	public List<Fragment>listfragment;
	private MyViewpager viewPager;
	private RadioGroup tabline_radiogroup;
	private RadioButton fragment_allmusic_radiobutton,fragment_allmusic_singer_radiobutton,fragment_allmusic_ablums_radiobutton
	,fragment_allmusic_myplaylist_radiobutton,fragment_allmusic_file_radiobutton;
	/**
	 * Static so other fragments can hide or show the tab row; it is reassigned each time findView
	 * runs.
	 */
	public static RelativeLayout tabscrollview_Relativelayout;
	/**
	 * Last selected page index, shared by all instances; the listeners keep it within 0..4.
	 */
	public static int viewposition=0;
	long time=0;
	boolean temp=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_allmusic, container,false);
		findView(view);
		listfragment=new ArrayList<Fragment>();
		Fragment musicListFragment=new MusicListFragment();
		Fragment singerfragment=new SingerFragment();
		Fragment ablumsfragment=new AblumsFragment();
		Fragment myplaylistfragment=new MyPlaylistsFragment();
		Fragment filefragment =new FileFragment();
		listfragment.add(musicListFragment);
		listfragment.add(singerfragment);
		listfragment.add(ablumsfragment);
		listfragment.add(myplaylistfragment);
		listfragment.add(filefragment);
		// getChildFragmentManager is used because the pages are fragments nested inside this
		// fragment.
		TabFragmentPagerAdapter pagerAdapter=new TabFragmentPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		setListener();
		// A limit of 5 keeps all the other pages alive while any one page is shown, so their views
		// are not rebuilt when the user swipes between tabs.
		viewPager.setOffscreenPageLimit(5);
		return view;
	}
	private void setListener()
	{
		tabline_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Every button is first reset to the unselected colours, and then only the checked
				// one is highlighted.
				for (int i = 0; i <group.getChildCount(); i++) {
					RadioButton radiobutton=(RadioButton)group.getChildAt(i);
					radiobutton.setBackgroundColor(getResources().getColor(android.support.v7.appcompat.R.drawable.abc_list_focused_holo));
					//注意白色定义在 colors 里面allwhile，而不是  ▲abc_primary_text_material_dark这种色值
					radiobutton.setTextColor(getResources().getColor(R.color.allwhile));
				}
				// getChildAt(checkedId) works only because findView set each button's id to its
				// child index, so ids 0..4 map to children 0..4 and to pages 0..4.
				RadioButton radiobutton=(RadioButton)group.getChildAt(checkedId);
				radiobutton.setTextColor(getResources().getColor(android.support.v7.appcompat.R.drawable.abc_list_divider_material));
				group.getChildAt(checkedId).setBackgroundColor(getResources().getColor(android.support.v7.appcompat.R.drawable.abc_item_background_holo_light));
				viewPager.setCurrentItem(checkedId);//将MyviewPaper和RadioButton同步执行
				viewposition=checkedId;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			//滑动到第4个tab时，关闭侧滑
			@Override
			public void onPageSelected(int position) {
					// performClick checks the matching button, which re-enters the listener above;
					// that listener then sets the pager to the page it is already on.
					viewposition=position;
					if (tabline_radiogroup!=null) {
						tabline_radiogroup.getChildAt(position).performClick();
					}
					// Selecting page 3 closes the sliding menu if it is open.
					if (viewposition==3&&MainActivity.mainActivity.mSlidingMenu.isMenuShowing())
					{
						MainActivity.mainActivity.mSlidingMenu.toggle();
					}
				}
			});
		}
	//重新显示时恢复当前tab
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The views are null before onCreateView, so a hidden-state change before then does
		// nothing.
		if (viewPager!=null&&tabline_radiogroup!=null) {
			viewPager.setCurrentItem(viewposition);
			tabline_radiogroup.getChildAt(viewposition).setBackgroundColor(getResources().getColor(android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		}
	}
	private void findView(View view) {
		tabscrollview_Relativelayout =(RelativeLayout)view.findViewById(R.id.tabscrollview_Relativelayout);
		fragment_allmusic_radiobutton=(RadioButton)view.findViewById(R.id.fragment_allmusic_radiobutton);
		fragment_allmusic_singer_radiobutton=(RadioButton)view.findViewById(R.id.fragment_allmusic_singer_radiobutton);
		fragment_allmusic_ablums_radiobutton=(RadioButton)view.findViewById(R.id.fragment_allmusic_ablums_radiobutton);
		fragment_allmusic_myplaylist_radiobutton=(RadioButton)view.findViewById(R.id.fragment_allmusic_myplaylist_radiobutton);
		fragment_allmusic_file_radiobutton=(RadioButton)view.findViewById(R.id.fragment_allmusic_file_radiobutton);
		viewPager=(MyViewpager) view.findViewById(R.id.viewpaper);
		tabline_radiogroup=(RadioGroup)view.findViewById(R.id.tabline_radiogroup);
		// These ids replace the layout ids and are what getChildAt and setCurrentItem rely on in
		// the listeners; if the button order in the layout changes, these numbers must change with
		// it.
		fragment_allmusic_radiobutton.setId(0);
		fragment_allmusic_singer_radiobutton.setId(1);
		fragment_allmusic_ablums_radiobutton.setId(2);
		fragment_allmusic_myplaylist_radiobutton.setId(3);
		fragment_allmusic_file_radiobutton.setId(4);

	}
	class TabFragmentPagerAdapter extends FragmentPagerAdapter
	{
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg) {
			// Pages are served from listfragment by index, and getCount returns 0 while the list
			// is null.
			return listfragment.get(arg);
		}

		@Override
		public int getCount() {
			return listfragment!=null?listfragment.size():0;
		}
		
	}

}
