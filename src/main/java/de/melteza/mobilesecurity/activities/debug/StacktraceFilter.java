/*
 * Filename filter that accepts only names ending exactly in .stacktrace, so case matters;
 * copyStacktracesToSdCard uses it to pick files.
 */
package de.melteza.mobilesecurity.activities.debug;

import java.io.File;
import java.io.FilenameFilter;

class StacktraceFilter implements FilenameFilter {

	final DebugOptions debugOptions;
    
    StacktraceFilter(DebugOptions debugOptions) {
	this.debugOptions = debugOptions;
    }

    @Override
    public boolean accept(File dir, String name) {
	return (name.endsWith(".stacktrace"));
    }

}
