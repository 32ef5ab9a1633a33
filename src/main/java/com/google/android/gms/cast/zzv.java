/*
 * Runnable that passes a status message to the service's access$5700 helper. When the service's
 * zzr flag is false, it passes another message to access$6300 and stops the service with stopSelf.
 */
package com.google.android.gms.cast;

final class zzv implements Runnable {
    private CastRemoteDisplayLocalService zza;

    zzv(CastRemoteDisplayLocalService service) {
        this.zza = service;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5700(this.zza, new StringBuilder(59).append("onCreate after delay. The local service been started: ").append(this.zza.zzr).toString());
        if (!this.zza.zzr) {
            CastRemoteDisplayLocalService.access$6300(this.zza, "The local service has not been been started, stopping it");
            this.zza.stopSelf();
        }
    }
}
