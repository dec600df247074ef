package com.zalveto.photonotes.anote.multiselect;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds GalleryItem lists from the MediaStore image collection or from the direct children of a
 * document tree.
 */
public class ControllerDirectories {

    /**
     * A folder listing returns here unsorted, in listFiles order. Only the MediaStore list goes
     * through the sort below.
     */
    public ArrayList<GalleryItem> getItemsFromPath(AppCompatActivity activity, Uri folderUri) {
        //---get all items from the specified folder thoes can be display on recyclerView
        if(folderUri!=null) return getFilesPaths(activity, folderUri);
        //---otherwise get all images from the external storage
        ArrayList<GalleryItem> images = new ArrayList<>();
        if(folderUri==null) {
            images.addAll(getImagesPaths(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }else{
            images.addAll(getFilesPaths(activity, folderUri));
        }
        //---sort the list, most recent first---
        Collections.sort(images, new Comparator<GalleryItem>() {
            @Override
            public int compare(GalleryItem object1, GalleryItem object2) {
                // Sorts newest first by comparing strings. This matches numeric order only while
                // the values have the same number of digits. An item with a null date compares
                // equal to every other item.
                return (object1.dateTaken!=null && object2.dateTaken!=null) ? object2.dateTaken.compareTo(object1.dateTaken) : 0;
            }
        });
        return images;
    }

    //---return  the list of images in the content of images externil storage
    ArrayList<GalleryItem> getImagesPaths(AppCompatActivity activity, Uri targetContentUri) {
        // A failed query or a null cursor gives an empty list.
        ArrayList<GalleryItem> list = new ArrayList<>();
        //---1.the two next lines are important to get the image uri (or path) and the name of the folder which contain that image
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED
        };
        //---2.query the images, most recent first
        Cursor cursor=null;
        try {
            cursor = activity.getContentResolver().query(
                    targetContentUri,projection,null, null, "datetaken DESC");
        }catch (Exception ex){
            Log.d("dd",ex.getLocalizedMessage());
        }

        if(cursor==null) return list;

        // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from the
        // projection.
        int uriColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        //---index to the column which contain the name of folder which contain the current looped image
        int imagePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

        //---index to the date added
        int imagePathColumn_DT=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

        //---looping on images---
        while (cursor.moveToNext()) {
            //---3.holds the image path
            String path = cursor.getString(uriColumn);

            //---holds the date added of current looped photo
            String dt = cursor.getString(imagePathColumn_DT);

            GalleryItem item=new GalleryItem();
            item.path=path;item.type=GalleryItem.TYPE_PHOTO;item.dateTaken=dt;

            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Same shape as getImagesPaths, plus each video's DURATION column.
     */
    ArrayList<GalleryItem> getVideosPaths(AppCompatActivity activity, Uri targetContentUri) {
        ArrayList<GalleryItem> list = new ArrayList<>();
        //---1.the two next lines are important to get the video uri (or path) and the name of the folder which contain that video
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED
        };
        //---2.query the videos, most recent first
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        Cursor cursor = activity.getContentResolver().query(targetContentUri,projection,null, null, sortOrder);
        //---index to the video path
        int uriColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        //---index to the column which contain the name of folder which contain the current looped video
        int imagePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);

        //---index to the video duration
        int videoColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

        //---index to the date added
        int imagePathColumn_DT=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);

        //---looping on videos---
        while (cursor.moveToNext()) {
            //---3.holds the video path
            String path = cursor.getString(uriColumn);

            //---holds the duration of the video---
            String duration= cursor.getString(videoColumn);

            //---holds the date added of current looped video
            String dt = cursor.getString(imagePathColumn_DT);

            GalleryItem item=new GalleryItem();
            item.path=path;item.type=GalleryItem.TYPE_VIDEO;item.duration=duration;item.dateTaken=dt;

            list.add(item);
        }
        return list;
    }

    ArrayList<GalleryItem> getFilesPaths(AppCompatActivity activity, Uri rootUri){
        // fromTreeUri expects a tree URI from a document-tree pick. Only the folder's direct
        // children are listed, with no recursion into subfolders.
        DocumentFile root = DocumentFile.fromTreeUri(activity, rootUri);
        DocumentFile[] files= root.listFiles();

        // One retriever serves every video in the loop and is released once after it.
        MediaMetadataRetriever mediaMetadataRetriever=new MediaMetadataRetriever();

        ArrayList<GalleryItem> items=new ArrayList<>();
        for (DocumentFile file : files) {
            Uri uri=file.getUri();

            GalleryItem item=new GalleryItem();
            item.path=uri.toString();
            // Placeholder "1" values. Photos keep both, and videos overwrite duration. These items
            // are never sorted, so the date value is not compared.
            item.duration="1"; item.dateTaken="1";

            //---only images and videos are listed---
            String path_type=Util.getMimeType(item.path);
            // indexOf(...)==0 is a prefix test, e.g. "image/jpeg" or "video/mp4". Entries with any
            // other or an unknown type are skipped.
            if(path_type!=null && (path_type.indexOf("image")==0 || path_type.indexOf("video")==0)) {

                //---1 is default---
                item.type=GalleryItem.TYPE_PHOTO;

                if(path_type.indexOf("video")==0) {
                    item.type = GalleryItem.TYPE_VIDEO;
                    try {
                        mediaMetadataRetriever.setDataSource(activity, uri);
                        // The duration is in milliseconds, as text, and may be null when the container
                        // has no duration tag.
                        item.duration=mediaMetadataRetriever.extractMetadata(mediaMetadataRetriever.METADATA_KEY_DURATION);
                    }catch (Exception ex){
                        // an unreadable video stays listed with the placeholder duration
                    }
                }

                items.add(item);
            }

            Log.d("TAG", "File: " + file.getUri()+"\n");
        }

        try {
            // release() declares IOException on newer API levels, so it has to be caught.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Returns document URIs of the tree's direct children. Any query error is swallowed and yields
     * the URIs collected so far.
     */
    private List<Uri> readFiles(AppCompatActivity activity,Uri uri) {
        List<Uri> results = new ArrayList<Uri>();

        final Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                uri, DocumentsContract.getTreeDocumentId(uri));
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(childUri,
                    new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID },
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    final String id = c.getString(0);
                    final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, id);
                    results.add(documentUri);
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if(c != null)
                c.close();
        }
        return results;
    }


    private boolean isDirectoryExist__(AppCompatActivity activity,Uri uri) {
        List<Uri> results = new ArrayList<Uri>();
        final Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                uri, DocumentsContract.getTreeDocumentId(uri));
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(childUri,
                    new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID },
                    null, null, null);
            // An empty folder returns false, the same as a failed query.
            return (c != null && c.moveToFirst());//true indicates that the passed uri has children
        } catch (Exception e) {

        } finally{
            if(c!=null) c.close();
        }
        return false;
    }

}
