// Stand-in for Aelv, an expanding list view library that is not served here: a small working replacement.
package com.leocardz.aelv.library;

public interface AelvCustomAction {
    void onEndAnimation(int position);
}
