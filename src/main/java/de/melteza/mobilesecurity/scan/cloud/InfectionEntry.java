/*
 * Holds one key's scan findings for CloudScan: a file infection, an app infection and a LantaVia
 * ResultInfo, any of which may be null. Only the result info can change after construction.
 */
package de.melteza.mobilesecurity.scan.cloud;

import com.lantavia.scanner.ResultInfo;

import de.melteza.mobilesecurity.scan.AppInfection;
import de.melteza.mobilesecurity.scan.FileInfection;

class InfectionEntry {
    final CloudScan owner;

    FileInfection fileInfection;
    ResultInfo resultInfo;
    AppInfection appInfection;

    public InfectionEntry(CloudScan owner, FileInfection fileInfection, AppInfection appInfection, ResultInfo resultInfo) {
        this.owner = owner;

        this.fileInfection = fileInfection;
        this.resultInfo = resultInfo;
        this.appInfection = appInfection;
    }

    public AppInfection getAppInfection() {
        return appInfection;
    }

    public FileInfection getFileInfection() {
        return fileInfection;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    /**
     * Called when LantaVia reports a key already recorded by the native scan, replacing any
     * earlier result.
     */
    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }
}
