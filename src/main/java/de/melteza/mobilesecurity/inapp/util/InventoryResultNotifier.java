/*
 * Handler-posted step that hands the stored result and inventory, the latter null after a failed
 * query, to the originating task's listener.
 */
package de.melteza.mobilesecurity.inapp.util;

class InventoryResultNotifier implements Runnable {
	final InventoryQueryTask task;
	final IabResult result;
	final Inventory inventory;

	InventoryResultNotifier(final InventoryQueryTask task, final IabResult result, final Inventory inventory) {
		this.task = task;
		this.result = result;
		this.inventory = inventory;
	}

	@Override
	public void run() {
		task.listener.onQueryInventoryFinished(result, inventory);
	}
}
