/*
 * Holds one channel's parsed data as plain fields with getters and setters. It also holds a
 * selection flag that the list adapter flips to expand or collapse the channel's row. Setters
 * store the given values as they are, with no checks, so any field may stay null until set.
 */
package com.galvafen.EuroCup2021;

import java.util.List;

public class Channel
{
  private String name;
  private String code;
  private String country;
  private String quality;
  private String region;
  private String epg;
  private String rating;
  private String category;
  private String language;
  /**
   * Public, and set by reference. The parser passes in a list of link lists, and the adapter reads
   * it back through getLinks.
   */
  public List<List<String>> links;
  /**
   * Starts false. It changes only through setSelected, which the adapter calls on each row tap to
   * toggle it.
   */
  private boolean selected;
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setLinks(List<List<String>> links)
  {
    this.links = links;
  }
  
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public List<List<String>> getLinks()
  {
    return links;
  }
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public String getCode()
  {
    return code;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public String getCountry()
  {
    return country;
  }
  
  public void setQuality(String quality)
  {
    this.quality = quality;
  }
  
  public String getQuality()
  {
    return quality;
  }
  
  public void setRegion(String region)
  {
    this.region = region;
  }
  
  public String getRegion()
  {
    return region;
  }
  
  public void setEpg(String epg)
  {
    this.epg = epg;
  }
  
  public String getEpg()
  {
    return epg;
  }
  
  public void setRating(String rating)
  {
    this.rating = rating;
  }
  
  public String getRating()
  {
    return rating;
  }
  
  public void setCategory(String category)
  {
    this.category = category;
  }
  
  public String getCategory()
  {
    return category;
  }
  
  public void setLanguage(String language)
  {
    this.language = language;
  }
  
  public String getLanguage()
  {
    return language;
  }
  
  public boolean isSelected()
  {
    return selected;
  }
}
