/*
 * Drains the service's queue of "source::url" entries and asks the security server about each URL.
 * On a malicious verdict it sends the matching browser to about:blank, shows a popup and logs the
 * hit. Work runs only while the web shield is on and, if it is limited to Wi-Fi, a Wi-Fi
 * connection exists; otherwise the queue is emptied unchecked. Between batches the thread sleeps
 * until interrupted, which HistoryQueryTask does after queuing a URL, and it exits once
 * service.running is false.
 */
package de.melteza.mobilesecurity.services;

import de.melteza.mobilesecurity.activities.antiphishing.ProtectBrowser;
import de.melteza.mobilesecurity.secsrv.ServerResponse;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

class UrlCheckThread extends Thread {
    final WatcherService service;

    /**
     * The thread name is the simple class name, with everything up to the last dot removed.
     */
    UrlCheckThread(final WatcherService service) {super(UrlCheckThread.class.getName().replaceAll(".*\\.", ""));
        this.service = service;
    }
    @Override
    public void run() {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(service.getApplicationContext());

        while(service.running) {
            while(!service.pendingPackages.isEmpty()) {
                if(preferences.isWebshieldActivated() && (!preferences.isWebshieldOnlyWlan() || MyUtil.isConnectedViaWiFi(service.getApplicationContext()))) {
                    ServerResponse serverresponse = null;

                    String serverpack = service.pendingPackages.firstElement();
                    String pack = serverpack.substring(8);
                    if(serverpack.startsWith("Samsung"))
                        pack = serverpack.substring(9);
                    if(serverpack.startsWith("HTC"))
                        pack = serverpack.substring(5);
                    if(serverpack.startsWith("NewChrome"))
                        pack = serverpack.substring(11);

                    MyLog.d("secsrv: check " + serverpack);

                    // Any exception leaves serverresponse null, which is only logged below; the
                    // entry is still removed from the queue.
                    try {
                        serverresponse = service.secSrv.RequestUrl(pack);
                        MyLog.d("secsrv: check " + pack + " ready");
                    } catch (Exception e) {
                        MyLog.e("FATAL: got exception from SecSrv: " + e.getMessage());
                        MyLog.e("FATAL: Stacktrace: " + e.getStackTrace());
                    }

                    if(serverresponse != null) {
                        // A URL containing the server's own address counts as a hit even when the
                        // response reports no response, no connection or an error.
                        if(pack.contains(service.serverUrl) || (!serverresponse.isSet(ServerResponse.NORESPONSE) && !serverresponse.isSet(ServerResponse.NOCONNECTION) && !serverresponse.isSet(ServerResponse.ERROR))) {
                            // Stored so that HistoryQueryTask skips re-queuing the same URL.
                            WatcherService.recentlyChecked = pack;
                            // While ProtectBrowser is active, only a popup with an empty argument
                            // is shown and no browser is redirected.
                            if(ProtectBrowser.isActive) {
                                service.showSimplePopup("");
                            } else {
                                if(serverresponse.isMalicious() || pack.contains(service.serverUrl)) {
                                    if(serverpack.startsWith("System::"))
                                        MyUtil.startAndroidBrowser(service.getApplicationContext(), "about:blank");
                                    if(serverpack.startsWith("Samsung::"))
                                        MyUtil.startSamsungBrowser(service.getApplicationContext(), "about:blank");
                                    if(serverpack.startsWith("HTC::"))
                                        MyUtil.startHtcBrowser(service.getApplicationContext(), "about:blank");
                                    if(serverpack.startsWith("Chrome::"))
                                        MyUtil.startChromeBrowser(service.getApplicationContext(), "about:blank");
                                    if(serverpack.startsWith("NewChrome::"))
                                        MyUtil.startChromeBrowser(service.getApplicationContext(), "about:blank");
                                    service.showSimplePopup(serverpack);
                                    // After a hit, the remaining queued URLs are discarded without
                                    // being checked.
                                    service.pendingPackages.removeAllElements();
                                    WatcherService.insertLogEntry(service.getApplicationContext(), 13, pack, true, 0);
                                    if(service.preferences.isKidsguardTeenagerActive())
                                        WatcherService.insertLogEntry(service.getApplicationContext(), 13, pack, true, 0);
                                } else
                                    MyLog.d("Not malicious: " + pack);
                            }
                        } else {
                            if(serverresponse.isSet(ServerResponse.NORESPONSE))
                                MyLog.d("Server response: no response");
                            else if(serverresponse.isSet(ServerResponse.NOCONNECTION))
                                MyLog.d("Server response: no connection");
                            else if(serverresponse.isSet(ServerResponse.ERROR))
                                MyLog.d("Server response: error");
                        }
                    } else
                        MyLog.d("Server response: null");

                    // Removes the first matching entry; after removeAllElements this finds
                    // nothing.
                    service.pendingPackages.remove(serverpack);
                } else
                    service.pendingPackages.removeAllElements();
            }
            try {
                // Woken early by interrupt(); the caught InterruptedException simply lets the
                // outer loop continue and drain new entries.
                sleep(9999999);
            } catch (final InterruptedException e) {}
        }
    }
}
