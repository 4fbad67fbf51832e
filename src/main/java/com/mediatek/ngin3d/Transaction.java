/*
 * Queues a TransactionOperation in the active list for each applied property. It logs warnings
 * past 1000 and 1500 queued operations.
 */
package com.mediatek.ngin3d;

import android.util.Log;

/** Used to group property updates as pending operations. */
public class Transaction extends Animation {
	boolean dirty;

	@Override
	public void apply(Actor node, Property property, Object value) {
		getActive().add(new TransactionOperation(this, node, property));
		// The size is checked after adding, so the 3001st operation is queued before the exception
		// is thrown.
		if (getActive().size() > 3000) {
			throw new PresentationException("Too many operations in Transaction");
		} else if (getActive().size() > 1500) {
			Log.d("ngin3d", "Warning, there are more than 1500 operations in Transaction");
		} else if (getActive().size() > 1000) {
			Log.d("ngin3d", "Warning, there are more than 1000 operations in Transaction");
		}
	}
}
