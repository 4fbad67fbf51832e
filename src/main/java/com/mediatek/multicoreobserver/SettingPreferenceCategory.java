/*
 * A PreferenceCategory subclass that exposes the three standard constructors so it can be declared
 * in preference XML. Its onBindView override adds nothing to the base binding.
 */
package com.mediatek.multicoreobserver;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

public class SettingPreferenceCategory extends PreferenceCategory {
    public SettingPreferenceCategory(Context context) {
        super(context);
    }

    public SettingPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
