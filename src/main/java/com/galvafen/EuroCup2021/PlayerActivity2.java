/*
 * Plays channels from a remote playlist, either in an embedded ExoPlayer view or by handing the
 * link to a separate player app. onCreate shows a loading dialog and starts PlaylistLoadTask,
 * which downloads and parses the playlist off the main thread; setupPlaylist then fills the
 * RecyclerView and dismisses the dialog. A channel click stores its position in the static
 * selection fields, reads its first link and its code, and calls preparePlayer. When
 * AppConfig.sources is empty, preparePlayer builds a SimpleExoPlayer whose HTTP headers come from
 * that channel's fields; otherwise it sends an explicit intent to the app named by
 * AppConfig.packageName. Lifecycle methods release the player on pause or stop and rebuild it at
 * the saved window and position, while a Handler refreshes the time labels once a second.
 */
package com.galvafen.EuroCup2021;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fans.tsdcvdwwdfw.euro2020.R;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as the click listener for the settings and fullscreen buttons, and as the PlaybackPreparer
 * that playerView calls back into. Its controller visibility callback does nothing.
 */
public class PlayerActivity2 extends AppCompatActivity implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Moved by enterFullscreen and exitFullscreen between frame_layout_main and the fullscreen
     * dialog, so its parent changes at run time.
     */
    private PlayerView playerView;

    /**
     * Set in onCreate from the application context. isPackageInstalled uses it to look for the
     * external player app.
     */
    public PackageManager packageManager;
    private FrameworkMediaDrm mediaDrm;
    private MediaSource mediaSource;
    /**
     * Rebuilt by each preparePlayer call in local mode and set to null by releasePlayer. onClick
     * checks it before it opens the track dialog.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Outlives each player. saveTrackSelectorParameters copies it back before release, and
     * onSaveInstanceState puts it in the bundle, so track choices survive a rebuild.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    View mViewNeedOffset;

    private Handler handler; //Timebar
    private StringBuilder formatBuilder;//Timebar
    private Formatter formatter;//Timebar

    /**
     * Chooses the MediaSource factory in buildMediaSource. onCreate sets it to 4, which selects
     * progressive media.
     */
    private int streamType;

    /**
     * Static, so a later instance of the activity starts from the channel last picked.
     * setupPlaylist's click handler writes both fields.
     */
    public static int selectedPosition = 0;
    public static int selectedFullListIndex = 0;

    SimpleExoPlayer player;


    WebView descriptionView;
    private String descriptionOne;
    private String descriptionTwo;
    private String descriptionThree;
    private String selectedDescription;
    private RelativeLayout dataLayout;
    /**
     * Inclusive bounds of the random pick in onCreate. With 1 and 4 the pick is 1, 2, 3 or 4.
     */
    int minIndex=1;
    int maxIndex=4;

    /**
     * Playback state kept across player rebuilds. savePlayerState fills these fields,
     * resetPlaybackState clears them, and onStart or onResume seek back to them.
     */
    private boolean autoPlay;
    private int resumeWindow;
    private long resumePosition;
    private Dialog fullscreenDialog;
    private ImageView fullscreenButton;
    /**
     * True while playerView sits in the fullscreen dialog. onClick reads it to choose between
     * entering and leaving fullscreen.
     */
    private boolean fullscreen = false;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ImageView settingButton;


    RecyclerView show_tvs;
    private RelativeLayout allCatLayout;
    /**
     * Written on the AsyncTask worker thread in doInBackground and read on the main thread only
     * after onPostExecute has called setupPlaylist.
     */
    ChannelList playlist;
    ChannelAdapter adapter;
    String playlistUrl;
    InputStream inputStream;
    Playlist selectedPlaylist;
    /**
     * The selected channel's first link. It stays null until a channel is clicked, and onStart and
     * onResume skip the rebuild while it is null.
     */
    String url;
    /**
     * Taken from the selected channel's code. buildMediaSource sends it as the HTTP User-Agent.
     */
    String userAgent;
    private String origin;
    private String referer;
    private String extraHeader1;
    private String extraHeader2;
    private String extraHeader3;
    private String extraHeader4;
    private String extraHeader5;
    /**
     * Shown in onCreate and dismissed in setupPlaylist, so it covers the whole playlist download,
     * whether the download succeeds or fails.
     */
    private AnimDialog loadingDialog;
    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * Must run before the first enterFullscreen, because enterFullscreen adds playerView to this
     * dialog. onCreate calls it near its end.
     */
    private void initFullscreenDialog() {
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // Pressing back in fullscreen first moves the view back into the layout and
                // restores portrait. The dialog's own back handling then closes it.
                if (fullscreen) exitFullscreen();
                super.onBackPressed();
            }
        };
    }

    private void preparePlayer() {
        // An empty AppConfig.sources means local playback in this activity. Any entry in it
        // switches to the external player app.
        if(AppConfig.sources.isEmpty()){
            /* play the stream in this activity's own player */

            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // EXTENSION_RENDERER_MODE_PREFER lets ExoPlayer use extension renderers ahead of the
            // platform ones when they are present.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            // Applies the parameters saved from the previous player or restored from the bundle,
            // so a rebuilt player keeps the earlier track choices.
            trackSelector.setParameters(trackSelectorParameters);
            // The allocator's individual allocation size is 13107200 bytes, which is 12.5 × 1024 ×
            // 1024.
            DefaultAllocator allocator = new DefaultAllocator(true, 13107200);
            // The buffer durations are a minimum of 15 s, a maximum of 50 s, 2.5 s buffered before
            // playback starts and 5 s after a rebuffer. There is no byte target, and time
            // thresholds take priority over size.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(15000, 50000, 2500, 5000).setTargetBufferBytes(C.LENGTH_UNSET).setPrioritizeTimeOverSizeThresholds(true).build();
            player = new SimpleExoPlayer.Builder(this, renderersFactory
                    ).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            // autoPlay is true after resetPlaybackState; otherwise it holds the value saved from
            // the previous player or the bundle.
            player.setPlayWhenReady(autoPlay);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);
            // Registering this activity as preparer routes the view's prepare requests to preparePlayback(),
            // which calls preparePlayer again.
            playerView.setPlaybackPreparer(this);
            // When the playlist has no channels, the player is attached to the view but never
            // prepared, so nothing plays.
            if (playlist.getChannels().size() != 0) {
                // Each "$$$" in the stored text becomes a comma, so "a$$$b" becomes "a,b". Running
                // the replacement again changes nothing, because no "$$$" is left.
                url = url.replace("$$$",",");
                userAgent = userAgent.replace("$$$",",");
                mediaSource = buildMediaSource(Uri.parse(url), streamType);
                player.prepare(mediaSource);
                disableUnusedRenderers();
            }


        } else {
            /* hand the stream to the external player app, or offer to install it */
            if (isPackageInstalled(AppConfig.packageName,packageManager)){
                url = url.replace("$$$",",");
                userAgent = userAgent.replace("$$$",",");
                // Each field has its fixed token removed, in the same way buildMediaSource does.
                // The results travel as string extras instead of request headers.
                origin = playlist.getChannels().get(selectedPosition).getCategory().replace("toto","");
                referer = playlist.getChannels().get(selectedPosition).getLanguage().replace("titi","");
                extraHeader1 = playlist.getChannels().get(selectedPosition).getCountry().replace("no1","");
                extraHeader2 = playlist.getChannels().get(selectedPosition).getQuality().replace("no2","");
                extraHeader3 = playlist.getChannels().get(selectedPosition).getRegion().replace("no3","");
                extraHeader4 = playlist.getChannels().get(selectedPosition).getEpg().replace("no4","");
                extraHeader5 = playlist.getChannels().get(selectedPosition).getRating().replace("no5","");
                // The explicit component targets the class PlayerActivity2 inside
                // AppConfig.packageName. startActivity throws ActivityNotFoundException if that
                // app has no such activity.
                Intent sendData = new Intent(Intent.ACTION_SEND);
                sendData.setComponent(new ComponentName(AppConfig.packageName, AppConfig.packageName + ".PlayerActivity2"));
                sendData.putExtra("typestreaming",4);
                sendData.putExtra("url",url);
                sendData.putExtra("useragent",userAgent);
                sendData.putExtra("origin",origin);
                sendData.putExtra("referer",referer);
                sendData.putExtra("e1",extraHeader1);
                sendData.putExtra("e2",extraHeader2);
                sendData.putExtra("e3",extraHeader3);
                sendData.putExtra("e4",extraHeader4);
                sendData.putExtra("e5",extraHeader5);
                startActivity(sendData);
            } else {
                // Reached when the external app is missing. The user can go to its store page or
                // cancel.
                showDownloadDialog();
            }

        }
    }

    /**
     * The view has to leave its current parent before addContentView, because a view can have only
     * one parent.
     */
    private void enterFullscreen() {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        parent.removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreen = true;
        fullscreenDialog.show();
        // Forces landscape while fullscreen. exitFullscreen forces portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Runs on the main thread from onPostExecute once the playlist has been fetched, or replaced
     * by an empty list after a failure.
     */
    private void setupPlaylist() {
        adapter = new ChannelAdapter(playlist, this);
        show_tvs.setAdapter(adapter);
        show_tvs.setLayoutManager(new LinearLayoutManager(this));

        LinearLayoutManager llm = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        show_tvs.setLayoutManager(llm);

        // Dismissing the loading dialog here means it stays up until the list is ready to tap.
        loadingDialog.dismiss();

        adapter.setClickListener(new ChannelAdapter.ChannelClickListener() {
            @Override
            public void onItemClick(int id) {
            }

            @Override
            public void onLinkClick(int position, int fullListIndex) {

                // The static fields keep the last choice across instances of this activity.
                // buildMediaSource and preparePlayer read the header fields from selectedPosition.
                selectedPosition = position;
                selectedFullListIndex = fullListIndex;
                // Only the first link of the selected channel is used.
                url = playlist.getChannels().get(selectedPosition).getLinks().get(selectedFullListIndex).get(0);
                url = url.replace("$$$",",");
                // The channel's code field serves as the User-Agent. The "$$$" replacement on the
                // next line applies the same rule as for the url.
                userAgent = playlist.getChannels().get(selectedPosition).getCode();
                userAgent = userAgent.replace("$$$",",");
                if(player != null){
                    // Any existing player is released before preparePlayer builds a new one, so
                    // two players never share playerView and the old one frees its resources.
                    player.release();
                }
                preparePlayer();
            }

        });

    }


    private void releaseMediaDrm() {
        if (mediaDrm != null) {
            mediaDrm.release();
            throw null;
        }
    }

    /**
     * The track parameters and playback position are saved before release, because they are read
     * from the live player. After this call the player and trackSelector are null.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            savePlayerState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
        releaseMediaDrm();
    }

    /**
     * The handler is created on the main thread here, so the runnable runs on the main thread and
     * may touch the TextViews. onDestroy removes its callbacks.
     */
    private void startProgressUpdates(){
        handler = new Handler();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // The runnable reschedules itself every 1000 ms until onDestroy, and updates the
                // labels at each tick that finds a player.
                if(player != null) {
                    // The millisecond positions are cast to int before formatting. An int holds up
                    // to 2147483647 ms, about 24.8 days.
                    currentTimeView.setText(formatTime((int) player.getCurrentPosition()));
                    endTimeView.setText(formatTime((int) player.getDuration()));
                }

                //repeat the same runnable code block again after 1 second
                // 'this' is referring to the runnable object
                handler.postDelayed(this, 1000);
            }
        };

        //first run of the runnable
        handler.post(runnable);
    }
    /**
     * Inflates R.layout.dialog_addpl as the body of an alert with a download button and a cancel
     * button.
     */
    private void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_addpl, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Not cancelable, so tapping outside or pressing back does not close the dialog; only the
        // two buttons do.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.DownS), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                openMarket(AppConfig.packageName);
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }
    private void disableUnusedRenderers() {
        if (player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackSelections = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackSelections == null) {
            return;
        }
        for (int i = 0; i < mappedTrackSelections.getRendererCount(); i++) {
            if (mappedTrackSelections.getTrackGroups(i).length != 0) {
                player.getRendererType(i);
            }
        }
    }

    /**
     * Math.max clamps a negative content position to 0, so the later seekTo gets a position that
     * is not negative.
     */
    private void savePlayerState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        }
    }

    private void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * Passes a null extension and forwards the stream type unchanged.
     */
    private MediaSource buildMediaSource(Uri uri, int type) {
        return buildMediaSource(uri, null, type);
    }

    /**
     * Builds the HTTP factory first, adds the channel's headers to its default request properties,
     * wraps it, and then picks the media source type from the type argument.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension, int type) {
        int timeoutExo = 8000;
        // The arguments are the User-Agent, no transfer listener, 8000 ms connect and read
        // timeouts, and true to follow redirects between http and https.
        HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, timeoutExo, timeoutExo, true);
        // Origin and Referer are set on every request, even when removing the fixed token leaves
        // an empty string.
        origin = playlist.getChannels().get(selectedPosition).getCategory().replace("toto","");
        referer = playlist.getChannels().get(selectedPosition).getLanguage().replace("titi","");
        httpDataSourceFactory.getDefaultRequestProperties().set("Origin", origin);
        httpDataSourceFactory.getDefaultRequestProperties().set("Referer", referer);
        extraHeader1 = playlist.getChannels().get(selectedPosition).getCountry().replace("no1","");
        // Header fields that are empty after their token is removed are skipped, so a channel may
        // supply from none up to all five extra headers.
        if(extraHeader1.length() != 0){
            // Each non-empty extra header must be "key:value". Text with no colon throws
            // ArrayIndexOutOfBoundsException at array[1]. The value runs to the end, so "X-A:b:c"
            // sends X-A with value "b:c".
            String[] array = extraHeader1.split(":", 2);
            String key = array[0];
            String value = array[1];
            httpDataSourceFactory.getDefaultRequestProperties().set(key,value);
        }
        extraHeader2 = playlist.getChannels().get(selectedPosition).getQuality().replace("no2","");
        if(extraHeader2.length() != 0 ){
            String[] array = extraHeader2.split(":", 2);
            String key = array[0];
            String value = array[1];
            httpDataSourceFactory.getDefaultRequestProperties().set(key,value);
        }
        extraHeader3 = playlist.getChannels().get(selectedPosition).getRegion().replace("no3","");
        if(extraHeader3.length() != 0) {
            String[] array = extraHeader3.split(":", 2);
            String key = array[0];
            String value = array[1];
            httpDataSourceFactory.getDefaultRequestProperties().set(key,value);
        }
        extraHeader4 = playlist.getChannels().get(selectedPosition).getEpg().replace("no4","");
        if(extraHeader4.length() != 0) {
            String[] array = extraHeader4.split(":", 2);
            String key = array[0];
            String value = array[1];
            httpDataSourceFactory.getDefaultRequestProperties().set(key,value);
        }
        extraHeader5 = playlist.getChannels().get(selectedPosition).getRating().replace("no5","");
        if(extraHeader5.length() != 0){
            String[] array = extraHeader5.split(":", 2);
            String key = array[0];
            String value = array[1];
            httpDataSourceFactory.getDefaultRequestProperties().set(key,value);
        }

        // DefaultDataSourceFactory serves local schemes such as file and content itself and hands
        // http and https URIs to the factory holding the headers.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, null, httpDataSourceFactory);
        // 1 selects DASH, 2 SmoothStreaming, 3 HLS and 4 progressive media. Any other value
        // throws.
        switch (type) {

            case 1:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);

            case 2:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);

            case 3:
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                // Chunkless preparation lets HLS finish preparing from playlist data without first
                // downloading media segments when the playlist declares enough format information.
                factory.setAllowChunklessPreparation(true);
                return factory.createMediaSource(uri);



            case 4:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type:");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and this method
     * turns that exception into false.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Tries the market: scheme first. If no app handles it, it falls back to the store's web page.
     */
    private void openMarket(String myPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName));
            // The activity is started from the application context, which is not an activity, so
            // Android requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent viewIntent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + myPackageName));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(viewIntent);
        }
    }
    /**
     * For example, 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, formatted as "1:02:05".
     * 125000 ms has no hours and gives "02:05".
     */
    private String formatTime(int timeMs) {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * playerView gets the first chance at each key event, such as media or D-pad keys. The
     * activity's default handling runs only if playerView does not consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Fetches and parses the playlist on a worker thread, then continues on the main thread in
     * onPostExecute. It stores its results in the activity's fields and returns nothing.
     */
    private class PlaylistLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... uri) {
            try {
                // Only the first argument is read. fetchPlaylist always passes exactly one URL.
                URL url = new URL(uri[0]);
                final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                inputStream = conn.getInputStream();
                PlaylistParser parser = new PlaylistParser();
                // PlaylistParser reads the channels from the response body. Any exception in the
                // connection or the parse falls into the catch below.
                playlist = parser.parseChannels(inputStream);

            } catch (Exception e) {
                e.printStackTrace();
                // A failed fetch or parse leaves an empty list, which setupPlaylist shows as no
                // channels.
                playlist = new ChannelList();
                playlist.setChannels(new ArrayList<>());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once doInBackground has returned, so playlist is assigned by
            // the time setupPlaylist reads it.
            setupPlaylist();
        }
    }


    /**
     * Starts a new PlaylistLoadTask. An AsyncTask instance can run only once, so each fetch needs
     * a fresh one.
     */
    private void fetchPlaylist(String url) throws IOException {
        new PlaylistLoadTask().execute(url);
    }


    /**
     * Makes the next player start playing at once, at its default position. onCreate calls it when
     * there is no saved bundle, and onNewIntent calls it for each new intent.
     */
    private void resetPlaybackState() {
        autoPlay = true;
        // unset window index and position
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Always adds playerView back to frame_layout_main, which is the container it starts in.
     */
    private void exitFullscreen(){
        ViewGroup parent = (ViewGroup) playerView.getParent();
        parent.removeView(playerView);
        ((FrameLayout) findViewById(R.id.frame_layout_main)).addView(playerView);
        fullscreen = false;
        fullscreenDialog.dismiss();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Binds the views, chooses the description or data panel, restores or resets the playback
     * state, starts the timer, and then loads the playlist named by PlaylistHolder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player2);

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout frameLayout = findViewById(R.id.frame_layout_main);

        allCatLayout = findViewById(R.id.allcat);
        allCatLayout.setVisibility(View.VISIBLE);
        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        ImageView play = findViewById(R.id.exo_play);
        ImageView pause = findViewById(R.id.exo_pause);
        currentTimeView = findViewById(R.id.tv_player_current_time);
        DefaultTimeBar timeBar = findViewById(R.id.exo_progress);
        endTimeView = findViewById(R.id.tv_player_end_time);
        settingButton = findViewById(R.id.img_setting);
        // The fullscreen button is found inside playerView, so it lives in the player's own layout
        // and moves with the view into the dialog.
        fullscreenButton = playerView.findViewById(R.id.img_full_screen_enter_exit);
        fullscreenButton.setOnClickListener(this);
        dataLayout = findViewById(R.id.data);
        descriptionOne =
                "<p>La Liga leaders Atletico Madrid drew 0-0 at Barcelona, handing control of the title " +
                        "race to Real Madrid on Saturday.<br><br>If Zinedine Zidane&apos;s Real win their final" +
                        " four matches, starting with the clash against Sevilla on Sunday, they will be " +
                        "champions.<br><br>Ousmane Dembele might have won it for Barcelona, who moved " +
                        "second on 75 points from 35 games, but headed over late on.<br><br>Atletico " +
                        "lead with 77 points from 35, while Real Madrid, third, are on 74 but have " +
                        "played a game less.<br><br>Lionel Messi fired over a free-kick in the final" +
                        " stages, but Barcelona&apos;s captain could not help Ronald Koeman&apos;s team muscle " +
                        "into first position.<br><br>Atletico now need to win their remaining games and" +
                        " hope rivals Real drop points to win the title after this tight, tense but " +
                        "ultimately fruitless battle at Camp Nou.</p>";

        descriptionTwo = "<p>Harry Maguire is a potential fitness doubt for Manchester United&apos;s Europa League final" +
                " after Ole Gunnar Solskjaer said his captain could miss a &quot;few weeks&quot; with the injury " +
                "sustained against Aston Villa.<br><br>The England centre-back was visibly hurt following " +
                "a challenge with Anwar El Ghazi in Sunday&apos;s 3-1 comeback Premier League win and had to be " +
                "replaced by Eric Bailly after 78 minutes.<br><br>Red Devils boss Solskjaer is waiting to " +
                "learn the extent of the damage to the lower leg, and with the Europa League final against" +
                " Villarreal scheduled for May 26, Maguire&apos;s status for the fixture is unclear.<br><br>" +
                "&quot;Hopefully that [the final] will be okay with Harry,&quot; Solskjaer said.<br><br>" +
                "&quot;I don&apos;t know. We need to check it. It might be a few weeks or a month - we&nbsp;" +
                "don&apos;t know.<br><br>&quot;It was his calf or lower leg. I think the player landed on him and" +
                " he twisted something.&quot;<br><br>However, Solskjaer clarified that the damage may not be " +
                "too bad.<br><br>&quot;I don&apos;t know how serious it is. He might be available on Tuesday, he " +
                "might not,&quot; he added.<br><br>Maguire had previously played every minute in the Premier " +
                "League since joining from Leicester City. His run of 71 games in succession means he only " +
                "tied Gary Pallister for an outfield United player in the competition - with the ex-Red Devils " +
                "defender coincidentally also seeing his streak ended by injury at Villa Park in the 1995-96 " +
                "season.<br><br>&quot;Harry has been excellent and it&apos;s almost unheard of, the minutes he&apos;s played," +
                "&quot; Solskjaer said.<br><br>&quot;His fitness is very good - he&apos;s robust. But, today, it looked like" +
                " the boy landed on him and he twisted his ankle.&quot;<br><br>For the 10th time this season, United " +
                "had to come from behind in an away league match to avoid defeat, with a Bruno Fernandes penalty " +
                "and efforts from Mason Greenwood and Edinson Cavani cancelling out Bertrand Traore&apos;s fine first-" +
                "half strike.<br><br>Greenwood - who with 16 Premier League goals now has the most as a teenager " +
                "for United, beating Wayne Rooney&apos;s previous benchmark of 15 - hailed the character to fight back " +
                "again.<br><br>&quot;It is some achievement. We don&apos;t really want to go behind but it gives us a little" +
                " boost to come back and get the win,&quot; he told BBC Sport.<br><br>&quot;It was well-improved [in the " +
                "second half]. Ole said his bits in the changing room. It seemed to pay off.<br><br>&quot;To be on the" +
                " main stage and scoring important goals like today, it means a lot.<br><br>&quot;We just concentrate on" +
                " ourselves, we take it game by game. We want to get as many points as we can and keep the pressure on</p>";

        descriptionThree =  "<p>Real Madrid captain Sergio Ramos has suffered a hamstring injury that could keep him out of the " +
                "final stages of a thrilling title race in La Liga.<br><br>Ramos made his first Madrid appearance for seven weeks " +
                "when he played in the 2-0 Champions League semi-final second-leg defeat at Chelsea on Wednesday.<br><br>But he " +
                "has now suffered his third injury of the season, missing training ahead of the huge clash with title rivals Sevilla" +
                " on Sunday. A club statement on Saturday read: &quot;Following the tests carried out on Sergio Ramos by the Real Madrid" +
                " medical services, he has been diagnosed with tendinosis in the semimembranosus muscle of his left hamstring. His " +
                "recovery will continue to be assessed.&quot;<br><br>Spanish media are already speculating whether this latest injury " +
                "means Ramos has played his last match for Madrid. The 35-year-old is out of contract at the end of the season and" +
                " is yet to agree a renewal with just four matches left to play. After the Chelsea loss, Ramos issued a rallying cry" +
                " to his team-mates, insisting Madrid had &quot;a history built on victories but has always risen from defeats&quot;, calling" +
                " on them to give everything to secure league glory.<br>&nbsp;</p>";
        descriptionView = findViewById(R.id.post_description);
        loadingDialog = new AnimDialog(PlayerActivity2.this);
        loadingDialog.show();
        // nextInt(4) gives 0 to 3, so index is 1 to 4. Index 1 and index 2 each pick one text,
        // while 3 and 4 both pick descriptionThree, giving it a chance of 2 in 4.
        int index = new Random().nextInt(maxIndex - minIndex + 1) + minIndex;
        if(index == 1) {
            selectedDescription = descriptionOne;
        } else if (index == 2) {
            selectedDescription = descriptionTwo;
        } else {
            selectedDescription = descriptionThree;
        }
        // Local mode shows the chosen HTML in the WebView. External mode hides it and shows the
        // data layout.
        if(AppConfig.sources.isEmpty()){
            descriptionView.loadData(selectedDescription, "text/html; charset=UTF-8", null);
        } else {
            descriptionView.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        settingButton.setOnClickListener(this);
        packageManager = getApplicationContext().getPackageManager();
        // Fixes the local player to progressive media for every channel.
        streamType = 4;

        // The keys read here match those written in onSaveInstanceState. Without a bundle, the
        // default parameters and a reset state apply.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            resumeWindow = savedInstanceState.getInt("window");
            resumePosition = savedInstanceState.getLong("position");
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            resetPlaybackState();
        }
        // This starts once per onCreate, and the timer repeats until onDestroy.
        startProgressUpdates();


        ButterKnife.bind(this);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // PlaylistHolder is a shared singleton that holds the playlist to open. Its URL is what
        // PlaylistLoadTask downloads.
        selectedPlaylist = PlaylistHolder.getInstance().getPlaylist();
        playlistUrl = selectedPlaylist.getUrl();

        if ( savedInstanceState != null ) {
            fullscreen = savedInstanceState.getBoolean("playerFullscreen");
        }
        if ( getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        initFullscreenDialog();
        try {
            fetchPlaylist(playlistUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed finishes the activity. The player is then stopped and released so
     * playback ends at once instead of waiting for onStop.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(player != null) {
            player.stop();
            player.release();

        }
    }

    /**
     * Removes every pending callback, which ends the self-rescheduling progress runnable. The
     * handler is never null here, because onCreate creates it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Above API 23 the player is kept from onStart to onStop, so it stays alive while the activity
     * is visible but paused, for example in multi-window mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A player that onStop released is built again on the chosen link, at its saved window
        // and position.
        if (Util.SDK_INT > 23 && url != null && AppConfig.sources.isEmpty()) {
            preparePlayer();
            // Seeks to the window and position saved by releasePlayer through savePlayerState, or
            // by onSaveInstanceState.
            player.seekTo(resumeWindow, resumePosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same for a player that onPause released.
        if (Util.SDK_INT <= 23 && url != null && AppConfig.sources.isEmpty()) {
            preparePlayer();
            player.seekTo(resumeWindow, resumePosition);
        }
        // onRestart runs before onResume only when the activity comes back from the stopped state,
        // so the interstitial is shown on such returns and not on the first launch, where the
        // field starts at 0.
        if (interstitialState == 2) {
            MainActivity.adManager.showInterstitial("interstitial_1");
            interstitialState = 1;
        }
    }


    /**
     * At API 23 and below, onPause is the last callback the app can count on, so the player is
     * released here.
     */
    @Override
    public void onPause() {
        super.onPause();
        // At most one of onPause and onStop releases the player: onPause when Util.SDK_INT is 23 or less,
        // onStop when it is greater.
        if ( Util.SDK_INT <= 23) {
            if ( playerView != null ) playerView.onPause();
            releasePlayer();
        }
    }



    @Override
    public void onStop() {
        super.onStop();
        if ( Util.SDK_INT > 23 ) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }


    /**
     * A new intent drops the current player and its resume point, so the next preparePlayer starts
     * fresh with autoPlay on.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        resetPlaybackState();
        setIntent(intent);
    }


    /**
     * Saves the current state first, so the bundle holds the live player's track parameters and
     * position when a player exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveTrackSelectorParameters();
        savePlayerState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", resumeWindow);
        outState.putLong("position", resumePosition);
    }

    @Override
    public void preparePlayback() {
        // preparePlayback() is the callback used by playerView through setPlaybackPreparer(this).
        preparePlayer();
    }
    // interstitial state: 2 after onRestart, back to 1 once handled in onResume
    private int interstitialState;

    /**
     * Starts loading the interstitial ad when the activity returns from the stopped state.
     * onResume shows it once interstitialState is 2.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        MainActivity.adManager.loadInterstitial("interstitial_1");
        interstitialState = 2;
    }
    /**
     * Handles the settings button and the fullscreen toggle. Both are registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_setting) {
            // The dialog is offered only when a player exists and track info exists, meaning a
            // source has been prepared. Index 0 selects the first renderer.
            if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
                // The dialog offers single fixed tracks of the first renderer: the option to turn
                // the renderer off is hidden, and adaptive selections are not allowed.
                TrackSelectionDialogBuilder dialogBuilder = new TrackSelectionDialogBuilder(this,"Select Video Resolution",trackSelector, 0);
                dialogBuilder.setShowDisableOption(false);
                dialogBuilder.setAllowAdaptiveSelections(false);
                dialogBuilder.build().show();
            }
        } else if( v.getId() == R.id.img_full_screen_enter_exit ) {
            // Toggles the view between the inline layout and the fullscreen dialog, according to
            // the current fullscreen flag.
            if (!fullscreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        }
    }

}
