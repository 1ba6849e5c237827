/*
 * Unit tests of PlaylistParser on a two-entry M3U held in memory. The #EXTM3U header yields no
 * channel, and each #EXTINF line yields one, with or without a tvg-logo attribute. The text after
 * the comma splits on @ into name, code, stream link and eight further fields. The links come back
 * as one list shared by every channel, in file order.
 */
package com.galvafen.EuroCup2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PlaylistParserTest
{
  private static final String M3U = "#EXTM3U\n"
      + "#EXTINF:-1 tvg-logo=\"http://logo.example/a.png\",Sport One@UA/1@http://s.example/1.m3u8@toto@http://ref.example@X-A:1@no2@no3@no4@no5\n"
      + "#EXTINF:-1,News Two@UA/2@http://s.example/2.m3u8@http://o.example@titi@no1@X-Q:hd@X-R:eu@X-E:on@X-S:5\n";

  @Test
  public void headerMakesNoChannelAndEntriesWithOrWithoutLogoDo()
  {
    List<Channel> channels = new PlaylistParser().parseChannels(stream(M3U)).getChannels();
    assertEquals(2, channels.size());
    assertEquals("Sport One", channels.get(0).getName());
    assertEquals("News Two", channels.get(1).getName());
  }

  @Test
  public void everyFieldLandsInItsPlace()
  {
    Channel channel = new PlaylistParser().parseChannels(stream(M3U)).getChannels().get(1);
    // The third @ field, the stream URL, has no getter here; the fields after it map in turn to
    // category, language, country, quality, region, epg and rating.
    assertEquals(Arrays.asList("UA/2", "http://o.example", "titi", "no1", "X-Q:hd", "X-R:eu", "X-E:on", "X-S:5"),
        Arrays.asList(channel.getCode(), channel.getCategory(), channel.getLanguage(), channel.getCountry(),
            channel.getQuality(), channel.getRegion(), channel.getEpg(), channel.getRating()));
  }

  @Test
  public void allChannelsShareOneLinksListInFileOrder()
  {
    List<Channel> channels = new PlaylistParser().parseChannels(stream(M3U)).getChannels();
    // assertSame requires both channels to return the very same list object, not equal copies.
    assertSame(channels.get(0).getLinks(), channels.get(1).getLinks());
    assertEquals(Arrays.asList(Arrays.asList("http://s.example/1.m3u8"), Arrays.asList("http://s.example/2.m3u8")),
        channels.get(0).getLinks());
  }

  private static ByteArrayInputStream stream(String text)
  {
    // The text is encoded as UTF-8 bytes so that the parser reads it as an input stream, the form
    // it takes in parseChannels.
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }
}
