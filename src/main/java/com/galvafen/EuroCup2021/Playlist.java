package com.galvafen.EuroCup2021;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Stored in the Parse class "Playlist" with fields cover, name and url.
 */
@ParseClassName("Playlist")
public class Playlist
  extends ParseObject
{
  public static ParseQuery<Playlist> buildQuery()
  {
    return ParseQuery.getQuery(Playlist.class);
  }
  
  public String getCoverUrl()
  {
    // Gives null when no cover file is attached, which the image loader takes as no image.
    if (getParseFile("cover") != null) {
      return getParseFile("cover").getUrl();
    }
    return null;
  }
  
  public String getName()
  {
    return getString("name");
  }
  
  public String getUrl()
  {
    return getString("url");
  }
}
