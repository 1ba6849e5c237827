/*
 * Looks up PlayerActivity2's offset view and channel RecyclerView by id in a root view. unbind
 * clears both so the activity no longer holds them.
 */
package com.galvafen.EuroCup2021;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fans.tsdcvdwwdfw.euro2020.R;

public class PlayerActivity2_ViewBinding implements Unbinder {
  private PlayerActivity2 target;

  public PlayerActivity2_ViewBinding(PlayerActivity2 activity, View view) {
    this.target = activity;
    // Fails with an error naming the field when the id is absent from the view.
    activity.mViewNeedOffset = Utils.findRequiredView(view, R.id.view_need_offsets, "field 'mViewNeedOffset'");
    activity.show_tvs = Utils.findRequiredViewAsType(view, R.id.show_tvs, "field 'show_tvs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    target.mViewNeedOffset = null;
    target.show_tvs = null;
  }
}
