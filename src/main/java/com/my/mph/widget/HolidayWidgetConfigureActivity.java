package com.my.mph.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.my.mph.R;

/**
 * Configuration screen shown when the widget is placed. The keys carry no widget id, so every
 * placed widget reads and writes the same three choices.
 */
public class HolidayWidgetConfigureActivity extends Activity {
    private static final String PREF_PREFIX_KEY = "mph_widget_";
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    View widgetView;

    Spinner mAppWidgetBackgroundColorSpinner, mAppWidgetTextColorSpinner;
    Button mAppWidgetSaveButton;
    SeekBar mAppWidgetOpacitySeekBar;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.d(getPackageName(), "Widget configuration on create!");

        // Set the result to CANCELED.
        // This will cause the widget host to cancel out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.holiday_widget_configure);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Stays INVALID_APPWIDGET_ID when the extra is missing, which makes the check below
            // finish the activity.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

        }

        // If they gave us an intent without the widget id, quit
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        widgetView   = findViewById(R.id.appwidget_main_layout);
        mAppWidgetSaveButton = findViewById(R.id.appwidget_configure_save_button);
        findViewById(R.id.appwidget_configure_save_button).setOnClickListener(mButtonOnClickListener);

        mAppWidgetBackgroundColorSpinner = findViewById(R.id.appwidget_configure_background_color_spinner);

        ArrayAdapter<CharSequence> bgAdapter = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.appwidget_background_colors_array, R.layout.custom_spinner_item);

        // The background color spinner is wired up only on Lollipop and later. Below that it and
        // its label are hidden, nothing is saved, and the widget uses whatever position was stored
        // before, or 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Specify the layout to use when the list of choices appears
            bgAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
            // Apply the adapter to the spinner
            mAppWidgetBackgroundColorSpinner.setAdapter(bgAdapter);
            // Stored positions are indices into appwidget_background_colors_array. WidgetProvider
            // maps them to colors in the same order, so reordering the array changes what saved
            // positions mean.
            mAppWidgetBackgroundColorSpinner.setSelection(loadBGColorChoice(getApplicationContext()));
            mAppWidgetBackgroundColorSpinner.setOnItemSelectedListener(mBGSpinnerOnItemSelectedListener);
        } else {
            TextView text = findViewById(R.id.appwidget_background_image_text);
            mAppWidgetBackgroundColorSpinner.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }

        mAppWidgetTextColorSpinner = findViewById(R.id.appwidget_configure_text_color_spinner);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> textAdapter = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.appwidget_text_colors_array, R.layout.custom_spinner_item);

        // Specify the layout to use when the list of choices appears
        textAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        // Apply the adapter to the spinner
        mAppWidgetTextColorSpinner.setAdapter(textAdapter);
        // Text positions index appwidget_text_colors_array, and WidgetProvider's text switch
        // follows the same order.
        mAppWidgetTextColorSpinner.setSelection(loadTextColorChoice(getApplicationContext()));
        mAppWidgetTextColorSpinner.setOnItemSelectedListener(mTextSpinnerOnItemSelectedListener);

        // Set up the opacity seek bar
        mAppWidgetOpacitySeekBar = findViewById(R.id.appwidget_configure_opacity_seekbar);
        mAppWidgetOpacitySeekBar.setOnSeekBarChangeListener(mSeekBarOnChangeListener);
        // Setting the restored progress does not write it back, because only onStopTrackingTouch
        // saves.
        mAppWidgetOpacitySeekBar.setProgress(loadOpacityProgress(getApplicationContext()));

        // Set the status bar and navigation bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redraws this widget, then broadcasts PreferencesUpdated, which redraws it again. It returns
     * RESULT_OK carrying the same id so the host keeps the widget. Leaving any other way keeps the
     * earlier RESULT_CANCELED.
     */
    View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = HolidayWidgetConfigureActivity.this.getApplicationContext();
            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            WidgetProvider.updateAppWidget(context, appWidgetManager, mAppWidgetId);

            // Notify the widget that one of the preferences has been changed
            Intent updatePrefsIntent = new Intent(getApplicationContext(), WidgetProvider.class);
            updatePrefsIntent.setAction("PreferencesUpdated");
            updatePrefsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            sendBroadcast(updatePrefsIntent);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    /**
     * Each selection is committed at once, not on Save, so a choice stays stored even if the user
     * backs out.
     */
    AdapterView.OnItemSelectedListener mBGSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            Context context = HolidayWidgetConfigureActivity.this.getApplicationContext();
            // Save the color selected
            saveBGColorChoice(context, pos);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };
    AdapterView.OnItemSelectedListener mTextSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            Context context = HolidayWidgetConfigureActivity.this.getApplicationContext();
            // Save the color selected
            saveTextColorChoice(context, pos);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };
    SeekBar.OnSeekBarChangeListener mSeekBarOnChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        // Saves only when the finger lifts, so drag positions in between are never written.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Save the opacity selected
            saveOpacityChoice(HolidayWidgetConfigureActivity.this.getApplicationContext(), seekBar.getProgress());
        }
    };

    // Write the background color choice to the SharedPreferences
    static void saveBGColorChoice(Context context, int pos) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        sharedPref.putInt(PREF_PREFIX_KEY+"background_color_pos", pos);
        sharedPref.commit();
    }

    // Read the background color choice from the SharedPreferences, defaulting to the first entry
    static int loadBGColorChoice(Context context) {
        int pos = PreferenceManager.getDefaultSharedPreferences(
                context).getInt(PREF_PREFIX_KEY+"background_color_pos", 0);
        return pos;
    }
    /**
     * After removal, loadBGColorChoice falls back to 0.
     */
    static void deleteBGColorChoice(Context context) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        sharedPref.remove(PREF_PREFIX_KEY+"background_color_pos");
        sharedPref.commit();
    }

    // Write the text color choice to the SharedPreferences
    static void saveTextColorChoice(Context context, int pos) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        sharedPref.putInt(PREF_PREFIX_KEY+"txt_color_pos", pos);
        sharedPref.commit();
    }

    // Read the text color choice from the SharedPreferences, defaulting to the first entry
    static int loadTextColorChoice(Context context) {
        int pos = PreferenceManager.getDefaultSharedPreferences(
                context).getInt(PREF_PREFIX_KEY+"txt_color_pos", 0);
        return pos;
    }
    static void deleteTextColorChoice(Context context) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        sharedPref.remove(PREF_PREFIX_KEY+"txt_color_pos");
        sharedPref.commit();
    }

    // Write the opacity choice to the SharedPreferences
    static void saveOpacityChoice(Context context, int progress) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        sharedPref.putInt(PREF_PREFIX_KEY+"opacity_pos", progress);
        sharedPref.commit();
    }

    // Read the opacity choice from the SharedPreferences, defaulting to 200
    static int loadOpacityProgress(Context context) {
        int progress = PreferenceManager.getDefaultSharedPreferences(
                context).getInt(PREF_PREFIX_KEY+"opacity_pos", 200);
        return progress;
    }
    static void deleteOpacityChoice(Context context) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        sharedPref.remove(PREF_PREFIX_KEY+"opacity_pos");
        sharedPref.commit();
    }


}
