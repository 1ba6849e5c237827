package com.galvafen.EuroCup2021;

/**
 * The app's settings: the backend's config address, and the values MainActivity reads from it.
 */
public class AppConfig
{
  /**
   * Answers "serverUrl@@userAgent"; here the backend stand-in in stubs/ on this machine.
   */
  public static String configUrl = "http://127.0.0.1:8021/config";
  /**
   * Key of the settings array in the api.php answer.
   */
  public static String jsonArrayKey = "App12";
  /**
   * The external player's package.
   */
  public static String packageName;
  /**
   * Empty: streams play in this app; otherwise in the external player.
   */
  public static String sources = "";
  public static String update;
  public static String updateInStoreOrSer;
  /**
   * UpdateDialog's button opens this address with an ACTION_VIEW intent; it is read at each tap,
   * not when the dialog opens.
   */
  public static String link;
  public static String oneSignalAppId;
  public static String adData;
}
