/*
 * Single-method contract for storing a ZenoAccount and reporting success; AccountStore implements
 * it.
 */
package com.velbetor.youshi.lib.account;

import com.velbetor.youshi.lib.util.ZenoAccount;

public interface AccountWriter {
	boolean saveAccount(ZenoAccount account);
}
