/*
 * Dialog that either records a new audio clip for a note or plays an existing file. The mFileName
 * and inProgress fields carry the state between the button handlers: the Rec button toggles start
 * and stop, OK stops and, when recording, reports the file as "audioAdded", and Cancel stops and
 * deletes the recorded file. The parameters and callback are held only in fields, so a recreated
 * dialog has no callback and dismisses itself. In playback mode the file starts playing as soon as
 * the view is ready.
 */
package com.zalveto.photonotes.anote;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.IMsgCallback;

import java.io.IOException;

public class DlgRecordAudio extends DialogFragment
{
    boolean forRecording;
    /**
     * Static, so all instances share it. It holds the file to play or the current recording path,
     * and is set to null after a failed recording.
     */
    private static String mFileName=null;
    int noteId;
    private MediaRecorder mRecorder;

    private MediaPlayer   mPlayer = null;
    /**
     * True while the recorder or player is running; it decides whether the button starts or stops.
     */
    boolean inProgress=false;

    Button bRec;
    TextView tv_header; //manipulated in onViewCreated
    IMsgCallback msgCallback;


    /**
     * Create a new instance for recording or playing back the given audio file.
     */
    public static DlgRecordAudio newInstance(int noteId, boolean forRecording, String filename, IMsgCallback msgCallback)
    {
        DlgRecordAudio f = new DlgRecordAudio();

        Bundle args = new Bundle();
        // The arguments bundle stays empty; all values go into fields.
        f.setArguments(args);
        f.setParams(noteId, forRecording, filename, msgCallback);

        return f;
    }


    public void setParams(int noteId, boolean forRecording, String filename, IMsgCallback msgCallback)
    {
        this.noteId=noteId;
        this.msgCallback=msgCallback;
        this.forRecording=forRecording;
        mFileName=filename;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dlg_record_audio, container);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(msgCallback==null)
        {
            dismiss();
            return;
        }

        tv_header = view.findViewById(R.id.tv_header);
        tv_header.setText(forRecording ? getResources().getString(R.string.txt_audio_record) : getResources().getString(R.string.txt_playback));

        view.findViewById(R.id.bOk).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickOk(view);
            }
        });

        view.findViewById(R.id.bCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (inProgress) {
                    if (forRecording)
                        pauseRecording();
                    else
                        pausePlaying();
                }
                // In recording mode this deletes whatever mFileName names: the new take, or the
                // name given to setParams if nothing was recorded.
                if (mFileName != null && forRecording)
                    ControllerFiles.deleteFile(mFileName);
                dismiss();
            }
        });

        bRec=view.findViewById(R.id.bRec);
        bRec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickRec(view);
            }
        });

        // Playback mode starts playing at once, without a button press.
        if(!forRecording)
            onClickRec(view); //playback now
    }

    void onClickRec(View view)
    {
        if(!inProgress)
        {
            if(forRecording)
                startRecording(view.getContext());
            else
                playAudio();
        }
        else
        {
            if(forRecording)
                pauseRecording();
            else
                pausePlaying();
        }

        // The button label follows inProgress after every toggle.
        drawUi();
    }


    void onClickOk(View v)
    {
        if(inProgress)
        {
            if (forRecording)
                pauseRecording();
            else
                pausePlaying();
        }

        //return file name for recording
        if(forRecording)
        {
            // After a failed start or stop mFileName is null, so nothing is reported.
            if (mFileName != null)
                msgCallback.onMessage("audioAdded", mFileName);
        }
        dismiss();
    }

    public void onResume()
    {
        super.onResume();

        WindowManager.LayoutParams params =
                getDialog().getWindow().getAttributes();

        // The window is fixed at 300 by 220 dp, converted to pixels for this screen.
        params.width = (int)Util.convertDpToPixel(300, getContext());
        params.height = (int)Util.convertDpToPixel(220, getContext());

        getDialog().getWindow().setAttributes(params);

    }

    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Dismissed by back, an outside touch or rotation: the recorder or player is let go here.
        if(inProgress)
        {
            if (forRecording)
                pauseRecording();
            else
                pausePlaying();
        }
        super.onDestroy();
    }


    /**
     * The earlier file is deleted before a new path is taken, so recording again replaces the
     * previous take instead of adding to it.
     */
    private void startRecording(Context ctx) {

        if(mFileName!=null)  //alte file löschen
            ControllerFiles.deleteFile(mFileName);

        mFileName=ControllerFiles.getNewAudioFilePath(ctx, noteId);

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Output is a 3GP container with the AMR narrowband encoder.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        mRecorder.setOutputFile(mFileName);

        try
        {
            mRecorder.prepare();
        }
        catch (IOException e)
        {
            Log.e("TAG", "prepare() failed");
        }

        // If prepare failed, start throws and is caught: inProgress stays false, the recorder is
        // released and no file is kept or reported.
        try
        {
            mRecorder.start();
            inProgress=true;
        }
        catch (Exception e)
        {
            mRecorder.release();
            mRecorder = null;
            ControllerFiles.deleteFile(mFileName);
            mFileName = null;
            Toast.makeText(ctx, ctx.getResources().getString(R.string.txt_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The recorder is released, so the next start creates a new file rather than resuming.
     */
    public void pauseRecording() {
        try
        {
            // stop throws if nothing usable was recorded. The broken file is then dropped, and
            // release still runs.
            mRecorder.stop();
        }
        catch (Exception e)
        {
            ControllerFiles.deleteFile(mFileName);
            mFileName = null;
        }
        mRecorder.release();
        mRecorder = null;
        inProgress=false;
    }

    void drawUi()
    {
        if(bRec!=null)
        {
            try {
                // The label is the stop text while running and the start text otherwise;
                // exceptions from the resource lookup are ignored.
                bRec.setText(inProgress ? getResources().getString(R.string.txt_stop) : getResources().getString(R.string.dlg_start));
            }
            catch (Exception ex)
            {}
        }
    }

    public void playAudio() {
        mPlayer = new MediaPlayer();
        // On completion the player is released and the state resets so the button offers start
        // again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                pausePlaying();
                drawUi();
            }
        });

        // On IOException the player is released and inProgress stays false, so the button still
        // offers start.
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            inProgress=true;
        } catch (IOException e) {
            Log.e("TAG", "prepare() failed");
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The player is released rather than paused, so the next start plays from the beginning with a
     * new MediaPlayer.
     */
    public void pausePlaying()
    {
        mPlayer.release();
        mPlayer = null;
        inProgress=false;
    }



}
