/*
 * Builds a read-only device summary when the view is created. Model and Android version come from
 * Build, CPU, screen, memory and storage figures from SystemInfo, and the CPU model from a shell
 * read of /proc/cpuinfo. Every value is set once in onCreateView. Only the four battery views are
 * kept in public fields, next to a static instance reference, and SystemInfo's battery receiver is
 * registered with the host activity after they are assigned. Touching the scroll view clears
 * MainActivity.isActive.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.fragments;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.SystemInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoFragment extends Fragment {
    /**
     * Reassigned on every onCreateView, so it points at the fragment whose view was created last.
     */
    public static DeviceInfoFragment instance;
    ScrollView scrollView;
    public TextView batteryHealthView;
    public TextView batteryLevelView;
    public TextView batteryTemperatureView;
    public TextView batteryTechnologyView;

    /**
     * Returns false so the touch is not consumed and the ScrollView still scrolls.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            MainActivity.isActive = false;
            return false;
        }
    };

    public DeviceInfoFragment() {
    }

    public static DeviceInfoFragment newInstance() {
        return new DeviceInfoFragment();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.second_frag, container, false );
        this.instance = this;
        ButterKnife.bind(view);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        scrollView.setOnTouchListener(touchListener);

        TextView deviceModel = (TextView) view.findViewById( R.id.device_model);
        deviceModel.setText(Build.MODEL + "");

        TextView androidVersion = (TextView) view.findViewById( R.id.android_version);
        androidVersion.setText(Build.VERSION.RELEASE + "");

        TextView cpuCore = (TextView) view.findViewById( R.id.cpu_core);
        cpuCore.setText(SystemInfo.getCpuCount() + "");

        com.zalroro.gameturbo.rog.turbo.modifikasi.util.ShellExecutor exec = new com.zalroro.gameturbo.rog.turbo.modifikasi.util.ShellExecutor();

        // The whole cpuinfo text is read here and used only for the model match below.
        String cpuInfo = exec.execute( "cat /proc/cpuinfo" );

        TextView cpuModel = (TextView) view.findViewById( R.id.cpu_model);

        // The model is the value of the first "Hardware", "model name" or "Processor" line. An
        // output with none of them, or no output, gives Build.HARDWARE.
        Matcher matcher = Pattern.compile( "(?m)^(?:Hardware|model name|Processor)\\s*:\\s*(.+?)\\s*$" ).matcher( cpuInfo );

        // (?m) makes ^ and $ match at each line of the output, and the lazy group with the
        // trailing \s*$ drops trailing spaces, so a line "Hardware\t: ABC123  " gives ABC123.
        String model = matcher.find() ? matcher.group( 1 ) : Build.HARDWARE;

        cpuModel.setText( model );

        TextView openGlVersion = (TextView) view.findViewById( R.id.opengl_version);
        openGlVersion.setText("V" + SystemInfo.getGlEsVersion() + "");

        TextView screenResolution = (TextView) view.findViewById( R.id.resolution);
        screenResolution.setText(SystemInfo.getScreenResolution());

        TextView screenDensity = (TextView) view.findViewById(R.id.density);
        screenDensity.setText(SystemInfo.getScreenDensity());

        // One MemoryInfo snapshot feeds all three RAM views, so free, used and total agree with
        // each other.
        ActivityManager.MemoryInfo mi = SystemInfo.getMemoryInfo();

        TextView freeRam = (TextView) view.findViewById( R.id.free_ram);
        freeRam.setText(SystemInfo.formatSize(mi.availMem));

        TextView usedRam = (TextView) view.findViewById( R.id.ram_usage);
        // Used RAM is total minus available; with 4,000,000,000 bytes total and 1,500,000,000
        // available, formatSize receives 2,500,000,000.
        usedRam.setText(SystemInfo.formatSize(mi.totalMem - mi.availMem));

        TextView totalRam = (TextView) view.findViewById( R.id.total_ram);
        totalRam.setText(SystemInfo.formatSize(mi.totalMem));

        TextView freeStorage = (TextView) view.findViewById( R.id.free_storage);
        freeStorage.setText("Free : " + SystemInfo.getFreeStorage() + "");

        TextView usedStorage = (TextView) view.findViewById( R.id.usage_storage);
        usedStorage.setText("Usage : " + SystemInfo.getUsedStorage() + "");

        TextView totalStorage = (TextView) view.findViewById( R.id.total_storage);
        totalStorage.setText("Total : " + SystemInfo.getTotalStorage() + "");

        batteryLevelView = (TextView) view.findViewById( R.id.battery_level);
        batteryLevelView.setText(SystemInfo.batteryLevel + "%");

        batteryHealthView = (TextView) view.findViewById( R.id.battery_health);
        batteryHealthView.setText(SystemInfo.batteryHealth);

        batteryTemperatureView = (TextView) view.findViewById( R.id.battery_temperature);
        batteryTemperatureView.setText(SystemInfo.batteryTemperature);

        batteryTechnologyView = (TextView) view.findViewById( R.id.battery_technology);
        batteryTechnologyView.setText(SystemInfo.batteryTechnology);

        // Called last, once all four battery views are assigned, and again on every onCreateView
        // with the current activity.
        SystemInfo.registerBatteryReceiver( getActivity() );

        return view;
    }
}
