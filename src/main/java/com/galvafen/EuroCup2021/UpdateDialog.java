/*
 * Shows a dialog with no title, centred on a transparent window, that back and outside taps can't
 * close. Its text is the message given at construction, and its one button asks the owning
 * activity to view AppConfig.link. Tapping the button leaves the dialog open.
 */
package com.galvafen.EuroCup2021;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.fans.tsdcvdwwdfw.euro2020.R;

/**
 * Blocks the app with the update message; its one button opens AppConfig.link.
 */
public class UpdateDialog
  extends AppCompatDialog
  implements View.OnClickListener
{
  private final Activity activity;
  private final String message;
  
  public UpdateDialog(Activity activity, String message)
  {
    super(activity);
    this.activity = activity;
    this.message = message;
    // Neither back nor a tap outside closes it.
    setCancelable(false);
  }
  
  @Override
  public void onClick(View view)
  {
    // AppConfig.link is read on each click, not at construction, so the value opened is whatever
    // is set at click time.
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.link)));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before setContentView, because the window rejects
    // feature requests after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.update_dialog);
    getWindow().setGravity(Gravity.CENTER);
    // Clearing the default window background leaves only the inflated layout drawn.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    ((TextView) findViewById(R.id.update_message)).setText(message);
    // The dialog is its own listener, so onClick above handles this button alone.
    findViewById(R.id.update_button).setOnClickListener(this);
  }
}
