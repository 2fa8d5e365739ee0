package com.mellerio.slidingmenuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.common.SharePreferenceManage;

import darezhikomusic.mp3.mp3musicplayer.R;

/**
 * 定时关闭: the user picks 0 to 60 minutes and switches the timer on; MyApplication counts down
 * on seekArc and seekarc_textview and closes the app at the end.
 */
public class TimingActivity extends Activity
{
	public static TimingActivity timingActivity = null;
	/** 剩余分钟 */
	public static SeekBar seekArc;
	/** 剩余时间 m:ss */
	public static TextView seekarc_textview;
	TextView slidingmenu_title;
	CheckBox timing_checkbox;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slidingmenuactivity_timing);
		timingActivity = this;
		myApplication = MyApplication.getInstance();
		slidingmenu_title = (TextView) findViewById(R.id.slidingmenu_title);
		slidingmenu_title.setText(R.string.timing_title);
		seekArc = (SeekBar) findViewById(R.id.timing_seekarc);
		seekarc_textview = (TextView) findViewById(R.id.seekarc_textview);
		timing_checkbox = (CheckBox) findViewById(R.id.timing_checkbox);

		// The saved switch is on only while a countdown runs; the app is closed when one ends.
		int remain = myApplication.maxValues - myApplication.time_progress;
		boolean isOn = SharePreferenceManage.Load_timingIsCheckBox(this) && remain > 0;
		if (isOn)
		{
			seekArc.setProgress(remain / 1000 / 60);
		}
		seekarc_textview.setText(seekArc.getProgress() + ":00");
		timing_checkbox.setChecked(isOn);

		// While the timer runs the bar only shows the countdown; switching off frees it.
		seekArc.setEnabled(!isOn);
		seekArc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					seekarc_textview.setText(progress + ":00");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		timing_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked && seekArc.getProgress() == 0)
				{
					buttonView.setChecked(false);
					return;
				}
				SharePreferenceManage.Save_timingIsCheckBox(TimingActivity.this, isChecked);
				seekArc.setEnabled(!isChecked);
				if (isChecked)
				{
					myApplication.maxValues = seekArc.getProgress() * 60 * 1000;// 毫秒
					myApplication.StartTiming();
				} else
				{
					// The countdown loop ends once time_progress is no longer below maxValues.
					myApplication.maxValues = 0;
					seekarc_textview.setText(seekArc.getProgress() + ":00");
				}
			}
		});
	}

	/** 返回事件 **/
	public void back(View v)
	{
		finish();
	}
}
