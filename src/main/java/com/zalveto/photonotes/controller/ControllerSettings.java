/*
 * Keeps the app's user settings in memory and persists them in one private SharedPreferences file.
 * The constructor loads every key, applying defaults for any key that is missing. Every setter
 * changes one field and then rewrites all keys with a synchronous commit. The static getLangCode
 * reads the language directly from the file without an instance.
 */
package com.zalveto.photonotes.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zalveto.photonotes.R;

// Application settings

public class ControllerSettings {

	/**
	 * Public, so other code can open the same preference file; getLangCode uses it that way.
	 */
	public final static String SHARED_PREF = "com.zalveto.photonotes_pref";
	public final static String PREF_LANG = "language";
	
	/**
	 * Key names are what stored data is found under. Renaming one makes old saved values
	 * unreachable, and the load default is used instead.
	 */
	final String PREF_CAT_SORTBY = "catsortby";
	final String PREF_DEFAULT_SORTBY = "defsortby";
	final String PREF_DEFAULT_NOTE_COLOR = "deftextcolor";
	final String PREF_DEFAULT_CAT_COLOR = "defcatcolor";
	final String PREF_DEFAULT_RESIZE = "defresize";
	final String PREF_PURCHASED_UNLIM_CATEG = "purchasedUnlimCateg";
	final String PREF_SHOW_RESIZE_PDF = "showResizePdf";
	final String PREF_DLG_RESIZE_RB = "dlgResizePdfRbSelected";
	final String PREF_DLG_RESIZE_VALUE = "dlgResizeMaxValue";
	final String PREF_DLG_RESIZE_DRIVE_RB = "dlgResizeDriveRbSelected";
	final String PREF_DLG_RESIZE_DRIVE_VALUE = "dlgResizeDriveMaxValue";
	final String PREF_LAST_OPENED_CAT = "lastOpenedCat";
	final String PREF_LAST_OPENED_NOTE = "lastOpenedNote";
	final String PREF_OPEN_LAST = "openLast";
	final String PREF_DISABLE_DARK = "disableDarkMode";
	final String PREF_PDF_FONT_SIZE = "pdfFontSize";
	final String PREF_FONT_SIZE_ACT_EXPORT_PDF = "fontSizeActExportPdf";
	final String PREF_USE_EXTERNAL_STORAGE = "useExternalStorage";
	final String PREF_SELECTED_STORAGE_NAME = "selectedStorageName";
	final String PREF_CUSTOM_SORT_IDS_MAIN = "customSortIdsMain";
	
	/**
	 * The field initializers below are overwritten by loadSettings in the constructor, so the
	 * defaults that take effect are the ones passed to the getters in loadSettings.
	 */
	String catSortBy = "ca";    			// category sort mode and direction
	String defSortBy = "ca";    			// note sort mode and direction
	String defNoteColor = null;       // If not initialized then we will use color from colors.xml
	String defCatColor = null;
	int defResize = 100;
	boolean purchasedUnlimCateg = false;
	/**
	 * -1 means no item has been recorded yet.
	 */
	int lastOpenedCat = -1;
	int lastOpenedNote = -1;
	int pdfFontSize = 12;
	int fontSizeActivityExportPdf = 12; // Activity ExportPdf font size
	boolean useExternalStorage = false; // whether to use external storage
	boolean showResizePdf = false; 		// show a dialog with options resize images in the pdf
	boolean dlgResizePdfRbSelected = false;
	boolean openLast = false; 			// whether to open last opened item
	boolean disableDarkMode = false;	// whether to disable dark mode
	int dlgResizeMaxValue = 1024;
	boolean dlgResizeDriveRbSelected = false;
	int dlgResizeDriveMaxValue = 1024;
	String selectedStorageName;
	String customSortIdsMain;
	String language = "";
	
	
	/**
	 * Loading here means every getter reflects the stored file as soon as the object exists.
	 */
	public ControllerSettings(Context c) {
		loadSettings(c);
	}

	/**
	 * Writes every field, not just the one that changed, so a stale instance that saves would
	 * overwrite values saved by another instance. commit blocks until the disk write ends. Passing
	 * a null string removes that key, so the next load falls back to its default.
	 */
	void saveSettings(Context c) {

		SharedPreferences sp = c.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString(PREF_CAT_SORTBY, this.catSortBy);
		editor.putString(PREF_DEFAULT_SORTBY, this.defSortBy);
		editor.putString(PREF_DEFAULT_NOTE_COLOR, this.defNoteColor);
		editor.putString(PREF_DEFAULT_CAT_COLOR, this.defCatColor);
		editor.putInt(PREF_DEFAULT_RESIZE, this.defResize);
		editor.putBoolean(PREF_PURCHASED_UNLIM_CATEG, this.purchasedUnlimCateg);
		editor.putBoolean(PREF_SHOW_RESIZE_PDF, this.showResizePdf);
		editor.putBoolean(PREF_DLG_RESIZE_RB, this.dlgResizePdfRbSelected);
		editor.putInt(PREF_DLG_RESIZE_VALUE, this.dlgResizeMaxValue);
		editor.putBoolean(PREF_DLG_RESIZE_DRIVE_RB, this.dlgResizeDriveRbSelected);
		editor.putInt(PREF_DLG_RESIZE_DRIVE_VALUE, this.dlgResizeDriveMaxValue);
		editor.putInt(PREF_LAST_OPENED_CAT, this.lastOpenedCat);
		editor.putInt(PREF_LAST_OPENED_NOTE, this.lastOpenedNote);
		editor.putBoolean(PREF_OPEN_LAST, this.openLast);
		editor.putBoolean(PREF_DISABLE_DARK, this.disableDarkMode);
		editor.putInt(PREF_PDF_FONT_SIZE, this.pdfFontSize);
		editor.putInt(PREF_FONT_SIZE_ACT_EXPORT_PDF, this.fontSizeActivityExportPdf);
		editor.putBoolean(PREF_USE_EXTERNAL_STORAGE, this.useExternalStorage);
		editor.putString(PREF_SELECTED_STORAGE_NAME, this.selectedStorageName);
		editor.putString(PREF_CUSTOM_SORT_IDS_MAIN, this.customSortIdsMain);
		
		editor.putString(PREF_LANG, this.language);

		editor.commit();
	}
	
	void loadSettings(Context c) {

		// All reads come from the same file that saveSettings writes, so the key constants and
		// value types must match on both sides.
		SharedPreferences sp = c.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        
        this.catSortBy = sp.getString(PREF_CAT_SORTBY, "ca");
        this.defSortBy = sp.getString(PREF_DEFAULT_SORTBY, "ca");
		// Integer.toHexString of a colour int with a full alpha byte gives eight lowercase digits;
		// for example, 0xFF2196F3 becomes "#ff2196f3".
		String defNoteColorInit = "#" + Integer.toHexString(ContextCompat.getColor(c, R.color.default_note_color));
        this.defNoteColor = sp.getString(PREF_DEFAULT_NOTE_COLOR, defNoteColorInit);
		// The category colour falls back to the same resource colour as notes.
		this.defCatColor = sp.getString(PREF_DEFAULT_CAT_COLOR, defNoteColorInit);
        this.defResize = sp.getInt(PREF_DEFAULT_RESIZE, 100);
        this.purchasedUnlimCateg = sp.getBoolean(PREF_PURCHASED_UNLIM_CATEG, false);
        this.showResizePdf = sp.getBoolean(PREF_SHOW_RESIZE_PDF, false);
		this.dlgResizePdfRbSelected = sp.getBoolean(PREF_DLG_RESIZE_RB, false);
		this.dlgResizeMaxValue = sp.getInt(PREF_DLG_RESIZE_VALUE, 1024);
		this.dlgResizeDriveRbSelected = sp.getBoolean(PREF_DLG_RESIZE_DRIVE_RB, false);
		this.dlgResizeDriveMaxValue = sp.getInt(PREF_DLG_RESIZE_DRIVE_VALUE, 1024);
		this.lastOpenedCat = sp.getInt(PREF_LAST_OPENED_CAT, -1);
		this.lastOpenedNote = sp.getInt(PREF_LAST_OPENED_NOTE, -1);
		this.openLast = sp.getBoolean(PREF_OPEN_LAST, false);
		this.disableDarkMode = sp.getBoolean(PREF_DISABLE_DARK, false);
		this.pdfFontSize = sp.getInt(PREF_PDF_FONT_SIZE, 12);
		this.fontSizeActivityExportPdf = sp.getInt(PREF_FONT_SIZE_ACT_EXPORT_PDF, 12);
		this.useExternalStorage = sp.getBoolean(PREF_USE_EXTERNAL_STORAGE, false);
		// An empty string, not null, is the default for these two keys and the language.
		this.selectedStorageName = sp.getString(PREF_SELECTED_STORAGE_NAME, "");
		this.customSortIdsMain = sp.getString(PREF_CUSTOM_SORT_IDS_MAIN, "");
		
		this.language = sp.getString(PREF_LANG, "");
	}
	
	/**
	 * The sort string packs the mode in its first character and the direction in the rest. For
	 * "ca", part 1 gives "c", part 2 gives "a", and any other part gives "ca". An empty stored
	 * string makes part 1 throw StringIndexOutOfBoundsException.
	 */
	public String getCatOnMainScreenSortBy(int part) {
		if (part == 1) {
			return this.catSortBy.substring(0, 1);
		} else if (part == 2) {
			return this.catSortBy.substring(1);
		} else {
			return this.catSortBy;
		}
	}
	
	/**
	 * Writes the value through unchecked, so callers must keep the
	 * one-character-mode-plus-direction form that getCatOnMainScreenSortBy expects.
	 */
	public void setCatOnMainScreenSortby(String catSortby, Context c) {
		this.catSortBy = catSortby;
		this.saveSettings(c);
	}
	
	
	/**
	 * Splits the note sort string the same way as the category one; for "ca", part 1 gives "c" and
	 * part 2 gives "a".
	 */
	public String getDefSortBy(int part) {
		if (part == 1) {
			return this.defSortBy.substring(0, 1);
		} else if (part == 2) {
			return this.defSortBy.substring(1);
		} else {
			return this.defSortBy; 
		}
	}
	
	public void setDefSortby(String defSortby, Context c) {
		this.defSortBy = defSortby;
		this.saveSettings(c);
	}
	
	
	public String getDefNoteColor() {
		return defNoteColor;
	}
	
	/**
	 * Every setter saves immediately, so a change survives a restart without a separate save call.
	 */
	public void setDefNoteColor(String defNoteColor, Context c) {
		this.defNoteColor = defNoteColor;
		this.saveSettings(c);
	}
	
	
	public String getDefCatColor() {
		return defCatColor;
	}
	
	public void setDefCatColor(String defCatColor, Context c) {
		this.defCatColor = defCatColor;
		this.saveSettings(c);
	}
	
	
	public int getDefResize() {
		return defResize;
	}
	
	public void setDefResize(int defResize, Context c) {
		this.defResize = defResize;
		this.saveSettings(c);
	}
	
	
	public boolean getPurchasedUnlimCateg() {
		return purchasedUnlimCateg;
	}
	
	public void setPurchasedUnlimCateg(boolean b, Context c) {
		this.purchasedUnlimCateg = b;
		this.saveSettings(c);
	}
	
	public boolean getShowResizePdf() {
		return this.showResizePdf;
	}

	public void setShowResizePdf(boolean b, Context c) {
		this.showResizePdf = b;
		this.saveSettings(c);
	}

	public boolean getDlgResizePdfRbSelected() {
		return this.dlgResizePdfRbSelected;
	}

	public void setDlgResizePdfRbSelected(boolean b, Context c) {
		this.dlgResizePdfRbSelected = b;
		this.saveSettings(c);
	}

	public int getDlgResizeMaxValue() {
		return this.dlgResizeMaxValue;
	}

	public void setDlgResizeMaxValue(int value, Context c) {
		this.dlgResizeMaxValue = value;
		this.saveSettings(c);
	}

	public boolean getDlgResizeDriveRbSelected() {
		return this.dlgResizeDriveRbSelected;
	}

	public void setDlgResizeDriveRbSelected(boolean b, Context c) {
		this.dlgResizeDriveRbSelected = b;
		this.saveSettings(c);
	}

	public int getDlgResizeDriveMaxValue() {
		return this.dlgResizeDriveMaxValue;
	}

	public void setDlgResizeDriveMaxValue(int value, Context c) {
		this.dlgResizeDriveMaxValue = value;
		this.saveSettings(c);
	}

	/**
	 * One method serves both item kinds, and the flag chooses which field is set. Saving an id for
	 * one kind does not reset the other.
	 */
	public void setLastOpenedItem(int value, boolean isCategory, Context c) {
		if (isCategory) {
			this.lastOpenedCat = value;
		} else {
			this.lastOpenedNote = value;
		}
		this.saveSettings(c);
	}

	/**
	 * Returns -1 when nothing was recorded for that kind.
	 */
	public int getLastOpenedItem(boolean isCategory) {
		if (isCategory) {
			return this.lastOpenedCat;
		} else {
			return this.lastOpenedNote;
		}
	}
	
	public boolean getOpenLast() {
		return this.openLast;
	}

	public void setOpenLast(boolean b, Context c) {
		this.openLast = b;
		this.saveSettings(c);
	}

	public boolean getDisableDark() {
		return this.disableDarkMode;
	}

	public void setDisableDark(boolean b, Context c) {
		this.disableDarkMode = b;
		this.saveSettings(c);
	}

	public int getPdfFontSize() {
		return this.pdfFontSize;
	}

	public void setPdfFontSize(int value, Context c) {
		this.pdfFontSize = value;
		this.saveSettings(c);
	}

	public int getFontSizeActExportPdf() {
		return this.fontSizeActivityExportPdf;
	}

	public void setFontSizeActivityExportPdf(int fontSize, Context c) {
		this.fontSizeActivityExportPdf = fontSize;
		this.saveSettings(c);
	}
	
	/**
	 * Returns a boxed Boolean, autoboxed from the primitive field.
	 */
	public Boolean useExternalStorage() {
		return this.useExternalStorage;
	}

	public void setUseExternalStorage(boolean b, Context c) {
		this.useExternalStorage = b;
		this.saveSettings(c);
	}
	
	/**
	 * Logs every read.
	 */
	public String getSelectedStorageName() {
		Log.d("photonotes", "getSelectedStorageName=" + this.selectedStorageName); 
		return this.selectedStorageName;
	}

	public void setSelectedStorageName(String name, Context c) {
		this.selectedStorageName = name;
		Log.d("photonotes", "setSelectedStorageName=" + name); 
		this.saveSettings(c);
	}
	
	public String getCustomSortIdsMain() {
		return this.customSortIdsMain;
	}

	public void setCustomSortIdsMain(String ids, Context c) {
		this.customSortIdsMain = ids;
		this.saveSettings(c);
	}
	
	/**
	 * Static, so the language can be read from a Context before any ControllerSettings exists. It
	 * uses the same file and key as the instance field, giving the same value once setLanguage has
	 * saved.
	 */
	public static String getLangCode(Context c) {

		SharedPreferences sp = c.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		return sp.getString(PREF_LANG, "");
	}
	
	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language, Context c) {
		this.language = language;
		this.saveSettings(c);
	}
}
