/*
 * Robolectric tests of the channel screen. open launches MainActivity, clicks one of its playlist
 * rows, builds PlayerActivity2 from the intent that click started and waits for the channel
 * adapter. row idles the main looper and lays the list out before reading a child, tap expands a
 * row before clicking a button inside it, and streamRequest waits until the backend has logged a
 * request for a stream path. The tests cover listing, search, in-app or external playback chosen
 * by the inout setting, rating and sharing, player controls, and the player being released and
 * rebuilt across the lifecycle and recreation.
 */
package com.galvafen.EuroCup2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fans.tsdcvdwwdfw.euro2020.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivity2Test extends AppHost
{
  /**
   * The controller is kept so that tests can drive pause, stop, restart and recreate on the same
   * activity.
   */
  private ActivityController<PlayerActivity2> controller;
  private PlayerActivity2 activity;

  /** Opens the "Euro 2021" playlist as MainActivity does, and waits for its channels. */
  private void open() throws Exception
  {
    open(1);
  }

  /**
   * playlist is a row index on the main screen; in MainActivityTest's expected order, 1 is "Euro
   * 2021" and 3 is "Highlights".
   */
  private void open(int playlist) throws Exception
  {
    MainActivity main = AppHost.launch().get();
    MainActivityTest.listed(main).getChildAt(playlist).performClick();
    // The intent that MainActivity started is handed to a new controller, because Robolectric does
    // not start the next activity by itself.
    controller = Robolectric.buildActivity(PlayerActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
    activity = controller.get();
    AppHost.until(() -> activity.adapter != null);
  }

  private View row(int position) throws InterruptedException
  {
    // Idling first applies pending adapter updates, such as filter results, before the list is
    // laid out.
    shadowOf(Looper.getMainLooper()).idle();
    activity.show_tvs.measure(0, 0);
    activity.show_tvs.layout(0, 0, 1080, 1920);
    // Past the last laid-out row this returns null, and shownNames relies on that to stop.
    return activity.show_tvs.getChildAt(position);
  }

  private void tap(int position, int button) throws InterruptedException
  {
    // Clicking the row expands its sub-item, and the row is looked up again after the next layout
    // before the button inside it is clicked.
    row(position).performClick();
    row(position).findViewById(button).performClick();
  }

  private String shownNames() throws InterruptedException
  {
    StringBuilder names = new StringBuilder();
    for (int i = 0; row(i) != null; i++) {
      names.append(((TextView) row(i).findViewById(R.id.txt_name)).getText()).append('\n');
    }
    return names.toString();
  }

  private String streamRequest(String path) throws InterruptedException
  {
    // The stream is fetched off the main thread, so the test waits for the log. The entry returned
    // is the request line followed by each header on its own indented line.
    AppHost.until(() -> !AppHost.requests("GET /stream/" + path).isEmpty());
    return AppHost.requests("GET /stream/" + path).get(0);
  }

  @Test
  public void listsTheChannelsWithAnArticle() throws Exception
  {
    open();
    assertEquals("Euro Sport 1\nNews 24\nEUROSPORT 2\n", shownNames());
    // The last dialog shown is the screen's loading dialog, which must be an AnimDialog that has
    // already been closed.
    Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
    assertTrue(loading instanceof AnimDialog);
    assertFalse(loading.isShowing());
    WebView article = activity.findViewById(R.id.post_description);
    // The article reaches the WebView as HTML data rather than as a URL.
    assertTrue(shadowOf(article).getLastLoadData().data.startsWith("<p>"));
    // In in-app mode the data layout stays hidden.
    assertEquals(View.GONE, activity.findViewById(R.id.data).getVisibility());
  }

  @Test
  public void unreachablePlaylistListsNoChannels() throws Exception
  {
    // The channels of the "Highlights" playlist can't be fetched, so no rows appear, yet the
    // loading dialog still closes.
    open(3);
    assertEquals("", shownNames());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void externalPlaybackShowsTheDataLayoutInstead() throws Exception
  {
    // "external" makes the screen hide the article WebView and show the data layout in its place.
    AppHost.setting("inout", "external");
    open();
    assertEquals(View.GONE, activity.findViewById(R.id.post_description).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.data).getVisibility());
  }

  @Test
  public void tappingARowShowsAndHidesItsSubItem() throws Exception
  {
    open();
    row(0).performClick();
    assertEquals(View.VISIBLE, row(0).findViewById(R.id.sub_item).getVisibility());
    // Expanding row 0 leaves the other rows collapsed, and a second click on row 0 collapses it
    // again.
    assertEquals(View.GONE, row(1).findViewById(R.id.sub_item).getVisibility());
    row(0).performClick();
    assertEquals(View.GONE, row(0).findViewById(R.id.sub_item).getVisibility());
  }

  @Test
  public void linkPlaysInTheAppWithTheChannelsHeaders() throws Exception
  {
    open();
    tap(0, R.id.Link1);
    String request = streamRequest("euro1.wav");
    // The ids query and all six headers come from the first channel's fields in the playlist.
    assertTrue(request, request.startsWith("GET /stream/euro1.wav?ids=1,2\n"));
    for (String header : Arrays.asList("User-agent: EuroAgent/2.0 (TV, Android)", "Origin: http://origin.example",
        "Referer: http://referer.example", "X-token: abc", "X-region: eu", "X-rating: 5")) {
      assertTrue(request, request.contains("\n  " + header));
    }
    // One track group shows that the silent WAV really loaded in the in-app player.
    AppHost.until(() -> activity.player.getCurrentTrackGroups().length == 1);
  }

  @Test
  public void linkHandsTheStreamToTheInstalledExternalPlayer() throws Exception
  {
    AppHost.setting("inout", "external");
    PackageInfo player = new PackageInfo();
    player.packageName = "org.example.player";
    // With a package of this name installed, the app hands the stream over instead of offering a
    // download.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
    open();
    tap(0, R.id.Link1);
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("org.example.player/org.example.player.PlayerActivity2", sent.getComponent().flattenToString());
    assertEquals(4, sent.getIntExtra("typestreaming", 0));
    // The extras carry the full stream URL, the user agent, origin and referer, then five header
    // slots in which the second and fourth are empty.
    assertEquals(Arrays.asList(AppHost.backend.base() + "/stream/euro1.wav?ids=1,2",
        "EuroAgent/2.0 (TV, Android)", "http://origin.example", "http://referer.example", "X-Token:abc", "", "X-Region:eu", "", "X-Rating:5"),
        Arrays.asList(sent.getStringExtra("url"), sent.getStringExtra("useragent"), sent.getStringExtra("origin"), sent.getStringExtra("referer"),
            sent.getStringExtra("e1"), sent.getStringExtra("e2"), sent.getStringExtra("e3"), sent.getStringExtra("e4"), sent.getStringExtra("e5")));
  }

  @Test
  public void linkWithoutTheExternalPlayerOffersItsDownload() throws Exception
  {
    // Here no player package is installed, so tapping the link opens a dialog offering the
    // download.
    AppHost.setting("inout", "external");
    open();
    tap(0, R.id.Link1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNotNull(dialog.findViewById(R.id.dialog_addpl_text));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the click's handler, which opens the store page for the player package.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("market://details?id=org.example.player", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void rateAndShare() throws Exception
  {
    open();
    tap(0, R.id.btn_rate);
    // Rate opens the store page for the app's own package.
    assertEquals("market://details?id=com.fans.tsdcvdwwdfw.euro2020", shadowOf(activity).getNextStartedActivity().getDataString());
    // The row is already expanded from tap, so the share button is clicked directly.
    row(0).findViewById(R.id.btn_share).performClick();
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("text/plain", share.getType());
    assertEquals(activity.getString(R.string.shareMessage) + "com.fans.tsdcvdwwdfw.euro2020", share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void searchKeepsMatchingNamesAndTheirOwnLinks() throws Exception
  {
    open();
    // The query " sport " keeps "Euro Sport 1" and "EUROSPORT 2", so the filter is expected to
    // ignore surrounding spaces and letter case.
    activity.adapter.getFilter().filter(" sport ");
    assertEquals("Euro Sport 1\nEUROSPORT 2\n", shownNames());
    tap(1, R.id.Link1);
    // After filtering, row 1 is "EUROSPORT 2", and the request must carry that channel's own user
    // agent, not that of the row at index 1 in the full list.
    assertTrue(streamRequest("eurosport2.wav").contains("User-agent: SportAgent/3.1"));
    // An empty query brings back the full list in its first order.
    activity.adapter.getFilter().filter("");
    assertEquals("Euro Sport 1\nNews 24\nEUROSPORT 2\n", shownNames());
  }

  @Test
  public void playerControls() throws Exception
  {
    open();
    // The settings button is pressed once before anything plays; only the second press, after
    // playback, is checked for a dialog.
    activity.findViewById(R.id.img_setting).performClick();
    tap(0, R.id.Link1);
    TextView endTime = activity.findViewById(R.id.tv_player_end_time);
    // "00:01" is the length of the one-second WAV the backend serves, and the current time can be
    // either side of it.
    AppHost.until(() -> "00:01".equals(endTime.getText().toString()));
    assertTrue(((TextView) activity.findViewById(R.id.tv_player_current_time)).getText().toString().matches("00:0[01]"));
    activity.findViewById(R.id.img_setting).performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    View playerView = activity.findViewById(R.id.player_view);
    playerView.findViewById(R.id.img_full_screen_enter_exit).performClick();
    // Entering full screen takes player_view out of the activity's view tree and asks for
    // landscape, and pressing again puts the same view back and asks for portrait.
    assertNull(activity.findViewById(R.id.player_view));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    playerView.findViewById(R.id.img_full_screen_enter_exit).performClick();
    assertEquals(playerView, activity.findViewById(R.id.player_view));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  public void switchingBackAndStopReleaseThePlayerAndStartRestoresIt() throws Exception
  {
    open();
    tap(0, R.id.Link1);
    Thread first = activity.player.getPlaybackLooper().getThread();
    tap(1, R.id.Link1);
    // Switching to another channel must release the previous player, so its playback thread ends
    // within 5 s.
    first.join(5000);
    assertFalse(first.isAlive());
    Thread playback = activity.player.getPlaybackLooper().getThread();
    // Back must release the current player too.
    activity.onBackPressed();
    playback.join(5000);
    assertFalse(playback.isAlive());
    open();
    tap(0, R.id.Link1);
    activity.player.setPlayWhenReady(false);
    activity.player.seekTo(500);
    // Stop drops the player. After restart it is rebuilt at the saved position, 500 ms, and stays
    // paused.
    controller.pause().stop();
    assertNull(activity.player);
    controller.restart().start().resume();
    AppHost.until(() -> activity.player.getCurrentTrackGroups().length == 1);
    assertEquals(500, activity.player.getCurrentPosition());
    assertFalse(activity.player.getPlayWhenReady());
  }

  @Test
  public void savedStateComesBackOnRecreation() throws Exception
  {
    open();
    tap(0, R.id.Link1);
    activity.player.setPlayWhenReady(false);
    // After recreation the paused state is applied only once a link is tapped again on the new
    // activity.
    activity = controller.recreate().get();
    AppHost.until(() -> activity.adapter != null);
    tap(0, R.id.Link1);
    assertFalse(activity.player.getPlayWhenReady());
  }

  @Test
  public void returningShowsTheInterstitialOnce() throws Exception
  {
    open();
    // A full stop-and-start cycle shows the interstitial once, and a bare pause and resume must
    // not show it again.
    controller.pause().stop().restart().start().resume();
    controller.pause().resume();
    assertEquals(1, ShadowLog.getLogsForTag("AdsManager").stream().filter(log -> log.msg.equals("showInterstitial interstitial_1")).count());
    assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().anyMatch(log -> log.msg.equals("loadInterstitial interstitial_1")));
  }
}
