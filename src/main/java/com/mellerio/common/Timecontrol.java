package com.mellerio.common;

public class Timecontrol
{
    // 毫秒转换为 分:秒
    public static String timetoString(Long maxtime)
    {
        // Minutes are not wrapped into hours, so 3725000 gives "62:05".
        Long mtime = maxtime/1000;
        Long ftime = mtime/60;
        String mmtime = mtime % 60 + "";
        if (mmtime.length() < 2)
        {
            mmtime = "0" + mmtime;
        }
        return ftime + ":" + mmtime;
    }
}
