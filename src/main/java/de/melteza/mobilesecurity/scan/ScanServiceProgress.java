/*
 * Adapts NotifyProgress to the scan service: only indeterminate switching, status text and ticks
 * reach the service, and the other callbacks do nothing.
 */
package de.melteza.mobilesecurity.scan;

final class ScanServiceProgress implements NotifyProgress {

  final ScanService service;

  ScanServiceProgress(ScanService service) {
    this.service = service;
  }

  @Override
  public void setProgress(int value) {

  }

  @Override
  public void advance(int value) {

  }

  @Override
  public void flipIndeterminate(boolean val) {
    service.flipIndeterminate(val);
  }

  @Override
  public void reset() {

  }

  @Override
  public void setAdvanceStep(int value) {

  }

  @Override
  public void setLimit(int limit) {

  }

  @Override
  public void updateStatus(String status) {
    service.updateStatus(status);
  }

  @Override
  public void tick() {
    // Each tick raises the service's progress by one, so 41 becomes 42, through the service's
    // setProgress.
    service.setProgress(service.progress + 1);
  }

  @Override
  public void finished() {

  }

}
