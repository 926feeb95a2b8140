// Stand-in for Aelv, an expanding list view library that is not served here: a small working replacement.
package com.leocardz.aelv.library;

import android.widget.RelativeLayout;

public class AelvListViewHolder {
    RelativeLayout viewWrap;

    public void setViewWrap(RelativeLayout viewWrap) {
        this.viewWrap = viewWrap;
    }
}
