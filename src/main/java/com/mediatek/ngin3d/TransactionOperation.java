/*
 * When run, touches the stored property on its actor. It then sets the transaction's dirty flag
 * and wakes every thread waiting on that transaction.
 */
package com.mediatek.ngin3d;

class TransactionOperation extends PendingCallback {
	public Actor node;
	public Property property;
	final Transaction transaction;

	TransactionOperation(Transaction transaction, Actor node, Property property) {
		super(transaction);
		this.transaction = transaction;
		this.node = node;
		this.property = property;
	}

	@Override
	public void run() {
		node.touchProperty(property);
		synchronized (transaction) {
			transaction.dirty = true;
			transaction.notifyAll();
		}
	}
}
