/*
 * Runnable that PackageLoadTask posts to drop the owner's write lock on its handler thread.
 */
package com.zenralix.security.service.privacy;

final class LockReleaseTask implements Runnable
{
	final PackageLoadTask loader;

	LockReleaseTask (PackageLoadTask packageLoadTask)
	{
		loader = packageLoadTask;
	}

	@Override
	public final void run ()
	{
		loader.owner.writeLock.unlock ();
	}
}
