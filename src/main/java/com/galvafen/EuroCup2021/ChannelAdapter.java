/*
 * Lists channels in a RecyclerView with name search, expandable rows, and link, rate and share
 * buttons on each row. The shown list (channels) and the full list (allChannels) are static, so
 * the last adapter built sets them for every holder and for the filter. Filtering reads
 * allChannels, puts the matches into channels and redraws. Button taps go to the static
 * ChannelClickListener or start activities through the static context.
 */
package com.galvafen.EuroCup2021;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fans.tsdcvdwwdfw.euro2020.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelAdapter
  extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>
  implements Filterable
{
  /**
   * Shown list. Its inner list is replaced on each filter result, so indices here are positions on
   * screen.
   */
  public static ChannelList channels;
  /**
   * Full list. It is set in the constructor and never filtered, so it stays the source for every
   * search and for full-list indices.
   */
  public static ChannelList allChannels;
  public static Context context;
  private static ChannelClickListener clickListener;
  View itemView;
  private Filter filter = new Filter()
  {
    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint)
    {
      ArrayList<Channel> matches = new ArrayList<>();
      // A null or empty query brings back every channel, which is how clearing the search restores
      // the full list.
      if ((constraint == null) || (constraint.length() == 0))
      {
        matches.addAll(ChannelAdapter.allChannels.getChannels());
      }
      else
      {
        // The query is lower-cased and trimmed, so a query of only spaces becomes empty and
        // matches every name. Likewise "Sport" becomes "sport" and matches a name like "Eurosport
        // 1".
        String query = constraint.toString().toLowerCase().trim();
        Iterator<Channel> iterator = ChannelAdapter.allChannels.getChannels().iterator();
        while (iterator.hasNext())
        {
          Channel channel = iterator.next();
          if (channel.getName().toLowerCase().contains(query)) {
            matches.add(channel);
          }
        }
      }
      Filter.FilterResults results = new Filter.FilterResults();
      results.values = matches;
      return results;
    }
    
    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results)
    {
      // Runs on the main thread after performFiltering. The matches replace channels' list, while
      // allChannels keeps the list it had.
      ChannelAdapter.channels.setChannels((List<Channel>)results.values);
      // refresh the shown list
      ChannelAdapter.this.notifyDataSetChanged();
    }
  };
  
  public ChannelAdapter(ChannelList channelList, Activity activity)
  {
    channels = channelList;
    context = activity;
    allChannels = new ChannelList();
    // Both wrappers start with the same list object. They part only when a filter result replaces
    // channels' list.
    allChannels.setChannels(channelList.getChannels());
    setHasStableIds(false);
  }
  
  // number of shown items
  @Override
  public int getItemCount()
  {
    return channels.getChannels().size();
  }
  
  public void setClickListener(ChannelClickListener listener)
  {
    clickListener = listener;
  }
  
  // binds the channel at the given position to the holder
  @Override
  public void onBindViewHolder(final ChannelViewHolder holder, final int position)
  {
    final Channel channel = channels.getChannels().get(position);
    holder.bind(channel);
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Flips the flag and rebinds only this row, so bind shows or hides its sub item.
        boolean selected = channel.isSelected();
        channel.setSelected(!selected);
        ChannelAdapter.this.notifyItemChanged(position);
      }
    });
    holder.nameText.setText(channels.getChannels().get(position).getName());
  }
  
  // creates a holder for one list row
  @Override
  public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvs_item, parent, false);
    return new ChannelViewHolder(itemView);
  }
  
  @Override
  public Filter getFilter()
  {
    return filter;
  }
  
  public static class ChannelViewHolder
    extends RecyclerView.ViewHolder
  {
    TextView nameText;
    View subItem;
    Button linkButton;
    Button rateButton;
    Button shareButton;
    
    public ChannelViewHolder(View view)
    {
      super(view);
      nameText = view.findViewById(R.id.txt_name);
      subItem = view.findViewById(R.id.sub_item);
      linkButton = view.findViewById(R.id.Link1);
      rateButton = view.findViewById(R.id.btn_rate);
      shareButton = view.findViewById(R.id.btn_share);
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (ChannelAdapter.clickListener != null) {
            ChannelAdapter.clickListener.onItemClick(getAdapterPosition());
          }
        }
      });
      linkButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Maps the tapped row to its index in the unfiltered list. For example, if a filter
          // shows two channels and the second is sixth in the full list, the listener gets
          // position 1 and index 5.
          int i = ChannelAdapter.allChannels.getChannels().indexOf(ChannelAdapter.channels.getChannels().get(getAdapterPosition()));
          if (ChannelAdapter.clickListener != null) {
            ChannelAdapter.clickListener.onLinkClick(getAdapterPosition(), i);
          }
        }
      });
      rateButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Opens the store page for this app's own package through its market URI.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ChannelAdapter.context.getPackageName()));
          ChannelAdapter.context.startActivity(intent);
        }
      });
      shareButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_SEND);
          // Shares the shareMessage string followed by the package name as plain text.
          intent.putExtra(Intent.EXTRA_TEXT, ChannelAdapter.context.getString(R.string.shareMessage) + ChannelAdapter.context.getPackageName());
          intent.setType("text/plain");
          ChannelAdapter.context.startActivity(intent);
        }
      });
    }
    
    private void bind(Channel channel)
    {
      boolean selected = channel.isSelected();
      // Visibility follows the Channel's flag, so the expanded state survives view recycling.
      subItem.setVisibility(selected ? View.VISIBLE : View.GONE);
      if (ChannelAdapter.channels.getChannels().get(getAdapterPosition()).getLinks().equals("1")) {
        linkButton.setVisibility(View.INVISIBLE);
      } else {
        linkButton.setVisibility(View.VISIBLE);
      }
    }
  }
  
  public interface ChannelClickListener
  {
    void onItemClick(int position);
    
    /**
     * position is the row on screen. fullListIndex is that channel's index in the unfiltered list.
     */
    void onLinkClick(int position, int fullListIndex);
  }
}
