package com.mediatek.ngin3d;

import android.view.View;

import java.util.ArrayList;

public class ViewHolder {
    public Registry registry;
    public ArrayList items;
    public Hierarchy hierarchy;
    public View view;

    /**
     * Only host is final; the public fields may be replaced after construction.
     */
    final Host host;

    public ViewHolder(Host host) {
        this.host = host;
        registry = new Registry();
        items = new ArrayList();
        hierarchy = new Hierarchy();
    }
}
