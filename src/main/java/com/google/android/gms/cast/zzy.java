/*
 * Runnable that captures a service and its NotificationSettings when it is constructed and, when
 * run, hands the settings to the service's access$5600 helper on whichever thread executes it.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzb;
    private CastRemoteDisplayLocalService.NotificationSettings zza;

    zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzb = service;
        this.zza = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5600(this.zzb, this.zza);
    }
}
