package com.galvafen.EuroCup2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fans.tsdcvdwwdfw.euro2020.R;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost
{
  @Test
  public void listsPlaylistsNewestFirst() throws Exception
  {
    MainActivity activity = AppHost.launch().get();
    // Right after setup the loading dialog is already up, before the background config load has
    // finished.
    assertTrue(activity.loadingDialog.isShowing());
    RecyclerView list = listed(activity);
    StringBuilder names = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.append(((TextView) list.getChildAt(i).findViewById(R.id.pl_txt)).getText()).append('\n');
    }
    System.out.println("Main screen lists:\n" + names);
    assertEquals("Sport channels\nEuro 2021\nNews\nHighlights\n", names.toString());
    // The wait ends once the third row's cover has turned into a loaded bitmap, and only then must
    // the loading dialog be gone.
    AppHost.until(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.pl_cov)).getDrawable() instanceof BitmapDrawable);
    assertFalse(activity.loadingDialog.isShowing());
    // The match is exact: one init with the ad JSON and one load of interstitial_1, so any further
    // ad call fails the test.
    assertEquals("I init {\"interstitial_1\":{\"network\":\"stand-in\"}}\nI loadAd interstitial_1\n", ads());
    assertTrue(ShadowLog.getLogsForTag("OneSignal").stream()
        .anyMatch(log -> log.msg.startsWith("setAppId called with id: 3f2b8c1e-5a4d-4e6f-9b7a-1c2d3e4f5a6b")));
  }

  @Test
  public void forcedUpdateBlocksTheApp() throws Exception
  {
    // The value is written into the backend's api.json for this test only, and
    // AppHost.restoreSettings writes the original back afterwards.
    AppHost.setting("upd", "true");
    MainActivity activity = AppHost.launch().get();
    AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Back must not dismiss the dialog, because it is not cancelable.
    dialog.onBackPressed();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.updateMessage), ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());
    assertFalse(activity.loadingDialog.isShowing());
    // A null adapter shows that the playlists are never listed while the update blocks the app.
    assertNull(activity.adapter);
  }

  @Test
  public void tappedPlaylistOpensThePlayerAndAnInterstitial() throws Exception
  {
    MainActivity activity = AppHost.launch().get();
    listed(activity).getChildAt(1).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayerActivity2.class.getName(), started.getComponent().getClassName());
    assertEquals("Euro 2021", PlaylistHolder.getInstance().getPlaylist().getName());
    // endsWith is used because the init and loadAd lines from launch come before the show.
    assertTrue(ads().endsWith("I showAd interstitial_1\n"));
  }

  @Test
  public void returningLoadsTheInterstitialAgain() throws Exception
  {
    ActivityController<MainActivity> controller = AppHost.launch();
    listed(controller.get());
    // A stop and restart cycle must log a second load of the same interstitial.
    controller.pause().stop().restart();
    assertTrue(ads().endsWith("I loadAd interstitial_1\nI loadAd interstitial_1\n"));
  }

  @Test
  public void failedConfigRequestIsRetriedAndATapClosesTheLoadingDialog() throws Exception
  {
    // This path answers 404, so every config request fails, and three logged attempts show that
    // the app retries.
    AppConfig.configUrl = AppHost.backend.base() + "/unavailable";
    MainActivity activity = AppHost.launch().get();
    AppHost.until(() -> AppHost.requests("GET /unavailable").size() >= 3);
    activity.loadingDialog.findViewById(android.R.id.content).performClick();
    assertFalse(activity.loadingDialog.isShowing());
    // With the URL pointed back at /config, a later retry succeeds and the list fills with its
    // four rows.
    AppConfig.configUrl = AppHost.backend.base() + "/config";
    assertEquals(4, listed(activity).getChildCount());
  }

  static RecyclerView listed(MainActivity activity) throws InterruptedException
  {
    AppHost.until(() -> activity.adapter != null);
    RecyclerView list = activity.findViewById(R.id.show_pl);
    // A forced measure and a fixed 1080×1920 layout make the RecyclerView create its child views,
    // so rows can be read by index.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  private static String ads()
  {
    return ShadowLog.getLogsForTag("AdsManager").stream().map(log -> "I " + log.msg + "\n").collect(Collectors.joining());
  }
}
