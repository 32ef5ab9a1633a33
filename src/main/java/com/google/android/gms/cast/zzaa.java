/*
 * Completion listener for a remote display stop task. It passes a success or failure message to
 * the service's access$5700 helper. When the stop failed and callbacks are present, it also
 * reports a session error with status 2202. In every case it ends by passing null to access$6100.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService zza;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zza = service;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$5700(this.zza, "Unable to stop the remote display, result unsuccessful");
            if (this.zza.zzf.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zza.zzf.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$5700(this.zza, "remote display stopped");
        }
        CastRemoteDisplayLocalService.access$6100(this.zza, null);
    }
}
