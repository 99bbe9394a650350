/*
 * Settings screen where the user picks one of three controller layouts and toggles vibration.
 * onCreate binds the views, sets the listeners and reads both settings from PrefsHelper to draw
 * the screen. Each click first writes the new value to PrefsHelper and then redraws from the
 * stored value, so the screen always shows what was saved.
 */
package com.tencent.tvgamecontrol.joystick;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.joystick.helpers.PrefsHelper;
import com.tencent.tvgamecontrol.joystick.input.IController;

public class SettingActivity extends Activity implements View.OnClickListener {
    ImageView modelsettingback;
    ImageView vbr;
    FrameLayout model4;
    ImageView model4_select;
    FrameLayout model2;
    ImageView model2_select;
    FrameLayout model6;
    ImageView model6_select;
    TextView model4_text;
    TextView model2_text;
    TextView model6_text;



    /**
     * Created in onCreate before any preference is read; click handlers depend on it.
     */
    protected PrefsHelper prefsHelper=null;
    /**
     * Set only from the stored preference in initSelectMode.
     */
    public int nowSelect=0;
    /**
     * Opaque ARGB green for the selected layout's label.
     */
    public int greenColor=0xff13a101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joystick_modelsetting);
        modelsettingback=(ImageView)findViewById(R.id.modelsettingback);
        model4_select=(ImageView)findViewById(R.id.model4_select);
        model2_select=(ImageView)findViewById(R.id.model2_select);
        model6_select=(ImageView)findViewById(R.id.model6_select);
        model4=(FrameLayout)findViewById(R.id.model4);
        model2=(FrameLayout)findViewById(R.id.model2);
        model6=(FrameLayout)findViewById(R.id.model6);
        model4_text=(TextView) findViewById(R.id.model4_text);
        model2_text=(TextView) findViewById(R.id.model2_text);
        model6_text=(TextView) findViewById(R.id.model6_text);
        vbr=(ImageView)findViewById(R.id.vbr);
        modelsettingback.setOnClickListener(this);
        model4.setOnClickListener(this);
        vbr.setOnClickListener(this);
        model2.setOnClickListener(this);
        model6.setOnClickListener(this);
        prefsHelper = new PrefsHelper(this);


        // The icon shows the stored vibration flag on entry.
        boolean isvber=prefsHelper.isVibrate();
        if(isvber){
            vbr.setBackgroundResource(R.drawable.joystick_vbr);
        }else{
            vbr.setBackgroundResource(R.drawable.joystick_vbrno);
        }
        initSelectMode();


    }
    /**
     * Shows only the chosen layout's marker and colours its label green, the other two white; a
     * stored value matching none of the three cases leaves the views as the layout defines them.
     */
    private void initSelectMode(){
        nowSelect=prefsHelper.getSelectMode();

        switch (nowSelect){
            case IController.MODEL_2:
                model4_select.setVisibility(View.GONE);
                model2_select.setVisibility(View.VISIBLE);
                model6_select.setVisibility(View.GONE);

                model6_text.setTextColor(Color.WHITE);
                model4_text.setTextColor(Color.WHITE);
                model2_text.setTextColor(greenColor);
                break;
            case IController.MODEL_4:
                model4_select.setVisibility(View.VISIBLE);
                model2_select.setVisibility(View.GONE);
                model6_select.setVisibility(View.GONE);

                model6_text.setTextColor(Color.WHITE);
                model2_text.setTextColor(Color.WHITE);
                model4_text.setTextColor(greenColor);
                break;
            case IController.MODEL_6:
                model4_select.setVisibility(View.GONE);
                model2_select.setVisibility(View.GONE);
                model6_select.setVisibility(View.VISIBLE);

                model4_text.setTextColor(Color.WHITE);
                model2_text.setTextColor(Color.WHITE);
                model6_text.setTextColor(greenColor);

                break;

        }
    }



    @Override
    public void onClick(View v) {
        // Each layout tile stores its mode and redraws; the back image closes the screen.
        switch (v.getId()) {
            case R.id.modelsettingback:
                finish();
                break;
            case R.id.model4:
                prefsHelper.setSelectMode(IController.MODEL_4);
                initSelectMode();
                break;
            case R.id.model2:
                prefsHelper.setSelectMode(IController.MODEL_2);
                initSelectMode();
                break;
            case R.id.model6:
                prefsHelper.setSelectMode(IController.MODEL_6);
                initSelectMode();
                break;
            case R.id.vbr:
                // Reads the stored flag, flips it, updates the icon and saves the new value, so
                // each tap alternates between on and off.
                boolean isvber=prefsHelper.isVibrate();
                isvber=!isvber;
                if(isvber){
                    vbr.setBackgroundResource(R.drawable.joystick_vbr);
                }else{
                    vbr.setBackgroundResource(R.drawable.joystick_vbrno);
                }
                prefsHelper.setVibrate(isvber);


                break;

            // Clicks from other views are ignored.
            default:

                break;
        }
    }
}
