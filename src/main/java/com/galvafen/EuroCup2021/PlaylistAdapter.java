/*
 * Shows Playlist rows, each with its name and a cover image loaded by Picasso from the Parse file
 * URL. The adapter reads the given list directly, so changes to that list appear after a notify
 * call. Row taps report the adapter position to a single static PlaylistClickListener that every
 * instance shares.
 */
package com.galvafen.EuroCup2021;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fans.tsdcvdwwdfw.euro2020.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistAdapter
  extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>
{
  List<Playlist> playlists;
  /**
   * Static, so setting it on one adapter changes it for all of them. While it is null, taps do
   * nothing.
   */
  private static PlaylistClickListener clickListener;
  View view;
  
  public PlaylistAdapter(List<Playlist> playlists)
  {
    this.playlists = playlists;
    setHasStableIds(false);
  }
  
  // number of shown items
  @Override
  public int getItemCount()
  {
    return playlists.size();
  }
  
  public void setClickListener(PlaylistClickListener listener)
  {
    clickListener = listener;
  }
  
  // binds the playlist at the given position to the holder
  @Override
  public void onBindViewHolder(PlaylistViewHolder holder, int position)
  {
    holder.title.setText(playlists.get(position).getName());
    // A playlist without a cover gives a null URL here, which shows no image.
    Picasso.get().load(playlists.get(position).getCoverUrl()).into(holder.cover);
  }
  
  // creates a holder for one list row
  @Override
  public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Inflates without attaching, since the RecyclerView adds the row itself.
    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
    return new PlaylistViewHolder(view);
  }
  
  public interface PlaylistClickListener
  {
    void onItemClick(int position);
  }
  
  public static class PlaylistViewHolder
    extends RecyclerView.ViewHolder
  {
    TextView title;
    ImageView cover;
    
    public PlaylistViewHolder(View view)
    {
      super(view);
      cover = view.findViewById(R.id.pl_cov);
      title = view.findViewById(R.id.pl_txt);
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (PlaylistAdapter.clickListener != null) {
            // Sends the row's current position, which indexes into the adapter's playlists list.
            PlaylistAdapter.clickListener.onItemClick(getAdapterPosition());
          }
        }
      });
    }
  }
}
