/*
 * Shows a screen of twelve sound-style buttons and five equalizer sliders, and keeps the shared
 * application object and the saved preference in step with what the user picks. onCreate inflates
 * the layout, looks up the views, wires the style clicks, restores the last saved style and only
 * then wires the sliders. A style click first resets every button to its unselected look and flag;
 * then one per-style method highlights its own button, asks MyApplication to switch to that
 * style's number and stores the same number through SharePreferenceManage. LoadEffect reads that
 * number back on the next launch. Each slider writes its own band on the shared equalizer as it
 * moves, and a rightward swipe or the back handler closes the screen.
 */
package com.mellerio.slidingmenuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.view.MySeekBar;

import darezhikomusic.mp3.mp3musicplayer.R;

public class EffectActivity extends Activity
{
	/**
	 * Set to the running instance in onCreate and cleared in onDestroy, so other code can reach
	 * this screen while it exists and sees null once it is gone.
	 */
	public static EffectActivity effectActivity = null;
	/**
	 * 我的全局变量类
	 */
	MyApplication myApplication;
	/**
	 * 各种风格的imageview
	 */
	ImageView effect_popular, effect_normal, effect_smooth, effect_intelligence, effect_bules, effect_classical, effect_dance, effect_country, effect_fork,
			effect_rock, effect_jazz, effect_rb;
	/**
	 * 标题
	 */
	TextView slidingmenu_title;
	/**
	 * 流行
	 */
	private boolean effect_popular_boolean = false;
	/**
	 * 原声
	 */
	private boolean effect_normal_boolean = false;
	/**
	 * 顺滑
	 */
	private boolean effect_smooth_boolean = false;
	/**
	 * 智能模式
	 */
	private boolean effect_intelligence_boolean = false;
	/**
	 * 蓝调
	 */
	private boolean effect_bules_boolean = false;
	/**
	 * 古典
	 */
	private boolean effect_classical_boolean = false;
	/**
	 * 舞曲
	 */
	private boolean effect_dance_boolean = false;
	/**
	 * 乡村
	 */
	private boolean effect_country_boolean = false;
	/**
	 * 民谣
	 */
	private boolean effect_fork_boolean = false;
	/**
	 * 摇滚
	 */
	private boolean effect_rock_boolean = false;
	/**
	 * 爵士
	 */
	private boolean effect_jazz_boolean = false;
	/**
	 * R&B
	 */
	private boolean effect_rb_boolean = false;
	/**
	 * 流行 文字
	 */
	TextView effect_popular_text;
	/**
	 * 原声 文字
	 */
	TextView effect_normal_text;
	/**
	 * 顺滑 文字
	 */
	TextView effect_smooth_text;
	/**
	 * 智能模式 文字
	 */
	TextView effect_intelligence_text;
	/**
	 * 蓝调 文字
	 */
	TextView effect_bules_text;
	/**
	 * 古典 文字
	 */
	TextView effect_classical_text;
	/**
	 * 舞曲 文字
	 */
	TextView effect_dance_text;
	/**
	 * 乡村 文字
	 */
	TextView effect_country_text;
	/**
	 * 民谣 文字
	 */
	TextView effect_fork_text;
	/**
	 * 摇滚 文字
	 */
	TextView effect_rock_text;
	/**
	 * 爵士 文字
	 */
	TextView effect_jazz_text;
	/**
	 * R&B 文字
	 */
	TextView effect_rb_text;
	/**
	 * seekbar bar 设置
	 */
	public MySeekBar effect_oneseekbar, effect_twoseekbar, effect_threeseekbar, effect_fourseekbar, effect_fiveseekbar;
	/**
	 * seekbar 数值显示
	 */
	TextView effect_seekbar_onetextview, effect_seekbar_twotextview, effect_seekbar_threetextview,
			effect_seekbar_fourtextview, effect_seekbar_fivetextview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android only accepts window feature requests
		// before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slidingmenuactivity_effect);
		effectActivity = this;
		myApplication = MyApplication.getInstance();
		// findView needs the layout inflated just above, and setListener, LoadEffect and
		// setSeekbarListener all dereference the views it fills in, so this order must be kept.
		findView();
		setListener();
		// Runs before setSeekbarListener attaches the slider listeners, so any slider progress
		// changed while the saved style is being applied does not pass through the band-writing
		// callbacks.
		LoadEffect();
		setSeekbarListener();
		slidingmenu_title = (TextView) findViewById(R.id.slidingmenu_title);
		slidingmenu_title.setText(R.string.effect);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static reference only while it still points at this instance, so a newer
		// instance that has already replaced it is not wiped out when an older one is destroyed.
		if (effectActivity == this) effectActivity = null;
	}

	/**
	 * Gives each of the five sliders its own listener bound to a fixed band index, 0 for the first
	 * slider through 4 for the fifth; starting and stopping a drag do nothing, only progress
	 * changes do work.
	 */
	private void setSeekbarListener()
	{

		effect_oneseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Shows the raw progress, then maps it to a band level: Equalizer_value is divided
				// by 100 before the multiply, giving a step per progress unit that is added to
				// minEqualizer. For example, with Equalizer_value 3000 and minEqualizer -1500,
				// progress 50 gives 3000 / 100 * 50 - 1500 = 0. If these fields are integers the
				// division truncates first, and the result is narrowed to short. fromUser is not
				// checked, so changes made in code also rewrite the band.
				effect_seekbar_onetextview.setText(progress + "");
				myApplication.mEqualizer.setBandLevel((short) 0, (short) (myApplication.Equalizer_value / 100
						* progress + myApplication.minEqualizer));
			}
		});
		effect_twoseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				effect_seekbar_twotextview.setText(progress + "");
				myApplication.mEqualizer.setBandLevel((short) 1, (short) (myApplication.Equalizer_value / 100
						* progress + myApplication.minEqualizer));
			}
		});
		effect_threeseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				effect_seekbar_threetextview.setText(progress + "");
				myApplication.mEqualizer.setBandLevel((short) 2, (short) (myApplication.Equalizer_value / 100
						* progress + myApplication.minEqualizer));
			}
		});
		effect_fourseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				effect_seekbar_fourtextview.setText(progress + "");
				myApplication.mEqualizer.setBandLevel((short) 3, (short) (myApplication.Equalizer_value / 100
						* progress + myApplication.minEqualizer));
			}
		});
		effect_fiveseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				effect_seekbar_fivetextview.setText(progress + "");
				myApplication.mEqualizer.setBandLevel((short) 4, (short) (myApplication.Equalizer_value / 100
						* progress + myApplication.minEqualizer));
			}
		});
	}

	/**
	 * 获取各种控件的id
	 * 
	 */
	private void findView()
	{
		effect_popular = (ImageView) findViewById(R.id.effect_popular);
		effect_normal = (ImageView) findViewById(R.id.effect_normal);
		effect_smooth = (ImageView) findViewById(R.id.effect_smooth);
		effect_intelligence = (ImageView) findViewById(R.id.effect_intelligence);
		effect_bules = (ImageView) findViewById(R.id.effect_bules);
		effect_classical = (ImageView) findViewById(R.id.effect_classical);
		effect_dance = (ImageView) findViewById(R.id.effect_dance);
		effect_country = (ImageView) findViewById(R.id.effect_country);
		effect_fork = (ImageView) findViewById(R.id.effect_fork);
		effect_rock = (ImageView) findViewById(R.id.effect_rock);
		effect_jazz = (ImageView) findViewById(R.id.effect_jazz);
		effect_rb = (ImageView) findViewById(R.id.effect_rb);
		effect_intelligence_text = (TextView) findViewById(R.id.effect_intelligence_text);
		effect_smooth_text = (TextView) findViewById(R.id.effect_smooth_text);
		effect_rb_text = (TextView) findViewById(R.id.effect_rb_text);

		effect_jazz_text = (TextView) findViewById(R.id.effect_jazz_text);
		effect_rock_text = (TextView) findViewById(R.id.effect_rock_text);
		effect_fork_text = (TextView) findViewById(R.id.effect_fork_text);
		effect_popular_text = (TextView) findViewById(R.id.effect_popular_text);

		effect_bules_text = (TextView) findViewById(R.id.effect_bules_text);
		effect_country_text = (TextView) findViewById(R.id.effect_country_text);
		effect_dance_text = (TextView) findViewById(R.id.effect_dance_text);
		effect_classical_text = (TextView) findViewById(R.id.effect_classical_text);
		effect_normal_text = (TextView) findViewById(R.id.effect_normal_text);

		// Cast to MySeekBar, so the layout must declare these ids with that view class or the cast
		// throws at run time.
		effect_oneseekbar = (MySeekBar) findViewById(R.id.effect_oneseekbar);
		effect_twoseekbar = (MySeekBar) findViewById(R.id.effect_twoseekbar);
		effect_threeseekbar = (MySeekBar) findViewById(R.id.effect_threeseekbar);
		effect_fourseekbar = (MySeekBar) findViewById(R.id.effect_fourseekbar);
		effect_fiveseekbar = (MySeekBar) findViewById(R.id.effect_fiveseekbar);

		effect_seekbar_onetextview = (TextView) findViewById(R.id.effect_seekbar_onetextview);
		effect_seekbar_twotextview = (TextView) findViewById(R.id.effect_seekbar_twotextview);
		effect_seekbar_threetextview = (TextView) findViewById(R.id.effect_seekbar_threetextview);
		effect_seekbar_fourtextview = (TextView) findViewById(R.id.effect_seekbar_fourtextview);
		effect_seekbar_fivetextview = (TextView) findViewById(R.id.effect_seekbar_fivetextview);
	}

	/**
	 * 返回，关闭当前界面
	 * 
	 * @param v
	 */
	public void back(View v)
	{
		finish();
	}

	/**
	 * 监听
	 * 
	 */
	private void setListener()
	{
		// All twelve style buttons follow the same two steps. The reset must come before the
		// select so that only the newly chosen style ends up highlighted and flagged.
		effect_popular.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// effectimageviewReturn has just cleared every flag, so this check always passes,
				// and tapping the style that is already chosen applies and saves it again.
				effectimageviewReturn();
				if (!effect_popular_boolean) effectpopular();
			}
		});
		effect_normal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_normal_boolean) effectnormal();
			}
		});
		effect_smooth.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_smooth_boolean) effectsmooth();
			}
		});
		effect_intelligence.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_intelligence_boolean) effectintellgence();
			}
		});
		effect_bules.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_bules_boolean) effectbules();
			}
		});
		effect_classical.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_classical_boolean) effectclassical();
			}
		});
		effect_dance.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_dance_boolean) effectdance();
			}
		});
		effect_country.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_country_boolean) effectcountry();
			}
		});
		effect_fork.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_fork_boolean) effectfork();
			}
		});
		effect_rock.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_rock_boolean) effectrock();
			}
		});
		effect_jazz.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_jazz_boolean) effectjazz();
			}
		});
		effect_rb.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				effectimageviewReturn();
				if (!effect_rb_boolean) effectrb();
			}
		});
	}

	/**
	 * effectimageview归位
	 */
	private void effectimageviewReturn()
	{
		// Puts all twelve labels and images back to their unselected look and clears every flag,
		// so no style is marked until a select method runs. It changes neither the application's
		// current effect nor the saved preference.
		effect_intelligence_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_smooth_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_rb_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));

		effect_jazz_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_rock_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_fork_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_popular_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));

		effect_bules_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_country_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_dance_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_classical_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
		effect_normal_text.setTextColor(getResources().getColor(
				android.support.v7.appcompat.R.drawable.abc_ic_clear_material));

		effect_popular.setImageResource(android.support.constraint.R.attr.layout_constraintVertical_chainStyle);
		effect_normal.setImageResource(android.support.constraint.R.attr.layout_constraintTop_toTopOf);
		effect_smooth.setImageResource(android.support.constraint.R.attr.layout_goneMarginEnd);
		effect_intelligence.setImageResource(android.support.constraint.R.attr.layout_constraintStart_toEndOf);
		effect_bules.setImageResource(android.support.constraint.R.attr.layout_constraintHeight_percent);
		effect_classical.setImageResource(android.support.constraint.R.attr.layout_constraintHorizontal_chainStyle);
		effect_dance.setImageResource(android.support.constraint.R.attr.layout_constraintLeft_toRightOf);
		effect_country.setImageResource(android.support.constraint.R.attr.layout_constraintLeft_creator);
		effect_fork.setImageResource(android.support.constraint.R.attr.layout_constraintRight_toLeftOf);
		effect_rock.setImageResource(android.support.constraint.R.attr.layout_constraintWidth_min);
		effect_jazz.setImageResource(android.support.constraint.R.attr.layout_constraintTop_creator);
		effect_rb.setImageResource(android.support.constraint.R.attr.layout_constraintWidth_default);
		effect_bules_boolean = false;
		effect_classical_boolean = false;
		effect_dance_boolean = false;
		effect_country_boolean = false;
		effect_fork_boolean = false;
		effect_rock_boolean = false;
		effect_jazz_boolean = false;
		effect_rb_boolean = false;
		effect_popular_boolean = false;
		effect_normal_boolean = false;
		effect_smooth_boolean = false;
		effect_intelligence_boolean = false;
	}

	/**
	 * 蓝调
	 */
	private void effectbules()
	{
		// Each select method follows the same steps: highlight its label, swap in its selected
		// image, raise its flag, apply its style number through MyApplication and save that number
		// so LoadEffect can restore it. Blues uses number 4.
		effect_bules_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_bules.setImageResource(android.support.constraint.R.attr.layout_constraintHorizontal_bias);
		effect_bules_boolean = true;
		myApplication.select_Effect(4);
		SharePreferenceManage.Save_endselectEffect(this, 4);
	}

	/**
	 * 古典
	 */
	private void effectclassical()
	{
		// Classical is number 1. The number passed to select_Effect and the number saved must both
		// match the case in LoadEffect that leads back to this method.
		effect_classical_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_classical.setImageResource(android.support.constraint.R.attr.layout_constraintHorizontal_weight);
		effect_classical_boolean = true;
		myApplication.select_Effect(1);
		SharePreferenceManage.Save_endselectEffect(this, 1);
	}

	/**
	 * 舞曲
	 */
	private void effectdance()
	{
		// Dance is number 2 in both the apply call and the saved preference.
		effect_dance_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_dance.setImageResource(android.support.constraint.R.attr.layout_constraintRight_creator);
		effect_dance_boolean = true;
		myApplication.select_Effect(2);
		SharePreferenceManage.Save_endselectEffect(this, 2);
	}

	/**
	 * 乡村
	 * 
	 */
	private void effectcountry()
	{
		// Country is number 3 in both the apply call and the saved preference.
		effect_country_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_country.setImageResource(android.support.constraint.R.attr.layout_constraintLeft_toLeftOf);
		effect_country_boolean = true;
		myApplication.select_Effect(3);
		SharePreferenceManage.Save_endselectEffect(this, 3);
	}

	/**
	 * 民谣
	 * 
	 */
	private void effectfork()
	{
		// This style is number 6 in both the apply call and the saved preference.
		effect_fork_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_fork.setImageResource(android.support.constraint.R.attr.layout_constraintRight_toRightOf);
		effect_fork_boolean = true;
		myApplication.select_Effect(6);
		SharePreferenceManage.Save_endselectEffect(this, 6);
	}

	/**
	 * 摇滚
	 * 
	 */
	private void effectrock()
	{
		// Rock is number 7 in both the apply call and the saved preference.
		effect_rock_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_rock.setImageResource(android.support.constraint.R.attr.layout_constraintWidth_percent);
		effect_rock_boolean = true;
		myApplication.select_Effect(7);
		SharePreferenceManage.Save_endselectEffect(this, 7);
	}

	/**
	 * 爵士
	 * 
	 */
	private void effectjazz()
	{
		// Jazz is number 8 in both the apply call and the saved preference.
		effect_jazz_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_jazz.setImageResource(android.support.constraint.R.attr.layout_constraintTop_toBottomOf);
		effect_jazz_boolean = true;
		myApplication.select_Effect(8);
		SharePreferenceManage.Save_endselectEffect(this, 8);
	}

	/**
	 * R&B
	 * 
	 */
	private void effectrb()
	{
		// R&B is number 9 in both the apply call and the saved preference.
		effect_rb_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_rb.setImageResource(android.support.constraint.R.attr.layout_constraintWidth_max);
		effect_rb_boolean = true;
		myApplication.select_Effect(9);
		SharePreferenceManage.Save_endselectEffect(this, 9);
	}

	/**
	 * 原声
	 */
	private void effectnormal()
	{
		// Normal is number 0. The numbers do not follow the order of the buttons on screen, so
		// always check LoadEffect when changing one.
		effect_normal_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_normal.setImageResource(android.support.constraint.R.attr.layout_constraintVertical_bias);
		effect_normal_boolean = true;
		myApplication.select_Effect(0);
		SharePreferenceManage.Save_endselectEffect(this, 0);
	}

	/**
	 * 顺滑
	 */
	private void effectsmooth()
	{
		// Smooth is number 10 in both the apply call and the saved preference.
		effect_smooth_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_smooth.setImageResource(android.support.constraint.R.attr.layout_goneMarginLeft);
		effect_smooth_boolean = true;
		myApplication.select_Effect(10);
		SharePreferenceManage.Save_endselectEffect(this, 10);
	}

	/**
	 * 流行
	 * 
	 */
	private void effectpopular()
	{
		// Popular is number 5 in both the apply call and the saved preference.
		effect_popular_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_popular.setImageResource(android.support.constraint.R.attr.layout_constraintVertical_weight);
		effect_popular_boolean = true;
		myApplication.select_Effect(5);
		SharePreferenceManage.Save_endselectEffect(this, 5);
	}

	/**
	 * 智能
	 * 
	 */
	private void effectintellgence()
	{
		// Intelligence is number 11, the highest number LoadEffect handles.
		effect_intelligence_text.setTextColor(getResources().getColor(R.color.allblack));
		effect_intelligence.setImageResource(android.support.constraint.R.attr.layout_constraintStart_toStartOf);
		effect_intelligence_boolean = true;
		myApplication.select_Effect(11);
		SharePreferenceManage.Save_endselectEffect(this, 11);
	}

	/**
	 * 读取上次的设置的音效
	 */
	private void LoadEffect()
	{
		// Reads the number saved by the last select method and sends it to the matching select
		// method. That method applies the style again and saves the same number again.
		int position = SharePreferenceManage.Load_endselectEffect(EffectActivity.this);
		switch (position)
		{
		// The mapping from stored number to style here must stay in line with the number each
		// select method passes and saves.
		case 0:
			effectnormal();
			break;
		case 1:
			effectclassical();
			break;
		case 2:
			effectdance();
			break;
		case 3:
			effectcountry();
			break;
		case 4:
			effectbules();
			break;
		case 5:
			effectpopular();
			break;
		case 6:
			effectfork();
			break;
		case 7:
			effectrock();
			break;
		case 8:
			effectjazz();
			break;
		case 9:
			effectrb();
			break;
		case 10:
			effectsmooth();
			break;
		case 11:
			effectintellgence();
			break;
		// Any number outside 0 to 11 selects nothing: no label is highlighted, no flag is raised
		// and select_Effect is not called.
		default:
			break;
		}
	}

	/**
	 * 滑动事件
	 */
	float pressX, relaxX;

	/**
	 * Treats a horizontal drag on the activity's own surface as a close gesture. The X position is
	 * recorded when the finger goes down and compared with the X position when it lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// getAction is not masked, so extra-pointer down and up actions fall into default. Only
		// the first finger going down and the final lift are tracked.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			pressX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			relaxX = event.getX();
			// Closes only when the finger lifts more than 150 pixels to the right of where it went
			// down. For example, down at 100 and up at 300 gives 200 and finishes the activity,
			// while a leftward swipe gives a negative difference and is ignored.
			if ((relaxX - pressX) > 150)
			{
				finish();
			}
			break;
		default:
			break;
		}
		// The event is always passed on to the superclass, whether or not the activity was
		// finished.
		return super.onTouchEvent(event);
	}
}
