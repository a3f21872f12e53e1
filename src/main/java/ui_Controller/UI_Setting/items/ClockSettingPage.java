package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.TextSettingItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Text starts at the current time and is refreshed once a second by a Timer, until the next
 * clock row is built.
 */
public class ClockSettingPage extends TextSettingItem {

    /** The newest row's timer; one clock runs at a time. */
    private static Timer timer;

    public ClockSettingPage() {
        setSettingId(0x0e);
        setValue(R.string.setup_14_00);
        setVisible(true);
        setDirty(true);
        setText(formatTime(System.currentTimeMillis()));

        // A new settings catalog's row takes over: the last row's timer stops and lets it go.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                setText(formatTime(System.currentTimeMillis()));
            }
        };
        // The first tick is after one second, then every second, on the timer's own thread, until
        // the next row is built.
        timer.scheduleAtFixedRate(task, 1000l, 1000l);
    }

    private String formatTime(long time) {
        // A new formatter each call, because SimpleDateFormat is not thread safe and this runs on
        // the timer thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }
}
