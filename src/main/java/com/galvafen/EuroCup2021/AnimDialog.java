/*
 * Shows a centered dialog with no title bar and a transparent window background, filled by the
 * anim_dialog layout. All of its setup happens in onCreate.
 */
package com.galvafen.EuroCup2021;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.fans.tsdcvdwwdfw.euro2020.R;

public class AnimDialog
  extends AppCompatDialog
  implements View.OnClickListener
{
  public AnimDialog(Activity activity)
  {
    super(activity);
  }
  
  @Override
  public void onClick(View view)
  {
    // Every click routed to this dialog closes it, whichever view sent it.
    dismiss();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title bar must be removed before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.anim_dialog);
    // The dialog is the listener here, so a tap anywhere on the content root runs onClick and
    // dismisses.
    findViewById(android.R.id.content).setOnClickListener(this);
    getWindow().setGravity(Gravity.CENTER);
    // A transparent background lets the layout's own shape show.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }
}
