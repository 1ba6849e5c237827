/*
 * Turns an M3U-style text stream into a ChannelList. The whole stream is read into one string and
 * split on "#EXTINF", and each entry that is not a header becomes a Channel. The static fields
 * hold the values of the last parsed channel and change on every call.
 */
package com.galvafen.EuroCup2021;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class PlaylistParser
{
  public List<List<String>> links = new ArrayList<>();
  public static String code = "A1";
  public static String category = "A1";
  public static String language = "A1";
  public static String country = "A1";
  public static String quality = "A1";
  public static String region = "A1";
  public static String epg = "A1";
  public static String rating = "A1";
  public ArrayList<String> currentLinks = new ArrayList<>();
  
  public String readStream(InputStream stream)
  {
    try
    {
      // The \A delimiter makes the whole stream a single token. An empty stream throws, and the
      // catch turns that into an empty string, which parses to an empty list.
      return new Scanner(stream).useDelimiter("\\A").next();
    }
    catch (NoSuchElementException e) {}
    return "";
  }
  
  public ChannelList parseChannels(InputStream stream)
  {
    ChannelList channelList = new ChannelList();
    List<Channel> channels = new ArrayList<>();
    String[] entries = readStream(stream).split("#EXTINF");
    for (int i = 0; i < entries.length; i++)
    {
      // Reset for each entry, so each channel's link list holds just its own link.
      currentLinks = new ArrayList<>();
      String entry = entries[i];
      // The text before the first "#EXTINF", and any entry holding "#EXTM3U", count as the
      // header, and no channel is made from them.
      boolean isHeader = i == 0 || entry.contains("#EXTM3U");
      String logoSeparator = ":";
      if (isHeader)
      {
        if (entry.contains("#PLAYLIST"))
        {
          entry.substring(7, entry.indexOf("#PLAYLIST"));
          entry.substring(entry.indexOf("#PLAYLIST") + 9).replace(":", "");
        }
      }
      else
      {
        Channel channel = new Channel();
        // The entry must contain a comma, because parts[1] is read without a check.
        String[] parts = entry.split(",");
        String logo;
        if (parts[0].contains("tvg-logo"))
        {
          parts[0].substring(0, parts[0].indexOf("tvg-logo")).replace(":", "").replace("\n", "");
          logo = parts[0].substring(parts[0].indexOf("tvg-logo") + 8).replace("=", "");
          logoSeparator = "\"";
        }
        else
        {
          logo = parts[0];
        }
        logo.replace(logoSeparator, "").replace("\n", "");
        // after the comma: the name, then '@'-separated channel fields
        String name = parts[1].substring(0, parts[1].indexOf("@")).replace("\n", "");
        // Splitting from the first '@' leaves an empty string at index 0, so the fields start at
        // 1. For example, "Name@c@l@k@g@n@q@r@e@t" gives fields[1] as c and fields[9] as t, and
        // fewer than ten fields throws.
        String[] fields = parts[1].substring(parts[1].indexOf("@")).replace("\n", "").split("@");
        code = fields[1];
        currentLinks.add(fields[2]);
        category = fields[3];
        language = fields[4];
        country = fields[5];
        quality = fields[6];
        region = fields[7];
        epg = fields[8];
        rating = fields[9];
        links.add(currentLinks);
        channel.setLinks(links);
        channel.setCode(code);
        channel.setCategory(category);
        channel.setLanguage(language);
        channel.setCountry(country);
        channel.setQuality(quality);
        channel.setRegion(region);
        channel.setEpg(epg);
        channel.setRating(rating);
        channel.setName(name);
        channels.add(channel);
      }
    }
    channelList.setChannels(channels);
    return channelList;
  }
}
