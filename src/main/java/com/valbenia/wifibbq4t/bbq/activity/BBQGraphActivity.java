/*
 * Shows a device's temperature history for one calendar day as a chart, for a single probe or for
 * all four, and keeps it updated with live readings. onCreate reads the probe list from the
 * intent, and setData fills the header for the selected probe. requestHistory then loads the day
 * either from an HTTP endpoint on a worker thread or from a paged TuyaHomeSdk log query. Both
 * paths end in the handler's GET_HISTORY_SUCCESS case, which rebuilds historyBeans (one list per
 * probe) and redraws through initTrend. After an HTTP load, REFRESH_HISTORY appends live readings
 * every 20 s. The selected day, probe and data source are shared fields that every reload reads,
 * and the chart can be shared as a CSV file or a screenshot.
 */
package com.valbenia.wifibbq4t.bbq.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.base.base.activity.BaseActivity;
import com.valbenia.wifibbq4t.base.base.activity.WifiActivity;
import com.valbenia.wifibbq4t.base.base.bean.HistoryBean;
import com.valbenia.wifibbq4t.base.base.utils.CsvUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.valbenia.wifibbq4t.base.base.utils.StringUtils;
import com.valbenia.wifibbq4t.base.base.widget.HistoryTrendView;
import com.valbenia.wifibbq4t.base.base.widget.LoadingDialog;
import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;
import com.valbenia.wifibbq4t.bbq.bean.TuyaHistoryBean;
import com.valbenia.wifibbq4t.bbq.util.BBQHelper;
import com.valbenia.wifibbq4t.bbq.view.BBQDateTimeDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens for clicks on the day arrows, the date label, the All and probe tabs and the data-source
 * toggle; onClick routes each one to either a fresh request or a redraw from cached data.
 */
public class BBQGraphActivity extends BaseActivity implements View.OnClickListener {

    private ImageView rightImage, leftImage, iconImage;
    /**
     * Icon resources indexed by a probe's icon index 0 to 10; index 11 is the icon used for any
     * custom entry whose index is above 10.
     */
    private int [] images;

    private TextView nameText, curUnitText, dateText;
    private TextView lowText, highText, currentText, allText, probeText1, probeText2, probeText3, probeText4, trendUnitText;
    private ImageView emptyImage;
    private LinearLayout infoLayout, noPresetLayout, presetLayout, noCurrentLayout;
    private RelativeLayout currentLayout,bgLayout;
    private boolean isAll = false;
    private HistoryTrendView trendView;
    private TextView replaceText;

    private static final int GET_HISTORY_SUCCESS = 1;
    private static final int REFRESH_HISTORY = 2;
    /**
     * unit is the selected probe's display unit, either ℉ or ℃, and decides every conversion
     * below; mode is its preset mode string, which picks how the low and high limits are shown.
     */
    private String devId, unit, mode, productId;
    /**
     * number is the selected probe, 1 to 4, and is used directly as the 1-based probe index
     * throughout; lowTemp and highTemp are the preset limits already converted to the display
     * unit.
     */
    private int number, lowTemp, highTemp;
    private LoadingDialog loadingDialog;
    /**
     * Data point ids queried for history; position j holds probe j+1's point, so 107 is probe 1
     * and 110 is probe 4.
     */
    private List<Integer> dpList;
    /**
     * Four lists, one per probe, where index i holds probe i+1; it stays empty until the first
     * history response arrives.
     */
    private ArrayList<ArrayList<HistoryBean>> historyBeans = new ArrayList<>();
    /**
     * Epoch milliseconds of midnight on the shown day, recomputed by requestHistory; the query
     * window is begin to begin plus 86,400,000 ms.
     */
    private long begin;
    private Calendar calendar;
    /**
     * Date saved when the date picker opens, so that Cancel can put calendar back to it.
     */
    private Date oldDate;
    private List<ProbeBean> probeBeans;
    private String sharePath = null;
    /**
     * Probe colors indexed by probe number minus 1, so each probe number must lie between 1 and 4
     * or the loop in initData throws.
     */
    private String[] colors = new String[4];
    /**
     * false loads history over HTTP with live polling; true loads the paged SDK operation log, and
     * the replace button flips it.
     */
    private boolean isChangeData = false;
    /**
     * Collects the SDK log pages for the current request; requestHistory resets it to null before
     * the first page.
     */
    private TuyaHistoryBean historyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbqgraph);
        dpList = new ArrayList<>();
        images = new int[]{
                R.mipmap.icon_bbq_bull, R.mipmap.icon_bbq_calf,R.mipmap.icon_bbq_mutton, R.mipmap.icon_bbq_pig,
                R.mipmap.icon_bbq_chicken, R.mipmap.icon_bbq_turkey,R.mipmap.icon_bbq_fish, R.mipmap.icon_bbq_hamburger,
                R.mipmap.icon_bbq_fume, R.mipmap.icon_bbq_fire,R.mipmap.icon_bbq_pot, R.mipmap.icon_bbq_custom
        };
        // Shown before the first request so the screen reads as loading until a history response
        // arrives.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops pending REFRESH_HISTORY messages, which stops the 20 s polling loop from
        // rescheduling itself after the activity is gone.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds the views and sends every tappable control to onClick.
     */
    private void initViews() {

        iconImage = findViewById(R.id.iv_bbq_graph_icon);
        emptyImage = findViewById(R.id.iv_bbq_graph_empty);
        rightImage = findViewById(R.id.iv_bbq_graph_arrow_right);
        leftImage = findViewById(R.id.iv_bbq_graph_arrow_left);
        nameText = findViewById(R.id.tv_bbq_graph_name);
        lowText = findViewById(R.id.tv_bbq_graph_low);
        highText = findViewById(R.id.tv_bbq_graph_high);
        currentText = findViewById(R.id.tv_graph_current_temp);
        curUnitText = findViewById(R.id.tv_graph_current_unit);
        dateText = findViewById(R.id.tv_bbq_graph_date);
        allText = findViewById(R.id.tv_graph_probe_all);
        probeText1 = findViewById(R.id.tv_graph_probe1);
        probeText2 = findViewById(R.id.tv_graph_probe2);
        probeText3 = findViewById(R.id.tv_graph_probe3);
        probeText4 = findViewById(R.id.tv_graph_probe4);
        trendUnitText = findViewById(R.id.tv_trend_graph_unit);
        infoLayout = findViewById(R.id.ll_graph_probe_info);
        noPresetLayout = findViewById(R.id.ll_bbq_graph_no_preset);
        presetLayout = findViewById(R.id.ll_bbq_graph_preset);
        noCurrentLayout = findViewById(R.id.ll_bbq_graph_no_current);
        currentLayout = findViewById(R.id.rl_bbq_graph_current_temp);
        trendView = findViewById(R.id.bbq_graph_trend);
        bgLayout = findViewById(R.id.bbq_background1);
        replaceText = findViewById(R.id.tv_trend_graph_replace);
        rightImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        dateText.setOnClickListener(this);
        allText.setOnClickListener(this);
        probeText1.setOnClickListener(this);
        probeText2.setOnClickListener(this);
        probeText3.setOnClickListener(this);
        probeText4.setOnClickListener(this);
        replaceText.setOnClickListener(this);
    }

    /**
     * The intent must carry devId, productId and a serializable probeBeans list; number defaults
     * to 0 when the extra is missing.
     */
    private void initData() {
        devId = getIntent().getStringExtra("devId");
        number = getIntent().getIntExtra("number", 0);
        productId = getIntent().getStringExtra("productId");
        probeBeans = (List<ProbeBean>) getIntent().getSerializableExtra("probeBeans");
        // Caches each probe's color by slot. A probe number of 3 with color "#FF0000" sets
        // colors[2], and that array is passed to the chart for each line.
        for (int i = 0; i < probeBeans.size(); i++) {
            colors[probeBeans.get(i).getNumber() - 1] = probeBeans.get(i).getColor();
        }
        calendar = Calendar.getInstance();
        if (probeBeans != null) {
            // setData draws the header and calls initTrend, which shows the empty image at this
            // point because historyBeans is still empty.
            setData();
        }
        dpList.add(107);
        dpList.add(108);
        dpList.add(109);
        dpList.add(110);
        // Starts the first load for today, since calendar was just set to the current time.
        requestHistory();
    }

    /**
     * Renders the header, preset limits and current reading for the probe matching number, then
     * refreshes the tab styles and the chart from the history already cached. It makes no new
     * request, so switching probes is immediate.
     */
    private void setData() {
        ProbeBean bean = null;
        for (int i = 0; i < probeBeans.size(); i++) {
            if (probeBeans.get(i).getNumber() == number) {
                bean = probeBeans.get(i);
                break;
            }
        }
        // bean is the first probe whose number equals the selected number.
        unit = bean.getUnit();
        trendUnitText.setText(String.format(Locale.ENGLISH, getString(R.string.chart_unit), unit));
        // Mode "00" means no settings. Any other mode shows a name and icon, even if it is neither
        // "10" nor "11" and so shows no preset limits below.
        if (!"00".equals(bean.getMode())) {
            if (bean.getIconIndex() > 10) {
                // A custom entry stores its name encoded; after StringUtils.decode only the part
                // before the first "#^#" separator is shown.
                String[] nameParts = StringUtils.decode(bean.getName()).split("#\\^#");
                nameText.setText(nameParts[0]);
                iconImage.setImageResource(images[11]);

            }else {
                nameText.setText(BBQHelper.names[bean.getIconIndex()]);
                iconImage.setImageResource(images[bean.getIconIndex()]);
            }
            nameText.setTextColor(getResources().getColor(R.color.normalBlack));
        }else {
            nameText.setText(getString(R.string.device_bbq_no_settings));
            nameText.setTextColor(getResources().getColor(R.color.dividingLineColor));
            iconImage.setImageResource(R.mipmap.icon_bbq_graph_no_preset_icon);
        }
        mode = bean.getMode();
        // Stored limits are tenths of a degree Fahrenheit and are rounded half up. A low of 1650
        // gives 165 ℉, or in ℃ (165 - 32) / 1.8 = 73.9, which rounds to 74. Any other unit leaves
        // the previous limits unchanged.
        if (bean.getUnit().equals("℉")){
            lowTemp = (int) (bean.getLow() / 10.0 + 0.5);
            highTemp = (int) (bean.getHigh() / 10.0 + 0.5);
        }else if (bean.getUnit().equals("℃")) {
            lowTemp = (int) ((bean.getLow() / 10.0 - 32) / 1.8 + 0.5);
            highTemp = (int) ((bean.getHigh() / 10.0 - 32) / 1.8 + 0.5);
        }
        // "11" shows both limits, "10" shows only the high limit, and any other mode hides the
        // preset block and shows dashes.
        if ("11".equals(mode)) {
            lowText.setText(lowTemp + " " + bean.getUnit());
            highText.setText(highTemp + " " + bean.getUnit());
            noPresetLayout.setVisibility(View.GONE);
            presetLayout.setVisibility(View.VISIBLE);
        } else if ("10".equals(mode)) {
            lowText.setText("—— " + bean.getUnit());
            highText.setText(highTemp + " " + bean.getUnit());
            noPresetLayout.setVisibility(View.GONE);
            presetLayout.setVisibility(View.VISIBLE);
        } else {
            lowText.setText("—— " + bean.getUnit());
            highText.setText("—— " + bean.getUnit());
            noPresetLayout.setVisibility(View.VISIBLE);
            presetLayout.setVisibility(View.GONE);
        }
        // A faulted probe shows dashes and the no-reading layout instead of a number.
        if (bean.isFault()) {
            currentLayout.setVisibility(View.GONE);
            noCurrentLayout.setVisibility(View.VISIBLE);
            currentText.setText("——");
        } else {
            // After dividing by 10, a value of 30000 or more is treated as no reading, which is
            // the same cutoff the history parsing uses to drop points.
            if (bean.getTemp() / 10 < 30000) {
                currentLayout.setVisibility(View.VISIBLE);
                noCurrentLayout.setVisibility(View.GONE);
                if (bean.getUnit().equals("℉")) {
                    // The raw reading is divided by 10 and then by 10.0 before rounding. 22500
                    // gives 2250, then 225.0, then 225 ℉.
                    currentText.setText((int)((bean.getTemp() / 10) / 10.0 + 0.5) + "");
                } else if (bean.getUnit().equals("℃")) {
                    // Same scaling, then converted to Celsius. 22500 gives 225 ℉, then (225 - 32)
                    // / 1.8 = 107.2, which rounds to 107 ℃.
                    currentText.setText((int)(((bean.getTemp() / 10) / 10.0 - 32) / 1.8 + 0.5) + "");
                }
            }else {
                currentLayout.setVisibility(View.GONE);
                noCurrentLayout.setVisibility(View.VISIBLE);
                currentText.setText("——");
            }

        }
        curUnitText.setText(bean.getUnit());
        initProbeNumber();
        initTrend(false);
    }

    /**
     * Styles the five tabs for the current mode. Tab backgrounds must be GradientDrawable shapes
     * for the tint cast to work, and color strings must be accepted by Color.parseColor, for
     * example "#RRGGBB".
     */
    private void initProbeNumber() {
        // In all-probes mode the single-probe header is hidden and every tab is drawn checked in
        // its probe's color and stays enabled, so any tab can leave this mode.
        if (isAll){
            bgLayout.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.GONE);
            allText.setBackgroundResource(R.drawable.bg_bbq_degree_check);
            probeText1.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check1);
            probeText2.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check2);
            probeText3.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check3);
            probeText4.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check4);
            for (int i = 0; i < probeBeans.size(); i++) {
                if (probeBeans.get(i).getNumber() == 1) {
                    if (probeBeans.get(i).getColor() != null) {
                        ((GradientDrawable) probeText1.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                    }
                } else if (probeBeans.get(i).getNumber() == 2) {
                    if (probeBeans.get(i).getColor() != null) {
                        ((GradientDrawable) probeText2.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                    }
                } else if (probeBeans.get(i).getNumber() == 3) {
                    if (probeBeans.get(i).getColor() != null) {
                        ((GradientDrawable) probeText3.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                    }
                } else if (probeBeans.get(i).getNumber() == 4) {
                    if (probeBeans.get(i).getColor() != null) {
                        ((GradientDrawable) probeText4.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                    }
                }
            }
            probeText1.setTextColor(getResources().getColor(R.color.normalWhite));
            probeText2.setTextColor(getResources().getColor(R.color.normalWhite));
            probeText3.setTextColor(getResources().getColor(R.color.normalWhite));
            probeText4.setTextColor(getResources().getColor(R.color.normalWhite));
            probeText1.setEnabled(true);
            probeText2.setEnabled(true);
            probeText3.setEnabled(true);
            probeText4.setEnabled(true);
        } else {
            // In single-probe mode only the selected tab is checked and tinted. It is also
            // disabled, so tapping the probe already shown does not rerun setData.
            bgLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            allText.setBackgroundResource(R.drawable.bg_bbq_degree_uncheck);
            if (number == 1) {
                probeText1.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check1);
                probeText2.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText3.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText4.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                for (int i = 0; i < probeBeans.size(); i++) {
                    if (probeBeans.get(i).getNumber() == number) {
                        if (probeBeans.get(i).getColor() != null) {
                            ((GradientDrawable) probeText1.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                            break;
                        }
                    }
                }
                probeText1.setTextColor(getResources().getColor(R.color.normalWhite));
                probeText2.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText3.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText4.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText1.setEnabled(false);
                probeText2.setEnabled(true);
                probeText3.setEnabled(true);
                probeText4.setEnabled(true);
            } else if (number == 2) {
                probeText1.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText2.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check2);
                probeText3.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText4.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                for (int i = 0; i < probeBeans.size(); i++) {
                    if (probeBeans.get(i).getNumber() == number) {
                        if (probeBeans.get(i).getColor() != null) {
                            ((GradientDrawable) probeText2.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                            break;
                        }
                    }
                }
                probeText1.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText2.setTextColor(getResources().getColor(R.color.normalWhite));
                probeText3.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText4.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText1.setEnabled(true);
                probeText2.setEnabled(false);
                probeText3.setEnabled(true);
                probeText4.setEnabled(true);
            } else if (number == 3) {
                probeText1.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText2.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText3.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check3);
                probeText4.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                for (int i = 0; i < probeBeans.size(); i++) {
                    if (probeBeans.get(i).getNumber() == number) {
                        if (probeBeans.get(i).getColor() != null) {
                            ((GradientDrawable) probeText3.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                            break;
                        }
                    }
                }
                probeText1.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText2.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText3.setTextColor(getResources().getColor(R.color.normalWhite));
                probeText4.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText1.setEnabled(true);
                probeText2.setEnabled(true);
                probeText3.setEnabled(false);
                probeText4.setEnabled(true);
            } else if (number == 4) {
                probeText1.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText2.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText3.setBackgroundResource(R.drawable.bg_bbq_graph_probe_uncheck);
                probeText4.setBackgroundResource(R.drawable.bg_bbq_graph_probe_check4);
                for (int i = 0; i < probeBeans.size(); i++) {
                    if (probeBeans.get(i).getNumber() == number) {
                        if (probeBeans.get(i).getColor() != null) {
                            ((GradientDrawable) probeText4.getBackground()).setColor(Color.parseColor(probeBeans.get(i).getColor()));
                            break;
                        }
                    }
                }
                probeText1.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText2.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText3.setTextColor(getResources().getColor(R.color.grayWordColor1));
                probeText4.setTextColor(getResources().getColor(R.color.normalWhite));
                probeText1.setEnabled(true);
                probeText2.setEnabled(true);
                probeText3.setEnabled(true);
                probeText4.setEnabled(false);
            }
        }
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Asks for storage permissions before opening the share sheet, because both share paths write
     * a file to external storage.
     */
    public void share(View view) {
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private void requestPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first permission, write access, is checked. If it is already granted, or
            // the API level is below 23 where install-time grants apply, the sheet opens at once.
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 20);
            } else {
                showShareGraphDialog();
            }
        } else {
            showShareGraphDialog();
        }
    }

    /**
     * Handles request code 20. The sheet opens only if the first result is granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShareGraphDialog();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The arrows and the date picker change the shared calendar and reload. The tabs only
        // redraw from the cached history. The replace button switches the data source and reloads.
        switch (v.getId()) {
            case R.id.iv_bbq_graph_arrow_right:
                // Calendar is lenient by default, so day overflow rolls into the next month;
                // setting day 32 of January gives February 1. The time of day is left unchanged,
                // but begin is always cut back to midnight.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1);
                requestHistory();
                break;
            case R.id.iv_bbq_graph_arrow_left:
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);
                requestHistory();
                break;
            // Saves the current date first so the picker's Cancel can restore it.
            case R.id.tv_bbq_graph_date:
                oldDate = calendar.getTime();
                showDateTimeDialog();
                break;
            // Toggles between all probes and the selected probe. The header values stay as they
            // are; only the tab styles and the chart are redrawn.
            case R.id.tv_graph_probe_all:
                if (isAll) {
                    isAll = false;
                    initProbeNumber();
                    initTrend(false);
                } else {
                    isAll = true;
                    initProbeNumber();
                    initTrend(false);
                }
                break;
            // Selecting a probe always leaves all-probes mode. setData then redraws everything for
            // that probe from the history already loaded.
            case R.id.tv_graph_probe1:
                number = 1;
                isAll = false;
                setData();
                break;
            case R.id.tv_graph_probe2:
                number = 2;
                isAll = false;
                setData();
                break;
            case R.id.tv_graph_probe3:
                number = 3;
                isAll = false;
                setData();
                break;
            case R.id.tv_graph_probe4:
                number = 4;
                isAll = false;
                setData();
                break;
            // Flips between HTTP history and the SDK log, and reloads the day from the newly
            // chosen source.
            case R.id.tv_trend_graph_replace:
                isChangeData = !isChangeData;
                requestHistory();
                break;
        }
    }

    /**
     * Chooses between the chart and the empty image. isRefresh true passes the lists to
     * refreshLine, keeping the chart's existing setup; false calls setValue, which reconfigures
     * the chart with the unit, the day start, the limits and the probe colors.
     */
    private void initTrend(boolean isRefresh) {
        // No lists yet, for example before the first response, shows the empty image.
        if (historyBeans.size() == 0) {
            trendView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            boolean isHasData = true;
            // All-probes mode shows the chart if at least one probe has a point, and passes 0 as
            // the probe argument in place of a probe number.
            if (isAll) {
                isHasData = false;
                for (int i = 0; i < historyBeans.size(); i++) {
                    if (historyBeans.get(i) != null && historyBeans.get(i).size() > 0) {
                        isHasData = true;
                        break;
                    }
                }
                if (isHasData) {
                    trendView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    if (isRefresh) {
                        trendView.refreshLine(historyBeans);
                    } else {
                        // The 24-hour clock flag is always taken from the first probe in the list.
                        trendView.setValue(unit, begin, historyBeans, 0, mode, highTemp, lowTemp, 5, colors, probeBeans.get(0).isIs24Hour());
                    }
                } else {
                    trendView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                }
            } else {
                // Single-probe mode looks only at probe number's list, at index number - 1, and
                // requires it to have at least one point.
                if (historyBeans.get(number - 1).size() == 0) {
                    trendView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    trendView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    if (isRefresh) {
                        trendView.refreshLine(historyBeans);
                    } else {
                        trendView.setValue(unit, begin, historyBeans, number, mode, highTemp, lowTemp, 5, colors, probeBeans.get(0).isIs24Hour());
                    }
                }
            }
        }
    }

    /**
     * Starts a load for the day in calendar. The results always come back through the handler as
     * GET_HISTORY_SUCCESS, both from the worker thread and from the SDK callbacks.
     */
    private void requestHistory() {
        // Stops live polling first, so no live point for the old day can be appended while the new
        // day loads.
        handler.removeMessages(REFRESH_HISTORY);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(simpleDateFormat.format(calendar.getTime()));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        // Builds midnight as a yyyyMMdd000000 string and turns it into a timestamp. For 2-digit
        // fields 20240305 becomes "20240305000000".
        begin = StringUtils.dateToStamp(dayFormat.format(calendar.getTime()) + "000000");
        // In the SDK log path, startTime and endTime are sent as strings of milliseconds, and
        // pages are limited to 1000 entries each.
        if (isChangeData){
            historyBean = null;
            Map<String, Object> map = new HashMap<>();
            map.put("devId", devId);
            // The same four data points as dpList, one for each probe.
            map.put("dpIds", "107,108,109,110");
            map.put("offset", 0);
            map.put("limit", 1000);
            map.put("startTime", "" + begin);
            map.put("endTime", "" + (begin + 24 * 60 * 60 * 1000));
            map.put("sortType", "");
            getTuyaHistory(map);
        }else{
            // The network call must stay off the main thread, so it runs on a plain thread and
            // hands only the raw response string back to the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", productId);
                    jsonObject.put("dev_id", devId);
                    jsonObject.put("dp_id_list", dpList);
                    jsonObject.put("dateline_begin", begin);
                    jsonObject.put("dateline_end", begin + 24 * 60 * 60 * 1000);
                    jsonObject.put("time_interval", 1);
                    // The endpoint is built from WifiActivity.getApiUrl() plus dp_history_list. An
                    // empty string comes back on any failure, and the handler then shows the empty
                    // image.
                    String str = httpRequest(WifiActivity.getApiUrl() + "dp_history_list", jsonObject);
                    Message msg = new Message();
                    msg.what = GET_HISTORY_SUCCESS;
                    msg.obj = str;
                    handler.sendMessage(msg);
                }
            }).start();
        }

    }



    /**
     * Sends jsonObject as a JSON PUT body with key headers and an 8 s connect timeout, and returns
     * the response body. Any exception is swallowed and yields "".
     */
    public String httpRequest(String path, JSONObject jsonObject){
        String result = "";
        try {
            HttpRequest request = HttpRequest.put(path)
                    .accept("application/json").contentType("application/json")
                    .header("API-KEY", "YOUR_API_KEY")
                    .header("API-SECRET-KEY", "YOUR_API_SECRET_KEY")
                    .connectTimeout(8000)
                    .progress(new HttpRequest.UploadProgress() {
                        @Override
                        public void onUpload(final long uploaded, final long total) {
                            // Upload progress arrives on the calling worker thread, so the
                            // percentage text is posted to the UI thread. Sending 512 of 1024
                            // bytes shows "50%".
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.setDialogText(uploaded * 100 / total + "%");
                                    }
                                }
                            });
                        }
                    });
            request.send(jsonObject.toString());
            result =request.body();
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Requests one page of the SDK operation log with the parameters in map and merges it into
     * historyBean. map is reused and updated in place for each further page.
     */
    public void getTuyaHistory(final Map<String, Object> map){
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.smart.operate.all.log", "1.0",
                map, JSONObject.class, new ITuyaDataCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject resultData) {
                        // Each response is converted back to JSON text and read into a
                        // TuyaHistoryBean.
                        TuyaHistoryBean bean = new Gson().fromJson(resultData.toJSONString(), new TypeToken<TuyaHistoryBean>() {}.getType());
                        if (bean.getTotal() > 0) {
                            // The first page becomes the accumulator; each later page's points are
                            // appended to it.
                            if (historyBean == null){
                                historyBean = bean;
                            }else {
                                historyBean.getDps().addAll(bean.getDps());
                            }
                            if (loadingDialog.isShowing()){
                                // Progress is the share of points received so far out of the
                                // reported total. 1000 of 2500 shows "40%".
                                loadingDialog.setDialogText(historyBean.getDps().size() * 100 / historyBean.getTotal() + "%");
                            }
                            // A reported total above 1000 means the 1000-entry page limit may have
                            // cut results off, so another request follows. Timestamps in the log
                            // are seconds, hence the multiplication by 1000.
                            if (bean.getTotal() > 1000) {
                                // fetch the next page, starting one second after the last received point
                                map.put("startTime", "" + (historyBean.getDps().get(historyBean.getDps().size() - 1).getTimeStamp() * 1000L + 1000L));
                                map.put("endTime", "" + (begin + 24 * 60 * 60 * 1000));
                                getTuyaHistory(map);
                            } else {
                                // Finished: the handler's GET_HISTORY_SUCCESS case reads
                                // historyBean, not msg.obj, in this path.
                                loadingDialog.dismiss();
                                handler.sendEmptyMessage(GET_HISTORY_SUCCESS);
                            }
                        } else {
                            // A total of 0 ends the load as well. Any pages already merged are
                            // kept, while a first empty page leaves historyBean null and so yields
                            // four empty lists.
                            loadingDialog.dismiss();
                            handler.sendEmptyMessage(GET_HISTORY_SUCCESS);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // On an error the points already collected are still drawn.
                        loadingDialog.dismiss();
                        handler.sendEmptyMessage(GET_HISTORY_SUCCESS);
                    }
                });
    }

    /**
     * Created on the main thread, so both history messages and polling ticks run on the UI thread
     * and can touch views directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Ignores messages that arrive after the activity is destroyed.
            if (isDestroyed()) {
                return false;
            }
            switch (msg.what) {
                case GET_HISTORY_SUCCESS:
                    try {
                        // The data source is read from isChangeData when the message is handled,
                        // so it has to match the source the request used.
                        if (isChangeData){
                            loadingDialog.dismiss();
                            // Rebuilds all four lists from scratch. If a value is not numeric, the
                            // catch below stops the rebuild and the lists stay cleared while the
                            // views keep their previous state.
                            historyBeans.clear();
                            ArrayList<HistoryBean> historyBeans1 = new ArrayList<>();
                            ArrayList<HistoryBean> historyBeans2 = new ArrayList<>();
                            ArrayList<HistoryBean> historyBeans3 = new ArrayList<>();
                            ArrayList<HistoryBean> historyBeans4 = new ArrayList<>();
                            if (historyBean != null) {
                                // keep at most one point per minute for each probe
                                for (int j = 0; j < historyBean.getDps().size() ; j++) {
                                    // Log values are strings. They are parsed and divided by 10,
                                    // and a result of 30000 or more is dropped as an invalid
                                    // reading.
                                    int dpValue = Integer.valueOf(historyBean.getDps().get(j).getValue()) / 10;
                                    if (dpValue < 30000) {
                                        if (historyBean.getDps().get(j).getDpId() == 107) {
                                            HistoryBean bean = new HistoryBean(historyBean.getDps().get(j).getDpId(), dpValue, historyBean.getDps().get(j).getTimeStamp() *1000L);
                                            if (historyBeans1.size()>0){
                                                // A point is kept only if it is more than 60,000 ms
                                                // after the last point kept, in the order the log
                                                // returns them. For points at 0 s, 30 s, 61 s and 90
                                                // s, the kept ones are 0 s and 61 s.
                                                if (bean.getDateline() - historyBeans1.get(historyBeans1.size()-1).getDateline() > 60000){
                                                    historyBeans1.add(bean);
                                                }
                                            }else {
                                                historyBeans1.add(bean);
                                            }
                                        } else if (historyBean.getDps().get(j).getDpId() == 108) {
                                            HistoryBean bean = new HistoryBean(historyBean.getDps().get(j).getDpId(), dpValue, historyBean.getDps().get(j).getTimeStamp() * 1000L);
                                            if (historyBeans2.size()>0){
                                                if (bean.getDateline() - historyBeans2.get(historyBeans2.size()-1).getDateline() > 60000){
                                                    historyBeans2.add(bean);
                                                }
                                            }else {
                                                historyBeans2.add(bean);
                                            }
                                        } else if (historyBean.getDps().get(j).getDpId() == 109) {
                                            HistoryBean bean = new HistoryBean(historyBean.getDps().get(j).getDpId(), dpValue, historyBean.getDps().get(j).getTimeStamp() * 1000L);
                                            if (historyBeans3.size()>0){
                                                if (bean.getDateline() - historyBeans3.get(historyBeans3.size()-1).getDateline() > 60000){
                                                    historyBeans3.add(bean);
                                                }
                                            }else {
                                                historyBeans3.add(bean);
                                            }
                                        } else if (historyBean.getDps().get(j).getDpId() == 110) {
                                            HistoryBean bean = new HistoryBean(historyBean.getDps().get(j).getDpId(), dpValue, historyBean.getDps().get(j).getTimeStamp() * 1000L);
                                            if (historyBeans4.size()>0){
                                                if (bean.getDateline() - historyBeans4.get(historyBeans4.size()-1).getDateline() > 60000){
                                                    historyBeans4.add(bean);
                                                }
                                            }else {
                                                historyBeans4.add(bean);
                                            }
                                        }
                                    }
                                }
                            }
                            // The order must stay probe 1 to probe 4, because initTrend and
                            // shareExcel read index number - 1.
                            historyBeans.add(historyBeans1);
                            historyBeans.add(historyBeans2);
                            historyBeans.add(historyBeans3);
                            historyBeans.add(historyBeans4);
                            initTrend(false);
                        }else {
                            // HTTP path: msg.obj is the raw body from httpRequest, possibly an
                            // empty string.
                            String result = (String) msg.obj;
                            historyBeans.clear();
                            // One empty list per data point id, so a probe with no points still
                            // holds its slot.
                            for (int j = 0; j < dpList.size(); j++) {
                                ArrayList<HistoryBean> temp = new ArrayList<>();
                                historyBeans.add(temp);
                            }
                            JSONObject resultJson = JSONObject.parseObject(result);
                            JSONArray list = null;
                            if (resultJson != null) {
                                list = resultJson.getJSONArray("list");
                            }
                            if (list != null) {
                                trendView.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.GONE);
                                // Each entry is routed to the list whose dpList position matches
                                // its dp_id. Entries with an unknown id, or with a value of 30000
                                // or more after dividing by 10, are skipped.
                                for (int i = 0; i < list.size(); i++) {
                                    JSONObject json = list.getJSONObject(i);
                                    HistoryBean bean = new HistoryBean();
                                    for (int j = 0; j < dpList.size(); j++) {
                                        if (json.getIntValue("dp_id") == dpList.get(j)) {
                                            int dpValue = json.getIntValue("dp_value") / 10;
                                            if (dpValue < 30000) {
                                                bean.setDpId(dpList.get(j));
                                                bean.setDpValue(dpValue);
                                                bean.setDateline(json.getLongValue("dateline"));
                                                historyBeans.get(j).add(bean);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Sorts each probe's points by dateline in ascending order, which
                                // the gap filter below and the chart both rely on.
                                for (int i = 0; i < historyBeans.size(); i++) {
                                    Collections.sort(historyBeans.get(i), new Comparator<HistoryBean>() {
                                        @Override
                                        public int compare(HistoryBean o1, HistoryBean o2) {
                                            return (int) (o1.getDateline() - o2.getDateline());
                                        }
                                    });
                                }

                                // drop points less than a second apart
                                for (int i = 0; i < historyBeans.size(); i++) {
                                    for (int j = 1; j < historyBeans.get(i).size(); j++) {
                                        if (historyBeans.get(i).size() > 1 && Math.abs(historyBeans.get(i).get(j).getDateline() - historyBeans.get(i).get(j - 1).getDateline()) < 1000) {
                                            historyBeans.get(i).remove(j);
                                            // Steps back after each removal so the next point is
                                            // compared with the same kept predecessor. For 1000,
                                            // 1500, 1800 and 3000, both 1500 and 1800 are removed
                                            // and 1000 and 3000 remain.
                                            j -= 1;
                                        }
                                    }
                                }
                                initTrend(false);
                                // Live polling starts only after a successful HTTP parse. Each
                                // REFRESH_HISTORY reschedules itself every 20 s until the next load
                                // or onDestroy removes the messages.
                                handler.sendEmptyMessageDelayed(REFRESH_HISTORY, 1000*20);
                            } else {
                                // A body without a list, which includes a failed request, shows
                                // the empty image and does not start polling.
                                trendView.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Reads the cached device state, not the network, and appends each live value
                // scaled by 10 the same way the history is.
                case REFRESH_HISTORY:
                    try {
                        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                        for (int i = 0; i < historyBeans.size(); i++) {
                            // A live reading is appended only to probes that already have history,
                            // so an empty probe keeps showing the empty image, and only while the
                            // shown day is today.
                            if (historyBeans.get(i).size() != 0 && System.currentTimeMillis() - begin < 24 * 60 * 60 * 1000) {
                                HistoryBean bean = new HistoryBean(dpList.get(i), (Integer) deviceBean.getDps().get(String.valueOf(dpList.get(i))) / 10, System.currentTimeMillis());
                                historyBeans.get(i).add(bean);
                            }
                        }
                        // The selected probe's live point id is number + 106, so probe 2 reads
                        // "108". A missing or non-Integer value throws, and the catch skips the
                        // rest of this tick.
                        int curTemp = (Integer) deviceBean.getDps().get("" + (number + 106));
                        if ("℃".equals(unit)){
                            currentText.setText((int) ((curTemp / 10 / 10.0 - 32) / 1.8 + 0.5) + "");
                        }else {
                            currentText.setText((int) (curTemp / 10 / 10.0 + 0.5) + "");
                        }
                        initTrend(true);
                    } catch (Exception e) {

                    }
                    // Reschedules even when the tick failed, so polling continues until
                    // requestHistory or onDestroy removes the message.
                    handler.sendEmptyMessageDelayed(REFRESH_HISTORY, 1000 * 20);
                    break;
            }
            return false;
        }
    });

    /**
     * Opens a full-width bottom sheet with CSV, image and cancel actions. Each action dismisses
     * the sheet before it does its work.
     */
    private void showShareGraphDialog() {
        Dialog bottomDialog = new Dialog(this, R.style.NormalDialog);
        View contentView = View.inflate(this, R.layout.dialog_bbq_graph_share, null);
        bottomDialog.setContentView(contentView);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogStyle);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        bottomDialog.show();

        // The CSV action is hidden in all-probes mode, because shareExcel writes only the selected
        // probe's list.
        if (isAll) {
            bottomDialog.findViewById(R.id.share_graph_file_layout).setVisibility(View.GONE);
        } else {
            bottomDialog.findViewById(R.id.share_graph_file_layout).setVisibility(View.VISIBLE);
        }

        bottomDialog.findViewById(R.id.share_graph_file_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                shareExcel();
            }
        });
        bottomDialog.findViewById(R.id.share_graph_image_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                shareImage();
            }
        });
        bottomDialog.findViewById(R.id.share_graph_cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Writes the selected probe's points to history_probe_N_yyyyMMddHHmmss.csv in the external
     * storage root and shares it. If the CSV write fails, sharePath is cleared and nothing is
     * shared.
     */
    private void shareExcel() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        sharePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "history_probe_" + number + "_" + format + ".csv";
        if (historyBeans.get(number - 1) == null) {
            return;
        }
        if (!CsvUtil.writeCsvFile(historyBeans.get(number - 1), unit, sharePath, probeBeans.get(0).isIs24Hour())) {
            sharePath = null;
        }
        if (sharePath != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            File file = new File(sharePath);
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplication(), "com.valbenia.wifibbq4t.fileprovider", file));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            shareIntent.setType("*/*");
            Intent chooserIntent = Intent.createChooser(shareIntent, "Share history file");
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                // Request code 15 lets onActivityResult delete the temporary file once the chooser
                // returns. The chooser is started only if some app can handle the send intent.
                startActivityForResult(chooserIntent, 15);
            }
        }
    }

    /**
     * Captures the whole window, graph and header included, through the decor view's drawing cache
     * and shares it as graph_yyyyMMddHHmmss.png.
     */
    private void shareImage() {
        View view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        sharePath = null;
        if (bitmap != null) {
            try {
                sharePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "graph_" + format + ".png";
                File file = new File(sharePath);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                sharePath = null;
            }
        }
        if (sharePath != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            File file = new File(sharePath);
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplication(), "com.valbenia.wifibbq4t.fileprovider", file));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            shareIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(shareIntent, "Share screen shot");
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooserIntent, 15);
            }
        }
        // Releases the cached bitmap and turns caching back off, whether or not the share went
        // ahead.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
    }

    /**
     * The dialog receives the shared calendar. Confirm reloads for whatever date calendar now
     * holds, and Cancel sets it back to oldDate without reloading.
     */
    private void showDateTimeDialog() {
        BBQDateTimeDialog dateTimeDialog = new BBQDateTimeDialog(this, R.style.NormalDialog, calendar);
        dateTimeDialog.show();
        dateTimeDialog.findViewById(R.id.tv_graph_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimeDialog.dismiss();
                requestHistory();
            }
        });
        dateTimeDialog.findViewById(R.id.tv_graph_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.setTime(oldDate);
                dateTimeDialog.dismiss();
            }
        });
    }

    /**
     * After a share started with request code 15, the temporary file at sharePath is deleted. A
     * null sharePath throws inside the try and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {
            try {
                File file = new File(sharePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {

            }
        }
    }

}
