package ads.manager.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK, which can't be had here: it shows no ads, it reads its settings as JSON
 * and logs each call.
 */
public class AdsManager
{
  private static final String TAG = "AdsManager";
  private static AdsManager instance;

  public interface InitListener
  {
    void onInitialized();

    void onError(String error);
  }

  public static AdsManager getInstance()
  {
    if (instance == null) {
      instance = new AdsManager();
    }
    return instance;
  }

  public void init(String data, Context context, InitListener listener) throws JSONException
  {
    Log.i(TAG, "init " + new JSONObject(data));
    listener.onInitialized();
  }

  public void loadAd(String placement)
  {
    Log.i(TAG, "loadAd " + placement);
  }

  public void showAd(String placement)
  {
    Log.i(TAG, "showAd " + placement);
  }

  public void loadInterstitial(String placement)
  {
    Log.i(TAG, "loadInterstitial " + placement);
  }

  public void showInterstitial(String placement)
  {
    Log.i(TAG, "showInterstitial " + placement);
  }
}
