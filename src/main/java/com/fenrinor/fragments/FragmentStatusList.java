/*
 * Lists the files in WhatsApp's hidden .Statuses media folder on external storage as a
 * three-column grid, or a "no status" text when none are found. Each file is wrapped in a
 * WhatsAppStatus and marked as video or image by its name. The list is reversed before it reaches
 * StatusAdapter. Loading happens on every onResume and after storage permission is granted. Unlike
 * FragmentSaved, becoming visible does not trigger a reload.
 */
package com.fenrinor.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.R;
import com.fenrinor.adapter.StatusAdapter;
import com.fenrinor.model.WhatsAppStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FragmentStatusList extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Rebuilt by every loadStatus call and passed to a new adapter.
     */
    ArrayList<WhatsAppStatus> whatsAppStatusArrayList;
    private TextView tvNoStatusFound;
    static final int REQUEST_CODE_PERMISSION=123;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_list,container,false);
        recyclerView = view.findViewById(R.id.rvStatusList);
        tvNoStatusFound = view.findViewById(R.id.tvNoStatusFound);
        // May call loadStatus right away, which needs only the two views found above. The layout
        // manager is attached after this call.
        getStoragePermission();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Only delegates to the superclass, so visibility changes alone never refresh this list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so statuses that appeared while the app was away
        // are picked up.
        loadStatus();
    }

    private void loadStatus(){
        whatsAppStatusArrayList = new ArrayList<>();
        // This path is fixed relative to the external storage root. A missing or unreadable folder
        // makes listFiles return null, which leads to the empty-state text.
        File parentFile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        File[] files = parentFile.listFiles();

        if (files != null && files.length > 0) {
            for (File f : files) {
                WhatsAppStatus whatsAppStatus = new WhatsAppStatus();
                whatsAppStatus.setFilePath(f.getAbsolutePath());
                whatsAppStatus.setThumbNail(f.getAbsolutePath());
                // This is a substring test on the full path. Anything without ".mp4" gets no
                // overlay drawable and is shown as an image.
                if (f.getAbsolutePath().contains(".mp4")){
                    whatsAppStatus.setVideo(true);
                    whatsAppStatus.setDrawable(getResources().getDrawable(R.drawable.play));
                }else{
                    whatsAppStatus.setDrawable(null);
                    whatsAppStatus.setVideo(false);
                }

                whatsAppStatusArrayList.add(whatsAppStatus);
            }
        }

        if (whatsAppStatusArrayList.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            tvNoStatusFound.setVisibility(View.VISIBLE);

        }else{
            recyclerView.setVisibility(View.VISIBLE);
            tvNoStatusFound.setVisibility(View.GONE);

            // Reverses the list in place. For files a, b, c in listFiles order, the grid shows c,
            // b, a. listFiles promises no particular order, so this is not a date sort.
            Collections.reverse(whatsAppStatusArrayList);
            recyclerView.setAdapter(new StatusAdapter(getActivity(),whatsAppStatusArrayList));
        }
    }

    private void getStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadStatus();
        } else {
            // The outcome is handled in onRequestPermissionsResult below.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // On a grant the list loads at once. An empty or denied result only shows a toast,
                // and the empty-state view stays as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadStatus();
                } else {
                    Toast.makeText(getActivity(), "Please Allow External Storage Permission", Toast.LENGTH_LONG).show();
                }
        }

    }
}
