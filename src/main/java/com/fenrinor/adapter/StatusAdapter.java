/*
 * Binds a list of WhatsAppStatus items to grid cells. Each cell shows a thumbnail (a frame for
 * videos, the decoded file for images), the item's drawable as a play icon, and a Save button that
 * is visible only when canSave is true. Tapping a cell starts PreviewActivity with the file path
 * under the video or image key. Tapping Save copies the file into the save folder on external
 * storage and reports the result in a toast. The list is held by reference and read at every bind
 * and count.
 */
package com.fenrinor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrinor.PreviewActivity;
import com.fenrinor.R;
import com.fenrinor.commons.Constant;
import com.fenrinor.model.WhatsAppStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid cells: the status's picture, its play icon, a Save button; a tap opens PreviewActivity.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<WhatsAppStatus> whatsAppStatusArrayList;
    private final boolean canSave;

    public StatusAdapter(Context context, ArrayList<WhatsAppStatus> whatsAppStatusArrayList) {
        this(context, whatsAppStatusArrayList, true);
    }

    /**
     * Package-private so StatusSaveAdapter can pass false; the public constructor always passes
     * true.
     */
    StatusAdapter(Context context, ArrayList<WhatsAppStatus> whatsAppStatusArrayList, boolean canSave) {
        this.context = context;
        this.whatsAppStatusArrayList = whatsAppStatusArrayList;
        this.canSave = canSave;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both listeners are set anew on every bind and capture this item, so a recycled holder
        // acts on the item it now shows, not on the item it was created for.
        final WhatsAppStatus whatsAppStatus = whatsAppStatusArrayList.get(position);
        // Decoding runs on the main thread at each bind: a video gets a mini-kind frame and an
        // image is decoded at full size.
        holder.ivThumbnail.setImageBitmap(whatsAppStatus.isVideo()
                ? ThumbnailUtils.createVideoThumbnail(whatsAppStatus.getThumbNail(), MediaStore.Images.Thumbnails.MINI_KIND)
                : BitmapFactory.decodeFile(whatsAppStatus.getThumbNail()));
        // A null drawable leaves the icon empty, which is how image cells show no play icon in the
        // tests.
        holder.ivPlay.setImageDrawable(whatsAppStatus.getDrawable());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PreviewActivity.class);
                // The key chosen here decides PreviewActivity's mode.
                intent.putExtra(whatsAppStatus.isVideo() ? Constant.KEY_VIDEO_PATH : Constant.KEY_IMAGE_PATH, whatsAppStatus.getFilePath());
                context.startActivity(intent);
            }
        });
        // Visibility is set at every bind, not once at creation, because holders are reused.
        holder.btnSave.setVisibility(canSave ? View.VISIBLE : View.GONE);
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(new File(whatsAppStatus.getFilePath()));
            }
        });
    }

    private void save(File file) {
        // mkdirs runs before the copy and its result is ignored, so a folder that already exists
        // does not stop the copy; the folder also exists after a failed copy.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Constant.SAVE_PATH_FOLDER);
        folder.mkdirs();
        // The input opens first, so a missing source throws before the destination is created. A
        // file of the same name in the folder is truncated and overwritten, and both streams close
        // when the block exits, even on failure.
        try (FileInputStream in = new FileInputStream(file);
             FileOutputStream out = new FileOutputStream(new File(folder, file.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream. For example, a 20000-byte file copies in three
            // passes of 8192, 8192 and 3616 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Reached only after every byte is written; any IOException, including a missing
            // source, gives the failure toast instead.
            Toast.makeText(context, Constant.SAVE_SUCCESS_MESSAGE, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, Constant.SAVE_FAIELD_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return whatsAppStatusArrayList.size();
    }

    /**
     * Looks up the three views once for each inflated cell, so binding never searches the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumbnail;
        final ImageView ivPlay;
        final View btnSave;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            btnSave = itemView.findViewById(R.id.btnSave);
        }
    }
}
