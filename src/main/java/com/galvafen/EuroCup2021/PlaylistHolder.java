/*
 * Keeps one Playlist in a single instance, created on the first getInstance call, so callers can
 * set it and read it. It starts as an empty new Playlist rather than null.
 */
package com.galvafen.EuroCup2021;

public class PlaylistHolder
{
  private static PlaylistHolder instance;
  private Playlist playlist = new Playlist();
  
  private PlaylistHolder() {}
  
  public static PlaylistHolder getInstance()
  {
    if (instance == null) {
      instance = new PlaylistHolder();
    }
    return instance;
  }
  
  public Playlist getPlaylist()
  {
    return playlist;
  }
  
  public void setPlaylist(Playlist playlist)
  {
    this.playlist = playlist;
  }
}
