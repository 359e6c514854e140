/*
 * Builds the app's AlertDialogs for naming a trimmed clip and for showing trim and resize
 * progress, returning each dialog unshown. The naming dialog suggests a free name derived from the
 * source path, keeps OK disabled while the typed name is blank or a matching .mp4 already exists
 * in the trim output folder, and passes the accepted name to TrimActivity. Each progress dialog
 * hands its ProgressBar and percentage TextView to a DialogListener as soon as they are inflated,
 * so the caller drives the progress, and reports Cancel or Back through the same listener.
 */
package com.samsung.app.video.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.app.video.R;
import com.samsung.app.video.trimactivity.TrimActivity;
import com.sec.android.app.video.VPTrimApp;

import java.io.File;

public class DialogUtils {
    /**
     * Callbacks with empty bodies, so callers override only the hooks they need; the builders
     * below invoke just the progress-created and progress-cancelled hooks.
     */
    public static class DialogListener {
        public void startExport(int orientMode) {}
        public void onExportProgressCreated(ProgressBar prog, TextView progText) {}
        public void onExportProgressCancelled() {}

        public void onExportSettingsEntered(String outputFileName) {}
        public void onExportFileNameEntered(String name) {}

        public void startResize(String size) {}
        public void onResizeProgressCreated(ProgressBar prog, TextView progText) {}
        public void onResizeProgressCancelled() {}
    };

    /**
     * Dialog ids run consecutively from 800 to 805, each one more than the one before, so
     * inserting a new id shifts every later value.
     */
    public static final int DIALOG_PROJECT_SAVE = 800;
    public static final int DIALOG_EXPORT_PROGRESS = DIALOG_PROJECT_SAVE+1;
    public static final int DIALOG_PLAY_CONFIRM = DIALOG_EXPORT_PROGRESS+1;
    public static final int DIALOG_EXPORT_FILENAME = DIALOG_PLAY_CONFIRM+1;
    public static final int DIALOG_RESIZE_PROGRESS = DIALOG_EXPORT_FILENAME+1;
    public static final int DIALOG_RESIZE_START = DIALOG_RESIZE_PROGRESS+1;

    /**
     * Both progress bars use a 0 to 100 range, so listeners should set percentages.
     */
    public final static int MAX_PROGRESS = 100;

    //Generate Trim Dialog
    public static AlertDialog createTrimDialog(final Activity acvt, String filePath ) {
        // Initialize the custom dialog...
        LayoutInflater factory = LayoutInflater.from(acvt);
        final View textEntryView = factory.inflate(R.layout.file_name_change, null);
        final EditText etext = textEntryView.findViewById(R.id.save_edit);
        final TextView tv = textEntryView.findViewById(R.id.exp_textView1);

        // The suggested name also sets the length limit of the input filter below.
        final String exportFilePath = Utils.getNextAvailableName(filePath);

        etext.setMaxEms(5);
        etext.setFilters(Utils.getEditTextFilter(acvt,exportFilePath.length()));
        etext.bringToFront();
        // Requests the soft keyboard 300 ms later, after this method has returned and the caller
        // can show the dialog.
        etext.postDelayed(new Runnable() {

    		public void run() {
    			InputMethodManager imm = (InputMethodManager) acvt.getApplicationContext()
    					.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.showSoftInput(etext,
    					InputMethodManager.SHOW_IMPLICIT);
    		}

    	}, 300);

        final AlertDialog saveNewDialog = new AlertDialog.Builder(acvt)
                .setTitle(R.string.trim)
                .setView(textEntryView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Editable chars = etext.getText();
                        // Newlines become spaces before trimming, so " clip\n2 " is saved as "clip
                        // 2".
                        String name = chars.toString().replace('\n', ' ').trim();

                        // Relies on a live TrimActivity instance being reachable through
                        // getInstance().
                        TrimActivity.getInstance().save(name);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();


        // The watcher is added after create() because it needs saveNewDialog. It also fires on the
        // setText in onShow, when the dialog is already shown, so getButton returns a real button
        // there.
        etext.addTextChangedListener(new TextWatcher() {
             public void afterTextChanged(Editable s) {
             }

             public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

             public void onTextChanged(CharSequence s, int start, int before, int count) {
            	 if(s.toString().trim().equals("")) {
            		 saveNewDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            	 }else {
                 // The check uses the raw typed text: typing "clip" tests OUTPUT_PATH +
                 // "clip.mp4", and a match disables OK and shows the exists message.
                 File checkFile = new File( TrimActivity.OUTPUT_PATH + s.toString()+".mp4");
                 if(checkFile.exists()){
                	 saveNewDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                	 tv.setText(VPTrimApp.getStringValue(R.string.trim_file_exists)+" - "+s.toString()+".mp4");
                	 tv.setVisibility(View.VISIBLE);
                 }else
                 {
                   tv.setVisibility(View.GONE);
                   saveNewDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                 }
            	 }
             }
        });

        saveNewDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				 // Sets the initial OK state from the suggestion. The setText below then runs the
				 // watcher, which may disable OK again if that file already exists.
				 if(exportFilePath.trim().equals("")) {
		   			 saveNewDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		   		 }else {
		   			 saveNewDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		   		 }

				 if(etext != null && exportFilePath != null){
					 // Selecting all the filled-in text lets the first keystroke replace the
					 // suggestion.
					 etext.setText(exportFilePath);
					 etext.clearFocus();
					 etext.selectAll();
				 }
			}

		});

        saveNewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

        return saveNewDialog;
    }




    /*
     * method to create the progress dialog
     */
    public static AlertDialog createResizeProgressDialog(Context context, final DialogListener lstnr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflates with the app-wide inflater and strings from the global context, not from the
        // passed context.
        View resize_progress = VPTrimApp.gInflator.inflate(R.layout.progress_popup, null);


        builder.setTitle(VPTrimApp.gContext.getString(R.string.resizing));
        builder.setView(resize_progress);

        TextView pauseText = resize_progress.findViewById(R.id.filename);
        TextView progText = resize_progress.findViewById(R.id.progress);
        ProgressBar prog = resize_progress.findViewById(R.id.progressBar);
        prog.setMax(MAX_PROGRESS);

        prog.setProgress(0);
        // The listener gets the bar and label before the dialog exists and keeps them to report
        // progress while resizing.
        lstnr.onResizeProgressCreated(prog, progText);

        builder.setNegativeButton(VPTrimApp.gContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lstnr.onResizeProgressCancelled();
                    }
                });

        final AlertDialog progress = builder.create();

        // Returning false keeps the default Back handling, so the dialog still cancels after the
        // hook runs. The listener sees both key-down and key-up events, so one Back press can call
        // the hook twice.
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

    		@Override
    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    			if(keyCode == KeyEvent.KEYCODE_BACK) {
    				lstnr.onResizeProgressCancelled();
    			}
    			return false;
    		}
    	});

        progress.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The filename label shows the resizing text instead of a file name.
                pauseText.setText(VPTrimApp.gContext.getResources().getString(R.string.resizing));


            }

        });


        // With touches outside ignored, only Cancel or Back can close the dialog.
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    public static AlertDialog createExportProgressDialog(Context context, final DialogListener lstnr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View export_progress = VPTrimApp.gInflator.inflate(R.layout.progress_popup, null);



        builder.setTitle(VPTrimApp.gContext.getString(R.string.trimming));
        builder.setView(export_progress);

        TextView pauseText = export_progress.findViewById(R.id.filename);
        TextView progText = export_progress.findViewById(R.id.progress);
        ProgressBar prog = export_progress.findViewById(R.id.progressBar);
        prog.setMax(MAX_PROGRESS);

        prog.setProgress(0);
        // Same hand-off as the resize dialog, with export hooks and the trimming title.
        lstnr.onExportProgressCreated(prog, progText);

        builder.setNegativeButton(VPTrimApp.gContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lstnr.onExportProgressCancelled();
                    }
                });

        final AlertDialog progress = builder.create();


        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					// Back is the only route to onExportProgressCancelled once the dialog is
					// shown, because Cancel is rewired in onShow.
					lstnr.onExportProgressCancelled();
				}
				return false;
			}
		});

        progress.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                pauseText.setText(VPTrimApp.gContext.getResources().getString(R.string.trimming));
                // The cancel button stops the export directly once the dialog is shown
            	Button b = progress.getButton(AlertDialog.BUTTON_NEGATIVE);
        		b.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {
     				    // Setting a View.OnClickListener replaces the builder's Cancel handler.
     				    // The button therefore no longer calls onExportProgressCancelled and no
     				    // longer dismisses the dialog itself.
     				    VPTrimApp.gExport.stopExport();
    				}
        		});

            }

        });


        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

}
