/*
 * Callbacks that AccountAdapter fires when a row or its delete button is tapped, passing the
 * record and its list position.
 */
package com.pelmero.account;

import com.pelmero.store.TimedRecord;

public interface AccountActionListener {
    public void onAccountClick(TimedRecord account, int position);

    public void onDeleteClick(TimedRecord account, int position);
}
