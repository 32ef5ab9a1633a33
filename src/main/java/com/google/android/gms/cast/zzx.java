/*
 * Runnable that stores a service and a boolean when it is constructed and, when run, passes that
 * boolean to the service's access$5800 helper.
 */
package com.google.android.gms.cast;

final class zzx implements Runnable {
    private boolean zza;
    private CastRemoteDisplayLocalService zzb;

    zzx(CastRemoteDisplayLocalService service, boolean flag) {
        this.zzb = service;
        this.zza = flag;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5800(this.zzb, this.zza);
    }
}
