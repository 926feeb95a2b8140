// Stand-in for Aelv, an expanding list view library that is not served here: a small working replacement.
// A click on an item opens or closes it: its wrap's height moves to the new one over the given
// duration, then the custom action hears of it. The flag and the adapter are not used here.
package com.leocardz.aelv.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

public class Aelv {
    public Aelv(boolean flag, final int animationDuration, final List<? extends AelvListItem> items,
                ListView listView, ArrayAdapter<?> adapter, final AelvCustomAction action) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AelvListItem item = items.get(position);
                item.open = !item.open;
                final RelativeLayout wrap = item.holder == null ? null : item.holder.viewWrap;
                if (wrap == null) {
                    action.onEndAnimation(position);
                    return;
                }
                ValueAnimator animator = ValueAnimator.ofInt(wrap.getLayoutParams().height, item.height());
                animator.setDuration(animationDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        wrap.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        wrap.requestLayout();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        action.onEndAnimation(position);
                    }
                });
                animator.start();
            }
        });
    }
}
