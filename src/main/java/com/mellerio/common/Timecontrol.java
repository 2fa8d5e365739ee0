/*
 * Formats a millisecond duration as minutes:seconds.
 */
package com.mellerio.common;

public class Timecontrol
{
    // 毫秒转换为 分:秒
    public static String timetoString(Long maxtime)
    {
        Long totalSeconds = maxtime/1000;
        Long minutes = totalSeconds/60;
        // 125000 ms gives 2:05; minutes are never padded.
        String secondText = totalSeconds % 60 + "";
        if (secondText.length() < 2)
        {
            secondText = "0" + secondText;
        }
        return minutes + ":" + secondText;
    }
}
