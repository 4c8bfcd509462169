/*
 * Click listener that copies six signature files, each named in its own call, from the app's
 * private storage into the gdsigs folder on external storage, using the debug screen's Application
 * as context. Copying another signature file means adding one more call with the same folder
 * argument.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

import de.melteza.mobilesecurity.util.MyFileHandler;

class CopySigsListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    CopySigsListener(DebugOptions debugOptions) {
        this.debugOptions = debugOptions;
    }


    @Override
    public void onClick(View v) {
        MyFileHandler.copyPrivateFileToExternalStoradeFolder(debugOptions.getApplication(), "version.sig", "gdsigs");
        MyFileHandler.copyPrivateFileToExternalStoradeFolder(debugOptions.getApplication(), "names.sig", "gdsigs");
        MyFileHandler.copyPrivateFileToExternalStoradeFolder(debugOptions.getApplication(), "fileh.sig", "gdsigs");
        MyFileHandler.copyPrivateFileToExternalStoradeFolder(debugOptions.getApplication(), "file.sig", "gdsigs");
        MyFileHandler.copyPrivateFileToExternalStoradeFolder(debugOptions.getApplication(), "apph.sig", "gdsigs");
        MyFileHandler.copyPrivateFileToExternalStoradeFolder(debugOptions.getApplication(), "app.sig", "gdsigs");
    }
    

}
