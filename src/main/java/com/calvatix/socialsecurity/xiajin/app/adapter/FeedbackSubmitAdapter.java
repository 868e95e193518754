/*
 * Shows the chosen photo files, loading each path as a file Uri. Clicking a photo's delete view
 * removes it from the caller's list, then notifies the RecyclerView and the RefreshListener.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.socialsecurity.xiajin.app.R;

import java.io.File;
import java.util.List;

/**
 * The photos chosen for a question. Removing one tells the RefreshListener.
 */
public class FeedbackSubmitAdapter extends RecyclerView.Adapter<FeedbackSubmitAdapter.PhotoViewHolder> {

    /**
     * The caller's list, which deletions edit in place.
     */
    private final List<String> photos;
    private final RefreshListener refreshListener;

    public FeedbackSubmitAdapter(List<String> photos, RefreshListener refreshListener) {
        this.photos = photos;
        this.refreshListener = refreshListener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        holder.photo.setImageURI(Uri.fromFile(new File(photos.get(position))));
        holder.delete.setOnClickListener(view -> {
            // The position is read when the click happens, because the bound position goes stale
            // after earlier removals. For example, after item 0 is removed, the former item 2 sits
            // at 1.
            int at = holder.getAdapterPosition();
            photos.remove(at);
            // Notifying the single removal keeps the RecyclerView's positions in step with the
            // shortened list.
            notifyItemRemoved(at);
            // The listener runs after the list has shrunk, so it sees the new count.
            refreshListener.onRefresh();
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        View delete;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.feedback_photo);
            delete = itemView.findViewById(R.id.feedback_photo_delete);
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
