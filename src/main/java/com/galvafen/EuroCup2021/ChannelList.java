/*
 * Wraps one list of channels; setChannels stores the given reference without copying it.
 */
package com.galvafen.EuroCup2021;

import java.util.List;

public class ChannelList
{
  private List<Channel> channels;
  
  public List<Channel> getChannels()
  {
    return channels;
  }
  
  public void setChannels(List<Channel> channels)
  {
    this.channels = channels;
  }
}
