/*
 * Holds the app's shared string constants, including the save folder name that FragmentSaved lists
 * and the messages shown after a save attempt.
 */
package com.fenrinor.commons;

public class Constant {
    public static final String APP_NAME="Status Saver";
    /**
     * FragmentSaved appends this after the external storage root and a slash, so it names a folder
     * directly under that root.
     */
    public static final String SAVE_PATH_FOLDER="WhatsApp Status/";
    public static final String STATUS ="Status";
    public static final String SAVED ="Saved";
    public static final String KEY_IMAGE_PATH="KEY_IMAGE_PATH";
    public static final String KEY_VIDEO_PATH="KEY_VIDEO_PATH";
    public static final String VIDEO_PATH ="video_path";

    public static final String SAVE_SUCCESS_MESSAGE ="Saved Successfully.";
    public static final String SAVE_FAIELD_MESSAGE ="Error Please try again.";
}
