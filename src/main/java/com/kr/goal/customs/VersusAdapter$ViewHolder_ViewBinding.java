/*
 * Connects a VersusAdapter.ViewHolder to the nine views of one inflated row. The constructor looks
 * each view up by id in source and assigns it to the holder field of the expected type. unbind
 * later nulls those same fields, so a holder can be bound once and released once.
 */
package com.kr.goal.customs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kr.goal.R;

public class VersusAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VersusAdapter.ViewHolder target;

  @UiThread
  public VersusAdapter$ViewHolder_ViewBinding(VersusAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type.
    // The quoted text names the field in that error message.
    target.team1Logo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusImgTeam1, "field 'team1Logo'", ImageView.class);
    target.team2Logo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusImgTeam2, "field 'team2Logo'", ImageView.class);
    target.btnTeam1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusBtnTeam1, "field 'btnTeam1'", Button.class);
    target.btnTeam2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusBtnTeam2, "field 'btnTeam2'", Button.class);
    target.btnDraw = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusBtnDraw, "field 'btnDraw'", Button.class);
    target.resultTeam1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusTxtResultTeam1, "field 'resultTeam1'", TextView.class);
    target.resultTeam2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusTxtResultTeam2, "field 'resultTeam2'", TextView.class);
    target.resultDraw = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusTxtResultDraw, "field 'resultDraw'", TextView.class);
    target.endDate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.versusTxtEndDate, "field 'endDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersusAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even a partial failure below leaves this binding
    // marked as used.
    this.target = null;

    target.team1Logo = null;
    target.team2Logo = null;
    target.btnTeam1 = null;
    target.btnTeam2 = null;
    target.btnDraw = null;
    target.resultTeam1 = null;
    target.resultTeam2 = null;
    target.resultDraw = null;
    target.endDate = null;
  }
}
