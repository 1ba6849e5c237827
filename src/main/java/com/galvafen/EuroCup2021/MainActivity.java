/*
 * Startup flow for the playlist screen: onCreate shows a loading dialog and calls fetchConfig,
 * which reads a server address and User-Agent, sets up Parse and chains into loadRemoteConfig.
 * That JSON response fills AppConfig and then either shows an update dialog or fetches playlists
 * and starts the ad manager. fetchPlaylists hands its result to setupRecycler, which fills the
 * list and dismisses the dialog. Tapping an item opens PlayerActivity2 through PlaylistHolder.
 * Both HTTP steps call themselves again on failure.
 */
package com.galvafen.EuroCup2021;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import ads.manager.core.AdsManager;
import com.fans.tsdcvdwwdfw.euro2020.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.onesignal.OneSignal;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    ViewGroup main;
    PlaylistAdapter adapter;

    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so other classes can reach the same ad manager; assigned in onCreate before any
     * request starts.
     */
    public static AdsManager adManager;
    /**
     * Static and null until the first successful fetchConfig response sets it along with
     * serverUrl.
     */
    public static String userAgent;
    public static String serverUrl;
    /**
     * Shown in onCreate; dismissed either in setupRecycler or when the update dialog replaces it.
     */
    public WtDialog loadingDialog;


    /**
     * Replaced by the query result before the adapter is built, so click positions index the same
     * list the adapter shows.
     */
    List<Playlist> playlists = new ArrayList<>();

    /**
     * Results arrive newest first by createdAt; on a ParseException nothing happens and the
     * loading dialog stays visible.
     */
    private void fetchPlaylists() {
        ParseQuery<Playlist> query = Playlist.buildQuery();
        query.orderByDescending("createdAt");

        query.findInBackground(new FindCallback<Playlist>() {
            @Override
            public void done(List<Playlist> result, ParseException e) {
                if (e == null) {
                    playlists = result;
                    setupRecycler();
                }
            }
        });
    }

    private void fetchConfig() {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        client.get(AppConfig.configUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                String urls = new String(responseBody);
                // For a body "A@@B", serverUrl becomes "A" and userAgent "B"; anything after a
                // second "@@" is ignored.
                String[] strs = urls.split("@@");
                serverUrl = strs[0];
                userAgent = strs[1];

                // Parse is set up only once the server address is known
                ParseObject.registerSubclass(Playlist.class);
                // Parse must be initialized before loadRemoteConfig runs, since fetchPlaylists,
                // reached from there, queries through it.
                Parse.Configuration.Builder builder = new Parse.Configuration.Builder(MainActivity.this.getApplicationContext());
                // loadRemoteConfig builds its JSON address from this same serverUrl prefix.
                builder.server(serverUrl + "/Apps/App12/");
                builder.applicationId("");
                builder.clientKey("");

                Parse.initialize(builder.build());
                // Only a successful answer gets here (a failure retries instead), so serverUrl and
                // userAgent are set.
                loadRemoteConfig();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                // Retries right away with a new client, so startup waits here until a request
                // succeeds.
                fetchConfig();
            }
        });
    }


    /**
     * Runs inside the Parse callback, after playlists has been assigned.
     */
    private void setupRecycler() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);


        adapter = new PlaylistAdapter(playlists);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        loadingDialog.dismiss();

        adapter.setClickListener(new PlaylistAdapter.PlaylistClickListener() {
            @Override
            public void onItemClick(int position) {

                // startActivity only queues the launch, so the holder below is filled before
                // PlayerActivity2 can read it.
                Intent intent = new Intent(MainActivity.this, PlayerActivity2.class);
                startActivity(intent);
                PlaylistHolder.getInstance().setPlaylist(playlists.get(position));
                adManager.showAd("interstitial_1");

            }
        });

    }


    private void loadRemoteConfig() {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        // The User-Agent from the config response is set before the request, so the JSON call
        // sends it.
        client.setUserAgent(userAgent);

        String jsonUrl = serverUrl + "/Apps/App12/api.php";
        client.get(jsonUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.getJSONArray(AppConfig.jsonArrayKey);
                    // Only the first array element is used; if any of the seven keys is missing,
                    // getString throws and the catch below skips the update check, the playlists
                    // and OneSignal.
                    JSONObject remoteResult = array.getJSONObject(0);
                    AppConfig.packageName = remoteResult.getString("Pl");
                    AppConfig.sources = remoteResult.getString("inout");
                    AppConfig.update = remoteResult.getString("upd");
                    AppConfig.updateInStoreOrSer = remoteResult.getString("updInStOrSer");
                    AppConfig.link = remoteResult.getString("link");
                    AppConfig.oneSignalAppId = remoteResult.getString("One");
                    AppConfig.adData = remoteResult.getString("AllData");

                    // Only the exact string "true" shows the update dialog; any other value takes
                    // the normal path.
                    if (AppConfig.update.equals("true")) {
                        // Dismissed here because setupRecycler, which would otherwise dismiss it,
                        // is never reached on this path.
                        MainActivity.this.loadingDialog.dismiss();
                        UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, getString(R.string.updateMessage));
                        updateDialog.show();
                    } else {
                        fetchPlaylists();

                        try {
                            // Once initialized, interstitial_1 is loaded so the item click can
                            // show it.
                            adManager.init(AppConfig.adData, getApplicationContext(), new AdsManager.InitListener() {
                                @Override
                                public void onInitialized() {
                                    adManager.loadAd("interstitial_1");
                                }

                                @Override
                                public void onError(String error) {
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // SetUp OneSignal
                    OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
                    OneSignal.initWithContext(getApplicationContext());
                    OneSignal.setAppId(AppConfig.oneSignalAppId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                // Same immediate retry as fetchConfig's failure path.
                loadRemoteConfig();
            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills main and recyclerView through MainActivity_ViewBinding; recyclerView is used right
        // below.
        ButterKnife.bind(this);

        linearLayoutManager = new LinearLayoutManager(MainActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A one-span grid places one item per row, like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        loadingDialog = new WtDialog(this);
        loadingDialog.show();
        adManager = AdsManager.getInstance();
        fetchConfig();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests a fresh interstitial_1 each time the activity returns from being stopped, such
        // as coming back from the player.
        adManager.loadAd("interstitial_1");
    }
}
