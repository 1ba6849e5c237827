package com.galvafen.EuroCup2021;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.fans.tsdcvdwwdfw.euro2020.R;

public class WtDialog
  extends AppCompatDialog
  implements View.OnClickListener
{
  public WtDialog(Activity activity)
  {
    super(activity);
  }
  
  @Override
  public void onClick(View view)
  {
    // Any click inside the dialog closes it, whichever view was clicked.
    dismiss();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 removes the title bar and must be asked for before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.wt_dialog);
    findViewById(android.R.id.content).setOnClickListener(this);
    getWindow().setGravity(17);
    // A transparent background lets the layout's own shape show, shown centred by gravity 17.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
  }
}
