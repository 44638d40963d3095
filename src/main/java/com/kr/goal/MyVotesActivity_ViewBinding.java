/*
 * Binds MyVotesActivity's adView field: the constructors look up the AdView with id ad_view inside
 * the given view, the window's decor view by default, and fail if it is absent.
 */
package com.kr.goal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class MyVotesActivity_ViewBinding implements Unbinder {
  private MyVotesActivity target;

  @UiThread
  public MyVotesActivity_ViewBinding(MyVotesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVotesActivity_ViewBinding(MyVotesActivity target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVotesActivity target = this.target;
    // unbind works once; clearing target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
