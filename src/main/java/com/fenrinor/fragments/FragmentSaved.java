/*
 * Shows the files in the app's save folder on external storage as a three-column grid, or a "no
 * status" text when nothing is found. Each file becomes a WhatsAppStatus, and names containing
 * ".mp4" are marked as video and given the play drawable. The list is rebuilt from disk on every
 * onResume and whenever the page becomes visible, so files saved since the last load appear.
 * Reading needs WRITE_EXTERNAL_STORAGE; if it is missing, the system prompt is shown and loading
 * continues from onRequestPermissionsResult.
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
import com.fenrinor.adapter.StatusSaveAdapter;
import com.fenrinor.commons.Constant;
import com.fenrinor.model.WhatsAppStatus;

import java.io.File;
import java.util.ArrayList;

public class FragmentSaved extends Fragment {
    private RecyclerView recyclerView;
    private TextView tvNoStatusFound;
    /**
     * Identifies this fragment's storage request when the result comes back in
     * onRequestPermissionsResult.
     */
    static final int REQUEST_CODE_PERMISSION=123;
    /**
     * Replaced by a new list on each load, then handed to a new adapter.
     */
    ArrayList<WhatsAppStatus> whatsAppStatusArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved,container,false);
        recyclerView = view.findViewById(R.id.rvSaved);
        tvNoStatusFound = view.findViewById(R.id.tvNoStatusFound);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));

        // Must run after both views above are assigned, because loadSaved changes their
        // visibility.
        getStoragePermission();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when this page becomes visible, so the grid reflects the folder as it is now.
        if (isVisibleToUser){
            loadSaved();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSaved();
    }

    private void loadSaved(){
        whatsAppStatusArrayList = new ArrayList<>();
        File parentFile = new File(Environment.getExternalStorageDirectory() + "/" + Constant.SAVE_PATH_FOLDER);
        // listFiles returns null when the folder does not exist or cannot be read. That case and
        // an empty folder both lead to the empty-state text below.
        File[] files = parentFile.listFiles();

        if (files != null && files.length > 0) {
            for (File f : files) {
                WhatsAppStatus whatsAppStatus = new WhatsAppStatus();
                whatsAppStatus.setFilePath(f.getAbsolutePath());
                whatsAppStatus.setThumbNail(f.getAbsolutePath());
                // This is a substring test, so any path containing ".mp4" anywhere counts as
                // video. Everything else is treated as an image with no overlay drawable.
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
            // A fresh adapter is built on each load rather than updating the previous one.
            recyclerView.setAdapter(new StatusSaveAdapter(getActivity(),whatsAppStatusArrayList));
        }
    }

    private void getStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadSaved();
        } else {
            // The user's answer arrives in onRequestPermissionsResult below.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // An empty grantResults array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadSaved();
                } else {
                    Toast.makeText(getActivity(), "Please Allow External Storage Permission", Toast.LENGTH_LONG).show();
                }
        }

    }
}
