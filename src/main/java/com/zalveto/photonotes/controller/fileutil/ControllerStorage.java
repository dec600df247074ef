/*
 * Resolves where the app keeps its database, images and audio, choosing among internal app
 * storage, the default app-specific external directory, and mounted removable volumes on API 24
 * and above. A storage is identified by a display name: the localized labels for internal and
 * external, the canonical "Internal" and "External" that are saved in settings, or a volume
 * description. The selected name and a use-external flag are read from and written to
 * ControllerSettings. getStorageFile resolves a name to a base directory, then appends the app
 * folder and its subfolders, creating directories on demand.
 */
package com.zalveto.photonotes.controller.fileutil;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControllerStorage {
    /**
     * Index 0 is always the localized internal label and index 1 the external one. The mounted
     * removable volumes follow in the order StorageManager reports them, and
     * getIndexOfSelectedStorageOption relies on these positions.
     */
    public static String[] getStorageOptions(Context context) {
        List<String> storageOptions = new ArrayList<>();
        storageOptions.add(getLocalizedInternalStorageName(context));
        storageOptions.add(getLocalizedExternalStorageName(context));

        List<String> removableStorageNames = getRemovableStorageNames(context);
        storageOptions.addAll(removableStorageNames);

        return storageOptions.toArray(new String[0]);
    }

    /**
     * Maps the saved selection to a position in getStorageOptions. Internal or external names,
     * localized or canonical, map straight to 0 or 1, and a null or empty selection falls back to
     * the use-external flag. Any other name is looked up case-insensitively among the current
     * options. A saved volume description that is no longer listed therefore ends on the flag
     * fallback: 1 if the flag is set, else 0.
     */
    public static int getIndexOfSelectedStorageOption(Context context) {
        ControllerSettings controllerSettings = new ControllerSettings(context);
        String selectedStorageName = controllerSettings.getSelectedStorageName();

        if(selectedStorageName != null && !selectedStorageName.isEmpty()) {
            if(isStorageInternal(context, selectedStorageName)) {
                return 0;
            } else if(isStorageExternal(context, selectedStorageName)) {
                return 1;
            }
        } else {
            return controllerSettings.useExternalStorage() ? 1 : 0;
        }

        String[] storageOptions = getStorageOptions(context);
        for (int i = 0; i < storageOptions.length; i++) {
            if(storageOptions[i].equalsIgnoreCase(selectedStorageName)) {
                return i;
            }
        }

        return controllerSettings.useExternalStorage() ? 1 : 0;
    }

    /**
     * Retrieves a File object representing the specified type of storage (STORAGE_TYPE) within the specified storage.
     * If `storageName` is null or empty, the currently selected storage from the preferences is utilized.
     *
     * @param context     The application context.
     * @param storageName The name of the storage to retrieve the file from. If null or empty, the current selected storage is used.
     * @param type        The type of storage to access.
     * @return A File object representing the specified storage type within the specified storage option.
     */
    public static File getStorageFile(Context context, StorageType type, String storageName) {
        // A blank name means the saved selection decides, and failing that the use-external flag.
        // The localized label is substituted so that the later checks see a concrete name.
        if (storageName == null || storageName.isEmpty()) {
            ControllerSettings controllerSettings = new ControllerSettings(context);
            String selectedStorageName = controllerSettings.getSelectedStorageName();
            if(selectedStorageName != null && !selectedStorageName.isEmpty()) {
                storageName = selectedStorageName;
            } else {
                if(controllerSettings.useExternalStorage()) {
                    storageName = getLocalizedExternalStorageName(context);
                } else {
                    storageName = getLocalizedInternalStorageName(context);
                }
            }
        }

        // A name other than internal or external must be one of the current options, which means a
        // mounted removable volume. The contains check is case-sensitive. Otherwise internal
        // storage is chosen and persisted.
        if(!isStorageInternal(context, storageName) && !isStorageExternal(context, storageName)) {
            String[] storageOptions = getStorageOptions(context);
            List<String> arrayList = Arrays.asList(storageOptions);
            if(!arrayList.contains(storageName)) {
                // Unknown storage: fall back to the internal storage and store it as selected.
                storageName = getLocalizedInternalStorageName(context);
                ControllerSettings controllerSettings = new ControllerSettings(context);
                controllerSettings.setSelectedStorageName(storageName, context);
            }
        }

        // Internal storage has no app subfolder: the parent and app directories are both the files
        // directory. The database sits in the platform database directory instead of beside the
        // media.
        if(isStorageInternal(context, storageName)) {
            if ((type == StorageType.STORAGE_TYPE_PARENT_DIR) || (type == StorageType.STORAGE_TYPE_PNP_DIR)) {
                return getInternalStorageDir(context);
            } else if (type == StorageType.STORAGE_TYPE_DB_MAIN_FILE) {
                File dbFile = context.getDatabasePath("database.db");
                return dbFile;
            }
        }

        // For internal storage this is again the files directory, so images and audio become
        // filesDir/images and filesDir/audio.
        File parentStorageDir = getStorageDirByName(context, storageName);

        if (type == StorageType.STORAGE_TYPE_PARENT_DIR) {
            return parentStorageDir;
        }

        // Non-internal storage gets an app folder. For example, external storage with
        // STORAGE_TYPE_IMAGES_DIR resolves to getExternalFilesDir(null)/Photo Notes Plus/images,
        // and the database to .../Photo Notes Plus/database.db.
        if (!isStorageInternal(context, storageName)) {
            parentStorageDir = new File(parentStorageDir + File.separator + "Photo Notes Plus");
            parentStorageDir = createDirIfNotExist(parentStorageDir);

            if (type == StorageType.STORAGE_TYPE_PNP_DIR) {
                return parentStorageDir;
            }
        }

        if (type == StorageType.STORAGE_TYPE_DB_MAIN_FILE) {
            File dbFile = new File(parentStorageDir + File.separator + "database.db");
            return dbFile;
        } else if (type == StorageType.STORAGE_TYPE_IMAGES_DIR) {
            File imagesDir = new File(parentStorageDir + File.separator + "images");
            imagesDir = createDirIfNotExist(imagesDir);
            return imagesDir;
        } else if (type == StorageType.STORAGE_TYPE_AUDIO_DIR) {
            File audioDir = new File(parentStorageDir + File.separator + "audio");
            audioDir = createDirIfNotExist(audioDir);
            return audioDir;
        }

        return parentStorageDir;
    }

    /**
     * Internal and external are stored under the canonical names "Internal" and "External", which
     * isStorageInternal and isStorageExternal accept in any locale. Removable volume descriptions
     * are stored as given. The use-external flag is cleared, so later fallbacks that consult it
     * pick internal storage.
     */
    public static void setSelectedStorageName(Context context, String storageName) {
        if(isStorageInternal(context, storageName)) {
            storageName = "Internal";
        }
        if(isStorageExternal(context, storageName)) {
            storageName = "External";
        }

        ControllerSettings controllerSettings = new ControllerSettings(context);

        controllerSettings.setSelectedStorageName(storageName, context);
        controllerSettings.setUseExternalStorage(false, context);
    }

    /**
     * A failed mkdirs is only logged. The same File is returned whether or not the directory now
     * exists, so callers may receive a path that is missing.
     */
    private static File createDirIfNotExist(File dir) {
        if (!dir.exists() && !dir.isDirectory()) {
            if (dir.mkdirs()) {
                Log.i("zalveto_log", "dir created");
            } else {
                Log.w("zalveto_log", "Unable to create dir!");
            }
        }
        return dir;
    }

    /**
     * A removable volume whose description matches case-insensitively wins. Unlike in
     * getRemovableStorageNames, its mount state is not checked here, and a volume whose directory
     * cannot be found is passed over. Names that match no volume and are neither internal nor
     * external fall to the use-external flag.
     */
    private static File getStorageDirByName(Context context, String storageName) {
        ControllerSettings controllerSettings = new ControllerSettings(context);

        // Removable volumes are matched by their description.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume storageVolume : sm.getStorageVolumes()) {
                if(storageVolume.isRemovable()) {
                    if (storageVolume.getDescription(context).equalsIgnoreCase(storageName)) {
                        File sdDir = getStorageVolumeFile(context, storageVolume);
                        if (sdDir != null) {
                            return sdDir;
                        }
                    }
                }
            }
        }

        if(isStorageInternal(context, storageName)) {
            return getInternalStorageDir(context);
        }

        if(isStorageExternal(context, storageName)) {
            return getDefaultExternalStorageDir(context);
        }

        if(controllerSettings.useExternalStorage()) {
            return getDefaultExternalStorageDir(context);
        }

        return getInternalStorageDir(context);

    }

    private static String getLocalizedInternalStorageName(Context context) {
        Resources resources = context.getResources();
        String s = resources.getString(R.string.txt_internal);
        return s;
    }

    private static String getLocalizedExternalStorageName(Context context) {
        Resources resources = context.getResources();
        String s = resources.getString(R.string.txt_external);
        Log.d("zalveto", "getExternalStorageName, s=" + s);
        return s;
    }

    /**
     * Matches either the localized label or "Internal", ignoring case. storageName must be
     * non-null because it is dereferenced directly.
     */
    private static boolean isStorageInternal(Context context, String storageName) {
        if(storageName.equalsIgnoreCase(getLocalizedInternalStorageName(context)) || storageName.equalsIgnoreCase("Internal")){
            return true;
        }

        return false;
    }

    private static boolean isStorageExternal(Context context, String storageName) {
        if(storageName.equalsIgnoreCase(getLocalizedExternalStorageName(context)) || storageName.equalsIgnoreCase("External")){
            return true;
        }

        return false;
    }

    private static File getInternalStorageDir(Context context) {
        return context.getFilesDir();
    }

    private static File getDefaultExternalStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * Only removable volumes whose state is mounted are listed, by their user-visible description.
     * Below API 24 the list is empty, so the options are just internal and external.
     */
    private static List<String> getRemovableStorageNames(Context context) {
        List<String> removableStorageNames = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
                if (storageVolume.isRemovable() && storageVolume.getState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    removableStorageNames.add(storageVolume.getDescription(context));
                }
            }
        }

        return removableStorageNames;
    }

    /**
     * On API 26 and above, a volume without a UUID maps to the primary shared storage root.
     * Otherwise the app-specific external files directory whose path contains the UUID text is
     * chosen, or null if none does. Below API 26 the primary storage root is returned for any
     * volume.
     */
    private static File getStorageVolumeFile(Context context, StorageVolume storageVolume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String uuid = storageVolume.getUuid();
            if (uuid == null) {
                return Environment.getExternalStorageDirectory();
            } else {
                for (File externalFilesDir : ContextCompat.getExternalFilesDirs(context, null)) {
                    if (externalFilesDir != null && externalFilesDir.getAbsolutePath().contains(uuid)) {
                        return externalFilesDir;
                    }
                }
                return null;
            }
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    /**
     * What getStorageFile returns per constant: PARENT_DIR gives the storage's base directory, and
     * PNP_DIR the app folder within it (the base itself for internal storage). DB_MAIN_FILE gives
     * the database file, and IMAGES_DIR and AUDIO_DIR the media subfolders, created when missing.
     */
    public enum StorageType {
        STORAGE_TYPE_PARENT_DIR,
        STORAGE_TYPE_PNP_DIR,
        STORAGE_TYPE_DB_MAIN_FILE,
        STORAGE_TYPE_IMAGES_DIR,
        STORAGE_TYPE_AUDIO_DIR
    }
}
