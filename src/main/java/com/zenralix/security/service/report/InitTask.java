/*
 * Runs once the sync looper starts and sends message 3 to the handler, which starts the initial
 * package sweep.
 */
package com.zenralix.security.service.report;

final class InitTask
        implements Runnable
{
    final SyncThread owner;
    
    InitTask(SyncThread paramSyncThread)
    {
        this.owner = paramSyncThread;
    }
    
    @Override
    public final void run()
    {
        owner.service.handler.obtainMessage(3).sendToTarget();
    }
}
