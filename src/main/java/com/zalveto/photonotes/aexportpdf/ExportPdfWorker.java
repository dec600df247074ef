/*
 * Renders the notes of one category into a PDF on a background thread and writes it to a
 * caller-chosen URI. Progress, errors and completion go back through an IMsgCallback. The
 * constructor stores all inputs, and doInBackground runs generatePdf. That method counts the
 * photos, sorts the notes by the category's sort setting, then adds a text page for each non-empty
 * note, followed by one page per photo with its optional description. Errors are sent as MSG_ERROR
 * from whichever step fails.
 */
package com.zalveto.photonotes.aexportpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public class ExportPdfWorker extends AsyncTask<String, String, String> {

    /**
     * Message keys passed as the first argument of IMsgCallback.onMessage; listeners compare
     * against these strings.
     */
    public static final String MSG_PDF_DONE="MSG_PDF_DONE";
    public static final String MSG_ERROR="MSG_ERROR";
    public static final String MSG_PROGRESS="MSG_PROGRESS";

    IMsgCallback callback;
    Uri fileUri;
    int catId;
    int fontSize;
    Context context;

    public ExportPdfWorker(IMsgCallback callback, Context context, Uri fileUri, int catId, int fontSize) {

        this.callback=callback;
        this.fileUri=fileUri;
        this.catId=catId;
        this.fontSize=fontSize;
        this.context=context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // Stays null: the AsyncTask params and result are unused, and every input comes from the
        // constructor fields.
        String result=null;

        // An exception escaping generatePdf is logged and reported as MSG_ERROR from the worker
        // thread, and the task then completes normally.
        try {
            generatePdf(context,fileUri,catId,fontSize,callback);
        }catch(Exception ex){

            Log.e("zalveto_",ex.getMessage());
            callback.onMessage(MSG_ERROR,ex.getLocalizedMessage());


        }


        return result;

    }


    @Override
    protected void onProgressUpdate(String... text) {

        Log.d("zalveto","Progress: "+text[0]);
        // text[0] is the percentage string published by generatePdf, such as "37%".
        callback.onMessage(MSG_PROGRESS,text[0]);
    }


    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        Log.d("zalveto","post execute");

        try{
            // Sent on every completion, even after MSG_ERROR or an early return for a missing
            // category, because doInBackground never reports failure through its result;
            // exceptions thrown by the listener are swallowed.
            callback.onMessage(MSG_PDF_DONE,null);

        }catch(Exception ex){

        }
    }


    public void generatePdf(Context context,Uri uri,int catId,int fontSize,IMsgCallback callback) {

        PdfDocument document = new PdfDocument();

        // Width of text-only pages; photo pages are sized from their bitmap instead.
        int page_width_default=595;



        //how many images in total
        int numPhotos=0;
        ArrayList<Note>notes=DatabaseAdapter.getInstance(context).getNotes(catId);
        Category cat=DatabaseAdapter.getInstance(context).getCategoryById(catId);
        // A missing category ends the export before anything is written, but the document is still
        // closed to release it.
        if(cat==null){ document.close(); return; } //error


        // CALCULATE how many images
        for(Note note:notes){
            // The photo total is the progress denominator; it is counted before sorting because
            // order does not affect the sum.
            ArrayList<String> list=ControllerFiles.getPathsForNote(context,note.id,false);
            numPhotos=numPhotos+list.size();

        }


        // The sorted order here becomes the page order of the PDF.
        ControllerNote.sort(notes,cat.sortby,context);
        int photos_processed=0;
        for(int in=0;in<notes.size();in++){

            Note note=notes.get(in);


            // PAGE WITH NOTE TEXT
            String note_itself=notes.get(in).text;
            if(note_itself!=null&&note_itself.length()>0){

                TextPaint textPaint=new TextPaint();
                textPaint.setTextSize(fontSize);


                // Text wraps at 495 = 595 - 100. The translate(50, 50) below gives 50 margins left
                // and top, and the +100 in the page height leaves 50 at the bottom.
                StaticLayout staticLayout = new StaticLayout(note_itself, textPaint, (page_width_default-100), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                int heigh_text=staticLayout.getHeight()+100;
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(page_width_default, heigh_text, 1).create());
                Canvas canvas = page.getCanvas();

                // save/restore keeps the margin translation scoped to drawing the layout.
                canvas.save();
                //draw text multi line
                canvas.translate(50, 50);
                staticLayout.draw(canvas);
                canvas.restore();

                document.finishPage(page);

            }


            // PAGES with IMAGES


            ArrayList<String>paths=ControllerFiles.getPathsForNote(context,note.id,false);


            for(String path_str:paths){
                try{
                    // BitmapFactory returns null for an unreadable file, so getWidth then throws;
                    // the catch below reports it and skips only that photo.
                    Bitmap bitmap = BitmapFactory.decodeFile(path_str);
                    int width=bitmap.getWidth();
                    int height=bitmap.getHeight();

                    boolean resize=false;
                    // Scales the longer side down to the limit while keeping the aspect ratio.
                    // With a limit of 1000, a 4000x3000 photo gives height 1000*3000/4000 = 750
                    // and width 1000. A non-positive limit disables scaling.
                    if(ControllerNote.maxSizeSaveAsPdf>0){
                        if(width>height){

                            if(width>ControllerNote.maxSizeSaveAsPdf){
                                resize=true;
                                float height_new=height;
                                height_new=ControllerNote.maxSizeSaveAsPdf*height_new/width;
                                width=ControllerNote.maxSizeSaveAsPdf;
                                height=(int)height_new;
                            }
                        }else{
                            if(height>ControllerNote.maxSizeSaveAsPdf){
                                resize=true;
                                float width_new=width;
                                width_new=ControllerNote.maxSizeSaveAsPdf*width_new/height;
                                height=ControllerNote.maxSizeSaveAsPdf;
                                width=(int)width_new;

                            }
                        }
                    }
                    if(resize){
                        bitmap=Bitmap.createScaledBitmap(bitmap,width,height,true);
                    }


                    // Re-read from the bitmap so the page fits its actual pixels, whether or not
                    // it was scaled.
                    width=bitmap.getWidth();
                    int page_width=width+100;
                    height=bitmap.getHeight();
                    int page_height=height+100;

                    int y_description=0;

                    //TEXT
                    StaticLayout staticLayout=null;
                    String text=ControllerFiles.getImageDescription(new File(path_str));
                    if(text!=null&&text.length()>0){

                        TextPaint textPaint=new TextPaint();
                        textPaint.setTextSize(fontSize);

                        // The description wraps at the image width, so it never extends past the
                        // image's right edge.
                        staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                        y_description=staticLayout.getHeight();
                        // The extra 20 covers the 10 gap between the image bottom (height+50) and
                        // the text top (height+60), plus 10 more below the text.
                        y_description=y_description+20;

                    }




                    // The page is the image plus 50 on each side. For 1000x750, that is 1100x850
                    // plus the description height.
                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(page_width, page_height+y_description, 1).create());
                    Canvas canvas = page.getCanvas();

                    Paint paint = new Paint();
                    canvas.drawBitmap(bitmap, 50, 50, paint);
                    if(staticLayout!=null){
                        // The translation is not undone because the page is finished right after.
                        canvas.translate(50, height+60);
                        staticLayout.draw(canvas);

                    }
                    document.finishPage(page);

                    photos_processed++;
                    // Integer percent of all photos. Example: 3 of 8 gives 3/8*100 = 37.5, shown
                    // as "37%".
                    String percents=(String.valueOf(((int)((float)photos_processed/numPhotos*100.0f)))+"%");
                    publishProgress(percents);



                }catch(Exception ex){

                    ex.printStackTrace();

                    // Only this photo's page is lost; the loop continues with the next path.
                    callback.onMessage(MSG_ERROR,ex.getLocalizedMessage());

                }

            }
        }

        //write to file
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Runs after every page is finished. An open or write failure is reported as
            // MSG_ERROR, and close still runs below.
            document.writeTo(out);


        } catch (Exception ex) {
            ex.printStackTrace();

            callback.onMessage(MSG_ERROR,ex.getLocalizedMessage());
        }


        document.close();


    }








}
