// Stand-in for citypick: com.diycoder.citypick.widget.CityPickerPopWindow. A PopupWindow
// at the bottom with linked province / city / district NumberPickers over a small built-in list;
// "确定" closes it and calls pickValue with "province city district" (names joined by spaces).
package com.diycoder.citypick.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

public class CityPickerPopWindow extends PopupWindow {

    public interface CityPickListener {
        void pickValue(String value);
    }

    // Each entry: province, then "city:district,district,..." per city.
    private static final String[][] AREAS = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区,丰台区"},
            {"上海市", "上海市:黄浦区,徐汇区,长宁区,静安区,浦东新区"},
            {"广东省", "广州市:越秀区,海珠区,天河区,白云区", "深圳市:福田区,罗湖区,南山区,宝安区,龙岗区"},
            {"浙江省", "杭州市:上城区,拱墅区,西湖区,滨江区", "宁波市:海曙区,江北区,鄞州区"},
            {"江苏省", "南京市:玄武区,秦淮区,鼓楼区", "苏州市:姑苏区,吴中区,相城区"},
    };

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private CityPickListener listener;

    public CityPickerPopWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button ok = new Button(context);
        ok.setText("确定");
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        provincePicker = addPicker(context, wheels);
        cityPicker = addPicker(context, wheels);
        districtPicker = addPicker(context, wheels);
        root.addView(wheels);

        String[] provinces = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++) {
            provinces[i] = AREAS[i][0];
        }
        setValues(provincePicker, provinces);
        showCities();
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.pickValue(selected(provincePicker) + " " + selected(cityPicker) + " " + selected(districtPicker));
                }
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setCityPickListener(CityPickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private static NumberPicker addPicker(Context context, LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private void showCities() {
        String[] province = AREAS[provincePicker.getValue()];
        String[] cities = new String[province.length - 1];
        for (int i = 1; i < province.length; i++) {
            cities[i - 1] = province[i].substring(0, province[i].indexOf(':'));
        }
        setValues(cityPicker, cities);
        showDistricts();
    }

    private void showDistricts() {
        String city = AREAS[provincePicker.getValue()][cityPicker.getValue() + 1];
        setValues(districtPicker, city.substring(city.indexOf(':') + 1).split(","));
    }
}
