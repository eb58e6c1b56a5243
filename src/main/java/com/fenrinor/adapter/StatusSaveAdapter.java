package com.fenrinor.adapter;

import android.content.Context;

import com.fenrinor.model.WhatsAppStatus;

import java.util.ArrayList;

/**
 * The Saved tab's grid: the same cells as StatusAdapter, without the Save button.
 */
public class StatusSaveAdapter extends StatusAdapter {
    public StatusSaveAdapter(Context context, ArrayList<WhatsAppStatus> whatsAppStatusArrayList) {
        super(context, whatsAppStatusArrayList, false);
    }
}
