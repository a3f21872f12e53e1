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
 * Text starts at the current time and is refreshed once a second by a Timer.
 */
public class ClockSettingPage extends TextSettingItem {

    public ClockSettingPage() {
        setSettingId(0x0e);
        setValue(R.string.setup_14_00);
        setVisible(true);
        setDirty(true);
        setText(formatTime(System.currentTimeMillis()));

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                setText(formatTime(System.currentTimeMillis()));
            }
        };
        // The first tick is after one second, then every second; the timer is never cancelled and
        // runs on its own thread.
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
