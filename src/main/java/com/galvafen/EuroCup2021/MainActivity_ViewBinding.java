/*
 * Assigns MainActivity's main and recyclerView fields from the inflated layout by view id, and
 * nulls both on unbind.
 */
package com.galvafen.EuroCup2021;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fans.tsdcvdwwdfw.euro2020.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.show_pl, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    target.main = null;
    target.recyclerView = null;
  }
}
