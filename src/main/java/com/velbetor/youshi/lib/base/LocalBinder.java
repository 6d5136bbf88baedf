/*
 * The binder BaseTcpService.onBind returns; getService gives a client in the same process the
 * service object itself, with no IPC.
 */
package com.velbetor.youshi.lib.base;

import android.app.Service;
import android.os.Binder;

/** Hands the bound service itself to a client in the same process. */
public class LocalBinder extends Binder {
    private final Service service;

    public LocalBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
